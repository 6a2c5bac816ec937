/*
 * Models a string value in four forms: empty, a slice of a char array supplied on each call, a
 * held String, and pre-encoded bytes. The factories pick the empty form for zero length. The slice
 * and String forms turn into the encoded form when written to a FormulaTokenBuffer, using compact
 * or multi-byte encoding according to ctx.compact. appendChild only advances the buffer position
 * by the size the node takes, while insertBefore writes the tag byte 23, a length and the data.
 * encodeBytes builds a similar record as a standalone padded array.
 */
package app.sheet;
import app.util.ValueConverter;

/**
 * Represents a string value.
 */
abstract class TextNode implements MarkupNode {

    /**
     * Only the offset and length are recorded; the chars arrive later on each call, so the same
     * array must be passed every time.
     */
    public static TextNode ofRange(int offset, int len) {
        return len == 0 ? new EmptyNode() : new SliceNode(offset, len);
    }

    public static TextNode ofString(String s) {
        return s.length() == 0 ? new EmptyNode() : new StringNode(s);
    }

    public abstract String toText(char[] chars, ParseContext ctx);

    /**
     * The same value insertBefore writes as the first byte of each record.
     */
    @Override
    public byte getTypeCode() {
        return 23;
    }

    public abstract int getLength();

    @Override
    public int getValueClass() {
        return 64;
    }

    @Override
    public boolean isVoid() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    /**
     * Every string form rejects children and reports the problem to ctx.
     */
    @Override
    public boolean canContain(MarkupNode next, ParseContext ctx) {
        ctx.report("Simple string should not have child.");
        return false;
    }

    @Override
    public Evaluator createLayout(char[] chars, ParseContext ctx) {
        return new StringValue(toText(chars, ctx));
    }

    @Override
    public MarkupNode wrap(char[] chars, ParseContext ctx) {
        return this;
    }

    /**
     * Layout: paddingBefore zero bytes, the char count as a short, in compact mode a flag byte set
     * to 1 when byte and char counts differ, then the encoded bytes and paddingAfter zero bytes.
     * Example: "abc" compact with paddings 1 and 0 and three compact bytes gives 7 bytes, with the
     * length at indices 1 and 2, flag 0 at 3 and data at 4 to 6.
     */
    static byte[] encodeBytes(String s, boolean compact, int paddingBefore, int paddingAfter) {
        byte[] data;
        if (compact) {
            byte[] tmp = StringCodec.toCompactBytes(s);
            data = new byte[paddingBefore + 3 + tmp.length + paddingAfter];
            if (tmp.length != s.length()) {
                data[paddingBefore + 2] = 1;
            }
            System.arraycopy(tmp, 0, data, paddingBefore + 3, tmp.length);
        } else {
            byte[] tmp = Encodings.multiByte().encode(s);
            data = new byte[paddingBefore + 2 + tmp.length + paddingAfter];
            System.arraycopy(tmp, 0, data, paddingBefore + 2, tmp.length);
        }
        ValueConverter.writeShort(data, paddingBefore, (short) s.length());
        return data;
    }

    private static class EmptyNode extends TextNode {
        @Override
        public MarkupNode appendChild(char[] chars, ParseContext ctx, FormulaTokenBuffer b) {
            // Reserves the same three bytes insertBefore fills: the tag and two bytes it leaves as
            // they were in the buffer.
            b.position += 3;
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] chars, ParseContext ctx, FormulaTokenBuffer b) {
            b.data[b.position] = 23;
            b.position += 3;
            return this;
        }

        @Override
        public void writeTo(char[] chars, ParseContext ctx, StringBuilder s) {
            s.append("\"\"");
        }

        @Override
        public String toText(char[] chars, ParseContext res) {
            return "";
        }

        @Override
        public int getLength() {
            return 0;
        }

        @Override
        public String toString() {
            return "\"\"";
        }

        @Override
        public void appendTo(StringBuilder s) {
            s.append("\"\"");
        }

        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            return StringValue.EMPTY;
        }
    }

    private static class SliceNode extends TextNode {
        private int offset, length;

        SliceNode(int offset, int len) {
            this.offset = offset;
            this.length = len;
        }

        @Override
        public MarkupNode appendChild(char[] values, ParseContext ctx, FormulaTokenBuffer buffer) {
            // A zero length only arises through the constructor, since ofRange returns EmptyNode
            // then; it is handled as EmptyNode handles it.
            if (length == 0) {
                buffer.position += 3;
                return this;
            } else {
                // Encodes the slice, delegates to a new EncodedNode and returns it, so the caller
                // gets the encoded form; the chars are re-encoded on every call.
                return (ctx.compact ? new EncodedNode(length, StringCodec.encodeChars(values, offset, length))
                        : new EncodedNode(length, Encodings.multiByte().encode(values, offset, length)))
                        .appendChild(values, ctx, buffer);
            }
        }

        @Override
        public MarkupNode insertBefore(char[] values, ParseContext ctx, FormulaTokenBuffer buffer) {
            if (length == 0) {
                buffer.data[buffer.position] = 23;
                buffer.position += 3;
                return this;
            } else {
                return (ctx.compact ? new EncodedNode(length, StringCodec.encodeChars(values, offset, length))
                        : new EncodedNode(length, Encodings.multiByte().encode(values, offset, length)))
                        .insertBefore(values, ctx, buffer);
            }
        }

        @Override
        public void writeTo(char[] values, ParseContext ctx, StringBuilder sb) {
            sb.append('\"');
            sb.append(values, offset, length);
            sb.append('\"');
        }

        @Override
        public String toText(char[] values, ParseContext ctx) {
            return new String(values, offset, length);
        }

        @Override
        public int getLength() {
            return length;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            appendTo(sb);
            return ValueMath.asString(sb);
        }

        @Override
        public void appendTo(StringBuilder s) {
            // Holds no chars, so it prints a range marker: offset 4 and length 3 give
            // "...[4-7]...".
            s.append("\"...[").append(offset).append('-').append(offset + length).append("]...\"");
        }
    }

    private static class StringNode extends TextNode {
        private String text;

        StringNode(String value) {
            this.text = value;
        }

        @Override
        public MarkupNode appendChild(char[] values, ParseContext ctx, FormulaTokenBuffer buffer) {
            return new EncodedNode(text.length(), ctx.compact ? StringCodec.toCompactBytes(text) : Encodings.multiByte().encode(text))
                    .appendChild(values, ctx, buffer);
        }

        @Override
        public MarkupNode insertBefore(char[] values, ParseContext ctx, FormulaTokenBuffer buffer) {
            return new EncodedNode(text.length(), ctx.compact ? StringCodec.toCompactBytes(text) : Encodings.multiByte().encode(text))
                    .insertBefore(values, ctx, buffer);
        }

        /**
         * Appends the text without quotes, unlike the empty and slice forms.
         */
        @Override
        public void writeTo(char[] chars, ParseContext ctx, StringBuilder s) {
            s.append(text);
        }

        @Override
        public String toText(char[] chars, ParseContext ctx) {
            return text;
        }

        @Override
        public int getLength() {
            return text.length();
        }

        @Override
        public String toString() {
            return text;
        }

        @Override
        public void appendTo(StringBuilder s) {
            s.append(text);
        }
    }

    private static class EncodedNode extends TextNode {
        private int length;
        private byte[] data;

        EncodedNode(int len2, byte[] arr) {
            this.length = len2;
            this.data = arr;
        }

        @Override
        public MarkupNode appendChild(char[] chars, ParseContext ctx, FormulaTokenBuffer b) {
            // Advances by exactly what insertBefore writes: one tag byte, two header bytes, then
            // the data.
            b.position += data.length + 3;
            return this;
        }

        @Override
        public MarkupNode insertBefore(char[] chars, ParseContext ctx, FormulaTokenBuffer b) {
            byte[] bytes = b.data;
            b.data[b.position++] = 23;
            if (ctx.compact) {
                // Only the low 8 bits of the length are kept, so 300 chars store 44.
                bytes[b.position++] = (byte) (length);
                // flag byte marks data whose byte count differs from its char count
                if (data.length != length) {
                    bytes[b.position] = 1;
                }
                // When the counts match, the flag byte is skipped without writing, so it keeps
                // whatever the buffer held.
                b.position++;
            } else
                b.position += ValueConverter.writeShort(bytes, b.position, (short) length);
            System.arraycopy(data, 0, b.data, b.position, data.length);
            b.position += data.length;
            return this;
        }

        @Override
        public void writeTo(char[] chars, ParseContext ctx, StringBuilder s) {
            s.append(this);
        }

        @Override
        public String toText(char[] chars, ParseContext ctx) {
            // A byte count that differs from the char count selects multi-byte decoding, for
            // example 3 chars in 6 bytes; equal counts use single-byte decoding.
            return data.length != length ? Encodings.multiByte().decode(data) : Encodings.singleByte().decode(data);
        }

        @Override
        public int getLength() {
            return length;
        }

        @Override
        public String toString() {
            return data.length != length ? Encodings.multiByte().decode(data) : Encodings.singleByte().decode(data);
        }

        @Override
        public void appendTo(StringBuilder s) {
            s.append(this);
        }
    }
}
