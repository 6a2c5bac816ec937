/*
 * Holds one value with its index and label, and sorts the value into a kind number when it is
 * built. The two-argument form reads the value's class code from TypeCodes.codeFor, while a null
 * value or the no-argument constructor gives kind 3. toText and toDisplayText then format the
 * value, and toDisplayText reads the kind to decide how.
 */
package app.sheet;

import app.sheet.ValueMath;
import app.util.IntFormatter;

class ChartFormulaValue {
    boolean visible = true;
    int kind;
    Object value;
    int index;
    String label;
    boolean empty = false;
    boolean locked = false;

    ChartFormulaValue() {
        this.kind = 3;
    }

    ChartFormulaValue(Object value, int index, String label) {
        this.value = value;
        this.index = index;
        this.label = label;
        if (value == null) {
            this.kind = 3;
            this.empty = true;
            return;
        }
        this.empty = false;
        // Kind 0 is later read as a Boolean and kinds 1 and 4 as a Double by toDisplayText. The
        // class codes 9 and 14 both map to kind 4.
        switch (TypeCodes.codeFor(value.getClass())) {
            case 3:
                this.kind = 0;
                return;
            case 9:
            case 14:
                this.kind = 4;
                return;
            case 16:
                this.kind = 1;
                return;
            case 18:
                this.kind = 5;
                return;
            default:
                return;
        }
    }

    String toText() {
        if (this.value == null) {
            return "";
        }
        return ValueMath.format(this.value);
    }

    /**
     * Null gives "0" here but "" in toText.
     */
    String toDisplayText() {
        if (this.value == null) {
            return "0";
        }
        int i = this.kind;
        if (i != 0) {
            return (i == 1 || i == 4) ? IntFormatter.format(((Double) this.value).doubleValue()) : "0";
        }
        return ((Boolean) this.value).booleanValue() ? "1" : "0";
    }
}
