package app.sheet;

/**
 * One slicer item as drawn: its text and the cell style its state picks.
 */
class PageEntry {
    String text;
    WorkbookCellStyle cell;
}
