/*
 * Holds a numeric formula constant and writes it in the most compact of three encodings. A whole
 * value from -65535 to 65535 becomes a three-byte positive or four-byte negative integer token and
 * comes back as an IntTag. Any other value is written as the 0x1f type code followed by the bytes
 * from ValueConverter.writeDouble. appendChild only advances the position, while insertBefore
 * writes the bytes, so both must pick the same encoding for a given value.
 */
package app.sheet;

import app.util.IntFormatter;

class NumberToken implements MarkupNode {

    private double value;

    NumberToken(double value) {
        this.value = value;
    }

    @Override
    public MarkupNode appendChild(char[] data, ParseContext context, FormulaTokenBuffer buffer) {

        // The cast truncates toward zero, and comparing it back with value detects whole numbers:
        // 3.0 passes, 3.5 does not. NaN and values beyond the int range fail the comparison. -0.0
        // equals 0 and takes the integer path.
        int intValue = (int) value;

        // whole numbers within 16 bits are stored as integer tokens
        if (intValue == value) {
            if (intValue < 0) {
                if (intValue > -0x10000) {
                    buffer.position += 4;
                    return new IntTag(intValue);
                }
            } else {
                if (intValue < 0x10000) {
                    buffer.position += 3;
                    return new IntTag(intValue);
                }
            }
        }
        // Any other value advances position by nine bytes.
        buffer.position += 9;

        return this;
    }

    @Override
    public MarkupNode insertBefore(char[] data, ParseContext context, FormulaTokenBuffer buffer) {

        int intValue = (int) value;
        int pos;
        byte[] bytes;
        if (intValue == value) {
            if (intValue < 0) {
                if (intValue > -0x10000) {
                    // The magnitude is stored and the sign is marked by the trailing 0x13 byte:
                    // -300 writes 30, 0x2C, 0x01, 0x13.
                    intValue = -intValue;
                    bytes = buffer.data;
                    pos = buffer.position;

                    bytes[pos++] = 30;
                    buffer.position = pos;
                    bytes[pos++] = (byte) (intValue & 0xff);
                    buffer.position = pos;
                    bytes[pos++] = (byte) (intValue >> 8);
                    buffer.position = pos;
                    bytes[pos++] = 0x13; //negative tag
                    buffer.position = pos;
                    return new IntTag(-intValue);
                }
            } else {
                if (intValue < 0x10000) {
                    bytes = buffer.data;
                    pos = buffer.position;

                    // The low byte comes first: 5 writes 30, 0x05, 0x00.
                    bytes[pos++] = 30;
                    buffer.position = pos;
                    bytes[pos++] = (byte) (intValue & 0xff);
                    buffer.position = pos;
                    bytes[pos++] = (byte) (intValue >> 8);
                    buffer.position = pos;
                    return new IntTag(intValue);
                }
            }
        }
        bytes = buffer.data;
        pos = buffer.position;
        bytes[pos++] = getTypeCode();
        buffer.position = pos;
        // writeDouble returns how many bytes it wrote, and that count moves position past them.
        pos += app.util.ValueConverter.writeDouble(bytes, pos, value);
        buffer.position = pos;

        return this;
    }

    @Override
    public void writeTo(char[] data, ParseContext context, StringBuilder buffer) {
        buffer.append(this);
    }

    public double getValue() {
        return value;
    }

    /**
     * Flips only strictly positive values and returns true; zero, negatives and NaN stay as they
     * are and return false.
     */
    public boolean negate() {
        if (value > 0) {
            value = -value;
            return true;
        }
        return false;
    }

    @Override
    public byte getTypeCode() {
        return 0x1f;
    }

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

    @Override
    public boolean canContain(MarkupNode child, ParseContext context) {
        // A number is a leaf token and rejects every child.
        context.reportError("Simple double should not have child.");
        return false;
    }

    @Override
    public String toString() {
        return IntFormatter.format(value);
    }

    @Override
    public void appendTo(StringBuilder buffer) {
        buffer.append(this);
    }

    @Override
    public Evaluator createLayout(char[] rtfBuffer, ParseContext context) {
        return new NumericValue(this.value);
    }

    @Override
    public MarkupNode wrap(char[] data, ParseContext context) {
        return this;
    }
}
