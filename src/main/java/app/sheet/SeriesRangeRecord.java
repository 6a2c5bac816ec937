/*
 * Serialises a ConditionalFormatting into a record with id 2169: a 26-byte header followed by 8
 * bytes for each range. The header holds the given id, the flags shifted left one bit with the
 * hidden bit in bit 0, and the range count. It also holds the bounding box of all ranges, written
 * at offset 4 and copied to offset 16.
 */
package app.sheet;

import app.sheet.ByteReader;

class SeriesRangeRecord extends RecordBase {
	SeriesRangeRecord() {
		this.setRecordId(2169);
	}

	/**
	 * Writes first row, last row, first column and last column as the first two bytes of each
	 * ByteCodec encoding, then returns 8 so the caller can advance its offset.
	 */
	static int writePoint(byte[] buffer, int offset, CellArea anchor) {
		System.arraycopy(ByteCodec.toBytes(anchor.firstRow), 0, buffer, offset, 2);
		System.arraycopy(ByteCodec.toBytes(anchor.lastRow), 0, buffer, offset + 2, 2);
		System.arraycopy(ByteCodec.toBytes(anchor.firstColumn), 0, buffer, offset + 4, 2);
		System.arraycopy(ByteCodec.toBytes(anchor.lastColumn), 0, buffer, offset + 6, 2);
		return 8;
	}

	void writeRecord(ConditionalFormatting formatting, int id, int flags) {
		int rangeCount = formatting.getRangeCount();
		this.setDataLength((short)(26 + rangeCount * 8));
		this.data = new byte[this.getDataLength()];
		this.data[0] = 121;
		this.data[1] = 8;
		this.data[2] = 1;
		System.arraycopy(ByteCodec.toBytes((short)id), 0, this.data, 12, 2);
		// For example, flags 3 with hidden set gives (3 << 1) | 1 = 7.
		System.arraycopy(ByteCodec.toBytes((short)((flags << 1 | (formatting.hidden?1:0)))), 0, this.data, 14, 2);
		System.arraycopy(ByteCodec.toBytes(rangeCount), 0, this.data, 24, 2);
		// The bounding box starts inverted so the first range sets it; with zero ranges it stays
		// at 65535, 255, 0 and 0.
		int minRow = '\uffff';
		int minColumn = 255;
		int maxRow = 0;
		int maxColumn = 0;
		int offset = 26;
		byte[] buffer = this.data;

		for(int index = 0; index < rangeCount; ++index) {
			CellArea anchor = (CellArea)formatting.ranges.get(index);
			if(anchor.firstRow < minRow) {
				minRow = anchor.firstRow;
			}

			if(anchor.firstColumn < minColumn) {
				minColumn = anchor.firstColumn;
			}

			if(anchor.lastRow > maxRow) {
				maxRow = anchor.lastRow;
			}

			if(anchor.lastColumn > maxColumn) {
				maxColumn = anchor.lastColumn;
			}

			offset += writePoint(buffer, offset, anchor);
		}

		System.arraycopy(ByteCodec.toBytes(minRow), 0, this.data, 4, 2);
		System.arraycopy(ByteCodec.toBytes(maxRow), 0, this.data, 6, 2);
		System.arraycopy(ByteCodec.toBytes(minColumn), 0, this.data, 8, 2);
		System.arraycopy(ByteCodec.toBytes(maxColumn), 0, this.data, 10, 2);
		// Bytes 4 to 11 are duplicated into bytes 16 to 23.
		System.arraycopy(this.data, 4, this.data, 16, 8);
	}
}
