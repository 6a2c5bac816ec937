package app.sheet;

class PayloadWriter extends BinaryRecordBase
{
	PayloadWriter()
	{
		type = 0x416;
	}

	void writePayload(ConditionalFormatting source) throws Exception
	{
		PayloadEncoder encoder = new PayloadEncoder(source);
		// The buffer is eight bytes longer than the encoded part. The four-byte id and a flag byte
		// follow it, and the flag stays 0 unless the formatting is hidden.
		int offset = encoder.encode(data = new byte[encoder.getSize() + 8], 0);
		System.arraycopy(ByteCodec.toBytes(source.getId()), 0, data, offset, 4);
		int flagPos = offset + 4;
		if (source.hidden)
		{
			data[flagPos] = 1;
		}
	}
}
