package app.sheet;

/**
 * The text record (4109) that follows a chart's series text record: an id (0), the character
 * count in one byte, a flag byte (0 one byte per character, 1 UTF-16) and the characters, as
 * StringCodec.toCompactBytes gives them. Charts keep texts under 256 characters.
 */
class Subtitle extends RecordBase {

	Subtitle(String text) {
		setRecordType(4109);
		byte[] chars = StringCodec.toCompactBytes(text);
		setLength(4 + (chars == null ? 0 : chars.length));
		this.data = new byte[getLength()];
		if (chars != null) {
			this.data[2] = (byte) text.length();
			this.data[3] = (byte) (chars.length == text.length() ? 0 : 1);
			System.arraycopy(chars, 0, this.data, 4, chars.length);
		}
	}
}
