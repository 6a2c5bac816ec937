/*
 * Builds an 8-byte type-222 record: byte 0 is 12, bytes 2–5 hold the first and last rows, and
 * bytes 6–7 hold the columns, each cut to one byte.
 */
package app.sheet;

import app.sheet.ByteCodec;

class SizePacket extends RecordBase
{
	public SizePacket(CellArea extent)
	{
		super.setType(222);
		super.setDataSize(8);
		this.data = new byte[8];
		this.data[0] = 12;
		System.arraycopy(
			ByteCodec.toBytes(extent.firstRow), 0, this.data, 2, 2);
		System.arraycopy(
			ByteCodec.toBytes(extent.lastRow), 0, this.data, 4, 2);
		this.data[6] = (byte)extent.firstColumn;
		this.data[7] = (byte)extent.lastColumn;
	}
}
