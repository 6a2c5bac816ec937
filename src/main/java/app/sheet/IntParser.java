package app.sheet;

/**
 * Parses integers written in the number styles of java.text.NumberFormat-like flags: 515 (hex
 * number) reads the text as hexadecimal, any other style as decimal.
 */
final class IntParser {

    private IntParser() {
    }

    static int parse(String text, int style) {
        text = text.trim();
        if ((style & 0x200) != 0) {
            return (int) Long.parseLong(text, 16);
        }
        return Integer.parseInt(text);
    }
}
