/*
 * Keeps a sheet's tables in insertion order and answers which table holds a cell, a header cell or
 * an id. Adding a named table registers it in the workbook's name map under its uppercased name.
 * Structural edits go through this list: row removal and insertion shift table bounds, range
 * deletes drop tables, and copies rebuild tables with counter-based names and ids recorded in the
 * copy context. state holds the visitor, which refresh and reset replace.
 */
package app.sheet;

import java.util.Iterator;

/**
 * Ordered list of the {@link ListObject} tables of a sheet.
 */
public class TableList
    extends ListBase {
  private Sheet book;
  Visitor state;

  TableList(Sheet book) {
    this.book = book;
    state = new TableVisitor(this);
  }

  public void updateTables() {
    for (int i = 0; i < getCount(); i++) {
      get(i).update();
    }
  }

  /**
   * Returns the index of the last table containing the given cell, or -1.
   */
  int findTableAt(int row, int column) {
    // Walks backward, so among overlapping tables the one added last is reported.
    for (int i = getCount() - 1; i > -1; i--) {
      ListObject table = (ListObject) items.get(i);
      if (row >= table.getFirstRow() && row <= table.getLastRow()
          && column >= table.getFirstColumn()
          && column <= table.getLastColumn()) {
        return i;
      }
    }
    return -1;
  }

  int addTable(ListObject table) {
    if (table.getName() != null) {
      // The key is the uppercased name, so names differing only in case share one key.
      getBook().getWorkbook().nameMap.put(
          table.getName().toUpperCase(), table);
    }
    BlobBuffer.add(items, table);
    // Count minus one is the index of the last entry.
    return getCount() - 1;
  }

  ListObject findTableById(int id) {
    for (int i = 0; i < getCount(); i++) {
      // Returns the first table with that id, or null.
      if (get(i).getId() == id) {
        return get(i);
      }
    }
    return null;
  }

  @Override
  public ListObject get(int index) {
    return (ListObject) items.get(index);
  }

  void refresh() {
    // An empty list keeps its current visitor.
    if (getCount() < 1) {
      return;
    }
    state = new RefreshingTableVisitor(this);
    for (int i = getCount() - 1; i > -1; i--) {
      ( (ListObject) items.get(i)).invalidate();
    }
  }

  void removeTablesWithin(int firstRow, int firstColumn, int lastRow,
                          int lastColumn) {
    for (int i = 0; i < getCount(); i++) {
      ListObject table = get(i);
      if (table.getFirstRow() >= firstRow && table.getLastRow() <= lastRow
          && table.getFirstColumn() >= firstColumn
          && table.getLastColumn() <= lastColumn) {
        removeAt(i);
        // Stepping back keeps the entry that slid into slot i from being skipped.
        i--;
      }
    }
  }

  void copyTables(TableList tableList, CellArea sourceArea,
                  CellArea targetArea, CopyContext copyContext) {
    int srcFirstRow = sourceArea.firstRow;
    int srcFirstColumn = sourceArea.firstColumn;
    int srcLastRow = sourceArea.lastRow;
    int srcLastColumn = sourceArea.lastColumn;
    // Walks backward so that removeAt does not shift entries still to visit. A table counts as
    // covered when its last row is at most one past the target: target rows 0..9 cover a table on
    // rows 2..10.
    for (int i = getCount() - 1; i >= 0; i--) {
      ListObject table = get(i);
      int firstRow = table.getFirstRow();
      int firstColumn = table.getFirstColumn();
      int lastRow = table.getLastRow();
      int lastColumn = table.getLastColumn();
      boolean covered = targetArea.firstRow <= firstRow
          && targetArea.firstColumn <= firstColumn
          && targetArea.lastRow >= lastRow - 1
          && targetArea.lastColumn >= lastColumn;
      if (covered) {
        removeAt(i);
      }
    }
    // The count is read once, so when tableList is this list the copies just added are not copied
    // again.
    int count = tableList.getCount();
    for (int i = 0; i < count; i++) {
      ListObject table = tableList.get(i);
      int firstRow = table.getFirstRow();
      int firstColumn = table.getFirstColumn();
      int lastRow = table.getLastRow();
      int lastColumn = table.getLastColumn();
      if (srcFirstRow <= firstRow && srcFirstColumn <= firstColumn
          && srcLastRow >= lastRow - 1 && srcLastColumn >= lastColumn) {
        // The counter rises first and names the copy: counter 3 gives Table4 with id 4.
        book.getWorkbook().tableCounter++;
        ListObject copy = new ListObject(this,
            "Table" + book.getWorkbook().tableCounter,
            book.getWorkbook().tableCounter);
        copy.copyFrom(table, copyContext);
        // Bounds move by the target-minus-source offset and keep their size: source first row 5,
        // target first row 20, and table rows 7..9 become 22..24.
        copy.setFirstRow(targetArea.firstRow + table.getFirstRow()
            - srcFirstRow);
        copy.setFirstColumn(targetArea.firstColumn + table.getFirstColumn()
            - srcFirstColumn);
        copy.setLastRow(copy.getFirstRow() + (lastRow - firstRow));
        copy.setLastColumn(copy.getFirstColumn() + (lastColumn - firstColumn));
        addTable(copy);
        // Records the source id against the copy's id in the copy context.
        copyContext.mapTableId(table.getId(),
               copy.getId());
      }
    }
  }

  void paintTables(ByteSink sink) {
    Iterator i = iterator();
    while (i.hasNext()) {
      ListObject table = (ListObject) i.next();
      table.writeTo(sink);
      // Stops writing once the sink reports that it is done.
      if (sink.isDone()) {
        break;
      }
    }
  }

  void printTables(NodeOptions printMe) {
    for (int i = 0; i < getCount(); i++) {
      final ListObject table = get(i);
      table.print(printMe);
    }
  }

  void reset() {
    state = new TableVisitor(this);
  }

  void removeTablesAt(int row, int column) {
    for (int x = 0; x < getCount(); x++) {
      if (get(x).shouldRemoveAt(row, column)) {
        removeAt(x);
        --x;
      }
    }
  }

  Sheet getBook() {
    return book;
  }

  void removeTablesInColumn(int column, int row) {
    for (int i = 0; i < getCount(); i++) {
      if (get(i).shouldRemoveInColumn(column, row)) {
        removeAt(i);
        --i;
      }
    }
  }

  boolean hasTableAt(int row, int column) {
    for (int i = 0; i < getCount(); i++) {
      ListObject table = get(i);
      // Matches only cells in a table's header row, within its column span.
      if (table.hasHeader() &&
          row == table.getHeader().getArea().firstRow &&
          column >= table.getHeader().getArea().firstColumn &&
          column <= table.getHeader().getArea().lastColumn) {
        return true;
      }
    }
    return false;
  }


  /** The sheet the tables are on. */
  Sheet getSheet() {
    return this.book;
  }

  /**
   * Rows row..row-shift-1 were removed (shift is the negative count): a table lying wholly in them
   * goes, one below them moves up, one they cut into loses those rows.
   */
  void shiftRemoved(int row, int shift) {
    int count = -shift;
    if (count <= 0) {
      return;
    }
    int lastRemoved = row + count - 1;
    // Example, row 10 and shift -3 (rows 10..12 go): rows 11..12 are removed, 5..11 become 5..9,
    // 12..20 become 10..17, and 15..20 become 12..17. Iterating backward keeps removeAt from
    // skipping entries.
    for (int i = getCount() - 1; i >= 0; i--) {
      ListObject table = get(i);
      int firstRow = table.getFirstRow();
      int lastRow = table.getLastRow();
      // Tables ending above the removed rows are untouched.
      if (lastRow < row) {
        continue;
      }
      if (firstRow >= row && lastRow <= lastRemoved) {
        removeAt(i);
        continue;
      }
      table.setFirstRow(firstRow < row ? firstRow : Math.max(row, firstRow - count));
      table.setLastRow(lastRow <= lastRemoved ? row - 1 : lastRow - count);
    }
  }

  /**
   * Rows were inserted at row (shift is the negative count): tables from that row on move down,
   * and a table spanning it grows.
   */
  void shiftInserted(int row, int shift) {
    int count = -shift;
    if (count <= 0) {
      return;
    }
    for (int i = 0; i < getCount(); i++) {
      ListObject table = get(i);
      if (table.getFirstRow() >= row) {
        // Example, row 4 and shift -2: rows 4..8 become 6..10 and rows 2..5 become 2..7; both ends
        // stop at RangeUtil.MAX_ROW.
        table.setFirstRow(Math.min(table.getFirstRow() + count, RangeUtil.MAX_ROW));
      }
      if (table.getLastRow() >= row) {
        table.setLastRow(Math.min(table.getLastRow() + count, RangeUtil.MAX_ROW));
      }
    }
  }

  /**
   * A row copy between sheets (Worksheet.copyRowsInternal): the tables of source inside
   * sourceArea are copied to targetArea, under a copy context of the copy's kind and sheets.
   */
  void copyRange(TableList source, CellArea sourceArea, CellArea targetArea, CopySupport copy) {
    // Builds a fresh context from the copy's kind, source and target.
    copyTables(source, sourceArea, targetArea, new CopyContext(copy.kind, copy.source, copy.target));
  }
}
