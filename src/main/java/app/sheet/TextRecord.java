/*
 * Builds a type 205 record: a flags byte, four bytes from fmt.index, a byte set to 1 when text is
 * present, then the text at offset 6, which adds two bytes per character plus four.
 */
package app.sheet;

class TextRecord extends BinaryRecordBase {
	TextRecord(StyleFlags fmt) throws Exception {
		this.type = 205;
		int length = 6;
		if (fmt.text != null) {
			length += fmt.text.length() * 2;
			length += 4;
		}
		data = new byte[length];
		data[0] = (byte) fmt.flags;
		System.arraycopy(ByteCodec.toBytes(fmt.index), 0, data, 1, 4);
		if (fmt.text != null) {
			data[5] = 1;
		}
		if (fmt.text != null) {
			ByteUtil.writeString(data, 6, fmt.text);
		}
	}
}
