/*
 * Builds the payload of record type 0x0877 for a ListObject in three forms: a header with up to
 * three rich-text segments, a pair of compact strings, or a table style name. Each writer first
 * sets the size, then allocates data from it, then writes 0x77 0x08 at the start and the row's
 * four bytes at offset 14.
 */
package app.sheet;

class WorksheetRecord extends RecordBase {

	private WorkbookCellStyle firstSegment = null;
	private WorkbookCellStyle secondSegment = null;
	private WorkbookCellStyle thirdSegment = null;
	private ListObject source = null;

	WorksheetRecord() {
		super();
		setType(0x0877);
	}

	private int computeLength() {
		// The length is 54 fixed bytes plus the measured rich-text length of each segment that is
		// set.
		int length = 54;
		if (firstSegment != null) {
			length += SheetDataWriter.measureRichText(new ShapeOptionsRecord(firstSegment), source.richTextOf(firstSegment));
		}
		if (secondSegment != null) {
			length += SheetDataWriter.measureRichText(new ShapeOptionsRecord(secondSegment), source.richTextOf(secondSegment));
		}
		if (thirdSegment != null) {
			length += SheetDataWriter.measureRichText(new ShapeOptionsRecord(thirdSegment), source.richTextOf(thirdSegment));
		}
		return length;
	}

	void encodeHeader(ListObject source) {
		// This assignment must come before computeLength, which reads the source field for each
		// set segment.
		this.source = source;
		setDataSize((short) computeLength());
		data = new byte[getSize()];
		data[0] = 0x77;
		data[1] = 0x08;
		System.arraycopy(ByteCodec.intToBytes(source.getRow()), 0, this.data, 14, 4);
		// Offsets 22, 30 and 38 each receive four bytes encoded from 0xFFFFFFFF.
		System.arraycopy(ByteCodec.longToBytes(0xFFFFFFFFL), 0, data, 22, 4);
		System.arraycopy(ByteCodec.longToBytes(0xFFFFFFFFL), 0, data, 30, 4);
		System.arraycopy(ByteCodec.longToBytes(0xFFFFFFFFL), 0, data, 38, 4);

		int offset = 54;
		ShapeOptionsRecord shape1 = null;
		ShapeOptionsRecord shape2 = null;
		ShapeOptionsRecord shape3 = null;
		// The length slots at 18, 26 and 34 are written only for segments that are set. Each
		// stores the measured length cast to a single byte.
		if (firstSegment != null) {
			shape1 = new ShapeOptionsRecord(source.firstCell());
			data[18] = (byte) SheetDataWriter.measureRichText(shape1, source.richTextOf(source.firstCell()));
		}
		if (secondSegment != null) {
			shape2 = new ShapeOptionsRecord(source.secondCell());
			data[26] = (byte) SheetDataWriter.measureRichText(shape2, source.richTextOf(source.secondCell()));
		}
		if (thirdSegment != null) {
			shape3 = new ShapeOptionsRecord(source.thirdCell());
			data[34] = (byte) SheetDataWriter.measureRichText(shape3, source.richTextOf(source.thirdCell()));
		}

		// Segments are written one after another from offset 54, and each call returns the next
		// free offset for the one that follows.
		if (firstSegment != null) {
			offset = SheetDataWriter.writeRichText(shape1, source.richTextOf(source.firstCell()), data, offset);
		}
		if (secondSegment != null) {
			offset = SheetDataWriter.writeRichText(shape2, source.richTextOf(source.secondCell()), data, offset);
		}
		if (thirdSegment != null) {
			SheetDataWriter.writeRichText(shape3, source.richTextOf(source.thirdCell()), data, offset);
		}
	}

	void writeStrings(ListObject source) {
		String first = source.getFirstString();
		String second = source.getSecondString();
		// The base size of 24 grows by the compact byte length of each non-empty string; e.g.
		// lengths 5 and 3 give 24 + 5 + 3 = 32.
		setSize(24);
		byte[] firstBytes = null;
		byte[] secondBytes = null;
		if (first != null && !"".equals(first)) {
			firstBytes = StringCodec.toCompactBytes(first);
			setSize(getSize() + (short) firstBytes.length);
		}
		if (second != null && !"".equals(second)) {
			secondBytes = StringCodec.toCompactBytes(second);
			setSize(getSize() + (short) secondBytes.length);
		}
		this.data = new byte[getSize()];
		this.data[0] = 0x77;
		this.data[1] = 0x08;
		// Offset 12 holds 0x02 in this form, while writeTableStyle puts 0x01 there.
		this.data[12] = 0x02;
		System.arraycopy(ByteCodec.intToBytes(source.getRow()), 0, this.data, 14, 4);
		// an absent first string still keeps its 3-byte header at offset 18
		int offset = 21;
		if (first != null && !"".equals(first)) {
			System.arraycopy(ByteCodec.intToBytes(first.length()), 0, this.data, 18, 2);
			// The flag is 0 when the compact bytes number one per character and 1 otherwise; the
			// second string uses the same test.
			if (first.length() == firstBytes.length) {
				this.data[20] = 0x00;
			} else {
				this.data[20] = 0x01;
			}
			System.arraycopy(firstBytes, 0, this.data, 21, firstBytes.length);
			// The next header follows this string's 3-byte header and its bytes; e.g. 5 bytes put
			// it at 18 + 5 + 3 = 26.
			offset = 18 + firstBytes.length + 3;
		}
		if (second != null && !"".equals(second)) {
			// The second string's header is its 2-byte character count at offset, the flag at
			// offset + 2, and then its bytes from offset + 3.
			System.arraycopy(ByteCodec.intToBytes(second.length()), 0, this.data, offset, 2);
			if (second.length() == secondBytes.length) {
				this.data[(offset + 2)] = 0x00;
			} else {
				this.data[(offset + 2)] = 0x01;
			}
			System.arraycopy(secondBytes, 0, this.data, offset + 3, secondBytes.length);
		}
	}

	void writeTableStyle(ListObject source) {
		String styleName = source.getStyleName();
		// A null or empty style name falls back to TableStyleMedium9.
		if (styleName == null || styleName.length() == 0) {
			styleName = "TableStyleMedium9";
		}
		byte[] nameBytes = StringCodec.toCompactBytes(styleName);
		// A name of n compact bytes gives a size of n + 23, and since the name is written from
		// offset 23 it fills the buffer to its end.
		setDataSize((short) (5 + nameBytes.length + 18));
		data = new byte[getSize()];
		data[0] = 0x77;
		data[1] = 0x08;
		data[12] = 0x01;
		System.arraycopy(ByteCodec.intToBytes(source.getRow()), 0, data, 14, 4);
		// The source's flag byte goes at 18, the character count at 20 and the compact flag at 22,
		// followed by the name bytes.
		data[18] = source.getFlagByte();
		System.arraycopy(ByteCodec.intToBytes(styleName.length()), 0, data, 20, 2);
		if (styleName.length() == nameBytes.length) {
			data[22] = 0x00;
		} else {
			data[22] = 0x01;
		}
		System.arraycopy(nameBytes, 0, data, 23, nameBytes.length);
	}
}
