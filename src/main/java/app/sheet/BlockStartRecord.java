package app.sheet;

/**
 * The FEATHEADR11 record (2161) that precedes a sheet's tables: the future-record header, feature
 * type 5 (tables), the reserved byte 1, a header size of 0xFFFFFFFF and no next list id.
 */
class BlockStartRecord extends RecordBase {
	BlockStartRecord() {
		setRecordType(2161);
		setLength(25);
		this.data = new byte[25];
		this.data[0] = 0x71;
		this.data[1] = 8;
		this.data[12] = 5;
		this.data[14] = 1;
		for (int i = 15; i < 19; i++) {
			this.data[i] = -1;
		}
	}
}
