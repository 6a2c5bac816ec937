package app.sheet;

/**
 * An entry of an index-mapping list (RowCollection): it knows the index it was made for.
 */
interface IndexedItem {
    int getIndex();
}
