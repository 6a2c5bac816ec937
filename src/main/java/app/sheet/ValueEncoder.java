package app.sheet;

/**
 * Writes a text value into a record being built (RevisionLogWriter), the way SharedFormulaParser
 * reads it back: the character count (2 bytes), a flag byte (bit 0: two bytes per character) and
 * the characters. When the record's buffer is full, the part built so far goes out as it is and
 * the text goes on in a continuation record (type 60) that starts with a new flag byte; finish
 * then hands back the buffer of that last part, whose length the caller sets when it writes it.
 */
class ValueEncoder {
    /** The position in the current buffer, past its 4-byte record header. */
    int pos;
    private byte[] buffer;

    void begin(byte[] buffer) {
        this.buffer = buffer;
    }

    /** Writes text; wide asks for two bytes per character even when every one fits in one. */
    void encode(String text, boolean wide, LittleEndianWriter out) throws Exception {
        boolean twoBytes = wide;
        for (int i = 0; i < text.length() && !twoBytes; i++) {
            twoBytes = text.charAt(i) > 0xFF;
        }
        byte flag = (byte) (twoBytes ? 1 : 0);
        // The count and the first flag byte stay together in one part.
        if (this.pos + 3 > this.buffer.length) {
            flush(out);
        }
        this.buffer[this.pos++] = (byte) text.length();
        this.buffer[this.pos++] = (byte) (text.length() >> 8);
        this.buffer[this.pos++] = flag;
        int width = twoBytes ? 2 : 1;
        for (int i = 0; i < text.length(); i++) {
            if (this.pos + width > this.buffer.length) {
                flush(out);
                this.buffer[this.pos++] = flag;
            }
            char c = text.charAt(i);
            this.buffer[this.pos++] = (byte) c;
            if (twoBytes) {
                this.buffer[this.pos++] = (byte) (c >> 8);
            }
        }
    }

    byte[] finish() {
        byte[] result = this.buffer;
        this.buffer = null;
        return result;
    }

    /** Sends the full part with its length set and starts a continuation record of the same size. */
    private void flush(LittleEndianWriter out) throws Exception {
        System.arraycopy(ByteCodec.int16Bytes(this.pos - 4), 0, this.buffer, 2, 2);
        out.write(this.buffer, 0, this.pos);
        this.buffer = new byte[this.buffer.length];
        this.buffer[0] = 60;
        this.buffer[1] = 0;
        this.pos = 4;
    }
}
