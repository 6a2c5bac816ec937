package app.sheet;

/**
 * A client anchor as read from the record: cells, and offsets in record units (1/1024 of the
 * column width, 1/256 of the row height). Shape keeps it until the offsets are turned into pixels.
 */
class ClientAnchorData {
    int anchorType;
    int firstColumn;
    int firstColumnOffset;
    int firstRow;
    int firstRowOffset;
    int lastColumn;
    int lastColumnOffset;
    int lastRow;
    int lastRowOffset;
}
