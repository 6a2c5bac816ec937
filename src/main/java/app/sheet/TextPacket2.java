/*
 * Builds a type-1072 record: byte 0 is 8, bytes 4–5 hold the character count, and the text's
 * UTF-16 bytes follow from byte 6.
 */
package app.sheet;

import app.sheet.ByteCodec;

class TextPacket2 extends BinaryRecordBase
{
	TextPacket2(String content)
	{
		this.type = 1072;

		int	offset = 4 + content.length() * 2 + 2;

		data = new byte[offset];
		data[0] = 8;
		System.arraycopy(ByteCodec.toBytes(content.length()), 0,
			data, 4, 2);

		byte[]	bytes = Encodings.getUtf16().encode(content);

		System.arraycopy(bytes, 0, data, 6, bytes.length);
	}
}
