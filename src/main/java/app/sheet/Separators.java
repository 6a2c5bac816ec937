package app.sheet;

/**
 * The characters that part the tokens of an enhanced path: white space and commas.
 */
final class Separators {
    private Separators() {
    }

    static boolean isSeparator(char ch) {
        return ch == ',' || Character.isWhitespace(ch);
    }
}
