/*
 * Builds a record of type 2152 that lists cell ranges followed by a flags word. buildRecords must
 * run before writeTo, which writes the main record and then any continuation records.
 */
package app.sheet;

import app.sheet.ByteCodec;
import java.util.ArrayList;

class IgnoredErrorFeatureRecord extends RecordBase {
	private ArrayList continuations;

	private byte[] mainData;

	IgnoredErrorFeatureRecord() {
		mainData = null;
		continuations = null;
		setType(2152);
	}

	@Override
	void writeTo(LittleEndianWriter data) throws Exception {
		super.writeTo(data);
		if (continuations != null) {
			for (ContinueFrtRecord dm : (ArrayList<ContinueFrtRecord>) continuations) {
				dm.writeTo(data);
			}
		}
	}

	void buildRecords(IgnoredErrorRanges ranges) {
		// Sizes the record for 8-byte ranges after the header, capped at 8224: 1024 ranges still
		// fit, and 1030 ranges hit the cap.
		setSize((short) Math.min(31 + (8 * ranges.items.size()), 8224));
		if (getSize() > 8224) {
			setSize((short) 8224);
		}

		data = new byte[getSize()];
		mainData = data;

		data[0] = 104;
		data[1] = 8;

		data[12] = 3;

		byte[] values = ByteCodec.encodeShort(
				ranges.items.size());
		System.arraycopy(values, 0, data, 19, 2);

		data[21] = 4;

		int startPos = 23 + 4;
		for (int i = 0; i < ranges.items.size(); i++) {
			CellArea cellRef = (CellArea) ranges.items.get(i);

			values = ByteCodec.encodeShort(cellRef.firstRow);
			System.arraycopy(values, 0, data, startPos, 2);
			startPos += 2;
			values = ByteCodec.encodeShort(cellRef.lastRow);
			System.arraycopy(values, 0, data, startPos, 2);
			startPos += 2;
			// The split happens at i = 1024, where 31 + 8 * 1024 = 8223, so the column's low byte
			// is the last byte of the main buffer and its high byte goes at offset 4 of the
			// continuation.
			if (startPos == 8223) {
				// record is full: the rest goes into a continuation record
				data[startPos] = (byte) cellRef.firstColumn;

				mainData = data;

				ContinueFrtRecord m = new ContinueFrtRecord();
				continuations = new ArrayList();
				continuations.add(m);

				// Example: 1030 ranges give 11 + 8 * 5 = 51 bytes.
				m.setSize((short) (3 + 4 + ((ranges.items.size() - i
						- 1) * 8) + 4));
				byte[] dataBytes = new byte[m.getSize()];
				m.setData(dataBytes);

				data = dataBytes;
				data[0] = 18;
				data[1] = 8;

				data[4] = (byte) (cellRef.firstColumn >> 8);
				startPos = 5;
			} else {
				values = ByteCodec.encodeShort(cellRef.firstColumn);
				System.arraycopy(values, 0, data, startPos, 2);
				startPos += 2;
			}

			values = ByteCodec.encodeShort(cellRef.lastColumn);
			System.arraycopy(values, 0, data, startPos, 2);

			startPos += 2;
		}

		values = ByteCodec.encodeShort(ranges.flags);
		System.arraycopy(values, 0, data, startPos, 2);

		// Restores the main buffer as data, because after a split data pointed at the
		// continuation, which also received the flags.
		data = mainData;
	}
}
