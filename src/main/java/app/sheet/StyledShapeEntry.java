package app.sheet;

/**
 * A cell format written in the extended form of ShapeOptionsRecord (with its lock and relative
 * sections): the format, and whether the extra option flag is set.
 */
class StyledShapeEntry {
    WorkbookCellStyle style;
    boolean extraFlag;
}
