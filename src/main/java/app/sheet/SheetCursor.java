package app.sheet;

/**
 * What a load reads of the file, as a set of bits (getFlags); a new filter has every bit set and
 * so reads everything.
 */
class SheetCursor {
    private int flags = 0xFFFFFFFF;

    int getFlags() {
        return this.flags;
    }
}
