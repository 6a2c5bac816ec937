package app.sheet;

/**
 * One group of areas in a serialized block: a group type and the areas of that type.
 */
class BlockGroup {
    int type;
    CellArea[] areas;
}
