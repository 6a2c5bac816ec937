package app.sheet;

/**
 * The two character forms of the binary records: wide (two bytes a character, UTF-16LE) and
 * narrow (one byte a character, the low byte of its UTF-16 code).
 */
class TextEncoding {
    private static final TextEncoding WIDE = new TextEncoding(true);
    private static final TextEncoding NARROW = new TextEncoding(false);

    private final boolean wide;

    private TextEncoding(boolean wide) {
        this.wide = wide;
    }

    static TextEncoding wide() {
        return WIDE;
    }

    static TextEncoding narrow() {
        return NARROW;
    }

    String getString(byte[] data) {
        if (this.wide) {
            return new String(data, java.nio.charset.StandardCharsets.UTF_16LE);
        }
        return StringCodec.decodeChars(data, 0, data.length);
    }
}
