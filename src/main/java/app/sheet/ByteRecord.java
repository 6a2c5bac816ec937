/*
 * Builds a two-byte record of type 4197 carrying one byte value.
 */
package app.sheet;

class ByteRecord extends RecordBase {
	ByteRecord(byte val) {
		setType(4197);
		setLength(2);
		data = new byte[2];
		data[0] = val;
	}
}
