/*
 * Serialises a pivot table's view details into a record of type 176. The record is a fixed 44-byte
 * block of 2-byte fields followed by the table name and the data caption as compact strings.
 * Values come from the PivotLists axes and counts and from the owning PivotTable's location, pivot
 * range and selected field. The constructor fills the record at once, so later changes to the
 * lists appear only if fillRecord runs again.
 */
package app.sheet;

import app.sheet.ByteCodec;

class SheetInfoRecord extends RecordBase {

	private PivotLists source = null;

	SheetInfoRecord(PivotLists info)  {

		setRecordType(176);
		source = info;
		fillRecord();
	}

	void fillRecord() {

		// The two encodedLength terms must match the bytes that writeCompactString writes at the
		// end; otherwise the copy overruns the array or leaves trailing zeros.
		setLength((short) (44 + StringCodec.encodedLength(source.owner.tableName) + StringCodec.encodedLength(source.dataCaption)));
		data = new byte[getLength()];

		PivotTable field = source.owner;

		// Bytes 0-7 take the table location as first row, last row, first column and last column.
		writeRange(data, 0, field.getLocation());

		CellArea pivotRange = field.getPivotRange(); 
		int firstRow = pivotRange.firstRow;
		// The first data row is the one after the pivot range; for example, range rows 3 to 7 give
		// 8.
		int firstDataRow = pivotRange.lastRow + 1;

		if (source.dataAxis.size() != 0 && (source.rowAxis.size() != 0 && source.columnAxis.size() == 0))
			firstDataRow = pivotRange.lastRow + 1;

		System.arraycopy(ByteCodec.intToBytes(field.rowCursor), 0, data, 8, 2);
		System.arraycopy(ByteCodec.intToBytes(firstDataRow), 0, data, 10, 2);
		System.arraycopy(ByteCodec.intToBytes(pivotRange.firstColumn), 0, data, 12, 2);
		ParsedObject pc = field.source;
		if (pc != null) {
			// Bytes 14-15 take the source row count cut to a short, and stay zero when there is no
			// source.
			int selectedItem = pc.getRowCount();
			System.arraycopy(ByteCodec.shortToBytes((short) selectedItem), 0, data, 14, 2);
		}
		System.arraycopy(ByteCodec.shortToBytes((short) (0)), 0, data, 16, 2);
		// With two or more data fields, bytes 18-19 hold the selected field's axis type and bytes
		// 20-21 hold its item index. Type 1 is checked against the row axis size and type 2
		// against the column fields. Any other type leaves bytes 18-19 zero.
		if (source.dataAxis.size() >= 2) {

			CellFormat ai = field.getSelectedField();
			int selectedItem = ai.getItemIndex();
			if (ai.axisType == 1) {
				System.arraycopy(ByteCodec.shortToBytes((short) 1), 0, data, 18, 2);

				// For example, with 3 row fields, index 2 becomes -1 and is written as 65535.
				if (selectedItem == source.rowAxis.size() - 1)
					selectedItem = -1;

			} else if (ai.axisType == 2) {
				System.arraycopy(ByteCodec.shortToBytes((short) 2), 0, data, 18, 2);

				if (selectedItem == field.getColumnFields().size() - 1)
					selectedItem = -1;

			}

			if (selectedItem == -1)
				System.arraycopy(ByteCodec.intToBytes(65535), 0, data, 20, 2);
			else
				System.arraycopy(ByteCodec.intToBytes(selectedItem), 0, data, 20, 2);

		} else {
			System.arraycopy(ByteCodec.shortToBytes((short) 1), 0, data, 18, 2);
			System.arraycopy(ByteCodec.intToBytes(65535), 0, data, 20, 2);
		}
		System.arraycopy(ByteCodec.shortToBytes((short) source.fields.size()), 0, data, 22, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) source.rowAxis.size()), 0, data, 24, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) source.columnAxis.size()), 0, data, 26, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) source.pageAxis.size()), 0, data, 28, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) source.dataAxis.size()), 0, data, 30, 2);

		int cellCount[] = { field.getRowItemCount(), field.getColumnItemCount() };

		// An item count of zero is written as 1.
		cellCount[0] = (cellCount[0] == 0) ? 1 : cellCount[0];
		cellCount[1] = (cellCount[1] == 0) ? 1 : cellCount[1];

		System.arraycopy(ByteCodec.shortToBytes((short) cellCount[0]), 0, data, 32, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) cellCount[1]), 0, data, 34, 2);
		// Only two of the four bytes that intToBytes returns are copied.
		System.arraycopy(ByteCodec.intToBytes(source.recordCount), 0, data, 36, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) source.sourceCount), 0, data, 38, 2);
		// The character counts of both strings are written ahead of their encoded bytes.
		System.arraycopy(ByteCodec.shortToBytes((short) source.owner.tableName.length()), 0, data, 40, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) source.dataCaption.length()), 0, data, 42, 2);

		int off = 44;
		off += StringCodec.writeCompactString(data, off, source.owner.tableName);
		off += StringCodec.writeCompactString(data, off, source.dataCaption);

		return;
	}

	int writeRange(byte[] buffer, int offset, CellArea range) {

		System.arraycopy(ByteCodec.intToBytes(range.firstRow), 0, buffer, offset, 2);
		System.arraycopy(ByteCodec.intToBytes(range.lastRow), 0, buffer, offset + 2, 2);
		System.arraycopy(ByteCodec.intToBytes(range.firstColumn), 0, buffer, offset + 4, 2);
		// Only the last column is capped, so 300 is written as 255; the method reports 8 bytes
		// written.
		if (range.lastColumn > 255)
			System.arraycopy(ByteCodec.intToBytes(255), 0, buffer, offset + 6, 2);
		else
			System.arraycopy(ByteCodec.intToBytes(range.lastColumn), 0, buffer, offset + 6, 2);

		return 8;
	}

}
