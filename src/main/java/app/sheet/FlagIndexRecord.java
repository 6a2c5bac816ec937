package app.sheet;

/**
 * The legend exception record (4163) of a legend entry (0xFFFF for all of them): the entry is
 * deleted (bit 0), or has its own label settings in the text block that follows (bit 1).
 */
class FlagIndexRecord extends RecordBase {

	FlagIndexRecord(boolean deleted, int entry) {
		setRecordId(4163);
		setLength(4);
		data = new byte[4];
		System.arraycopy(ByteCodec.shortToBytes(entry), 0, data, 0, 2);
		data[2] = (byte) (deleted ? 1 : 2);
	}
}
