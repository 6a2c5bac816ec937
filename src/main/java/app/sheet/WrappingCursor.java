package app.sheet;

/**
 * Base of the cursors that walk a whole grid of rowCount by columnCount cells over another cursor
 * (source), keeping where the source stands (sourceRow, sourceColumn; sourceValid while it still
 * has cells) and whether it stands on the current cell (onSourceCell). As in CellRangeCursor,
 * width counts rows (getWidth is the last row) and height columns.
 */
abstract class WrappingCursor extends CursorBase {
  CellRangeCursor source;
  int width;
  int height;
  int rowCount;
  int columnCount;
  int row;
  int column;
  int sourceRow;
  int sourceColumn;
  boolean sourceValid;
  boolean onSourceCell;

  WrappingCursor(CellRangeCursor source, int width, int height) {
    super(source, null);
    this.source = source;
    this.width = width;
    this.height = height;
    this.rowCount = width;
    this.columnCount = height;
    this.row = 0;
    this.column = -1;
  }

  /**
   * Goes back before the first cell (the next isEmpty lands on row 0, column 0) and moves the
   * source onto its first cell.
   */
  @Override
  public void reset() {
    row = 0;
    column = -1;
    onSourceCell = false;
    source.reset();
    sourceValid = source.isEmpty();
    if (sourceValid) {
      sourceRow = source.getStartIndex();
      sourceColumn = source.getEndIndex();
    }
  }

  /** The row of the cell the cursor is on, as the source's getStartIndex gives it. */
  @Override
  public int getStartIndex() {
    return row;
  }

  /** The column of the cell the cursor is on, as the source's getEndIndex gives it. */
  @Override
  public int getEndIndex() {
    return column;
  }
}
