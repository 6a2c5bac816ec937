/*
 * Lays out text once, at construction, as a BaseTextLayout. The text is the given string, or the
 * parser's text when the string is null. The characters are copied through copyChars, joined, and
 * consumed run by run by parseRun into a RunCollector. The collector is then finished up to the
 * cursor position, or to its whole output if no cursor was set, and the result is emitted.
 * scaleValue rounds to the cursor's precision, and splitAt finds the first delimiter.
 */
package app.sheet;

import app.sheet.ValueMath;
import app.util.Rounding;

class WrappedTextLayout
extends BaseTextLayout {
    public WrappedTextLayout(FormatSectionParser parser, String string) {
        super(parser);
        char[] cArray = string == null ? parser.getText().toCharArray() : string.toCharArray();
        this.layoutText(cArray, 0, cArray.length);
    }

    private void layoutText(char[] cArray, int n, int n2) {
        int n3;
        int n4;
        this.applyStyle(this.owner.getContext());
        StringBuilder stringBuilder = new StringBuilder(n2 - n);
        super.copyChars(cArray, n, n2, stringBuilder);
        // The joined copy replaces the input, and the builder is emptied because the collector
        // reuses it.
        cArray = ValueMath.join(stringBuilder).toCharArray();
        stringBuilder.setLength(0);
        int n5 = cArray.length;
        StringBuilder stringBuilder2 = new StringBuilder(0 + n5);
        RunCollector collector = new RunCollector(this.owner, stringBuilder, stringBuilder2);
        // -1 means no cursor position; if parsing leaves it negative, the collector is finished at
        // its full output length, otherwise just past the cursor index.
        this.cursor.setIndex(-1);
        // parseRun returns the position after the run it consumed
        for (n4 = 0; n4 < n5; n4 = n3 = this.parseRun(cArray, n4, n5, collector)) {
        }
        if (this.cursor.getIndex() < 0) {
            collector.finish(true, collector.getOutput().length());
        } else {
            collector.finish(false, this.cursor.getIndex() + 1);
        }
        this.emit(collector, ValueMath.join(stringBuilder2));
    }

    @Override
    protected double scaleValue(double d) {
        // Zero is returned directly without rounding.
        if (d == 0.0) {
            return 0.0;
        }
        return Rounding.round(d, this.cursor.getPrecision());
    }

    @Override
    protected char[] splitAt(char[] cArray, int[] nArray, int[] nArray2) {
        // Records the first delimiter's index in nArray[1] and 1 in nArray2[1]; with no delimiter
        // both arrays stay untouched, and the characters are returned unchanged.
        for (int i = 0; i < cArray.length; ++i) {
            if (cArray[i] != this.getDelimiter()) continue;
            nArray[1] = i;
            nArray2[1] = 1;
            break;
        }
        return cArray;
    }
}
