package app.sheet;

/**
 * The size code a table column's record stores (ImageHeader): the engine keeps the file's number.
 */
final class SizeCodes {

    private SizeCodes() {
    }

    static int toCode(int size) {
        return size;
    }
}
