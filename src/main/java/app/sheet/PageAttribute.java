package app.sheet;

import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import app.util.StreamBytes;

public class PageAttribute extends Shape
{
PageAttribute(ElementList as) {
	super(as, 8, as);
	}

	fieldTable table;
	
	double minValue = -1;
	double maxValue = -1;
	boolean hasRange = false;
	boolean dirty4 = false;
	short flags6 = 1;
	/** The picture's margins (ShapeAttributes.apply sets those its style gives). */
	private Margins margins;

	Margins getMargins() {
		if (margins == null) {
			margins = new Margins();
		}
		return margins;
	}
	
	
	void initializeFormat(int path) {
		getProperties().getOptions().setValue(16644, 0, path);
		}

	/**
	 * Property 16644 holds a 1-based picture index. Values below 1 or past the picture count give
	 * null. Index 1 gives picture 0.
	 */
	PictureBase getCurrentEntry() {
		int h = getIndex();
		if (h < 1) {
			return null;
		} else {
			h--;
			return h >= getShapes().getDrawing().getPictures().getCount() ? null : getShapes().getDrawing().getPictures().get(h);
		}
	}
	/**
	 * 14 sets bit 8 (14 & 8 = 8), so getFlag10 is true and getName2 returns the title (14 & 10 =
	 * 10).
	 */
	void setTitle(String tadfr) {
		getProperties().getOptions().setValue(49413, 2, tadfr);
		setCount(14);
	}
	void setFlags(short bootimm) {
		this.flags6 = bootimm;
	}
	void setCount(int wcond26) {
		getProperties().getOptions().setValue(262, 0, wcond26);
	}

	int getIndex() {
		return getProperties().getOptions().getInt(16644, 0);
	}
	public void copyFrom(PageAttribute ediy, CopyContext adse) throws Exception {
		super.copyFrom(ediy, adse);
	
		initializeFormat(getShapes().getDrawing().getPictures().addCopy(ediy.getCurrentEntry(), ediy.getIndex(),
				getWorkbookSettings() == ediy.getWorkbookSettings()));
	}
	int getFlagBits() {
		return getProperties().getOptions().getInt(262, 0);
	}
	boolean getFlag10() {
		return (getFlagBits() & 8) != 0;
	}
	/**
	 * Embedded bytes take precedence, and an empty buffer gives null. A linked path goes to the
	 * resolver first: status 1 gives null, status 2 gives the resolved content, and any other
	 * status loads the path directly.
	 */
	ReadSource loadStream() throws Exception {
		byte[] nextcsv = getBytes();
		if (nextcsv != null) {
			ByteBufferStream bootr = new ByteBufferStream(nextcsv);
			return bootr.getLength() == 0L ? null : bootr;
		} else if (getFlag10()) {
			String suffixUpper = getName2();
			fileVisitor vsl = getShapes().getOwnerBook().getSettings().getLinkOptions().resolver;
			if (vsl != null) {
				LabelInfo messated = new LabelInfo();
				messated.name = suffixUpper;
				vsl.resolve(messated);
				if (messated.getLevel() == 1) {
					return null;
				}
				if (messated.getLevel() == 2) {
					ReadSource strm = new ByteBufferStream();
					StreamBytes.copyTo(messated.format, strm);
					// Rewinds so readers start at the first copied byte.
					strm.seek(0L, 0);
					return strm;
				}
			}

			byte[] tupleeRaw = StreamBytes.load(suffixUpper);
			return tupleeRaw != null ? new ByteBufferStream(tupleeRaw) : null;
		} else {
			return null;
		}
	}
	boolean hasFlag16() {
		return (flags6 & 0x10) != 0;
	}
	
	public byte[] getBytes() {
		PictureBase datafile = getCurrentEntry();
		if (datafile == null) {
			return null;
		}
		return datafile.getPictureData();
	}

	public int getLength() throws Exception {
		PictureBase iname = getCurrentEntry();
		if (iname == null) {
			return 0;
		}
		byte[] data = iname.getPictureData();
		return data == null ? 0 : data.length;
	}

	public String getName2() {
		return (getFlagBits() & 10) != 0 ? getProperties().getOptions().getString(49413) : null;
	}
	
	boolean isNotFlag32() {
		return (flags6 & 0x20) == 0;
	}

	public void setImageData(byte[] bytes25) {
		// The stored index is cleared before the old picture is released.
		if ((getIndex()) != -1) {
			int z = getIndex();
			initializeFormat(0);
			getShapes().updateOrderAfterMove(z);
		}

		if (bytes25 == null) {
			return;
		}

		// Stores the add result + 1 to keep the index 1-based.
		initializeFormat(getShapes().getDrawing().getPictures().add(bytes25, null) + 1);
	}

	/**
	 * Set when the picture's bytes were replaced by a fresh rendering of its source.
	 */
	boolean dataChanged = false;

	/**
	 * The stored picture's type (ImageTypes codes); 0 without a picture.
	 */
	int getImageType() throws Exception {
		PictureBase entry = getCurrentEntry();
		return entry == null ? 0 : entry.getPictureType();
	}


	/**
	 * The bytes the picture was rendered from (an embedded object's data); null for a plain
	 * picture.
	 */
	byte[] sourceData;

	void setSource(byte[] data) {
		this.sourceData = data;
	}

	/**
	 * The shape record the picture's properties are kept in: this shape.
	 */
	Shape getShapeData() {
		return this;
	}

	/**
	 * The pixel size of the stored picture, or null without one.
	 */
	ImageSize getImageSize() {
		PictureBase entry = getCurrentEntry();
		return entry == null ? null : new ImageSize(entry.width, entry.height);
	}

	// The 1-based index of the picture's bytes in the workbook's drawing group.
	int dataIndex;

	void setDataIndex(int index) {
		this.dataIndex = index;
	}

	int getDataIndex() {
		return this.dataIndex;
	}
}
