package app.sheet;

/**
 * An entry of an index-mapping list (RecordList2): it knows the position it was made for.
 */
interface ListItem {
    int getPosition();
}
