/*
 * Record 534 with a six-byte body. The first two bytes hold the encoded dash count, and byte 4
 * gets 1 for caps and 2 for dashes.
 */
package app.sheet;

class PrintSetupRecord extends BinaryRecordBase //0x216
{
	PrintSetupRecord(LineStyle style)
	{
		type = 534;
		data = new byte[6];
		byte[] swap = ByteCodec.encode(style.countDashes());
		System.arraycopy(swap, 0, data, 0, 2);
		if(style.hasCaps)
			data[4] |= 1;
		if(style.hasDashes)
			data[4] |= 2;
	}
}
