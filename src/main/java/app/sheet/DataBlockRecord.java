/*
 * Builds a record with id 2206 whose data is a 16-byte header followed by the payload; header
 * bytes 12 to 15 hold the payload length minus four.
 */
package app.sheet;

import app.sheet.ByteReader;

class DataBlockRecord extends RecordBase {
	DataBlockRecord() {
		this.setRecordId(2206);
	}

	void writeData(byte[] payload) {
		this.setDataLength( (short)(16 + payload.length));
		this.data = new byte[this.getDataLength()];
		this.data[0] = -98;
		this.data[1] = 8;
		System.arraycopy(ByteCodec.toBytes(payload.length - 4), 0, this.data, 12, 4);
		System.arraycopy(payload, 0, this.data, 16, payload.length);
	}
}
