/*
 * Parse-tree node for an integer literal in a formula. insertBefore encodes the value into a
 * FormulaTokenBuffer, while appendChild only advances the buffer position by a size chosen from
 * the value's range. toString, writeTo and appendTo render the value through IntFormatter, and
 * createLayout evaluates it as a NumericValue. negate can flip a positive value in place, which
 * changes the encoding chosen later.
 */
package app.sheet;

import app.util.IntFormatter;
import app.util.ValueConverter;

class IntTag implements MarkupNode {
    private int value;

    IntTag(int i) {
        value = i;
    }

    /**
     * Advances without writing: by 3 for 0..65535 and by 4 for negatives above −65536, matching
     * insertBefore's writes for those ranges, and by 9 otherwise.
     */
    @Override
    public MarkupNode appendChild(char[] source, ParseContext ctx, FormulaTokenBuffer buf) {
        int p2;
        if (value < 0) {
            if (value > -65536) {
                p2 = buf.position + 4;
            } else {
                p2 = buf.position + 9;
            }
        } else if (value < 65536) {
            p2 = buf.position + 3;
        } else {
            p2 = buf.position + 9;
        }
        buf.position = p2;
        return this;
    }

    /**
     * Negatives above −65536 store their magnitude as an unsigned 16-bit value followed by one
     * extra byte 0x13, so −5 becomes 1E 05 00 13. Values of 65536 and up, and −65536 and below,
     * are written as a 0x1F byte plus writeDouble's output, and the position advances by the
     * length writeDouble returns.
     */
    @Override
    public MarkupNode insertBefore(char[] source, ParseContext ctx, FormulaTokenBuffer buf) {
        if (value >= 0 && value < 65536) {
            // type byte 0x1E, then the low and high byte of the value
            buf.data[buf.position++] = 0x1E;
            buf.data[buf.position++] = (byte) (value & 0xFF);
            buf.data[buf.position++] = (byte) (value >> 8);
        } else if (value < 0 && value > -65536) {
            buf.data[buf.position++] = 0x1E;
            int j = -value;
            buf.data[buf.position++] = (byte) (j & 0xFF);
            buf.data[buf.position++] = (byte) (j >> 8);
            buf.data[buf.position++] = 0x13;
        } else {
            buf.data[buf.position++] = 0x1F;
            buf.position += ValueConverter.writeDouble(buf.data, buf.position, value);
        }
        return this;
    }

    @Override
    public void writeTo(char[] source, ParseContext  ctx, StringBuilder sb) {
        sb.append(this);
    }

    /**
     * Only positive values flip; zero and negatives return false and stay unchanged. Flipping 300
     * gives −300, which moves insertBefore from 3 bytes to 4.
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
        return 0x1E;
    }

    public int getValue() {
        return value;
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

    /**
     * Integer literals are leaves: any proposed child is reported on ctx and refused.
     */
    @Override
    public boolean canContain(MarkupNode child, ParseContext ctx) {
        ctx.reportError("Simple int should not have child." );
        return false;
    }

    @Override
    public String toString() {
        return IntFormatter.format(value);
    }

    @Override
    public void appendTo(StringBuilder sb) {
        sb.append( this );
    }

    @Override
    public Evaluator createLayout(char[] source, ParseContext ctx) {
        return new NumericValue( value );
    }

    @Override
    public MarkupNode wrap(char[] source, ParseContext ctx) {
        return this;
    }
}
