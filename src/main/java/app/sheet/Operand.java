package app.sheet;

import app.util.TextUtils;
import app.util.Strings;

abstract class Operand implements MarkupNode {

    protected int offset;

    protected Operand(int offset) {
        this.offset = offset;
    }

    public static Operand createRange(int offset, int length) {
        return new RangeOperand(offset, length);
    }

    public static Operand createLiteral(int offset, String text) {
        return new LiteralOperand(offset, text);
    }

    @Override
    public MarkupNode appendChild(char[] chars, ParseContext ctx, FormulaTokenBuffer buffer) {
        MarkupNode resolved = resolve(null, chars, ctx);
        return resolved == null ? null : resolved.appendChild(chars, ctx, buffer);
    }

    @Override
    public MarkupNode insertBefore(char[] chars, ParseContext ctx, FormulaTokenBuffer buffer) {
        MarkupNode resolved = resolve(null, chars, ctx);
        return resolved == null ? null : resolved.insertBefore(chars, ctx, buffer);
    }

    @Override
    public byte getTypeCode() {
        return -1;
    }

    @Override
    public int getValueClass() {
        return 32;
    }

    @Override
    public abstract void writeTo(char[] chars, ParseContext ctx, StringBuilder builder);

    @Override
    public boolean isVoid() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    public abstract int encodeInto(char[] chars, Encodings encodings, int start, int count, byte[] buffer, int offset);

    public abstract String substringFrom(char[] chars, int start);

    /** The operand's whole text. */
    public String getText(char[] chars) {
        return substringFrom(chars, 0);
    }

    public abstract MarkupNode resolve(FormulaToken4 token, char[] chars, ParseContext ctx);

    protected boolean isNameChar(char c) {
        switch (c) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return true;
            default:
                return isSpecialChar(c);
        }
    }

    public abstract boolean isQuoted(char[] chars);

    public abstract String escapeBars(char[] chars);

    protected boolean isSpecialChar(char c) {
        switch (c) {
            case ' ':
            case '!':
            case '/':
            case '@':
            case '#':
            case '$':
            case '%':
            case '&':
            case '\'':
            case '(':
            case ')':
            case '+':
            case ',':
            case '-':
            case '<':
            case '=':
            case '>':
            case '{':
            case '|':
            case '}':
            case '~':
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canContain(MarkupNode node, ParseContext ctx) {
        ctx.reportError("Simple operand should not have child.");
        return false;
    }

    public int getOffset() {
        return offset;
    }

    public abstract int getLength();

    public abstract long encodedValue(char[] chars, ParseContext ctx);

    public abstract String readName(char[] chars);

    public abstract IntTag parseInteger(char[] chars);

    @Override
    public Evaluator createLayout(char[] chars, ParseContext ctx) {
        MarkupNode node = resolve(null, chars, ctx);
        return node == null ? null : node.createLayout(chars, ctx);
    }

    @Override
    public MarkupNode wrap(char[] chars, ParseContext ctx) {
        return resolve(null, chars, ctx);
    }

    static class LiteralOperand extends Operand {

        private String text;

        LiteralOperand(int offset, String text) {
            super(offset);
            this.text = text;
        }

        @Override
        public void writeTo(char[] chars, ParseContext ctx, StringBuilder builder) {
            builder.append(text);
        }

        @Override
        public int encodeInto(char[] chars, Encodings encodings, int start, int count, byte[] buffer, int offset) {
            return encodings.encodeString(text, start, count, buffer, offset);
        }

        @Override
        public String substringFrom(char[] chars, int start) {
            return text.substring(start);
        }

        @Override
        public MarkupNode resolve(FormulaToken4 token, char[] chars, ParseContext ctx) {
            if (token != null) {
                int size = token.computeSize(ctx);
                if (size == 3 || size == 4) {
                    return PtgFactory.externNameByString(token, text);
                }
            }
            int parseState = ctx.parseState;
            if (parseState == 9 || parseState == 8) {
                return PtgFactory.resolveFormulaName(text, ctx);
            }
            if (isNameChar(text.charAt(0))) {
                StringBuilder builder = new StringBuilder();
                ctx.appendError(builder.append("Invalid name: ").append(text));
                return null;
            }
            for (int i = text.length() - 1; i > 0; --i) {
                if (isSpecialChar(text.charAt(i))) {
                    StringBuilder builder = new StringBuilder();
                    ctx.appendError(builder.append("Invalid name: ").append(text));
                    return null;
                }
            }
            return PtgFactory.resolveExternName(token, text, ctx);
        }

        @Override
        public boolean isQuoted(char[] chars) {
            return true;
        }

        @Override
        public String escapeBars(char[] chars) {
            if (offset != 0 && chars[offset - 1] == '\'' || text.length() <= 2) {
                return null;
            }
            int len = text.length() - 1;
            int i = 1;
            while (i < len) {
                char c = text.charAt(i);
                if (c == '|') {
                    return text.substring(0, i + 0) + "\u0003" + text.substring(i + 1);
                }
                if (c == '\'') {
                    return null;
                }
                ++i;
            }
            return null;
        }

        @Override
        public int getLength() {
            return text.length();
        }

        @Override
        public long encodedValue(char[] chars, ParseContext ctx) {
            return 13510798882111488L;
        }

        @Override
        public String readName(char[] chars) {
            return text;
        }

        @Override
        public IntTag parseInteger(char[] chars) {
            return null;
        }

        @Override
        public String toString() {
            return text;
        }

        @Override
        public void appendTo(StringBuilder builder) {
            builder.append(text);
        }
    }

    static class RangeOperand extends Operand {

        private int length;

        RangeOperand(int offset, int length) {
            super(offset);
            this.length = length;
        }

        private boolean checkInvalidName(char[] chars, ParseContext ctx) {
            int parseState = ctx.parseState;
            if (parseState == 9 || parseState == 8) {
                return false;
            }
            if (isNameChar(chars[offset])) {
                StringBuilder builder = new StringBuilder();
                ctx.appendError(builder.append("Invalid name: ").append(chars, offset, length));
                return true;
            }
            for (int i = offset + length - 1; i > offset; --i) {
                if (isSpecialChar(chars[i])) {
                    StringBuilder builder = new StringBuilder();
                    ctx.appendError(builder.append("Invalid name: ").append(chars, offset, length));
                    return true;
                }
            }
            return false;
        }

        @Override
        public void writeTo(char[] chars, ParseContext ctx, StringBuilder builder) {
            builder.append(chars, offset, length);
        }

        @Override
        public int encodeInto(char[] chars, Encodings encodings, int start, int count, byte[] buffer, int offset) {
            return encodings.encodeChars(chars, this.offset + start, count, buffer, offset);
        }

        @Override
        public String substringFrom(char[] chars, int start) {
            return new String(chars, offset + start, length - start);
        }

        @Override
        public MarkupNode resolve(FormulaToken4 token, char[] chars, ParseContext ctx) {
            long addr;
            int i;
            if (token != null) {
                int size = token.computeSize(ctx);
                if (size == 3 || size == 4) {
                    return PtgFactory.externNameByString(token, new String(chars, offset, length));
                }
            }
            if (!ctx.r1c1) {
                addr = PtgFactory.parseA1Ref(chars, offset, offset + length, ctx.maxValue + 1, ctx.maxDigits + 1);
                if ((addr & 0x30000000000000L) == 0L) {
                    return token == null ? PtgFactory.cellRef(addr) : PtgFactory.externCellRef(token, addr);
                }
            } else {
                addr = PtgFactory.parseR1C1(ctx, chars, offset, offset + length);
                if (addr != 13510798882111488L) {
                    return token == null ? PtgFactory.cellRef(addr) : PtgFactory.externCellRef(token, addr);
                }
            }
            if (ctx.checkBooleans) {
                String text = new String(chars, offset, length);
                if (TextUtils.matches(text, ctx.book.getSettings().getFormulaLocale().getBooleanName(true))) {
                    return BooleanValue.TRUE_VALUE;
                }
                if (TextUtils.matches(text, ctx.book.getSettings().getFormulaLocale().getBooleanName(false))) {
                    return BooleanValue.FALSE_VALUE;
                }
                return (token == null || token.computeSize(ctx) == 1) && checkInvalidName(chars, ctx) ? null : PtgFactory.resolveExternName(token, text, ctx);
            }
            // Case-insensitive match of "true" and "false".
            if (length == 4) {
                i = offset;
                if ((chars[i] | 32) == 116 && (chars[i + 1] | 32) == 114 && (chars[i + 2] | 32) == 117 && (chars[i + 3] | 32) == 101) {
                    return BooleanValue.TRUE_VALUE;
                }
            } else if (length == 5) {
                i = offset;
                if ((chars[i] | 32) == 102 && (chars[i + 1] | 32) == 97 && (chars[i + 2] | 32) == 108 && (chars[i + 3] | 32) == 115 && (chars[i + 4] | 32) == 101) {
                    return BooleanValue.FALSE_VALUE;
                }
            }
            return (token == null || token.computeSize(ctx) == 1) && checkInvalidName(chars, ctx) ? null : PtgFactory.resolveExternName(token, new String(chars, offset, length), ctx);
        }

        @Override
        public boolean isQuoted(char[] chars) {
            return offset > 0 && chars[offset - 1] == '\'';
        }

        @Override
        public String escapeBars(char[] chars) {
            if (offset == 0 || chars[offset - 1] != '\'') {
                if (length > 2) {
                    int end = offset + length - 1;
                    int i = offset + 1;
                    while (i < end) {
                        if (chars[i] == '|') {
                            chars[i] = 3;
                            char[] value = new char[length];
                            System.arraycopy(chars, offset, value, 0, length);
                            chars[i] = '|';
                            return new String(value);
                        }
                        ++i;
                    }
                }
            }
            return null;
        }

        @Override
        public int getLength() {
            return length;
        }

        @Override
        public long encodedValue(char[] chars, ParseContext ctx) {
            if (!ctx.r1c1) {
                return PtgFactory.parseA1Ref(chars, offset, offset + length, ctx.maxValue + 1, ctx.maxDigits + 1);
            }
            return PtgFactory.parseR1C1(ctx, chars, offset, offset + length);
        }

        @Override
        public String readName(char[] chars) {
            return new String(chars, offset, length);
        }

        @Override
        public IntTag parseInteger(char[] chars) {
            int sign;
            int pos;
            int value;
            int i;
            if (offset == 0 || chars[offset - 1] != '\'') {
                i = length;
                if (i < 11) {
                    value = 0;
                    if (chars[offset] == '-') {
                        pos = offset + 1;
                        sign = 1;
                    } else if (chars[offset] == '+') {
                        pos = offset + 1;
                        sign = 0;
                    } else {
                        pos = offset;
                        sign = 0;
                    }
                    i = offset + length;
                    while (true) {
                        if (pos >= i) {
                            if (sign != 0) {
                                value = -value;
                            }
                            return new IntTag(value);
                        }
                        int digit = chars[pos];
                        if (digit < 48 || digit > 57) {
                            break;
                        }
                        value = value * 10 + (digit - 48);
                        ++pos;
                    }
                }
            }
            return null;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            appendTo(builder);
            return Strings.valueOf(builder);
        }

        @Override
        public void appendTo(StringBuilder builder) {
            builder.append("L|");
            builder.append(offset);
            builder.append('-');
            builder.append(offset + length);
            builder.append('|');
        }
    }
}
