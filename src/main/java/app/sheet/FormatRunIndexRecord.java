package app.sheet;

/** An item index of an extended pivot rule's filter (1167): record 382's index after a 4-byte header. */
class FormatRunIndexRecord extends BinaryRecordBase {
	FormatRunIndexRecord(int index) {
		this.type = 1167;
		this.data = new byte[8];
		writeInt(index, 4);
	}
}
