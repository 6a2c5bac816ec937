/*
 * Holds one picture for a drawing store. header keeps the picture bytes and their record fields,
 * state keeps a 16-byte digest uid, the use count and the store fields, and the class itself keeps
 * the format code, pixel size and dpi. setPicture converts incoming image bytes, readHeader parses
 * a stored picture record, and copyFrom clones another picture; each replaces state and header.
 * getBlipRecord, writeHeader and writeTo serialize these fields back out, while getPictureData and
 * getPictureType map the format code for callers.
 */
package app.sheet;

import geom2.Bounds;
import app.util.HashUtil;
import app.sheet.ByteCodec;
import app.sheet.ByteBufferStream;
import docx.render.DocumentInfo;
import app.sheet.PageSize;
import docx.render.PngWriter;
import geom2.ImageWriter;
import vector.VectorImageWriter;

class PictureData extends PictureBase implements Entry
{
	byte format = 5;

	private PanelSettings state;
	
	private ShapeOptions header;
	
	PictureData()
	{
		dpi = 96;
		
		state = new PanelSettings();
		
		header = new ShapeOptions(this);
	}
	
	/**
	 * Opens the bytes as a document and returns its options as the detected format; getPictureType
	 * uses this for format codes it cannot map directly.
	 */
	static ImageFormat parseDocument(byte[] data) throws Exception
	{
		ByteBufferStream stream = new ByteBufferStream(data);
		
		ImageWriter page = ImageWriter.open(stream);
		
		return (ImageFormat) page.getOptions();
	}
	
	private void reset()
	{
		// Leaves an empty picture: a fresh 16-byte uid, format 0, 96 dpi, 96 by 96 pixels and no
		// picture record, so getPictureData returns null.
		state = new PanelSettings();
		state.data = new byte[16];
		
		format = 0;
		state.xMode = 0;
		state.yMode = 0;
		dpi = 96;
		height = 96;
		width = 96;
		header = null;
	}

	@Override
	void setRefCount(int m)
	{
		state.count = m;
	}
	
	@Override
	void setPicture(byte[] data, int pictX, int pictY, String ext) throws Exception
	{
		if(data == null)
		{
			reset();
			return;
		}
		
		int n = data.length;
		
		ByteBufferStream rstr = new ByteBufferStream(data);
		
		int[] sizeData = new int[5];
		// loadWithInfo fills sizeData with the kind, pixel width and height, dpi, and a flag that
		// is 0 when no bounds were recorded. When it returns pictData, that replaces data as the
		// source handed to PngWriter.
		byte[] pictData = ImageTypes.loadWithInfo(ext, rstr, pictX, pictY, sizeData);
		
		byte[] mfData = pictData != null ? pictData : data;
		
		byte dataType = (byte) sizeData[0];
		int pixelX = sizeData[1];
		int pixelY = sizeData[2];
		
		byte[] idata;
		
		switch(sizeData[0])
		{
			// Kinds 2 to 4 keep only the bytes left after loadWithInfo read the stream, deflated;
			// n becomes their uncompressed length and is later passed to ShapeOptions.
			case 2: case 3: case 4:
				
				n = (int) (rstr.length() - rstr.position());
				idata = new byte[n];
				rstr.read(idata, 0, n);
				
				idata = ImageEncoder.deflate(idata);
				break;
			
			// Kinds 5 and 6 keep a buffer sized to the whole input stream, filled from its current
			// position.
			case 5: case 6:

				idata = new byte[(int) rstr.length()];
				rstr.read(idata, 0, idata.length);

				break;
				
			// Kind 66 renders the vector source to a page, and PngWriter combines that page with
			// the source bytes; the result is stored as kind 6.
			case 66:
				
				try (ByteBufferStream pstr = new ByteBufferStream())
				{
					ImageWriter pp = (VectorImageWriter) ImageWriter.open(rstr);
					
					if(sizeData[4] == 0)
						pp.setDpi(96f, 96f);
					
					pp.save(pstr, ImageOptions.defaults());
					
					pp.release();
					
					// without recorded bounds take the size from the rendered page
					
					if(sizeData[4] == 0)
					{
						geom2.SizeF rawPageSize = DocumentInfo.getPageSize(pstr.toByteArray());
						
						// The page size at 72 units per inch is scaled to pictX per inch and
						// rounded. A page 612 wide at pictX 96 gives 612 * 96 / 72 + 0.5 = 816.5,
						// truncated to 816.
						pixelX = (int) (rawPageSize.getWidth() * pictX / 72. + 0.5);
						pixelY = (int) (rawPageSize.getHeight() * pictY / 72. + 0.5);
					}

					// rewind the rendered page and convert it together with the source data
					
					pstr.seek(0);
					
					try (ByteBufferStream pngstr = new ByteBufferStream())
					{
						new PngWriter(mfData, pngstr).writeHeader(pstr);
						
						idata = pngstr.toByteArray();
					}
				}
				
				dataType = 6;
				break;
			
			// Any other kind is rendered the same way and the rendered bytes are kept as kind 6;
			// if loading or rendering throws, the picture is reset instead.
			default:
			{
				try (ByteBufferStream strm = new ByteBufferStream())
				{
					ImageWriter pp = (VectorImageWriter) ImageWriter.open(rstr);
					
					if(sizeData[4] == 0)
						pp.setDpi(96f, 96f);
					
					pp.save(strm, ImageOptions.defaults());
					pp.release();
					
					idata = strm.toByteArray();
					
					if(sizeData[4] == 0)
					{
						geom2.SizeF rawPageSize = DocumentInfo.getPageSize(idata);
						
						pixelX = (int) (rawPageSize.getWidth() * pictX / 72. + 0.5);
						pixelY = (int) (rawPageSize.getHeight() * pictY / 72. + 0.5);
					}
				}
				catch(Exception ex)
				{
					reset();
					return;
				}
				
				dataType = 6;
				break;
			}
		}

		// The uid is the digest of the stored bytes, so equal stored bytes give equal uids. The
		// format and both mode bytes take the final kind.
		byte[] mfDat = HashUtil.digest(idata);
		
		state = new PanelSettings();
		state.data = mfDat;
		format = dataType;
		state.xMode = dataType;
		state.yMode = dataType;
		
		header = new ShapeOptions(this, idata, n);
		
		dpi = sizeData[3];
		height = pixelY;
		width = pixelX;
	}

	@Override
	byte[] getUid()
	{
		return state.data;
	}
	
	@Override
	int addRefCount(int mm)
	{
		return state.count += mm;
	}
	
	@Override
	byte[] getPictureData()
	{
		if(getHeader() == null || getHeader().getData() == null)
			return null;
		
		// Kinds 2 to 4 are rebuilt from the stored bytes with the current size, dpi and rawSize,
		// and kind 7 is converted to BMP. Kinds 0, 1, 5, 6, 32, -1 and 64 to 66 come back as
		// stored; any other kind gives null.
		switch(format)
		{
			case 32: case -1: case 0: case 1:
				break;
				
			case 2: return ImageEncoder.encodeWithDpi(false, false, width, height, dpi, getHeader().getData(), getHeader().rawSize);
			case 3: return ImageEncoder.encodeWithDpi(true, false, width, height, dpi, getHeader().getData(), getHeader().rawSize);
			case 4: return ImageEncoder.encodeWithDpi(false, true, width, height, dpi, getHeader().getData(), getHeader().rawSize);
			case 5: return getHeader().getData();
			case 6: return getHeader().getData();
			case 7: return ImageTypes.toBmp(getHeader().getData());
			case 64: case 66: return getHeader().getData();
			case 65: return getHeader().getData();
			default: return null;
		}
		
		return getHeader().getData();
	}
	
	@Override
	int getRefCount()
	{
		return state.count;
	}

	@Override
	int getPictureType() throws Exception
	{
		if(getHeader() == null || getHeader().getData() == null)
			return 7;
		
		// Kinds 0, 1, 32 and -1 are detected by parsing the stored bytes; 4 reports 2 and 65
		// reports 66. A missing picture or an unlisted kind gives 7.
		switch(format)
		{
			case 32: case -1: case 0: case 1:
				break;

			case 65: return 66;
			case 2: return 2;
			case 3: return 3;
			case 4: return 2;
			case 5: return 5;
			case 6: return 6;

			default: return 7;
		}

		return ImageTypes.formatToType(parseDocument(getHeader().getData()));
	}
	
	@Override
	boolean isAvailable()
	{
		return true;
	}
	
	@Override
	byte getTag()
	{
		return header.tag;
	}
	
	@Override
	byte[] getBlipRecord()
	{
		// The blob is the record length plus its 8-byte header. It holds the instance shifted left
		// 4, the record type, the length, an optional prefix and the 16-byte uid. Then come the
		// metafile fields or one tag byte, then the picture bytes.
		long m = getHeader().getRecordLength();

		int dataSize = (int) ((m & 0xFFFFFFFFL) + 8);

		byte[] blob = new byte[dataSize];

		byte[] rec;

		int n;

		rec = ByteCodec.intToBytes((getHeader().getInstance() << 4));
		System.arraycopy(rec, 0, blob, 0, 2);

		rec = ByteCodec.intToBytes(getHeader().getRecordType());
		System.arraycopy(rec, 0, blob, 2, 2);

		rec = ByteCodec.longToBytes(m);
		System.arraycopy(rec, 0, blob, 4, 4);

		n = 8;

		if(header.getPrefix() != null)
		{
			rec = header.getPrefix();
			System.arraycopy(rec, 0, blob, 8, rec.length);

			n += rec.length;
		}

		rec = state.data;
		System.arraycopy(rec, 0, blob, n, 16);

		n += 16;

		if(getHeader().isMetafile())
		{
			rec = ByteCodec.intToBytes(getHeader().rawSize);
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes(0);
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes(0);
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			int piX;

			// For kind 3 at a dpi other than 96, pixel size is scaled by dpi / 96: width 100 at
			// 192 dpi gives 100 * 192 / 96 + 0.5, written as 200.
			if(format == 3 && dpi != 96)
				piX = (int) (width * dpi / 96f + 0.5);
			else
				piX = width;

			rec = ByteCodec.intToBytes(piX);
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			int piY;

			if(format == 3 && dpi != 96)
				piY = (int) (height * dpi / 96f + 0.5);
			else
				piY = height;

			rec = ByteCodec.intToBytes(piY);
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			// Sizes at 96 pixels per inch are converted to units of 914400 per inch, so 96 pixels
			// give 914400.
			rec = ByteCodec.intToBytes((int) (width / 96f * 914400f + 0.5));
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes((int) (height / 96f * 914400f + 0.5));
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes(getHeader().getData().length);
			System.arraycopy(rec, 0, blob, n, 4);

			n += 4;

			blob[n] = getHeader().compression;
			n++;

			blob[n] = getHeader().filter;
			n++;
		}
		else
		{
			blob[n] = getHeader().tag;

			n++;
		}

		if(getHeader().getData() != null)
			System.arraycopy(getHeader().getData(), 0, blob, n, getHeader().getData().length);

		return blob;
	}
	
	void copyFrom(PictureData rid)
	{
		state = new PanelSettings();
		// Fresh state and header objects are filled from rid's instead of reusing rid's instances.
		state.copyFrom(rid.getState());
		
		format = rid.format;
		
		header = new ShapeOptions(this);
		header.copyFrom(rid.header);
		
		height = rid.height;
		width = rid.width;
		dpi = rid.dpi;
	}
	
	void readHeader(byte[] data, int dpi)
	{
		this.dpi = dpi;
		
		state = new PanelSettings();
		
		header = new ShapeOptions(this);

		int n;

		// The instance is the first 16-bit value shifted right 4. Each listed pair of instances
		// picks a format; an unlisted instance keeps the current format.
		header.setInstance((short) ((ByteCodec.readShort(data,
				0) & 0xFFFF) >> 4));

		header.setRecordType(ByteCodec.readShort(data, 2));

		switch(header.getInstance())
		{
			case 534: case 535:
				format = 3;
				break;
				
			case 980: case 981:
				format = 2;
				break;

			case 1130: case 1131:
				format = 5;
				break;
				
			case 1346: case 1347:
				format = 4;
				break;

			case 1760: case 1761:
				format = 6;
				break;

			case 1960: case 1961:
				format = 7;
				break;
		}
		
		state.xMode = format;
		state.yMode = format;
		
		ByteCodec.readInt(data, 4);
		
		// an instance one above the base value carries a 16-byte prefix
		
		int instanceXor = 0;
		
		// The prefix is present only for formats 4, 6 and 7 when the instance is the higher of its
		// pair. For example 1347 is 0x542 ^ 1, while 1346 gives 0 and has no prefix.
		switch(format)
		{
			case 4:
				instanceXor = header.getInstance() ^ 0x542;
				break;
				
			case 6:
				instanceXor = header.getInstance() ^ 0x6e0;
				break;
				
			case 7:
				instanceXor = header.getInstance() ^ 0x7a8;
				break;
		}
		
		boolean mfPossible = instanceXor == 1;
		
		n = 24;
		
		// The metafile layout starts at offset 24, or 40 with a prefix. It holds the raw size,
		// then 16 bytes from which h is the third integer minus the first, then width and height
		// in 914400-per-inch units converted at dpi, then the data length, compression and filter.
		if(header.isMetafile())
		{
			if(mfPossible)
			{
				header.setPrefix(new byte[16]);
				
				System.arraycopy(data, n, header.getPrefix(), 0, 16);
				
				n += 16; 
			}

			header.rawSize = ByteCodec.readInt(data, n);

			n += 4;
			
			int h = ByteCodec.readInt(data, n+8) - ByteCodec.readInt(data, n);
			
			n += 8;
			n += 8;
			
			width = (int) (ByteCodec.readInt(data, n) * dpi / 914400 + 0.5);
			n += 4;

			height = (int) (ByteCodec.readInt(data, n) * dpi / 914400 + 0.5);
			n += 4;

			n += 4;
			
			// Recalc DPI
			
			if(format == 3 && width != 0)
				this.dpi = (h * 96) / width;
			
			header.compression = data[n];
			n++;

			header.filter = data[n];
			n++;
		}
		else
		{
			// Without metafile fields, the tag follows the 8-byte header, the optional 16-byte
			// prefix taken from offset 8, and the 16-byte uid. That puts it at 24 without a prefix
			// or 40 with one, and the picture bytes start right after it.
			if(mfPossible)
			{
				header.setPrefix(new byte[16]);
				
				System.arraycopy(data, 8, header.getPrefix(), 0, 16);
			}
			else
				n = 8;

			header.tag = data[16 + n];

			n += 17;
		}

		// Everything after the parsed fields is the picture, and its digest becomes the uid.
		byte[] innr = new byte[(data.length - n)];

		System.arraycopy(data, n, innr, 0, innr.length);
		
		header.setData(innr);
		
		byte[] pData;

		pData = HashUtil.digest(header.getData());

		getState().data = pData;
		
		if(!getHeader().isMetafile())
		{
			// Non-metafile sizes come from measuring the bytes, and a failed measurement leaves
			// width and height unchanged. Format 7 instead reads them from the integers at offsets
			// 4 and 8 of the picture.
			if(format != 7)
			{
				try
				{
					boolean eps = format == 64;
					
					int[] pictSizeData = Bounds.measure(eps, header.getData(), dpi);
					
					width = pictSizeData[0];
					height = pictSizeData[1];
				}
				catch(Exception ex){} // ignore
			}
			else
			{
				width = ByteCodec.readInt(header.getData(), 4);
				height = ByteCodec.readInt(header.getData(), 8);
			}
		}
	}
	
	void writeHeader(byte[] data)
	{
		int n;

		byte[] rec;

		// The store entry begins with the format shifted left 4 with version 2, then bytes 0x07
		// and 0xF0. The entry length follows: 36 alone, or 36 plus the record and its 8-byte
		// header.
		rec = ByteCodec.intToBytes((format & 0xFF) << 4 | 2);
		System.arraycopy(rec, 0, data, 0, 2);

		data[2] = 7;
		data[3] = (byte) 0xF0;

		long m = getHeader() == null? 0 : getHeader().getRecordLength();

		long meff = (m & 0xFFFFFFFFL);

		if(meff == 0)
		{
			rec = ByteCodec.longToBytes(ENTRY_SIZE + meff);

			System.arraycopy(rec, 0, data, 4, 4);
		}
		else
		{
			rec = ByteCodec.longToBytes(meff + 8 + ENTRY_SIZE);

			System.arraycopy(rec, 0, data, 4, 4);
		}

		n = 8;

		data[n] = state.xMode;
		n++;

		data[n] = state.yMode;
		n++;

		rec = state.data;
		System.arraycopy(rec, 0, data, n, 16);

		n += 16;

		rec = ByteCodec.shortToBytes(state.maxLength);
		System.arraycopy(rec, 0, data, n, 2);

		n += 2;

		// The record size field is 0 without a record, and the use count is written only when a
		// record exists.
		rec = ByteCodec.longToBytes(meff == 0 ? 0 : meff + 8);
		System.arraycopy(rec, 0, data, n, 4);

		n += 4;

		if(meff != 0)
		{
			rec = ByteCodec.intToBytes(state.count);
			System.arraycopy(rec, 0, data, n, 4);
		}
		
		n = 40;
		
		data[n] = state.reserved;
		n++;

		data[n] = 0;
		
		// Without picture bytes only the 44-byte entry part is filled. Otherwise the picture
		// record follows at offset 44, laid out as in getBlipRecord but without the picture bytes.
		if(getHeader() == null || getHeader().getData() == null)
			return;
		
		n = 44;
		
		rec = ByteCodec.intToBytes((getHeader().getInstance() << 4));
		System.arraycopy(rec, 0, data, n, 2);

		n += 2;

		rec = ByteCodec.intToBytes(getHeader().getRecordType());
		System.arraycopy(rec, 0, data, n, 2);

		n += 2;

		rec = ByteCodec.longToBytes(m);
		System.arraycopy(rec, 0, data, n, 4);

		n += 4;

		if(header.getPrefix() != null)
		{
			rec = header.getPrefix();
			System.arraycopy(rec, 0, data, n, rec.length);

			n += rec.length;
		}

		rec = state.data;
		System.arraycopy(rec, 0, data, n, 16);

		n += 16;

		if(getHeader().isMetafile())
		{
			rec = ByteCodec.intToBytes(getHeader().rawSize);
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes(0);
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes(0);
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			int piX;

			if(format == 3 && dpi != 96)
				piX = (int) (width * dpi / 96f + 0.5);
			else
				piX = width;

			rec = ByteCodec.intToBytes(piX);
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			int piY;

			if(format == 3 && dpi != 96)
				piY = (int) (height * dpi / 96f + 0.5);
			else
				piY = height;

			rec = ByteCodec.intToBytes(piY);
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes((int) (width / 96f * 914400f + 0.5));
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes((int) (height / 96f * 914400f + 0.5));
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			rec = ByteCodec.intToBytes(getHeader().getData().length);
			System.arraycopy(rec, 0, data, n, 4);

			n += 4;

			data[n] = getHeader().compression;
			n++;

			data[n] = getHeader().filter;
		}
		else
		{
			data[n] = getHeader().tag;
		}
	}
	
	long getStreamLength()
	{
		// A record length of 100 gives 100 + 8 + 36 = 144; no record gives 36.
		long dataLen = getHeader() == null ? 0 : getHeader().getRecordLength();

		dataLen = dataLen & 0xFFFFFFFFL;

		if(dataLen != 0)
		{
			dataLen += 8;
			dataLen += ENTRY_SIZE;

			return dataLen;
		}
		
		return ENTRY_SIZE;
	}
	
	int hasContent()
	{
		if(getHeader() == null || getHeader().getData() == null)
			return ENTRY_SIZE;
		
		int dlen = getHeader().getLength();
		
		dlen += 8;
		dlen += ENTRY_SIZE;
		
		return dlen;
	}
	
	// getters

	ShapeOptions getHeader()
	{
		return header;
	}
	
	PanelSettings getState()
	{
		return state;
	}

	/**
	 * The picture record with the picture bytes (getImage().getData()), written after the store
	 * entry writeTo fills.
	 */
	ShapeOptions getImage()
	{
		return header;
	}

	// The store entry's fields: types, uid, tag, size, use count, offset, usage and name length.
	private static final int ENTRY_SIZE = 36;

	/**
	 * The length of the store entry after its 8-byte header: its 36 bytes and the whole picture
	 * record (8-byte header included).
	 */
	int getRecordSize()
	{
		return ENTRY_SIZE + getBlipSize();
	}

	/**
	 * What writeTo writes after the 8-byte header: the entry's 36 bytes and the picture record up
	 * to the picture bytes.
	 */
	int getDataSize()
	{
		return ENTRY_SIZE + getBlipSize() - (header == null ? 0 : header.getLength());
	}

	private int getBlipSize()
	{
		return header == null ? 0 : (int) (header.getRecordLength() + 8);
	}

	/**
	 * Writes the store entry (version 2, instance the picture type, record type 0xF007) and the
	 * picture record without its picture bytes into buf, which holds 8 + getDataSize() bytes.
	 */
	void writeTo(byte[] buf)
	{
		System.arraycopy(ByteCodec.shortToBytes((short) ((state.xMode & 0xFF) << 4 | 2)), 0, buf, 0, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) 0xF007), 0, buf, 2, 2);
		System.arraycopy(ByteCodec.intToBytes(getRecordSize()), 0, buf, 4, 4);
		buf[8] = state.xMode;
		buf[9] = state.yMode;
		if (state.data != null)
			System.arraycopy(state.data, 0, buf, 10, Math.min(16, state.data.length));
		System.arraycopy(ByteCodec.shortToBytes(state.maxLength), 0, buf, 26, 2);
		System.arraycopy(ByteCodec.intToBytes(getBlipSize()), 0, buf, 28, 4);
		System.arraycopy(ByteCodec.intToBytes(state.count), 0, buf, 32, 4);
		System.arraycopy(ByteCodec.intToBytes(0), 0, buf, 36, 4);
		buf[40] = state.reserved;
		buf[41] = state.extra;
		buf[42] = state.last;
		buf[43] = 0;
		if (header != null)
		{
			byte[] blip = getBlipRecord();
			System.arraycopy(blip, 0, buf, 8 + ENTRY_SIZE, blip.length - header.getLength());
		}
	}

	/** A picture of the drawing group stands for itself (Entry). */
	public boolean isPicture()
	{
		return true;
	}
}
