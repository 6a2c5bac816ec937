/*
 * Represents the logical constants TRUE and FALSE as two shared instances that act both as parsed
 * formula tokens and as evaluated values. When tokens are output, appendChild first advances the
 * buffer position by two bytes, and insertBefore then writes those two bytes: the 0x1d type code
 * followed by 0 or 1. At evaluation they become ZERO or ONE, the matching StringValue constant, or
 * themselves as logical values. Text output gives TRUE or FALSE unless a FormatContext supplies
 * its own wording.
 */
package app.sheet;

abstract class BooleanValue extends Evaluator implements MarkupNode {

    /**
     * These are the two shared instances. isSameAs compares by reference, so two booleans only
     * compare as the same value when callers reuse these constants rather than making new ones.
     */
    static BooleanValue TRUE_VALUE = new TrueValue();
    static BooleanValue FALSE_VALUE = new FalseValue();
    /** What an aggregate returns for a value it does not take (ReferenceResolver): FALSE. */
    static BooleanValue invalid = FALSE_VALUE;

    @Override
    public MarkupNode appendChild(char[] data, ParseContext context, FormulaTokenBuffer buffer) {
        // Advances position by 2, the same number of bytes insertBefore writes for either
        // constant.
        buffer.position += 2;
        return this;
    }

    @Override
    public String format(FormatContext formatContext) {
        // With no FormatContext the fixed words TRUE or FALSE are used; otherwise the wording
        // comes from formatBoolean.
        return formatContext == null ? (getValue() ? "TRUE" : "FALSE") : formatContext.formatBoolean(getValue());
    }

    @Override
    public void appendText(StringBuilder builder, ParseContext context) {
        // A null context makes appendFormatted emit the plain TRUE or FALSE.
        appendFormatted(builder, null);
    }

    @Override
    public void writeTo(char[] data, ParseContext context, StringBuilder buffer) {
        // Appending this calls toString, which each subclass returns as TRUE or FALSE.
        buffer.append(this);
    }

    public abstract boolean getValue();

    @Override
    public int kind() {
        return 1;
    }

    @Override
    public byte getTypeCode() {
        return 0x1d;
    }

    @Override
    public boolean isSameAs(Evaluator other) {
        // Reference identity: this is true only when other is this very instance.
        return other == this;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void appendFormatted(StringBuilder buffer, FormatContext context) {
        buffer.append(context == null ? (getValue() ? "TRUE" : "FALSE") : context.formatBoolean(getValue()));
    }

    @Override
    public BooleanValue resolve(CellEvaluator evaluator) {
        return this;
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
        // Booleans are leaf tokens, so every child is rejected with an error reported on the
        // context.
        context.reportError("Simple bool should not have child.");
        return false;
    }

    @Override
    public void appendTo(StringBuilder buffer) {
        buffer.append(this);
    }

    @Override
    public Evaluator createLayout(char[] data, ParseContext context) {
        return this;
    }

    @Override
    public MarkupNode wrap(char[] data, ParseContext context) {
        return this;
    }

    private static class FalseValue extends BooleanValue {

        @Override
        public MarkupNode insertBefore(char[] data, ParseContext context, FormulaTokenBuffer buffer) {
            // Writes the type code and then 0, moving position past each byte; starting at
            // position 10, bytes 10 and 11 are filled and position ends at 12.
            byte[] bytes = buffer.data;
            int pos = buffer.position;
            buffer.position = pos + 1;
            bytes[pos] = getTypeCode();
            buffer.position++;
            bytes[pos + 1] = 0;
            return this;
        }

        @Override
        public boolean getValue() {
            return false;
        }

        @Override
        public Object boxedValue() {
            return CellConstants.falseValue;
        }

        @Override
        public NumericValue evaluate(CellEvaluator evaluator, int index) {
            // Returns null only when CountValue.isValidIndex rejects index and the evaluator is
            // not multi-cell; otherwise FALSE counts as numeric zero.
            if (!CountValue.isValidIndex(index) &&
                    !evaluator.isMultiCell) {
                return null;
            }
            return NumericValue.ZERO;
        }

        @Override
        public StringValue toStringValue(CellEvaluator evaluator) {
            return StringValue.FALSE;
        }

        @Override
        public String toString() {
            return "FALSE";
        }
    }

    private static class TrueValue extends BooleanValue {

        @Override
        public MarkupNode insertBefore(char[] data, ParseContext context, FormulaTokenBuffer buffer) {
            // Same two-byte layout as FALSE, with value byte 1.
            byte[] bytes = buffer.data;
            int pos = buffer.position;
            buffer.position = pos + 1;
            bytes[pos] = getTypeCode();
            buffer.position++;
            bytes[pos + 1] = 1;
            return this;
        }

        @Override
        public boolean getValue() {
            return true;
        }

        @Override
        public Object boxedValue() {
            return CellConstants.trueValue;
        }


        @Override
        public NumericValue evaluate(CellEvaluator evaluator, int index) {
            // Same null rule as FALSE; otherwise TRUE counts as one.
            if (!CountValue.isValidIndex(index) &&
                    !evaluator.isMultiCell) {
                return null;
            }
            return NumericValue.ONE;
        }

        @Override
        public StringValue toStringValue(CellEvaluator evaluator) {
            return StringValue.TRUE;
        }

        @Override
        public String toString() {
            return "TRUE";
        }
    }

    /** A logical value is its own TRUE or FALSE (IF and the logical functions read it so). */
    @Override
    public BooleanValue toLogical(CellEvaluator evaluator) {
        return this;
    }
}
