package app.sheet;

/** The base of CyclicCursor: a cursor over count entries, keys 0 to count - 1. */
abstract class Cursor7 {
    protected int count;
}
