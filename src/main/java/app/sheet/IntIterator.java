package app.sheet;

/**
 * Walks the entries of a sparse index (the rows of a sheet, the cells of a row): next and
 * nextIndex give the next entry's position in the index; both give a negative number once the
 * walk is over.
 */
interface IntIterator {
    int next();

    int nextIndex();

    // Back to the start of the walk.
    void reset();

    // Continues with the first entry whose key is at least key.
    void seek(int key);

    // Continues from a position saved earlier: offset of the entry, and its key.
    void restore(int offset, int key);
}
