/*
 * Builds an 18-byte record of type 573 whose only written field is the list's count, at bytes 14
 * to 17.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ItemCountBlock extends BinaryRecordBase {
	ItemCountBlock() {
		this.type = 573;
	}

	void fillCount(DataValidationList list) {
		this.data = new byte[18];
		System.arraycopy(ByteCodec.intToBytes(list.getCount()), 0, this.data, 14, 4);
	}
}
