/*
 * Builds a record of type 542 whose 8-byte payload holds the range's start, then its end, in four
 * bytes each.
 */
package app.sheet;

import app.sheet.ByteCodec;

class RecordHeader extends BinaryRecordBase {

	RecordHeader(RangeEntry range) {
		type = 542;
		data = new byte[8];
		System.arraycopy(ByteCodec.toBytes(range.start), 0, data, 0, 4);
		System.arraycopy(ByteCodec.toBytes(range.end), 0, data, 4, 4);
	}

}
