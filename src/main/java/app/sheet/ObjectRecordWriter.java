/*
 * Writes one object as binary records of type 2150, and each record opens with a fixed 14-byte
 * block. writeSimpleRecord emits one record that carries the header bytes built by setHeaderInfo.
 * writeDataRecords emits a run of records that carry the data prepared by initData. Byte 12 of the
 * block marks each record's role, so the matching setup call must run before its write method.
 */
package app.sheet;

import java.util.ArrayList;

class ObjectRecordWriter extends RecordBase {

	private RecordWriter data;

	private DrawingRecord info;

	private short recordSize;

	void setHeaderInfo(ElementList initer) {
		info = new DrawingRecord(null);
		info.writeAll(initer);
	}

	void initData(Workbook3 sheets, ShapeContext shape) throws Exception {
		data = new RecordWriter(sheets, recordSize);
		data.writeTo(shape);
	}

	public ObjectRecordWriter() {
		setRecordType(2150);
		recordSize = (short) 14;
	}

	void writeDataRecords(LittleEndianWriter sm) throws Exception {
		// The first record carries the data up to the first block offset, or all of it when there
		// are no offsets. With an offset of 100, its length field is 14 + 100 = 114.
		int position = (data.blockOffsets == null) ? data.getLength() : (Integer) data.blockOffsets.get(0);

		sm.writeShort(this.getRecordType());
		sm.writeShort((short) (recordSize + position));

		byte[] buffer = new byte[recordSize];

		buffer[0] = 102;
		buffer[1] = 00 + 8;
		buffer[12] = 2;
		sm.writeBytes(buffer);
		byte[] blob = data.getBytes();
		sm.writeRange(blob, position);

		ArrayList blobList = data.getChunks();
		if (blobList == null)
			return;
		buffer[12] = 6;

		int dataLength;
		for (int i = 0; i < blobList.size(); i++) {

			blob = (byte[]) blobList.get(i);
			position = i + 1 < data.blockOffsets.size() ? (Integer) data.blockOffsets.get(i + 1) : blob.length;

			dataLength = position + recordSize;

			sm.writeShort(this.getRecordType());
			sm.writeShort((short) dataLength);
			sm.writeBytes(buffer);
			sm.writeRange(blob, position);
		}
	}

	void writeSimpleRecord(LittleEndianWriter sm) throws Exception {

		sm.writeShort(this.getRecordType());
		sm.writeShort((short) ((info.size) + recordSize));

		byte[] buffer = new byte[recordSize];

		buffer[0] = 102;
		buffer[1] = 00 + 8;
		buffer[12] = 1;
		sm.writeBytes(buffer);

		byte[] header = info.getBytes();
		sm.writeBytes(header);
	}

}
