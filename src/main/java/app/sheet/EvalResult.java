package app.sheet;

/**
 * What a number-format section makes of a value: the text, the section colour, and the '*'
 * (repeat to fill) and '_' (space the width of a character) marks placed in the text. The type
 * is 7 after reset, while a section has still to write its text; setValue makes it the kind of
 * text written (1 text, 2 number, 3 date), setFill makes it the fill state, where the cell shows
 * only the fill character (Excel's "####").
 */
class EvalResult {
    static final char[] EMPTY_CHARS = new char[0];
    static final int FILL = 5;

    private int type = 7;
    private char[] chars = EMPTY_CHARS;
    private ArgbColor color = ArgbColor.empty();
    private char fillChar;
    private int[] ints;

    /**
     * One mark as an int: the offset in the text in bits 0-14 (so adding to the int moves the
     * mark), the character in bits 15-30, and bit 31 set for a '*' fill, clear for a '_' pad.
     */
    static int encodeFlag(boolean repeat, int offset, char c) {
        return (repeat ? 0x80000000 : 0) | ((c & 0xFFFF) << 15) | (offset & 0x7FFF);
    }

    void reset() {
        type = 7;
        chars = EMPTY_CHARS;
        color = ArgbColor.empty();
        fillChar = 0;
        ints = null;
    }

    int getType() {
        return type;
    }

    /** kind 1 text, 2 number, 3 date; value is a String or a char[]. */
    void setValue(int kind, Object value) {
        type = kind;
        if (value instanceof char[]) {
            chars = (char[]) value;
        } else {
            chars = value == null ? EMPTY_CHARS : value.toString().toCharArray();
        }
    }

    void setFill(char c) {
        type = FILL;
        fillChar = c;
        chars = EMPTY_CHARS;
    }

    boolean isError() {
        return type == FILL;
    }

    boolean isEmpty() {
        return chars.length == 0;
    }

    char[] getChars() {
        return chars;
    }

    String getText() {
        return new String(chars);
    }

    ArgbColor getColor() {
        return color;
    }

    void setColor(ArgbColor color) {
        this.color = color;
    }

    void setFlags(int[] flags) {
        ints = flags == null ? null : flags.clone();
    }

    void setFlagOffset(int index, int offset) {
        ints[index] = (ints[index] & ~0x7FFF) | (offset & 0x7FFF);
    }

    int size() {
        return ints == null ? 0 : ints.length;
    }

    int[] getInts() {
        return ints;
    }

    void setInts(int[] ints) {
        this.ints = ints;
    }

    int getInt(int index) {
        return ints[index];
    }

    void setInt(int index, int value) {
        ints[index] = value;
    }

    /**
     * The text as shown in a cell width chars wide: in the fill state the fill character
     * repeated (once when width is 0); otherwise each '_' mark gives a space when pad is set,
     * and the first '*' mark repeats its character until the text is width chars long.
     */
    String render(int width, boolean pad) {
        if (type == FILL) {
            StringBuilder b = new StringBuilder();
            do {
                b.append(fillChar);
            } while (b.length() < width);
            return b.toString();
        }
        StringBuilder b = new StringBuilder(chars.length + 4);
        int n = size();
        int fillAt = -1;
        char fill = 0;
        int shift = 0;
        int last = 0;
        for (int i = 0; i < n; i++) {
            int f = ints[i];
            int at = Math.min(f & 0x7FFF, chars.length);
            if (at < last) {
                continue;
            }
            b.append(chars, last, at - last);
            last = at;
            char c = (char) ((f >>> 15) & 0xFFFF);
            if (f < 0) {
                if (fillAt < 0) {
                    fillAt = b.length();
                    fill = c;
                }
            } else if (pad) {
                b.append(' ');
                shift++;
            }
        }
        b.append(chars, last, chars.length - last);
        if (fillAt >= 0) {
            while (b.length() < width) {
                b.insert(fillAt, fill);
            }
        }
        return b.toString();
    }
}
