/*
 * Builds a type-176 record holding a range's first row, last row, first column and last column as
 * four-byte integers, in that order.
 */
package app.sheet;

import app.sheet.ByteCodec;

class IdentifierBlock extends BinaryRecordBase
{
	IdentifierBlock(CellArea range)
	{
		type = 176;
		data = new byte[16];
		
		System.arraycopy(ByteCodec.intToBytes(range.firstRow), 0, data, 0, 4);
		System.arraycopy(ByteCodec.intToBytes(range.lastRow), 0, data, 4, 4);
		System.arraycopy(ByteCodec.intToBytes(range.firstColumn), 0, data, 8, 4);
		System.arraycopy(ByteCodec.intToBytes(range.lastColumn), 0, data, 12, 4);
	}
}
