package app.sheet;

/**
 * The STRING record (519) after a formula whose result is text: the character count, a flag byte
 * (0 one byte a character, 1 two) and the characters, as XlsWorkbookReader reads the cached text.
 */
class StringResultRecord extends RecordBase {
    StringResultRecord(String text) {
        setType(519);
        byte[] chars = StringCodec.encode(text);
        byte[] body = new byte[3 + chars.length];
        System.arraycopy(ByteCodec.shortToBytes(text.length()), 0, body, 0, 2);
        body[2] = (byte) (text.length() == chars.length ? 0 : 1);
        System.arraycopy(chars, 0, body, 3, chars.length);
        writeData(body);
    }
}
