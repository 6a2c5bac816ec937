/*
 * Builds an 8-byte record of type 449 whose last four bytes come from the size argument.
 */
package app.sheet;

import app.sheet.ByteCodec;

class EventHeader extends RecordBase 
{
	EventHeader(int sized) 
	{
		setType(449);
		setLength(8);
		this.data = new byte[8];
		this.data[0] = -63;
		this.data[1] = 1;
		this.data[4] = 34;
		this.data[5] = -66;
		this.data[6] = 1;
		System.arraycopy(ByteCodec.toBytes(sized), 0, this.data, 4, 4);
	}
}
