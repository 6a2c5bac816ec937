/*
 * Merges several sub-cursors over a rowCount by columnCount grid into one cursor that walks, in
 * row-major order, every cell that any of them hits. Sub-cursors below baseCount are matched by
 * cell, those from baseCount up to totalCount by column and restarted on each row, and the rest by
 * row. hasCell seeks to a cell and isEmpty steps forward; both rebuild currentRow and currentCol
 * as the earliest candidate and mark in current the sub-cursors sitting there, while active marks
 * those still in play. Grid bounds are worked out once, on demand, and passed on to copies.
 */
package app.sheet;

import app.util.ArrayUtils;

/**
 * Cursor that merges several cursors over a grid of cells.
 */
class MergedCursor extends MultiCursor {

  /**
   * Holds the merged position; a scan first sets it to rowCount and columnCount, past every cell,
   * so any real candidate is earlier.
   */
  private int currentRow;
  private int currentCol;
  private int rowCount;
  private int columnCount;
  /**
   * baseCount and totalCount split the cursors array into the three groups; totalCount <=
   * baseCount means there is no column group.
   */
  private int totalCount;
  private int baseCount;
  private boolean boundsComputed;
  /**
   * Set by hasCell and by the plain stepping path of isEmpty, and cleared by reset and by the
   * pending path; hasCell may skip a rescan only while it is set.
   */
  private boolean scanned;

  private int minRow;
  private int minColumn;
  private int maxRow;
  private int maxColumn;

  /**
   * Copy used by withFilter and derive. The bounds are carried over so they are not computed
   * again.
   */
  private MergedCursor(MergedCursor iterator, CellEvaluator formula) {
    // The position and the scanned flag are not copied, so the copy starts unscanned over the
    // sub-cursors that cellsFor returns for the new evaluator.
    super(iterator.cellsFor(formula), (Activatable) iterator.scope.bindTo(formula), formula);
    context = iterator.context;
    rowCount = iterator.rowCount;
    columnCount = iterator.columnCount;
    totalCount = iterator.totalCount;
    baseCount = iterator.baseCount;
    boundsComputed = iterator.boundsComputed;
    minRow = iterator.minRow;
    minColumn = iterator.minColumn;
    maxRow = iterator.maxRow;
    maxColumn = iterator.maxColumn;
  }

  /**
   * Cursors below {@code offset} are matched by cell, those from {@code offset} to
   * {@code limit} by column and the remaining ones by row.
   */
  public MergedCursor( CellRangeCursor[] blocks, Activatable range, CellEvaluator collector, int row, int column, int offset, int limit) {
    super(blocks, range, collector);
    rowCount = row;
    columnCount = column;
    baseCount = offset;
    totalCount = limit;
    // Left false so that the first bounds query runs computeBounds.
    boundsComputed = false;
  }

  /**
   * Restarts every column-matched sub-cursor on the row now in currentRow and keeps the smallest
   * first column in currentCol. The scan starts firstCurrent at baseCount: a sub-cursor at
   * currentCol joins current, one further left takes currentCol and clears the flags from
   * firstCurrent up to it, and one with no cell drops out of active.
   */
  private void normalizeFlags() {
    int i = baseCount;
    firstCurrent = i;
    while (i < totalCount) {
      CellRangeCursor block = cursors[i];
      block.reset();
      if (block.isEmpty()) {
        active[i] = true;
        int col = block.getEndIndex();
        if (col == currentCol) {
          current[i] = true;
        } else if (col < currentCol) {
          currentCol = col;
          current[i] = true;
          if (firstCurrent < i) {
            ArrayUtils.fillBooleans(current, firstCurrent, i, false);
            firstCurrent = i;
          }
        } else if (firstCurrent == i) {
          firstCurrent++;
        }
      } else {
        active[i] = false;
        current[i] = false;
        if (firstCurrent == i) {
          firstCurrent++;
        }
      }
      i++;
    }
  }

  /**
   * With a column group, rows span the whole grid, and columns come from the sub-cursors'
   * getHeight and getOffset only when there is no row group. Without a column group, columns span
   * the grid and rows come from getDepth and getWidth. cursors[0] seeds the minimum and maximum,
   * so at least one sub-cursor is needed.
   */
  private void computeBounds() {
    boundsComputed = true;
    if (totalCount > baseCount) {
      minRow = 0;
      maxRow = rowCount - 1;
      if (totalCount >= cursors.length) {
        CellRangeCursor block = cursors[0];
        minColumn = block.getHeight();
        maxColumn = block.getOffset();
        for (int i = 1; i < cursors.length; i++) {
          block = cursors[i];
          // A negative value counts as none: heights -1, 3 and 1 give minColumn -1, then 3, then
          // 1.
          if (minColumn < 0) {
            minColumn = block.getHeight();
          } else {
            int src = block.getHeight();
            if (src > -1 && src < minColumn) {
              minColumn = src;
            }
          }
          maxColumn = Math.max(maxColumn, block.getOffset());
        }
      } else {
        minColumn = 0;
        maxColumn = columnCount - 1;
      }
    } else {
      minColumn = 0;
      maxColumn = columnCount - 1;
      CellRangeCursor block = cursors[0];
      minRow = block.getDepth();
      maxRow = block.getWidth();
      for (int i = 1; i < cursors.length; i++) {
        block = cursors[i];
        if (minRow < 0) {
          minRow = block.getDepth();
        } else {
          int src = block.getDepth();
          if (src > -1 && src < minRow) {
            minRow = src;
          }
        }
        maxRow = Math.max(maxRow, block.getWidth());
      }
    }
  }

  /**
   * Weighs a column-matched candidate at (targetRow, targetCol). An earlier row takes the position
   * outright; otherwise only columns are compared: a later column leaves the sub-cursor out, an
   * equal one joins current, and a smaller one takes currentCol. Taking over clears the current
   * flags between firstCurrent and blockId.
   */
  private void setRowCandidate(int targetRow, int targetCol, int blockId) {
    if (currentRow > targetRow) {
      currentRow = targetRow;
      currentCol = targetCol;
      current[blockId] = true;
      if (firstCurrent < blockId) {
        ArrayUtils.fillBooleans(current, firstCurrent, blockId, false);
        firstCurrent = blockId;
      }
    } else if (targetCol > currentCol) {
      current[blockId] = false;
    } else {
      current[blockId] = true;
      if (targetCol < currentCol) {
        currentCol = targetCol;
        if (firstCurrent < blockId) {
          ArrayUtils.fillBooleans(current, firstCurrent, blockId, false);
          firstCurrent = blockId;
        }
      }
    }
  }

  /**
   * Compares the sub-cursor's own position with the merged one in row-major order: an equal
   * position joins current, a later one is dropped from current, and an earlier one takes over and
   * moves firstCurrent to i.
   */
  private void considerFirstMatch(CellRangeCursor block, int i) {
    if (block.getStartIndex() == currentRow) {
      if (block.getEndIndex() == currentCol) {
        current[i] = true;
      } else if (block.getEndIndex() > currentCol) {
        current[i] = false;
      } else {
        currentCol = block.getEndIndex();
        current[i] = true;
        if (firstCurrent < i) {
          ArrayUtils.fillBooleans(current, firstCurrent, i, false);
          firstCurrent = i;
        }
      }
    } else if (block.getStartIndex() < currentRow) {
      currentRow = block.getStartIndex();
      currentCol = block.getEndIndex();
      current[i] = true;
      if (firstCurrent < i) {
        ArrayUtils.fillBooleans(current, firstCurrent, i, false);
        firstCurrent = i;
      }
    } else {
      current[i] = false;
    }
  }

  /**
   * A row-matched sub-cursor offers (targetRow, targetColumn): a later row drops it from current,
   * while an earlier row, or the same row with a smaller column, takes over the position.
   */
  private void considerRightPart(int targetRow, int targetColumn, int i) {
    if (targetRow > currentRow) {
      current[i] = false;
    } else {
      current[i] = true;
      if (targetRow < currentRow) {
        currentRow = targetRow;
        currentCol = targetColumn;
        if (firstCurrent < i) {
          ArrayUtils.fillBooleans(current, firstCurrent, i, false);
          firstCurrent = i;
        }
      } else if (targetColumn < currentCol) {
        currentCol = targetColumn;
        if (firstCurrent < i) {
          ArrayUtils.fillBooleans(current, firstCurrent, i, false);
          firstCurrent = i;
        }
      }
    }
  }

  @Override
  public boolean isSelected(int offset) {
    // Reads a linear offset as a row and a column: with 4 columns, offset 10 is row 2, column 2.
    return hasCell(offset / columnCount, offset % columnCount);
  }

  @Override
  public CellRangeCursor withOffset(int offset) {
    // With a row group the whole merge is wrapped in a SlotIterator; otherwise each sub-cursor is
    // shifted and the results are combined.
    if (totalCount < cursors.length) {
      return new SlotIterator(this, evaluator, offset);
    }
    CellRangeCursor[] blocks = new CellRangeCursor[cursors.length];
    for (int i = 0; i < cursors.length; i++) {
      blocks[i] = cursors[i].withOffset(offset);
    }
    return new CombinedIterator(blocks, scope, evaluator);
  }

  @Override
  public boolean hasCell(int targetRow, int targetCol) {
    // Already positioned on this cell by an earlier scan, so the stored position and flags are
    // reused without a rescan.
    if (scanned && currentRow == targetRow && currentCol == targetCol) {
      return true;
    }
    scanned = true;
    cachedValue = null;
    currentRow = rowCount;
    currentCol = columnCount;
    firstCurrent = 0;
    int i = 0;
    while (i < baseCount) {
      CellRangeCursor block = cursors[i];
      if (block.hasCell(targetRow, targetCol)) {
        active[i] = true;
        considerFirstMatch(block, i);
      } else {
        active[i] = false;
        current[i] = false;
        if (firstCurrent == i) {
          firstCurrent++;
        }
      }
      i++;
    }
    if (totalCount > baseCount) {
      // cursors matched by column
      while (i < totalCount) {
        CellRangeCursor block = cursors[i];
        // Selected at targetCol, the sub-cursor offers (targetRow, its own column).
        if (block.isSelected(targetCol)) {
          active[i] = true;
          setRowCandidate(targetRow, block.getEndIndex(), i);
        } else {
          active[i] = false;
          current[i] = false;
          if (firstCurrent == i) {
            firstCurrent++;
          }
        }
        i++;
      }
    }
    i = totalCount;
    if (i < cursors.length) {
      // cursors matched by row
      while (i < cursors.length) {
        CellRangeCursor block = cursors[i];
        // Selected at targetRow, the sub-cursor offers (its own row, targetCol).
        if (block.isSelected(targetRow)) {
          active[i] = true;
          considerRightPart(block.getStartIndex(), targetCol, i);
        } else {
          active[i] = false;
          current[i] = false;
          if (firstCurrent == i) {
            firstCurrent++;
          }
        }
        i++;
      }
    }
    // There is no candidate on targetRow, but column-matched sub-cursors restart on each row, so
    // the position moves to targetRow + 1 with the column sentinel, and normalizeFlags finds the
    // first column there. For example, targetRow 2 with currentRow still at rowCount moves to row
    // 3.
    if (currentRow > targetRow && totalCount > baseCount) {
      int newRow = targetRow + 1;
      if (currentRow > newRow) {
        currentRow = newRow;
        if (firstCurrent < cursors.length) {
          ArrayUtils.fillBooleans(current, firstCurrent, cursors.length, false);
        }
        currentCol = columnCount;
      }
      normalizeFlags();
      return true;
    }
    // Reports a cell unless firstCurrent has moved past every sub-cursor.
    return firstCurrent >= cursors.length ? false : true;
  }

  @Override
  public int getLastRow() {
    return rowCount;
  }

  @Override
  public CellRangeCursor withLimit(int newLimit) {
    if (totalCount > baseCount) {
      return new LimitIterator(this, evaluator, newLimit);
    }
    CellRangeCursor[] blocks = new CellRangeCursor[cursors.length];
    for (int i = 0; i < cursors.length; i++) {
      blocks[i] = cursors[i].withLimit(newLimit);
    }
    return new CombinedIterator(blocks, scope, evaluator);
  }

  @Override
  public CellRangeCursor withFilter(CellEvaluator collector) {
    return new MergedCursor(this, collector);
  }

  @Override
  public int getFirstCol() {
    return columnCount;
  }

  @Override
  public int getLastCol() {
    // Returns the total cell count, for example 12 for 3 rows of 4 columns.
    return rowCount * columnCount;
  }

  @Override
  public CellRangeCursor derive(CellEvaluator collector) {
    if (!boundsComputed) {
      computeBounds();
    }
    // Bounds are computed first so that the evaluator-free copy inherits them; RangeBounds
    // receives them together with the grid size.
    MergedCursor iterator = new MergedCursor(this, null);
    RangeBounds range = new RangeBounds(iterator, context, minRow, minColumn,
        maxRow, maxColumn, rowCount, columnCount);
    return new BoundedIterator(iterator, range, collector);
  }

  @Override
  public void reset() {
    super.reset();
    scanned = false;
    // Row -1 with column columnCount places the cursor before the grid, so the next isEmpty wraps
    // to row 0, column 0.
    currentRow = -1;
    currentCol = columnCount;
  }

  @Override
  public boolean isEmpty() {
    // A sub-cursor left pending by an earlier step is resolved first. Depending on its hasNext and
    // isValid state, the search resumes through hasCell at a position taken from it, or on the
    // next row for an inactive one. pendingIndex is cleared on every exit.
    if (pendingIndex > -1) {
      scanned = false;
      CellRangeCursor last = cursors[pendingIndex];
      if (last.hasNext()) {
        if (active[pendingIndex]) {
          pendingIndex = -1;
          return hasCell(currentRow, last.getEndIndex());
        }
        currentRow++;
        if (currentRow < rowCount) {
          last.reset();
          if (last.isEmpty()) {
            pendingIndex = -1;
            return hasCell(currentRow, last.getEndIndex());
          }
        }
      } else if (last.isValid()) {
        if (active[pendingIndex]) {
          pendingIndex = -1;
          return hasCell(last.getStartIndex(), 0);
        }
      } else {
        if (active[pendingIndex]) {
          pendingIndex = -1;
          return hasCell(last.getStartIndex(), last.getEndIndex());
        }
      }
      pendingIndex = -1;
      return false;
    }

    cachedValue = null;
    scanned = true;
    int newRow = currentRow;
    // Steps one cell past the current position and wraps to column 0 of the next row: with 5
    // columns, (2, 4) becomes (3, 0) with changeRow set, and stepping past the last row ends the
    // walk.
    int newCol = currentCol + 1;
    boolean changeRow = false; 
    if (newCol >= columnCount) {
      newRow = currentRow + 1;
      if (newRow >= rowCount) {
        return false;
      }
      newCol = 0;
      changeRow = true;
    }
    currentRow = rowCount;
    currentCol = columnCount;
    firstCurrent = 0;
    int i = 0;
    // Cell-matched sub-cursors that sat on the old position advance and drop out once exhausted;
    // other active ones keep their position and are weighed again.
    while (i < baseCount) {
      CellRangeCursor block = cursors[i];
      if (current[i]) {
        if (block.isEmpty()) {
          considerFirstMatch(block, i);
        } else {
          active[i] = false;
          current[i] = false;
          if (firstCurrent == i) {
            firstCurrent++;
          }
        }
      } else if (active[i]) {
        considerFirstMatch(block, i);
      } else {
        if (firstCurrent == i) {
          firstCurrent++;
        }
      }
      i++;
    }
    if (totalCount > baseCount) {
      // cursors matched by column
      while (i < totalCount) {
        CellRangeCursor block = cursors[i];
        // A new row restarts every column-matched sub-cursor from its first column.
        if (changeRow) {
          block.reset();
          if (block.isEmpty()) {
            active[i] = true;
            setRowCandidate(newRow, block.getEndIndex(), i);
          } else {
            active[i] = false;
            current[i] = false;
            if (firstCurrent == i) {
              firstCurrent++;
            }
          }
        } else if (current[i]) {
          if (block.isEmpty()) {
            setRowCandidate(newRow, block.getEndIndex(), i);
          } else {
            active[i] = false;
            current[i] = false;
            if (firstCurrent == i) {
              firstCurrent++;
            }
          }
        } else if (active[i]) {
          setRowCandidate(newRow, block.getEndIndex(), i);
        } else {
          if (firstCurrent == i) {
            firstCurrent++;
          }
        }
        i++;
      }
    }
    // Row-matched sub-cursors are weighed only on a new row or while the best candidate lies
    // beyond newRow; each one offers newCol on its own row.
    if (changeRow || currentRow > newRow) {
      // cursors matched by row
      i = totalCount;
      if (i < cursors.length) {
        while (i < cursors.length) {
          CellRangeCursor block = cursors[i];
          if (current[i]) {
            if (block.isEmpty()) {
              considerRightPart(block.getStartIndex(), newCol, i);
            } else {
              active[i] = false;
              current[i] = false;
              if (firstCurrent == i) {
                firstCurrent++;
              }
            }
          } else if (active[i]) {
            considerRightPart(block.getStartIndex(), newCol, i);
          } else {
            if (firstCurrent == i) {
              firstCurrent++;
            }
          }
          i++;
        }
      }
    }
    // The same next-row fallback as in hasCell, one row past newRow.
    if (currentRow > newRow && totalCount > baseCount) {
      int targetRow = newRow + 1;
      if (currentRow > targetRow) {
        currentRow = targetRow;
        if (firstCurrent < cursors.length) {
          ArrayUtils.fillBooleans(current, firstCurrent, cursors.length, false);
        }
        currentCol = columnCount;
      }
      normalizeFlags();
      return true;
    }
    return firstCurrent < cursors.length ? true : false;
  }

  @Override
  public int getStartIndex() {
    return currentRow;
  }

  @Override
  public int getEndIndex() {
    return currentCol;
  }

  @Override
  public int getSize() {
    // Inverse of isSelected: row 2, column 3 with 5 columns gives 13.
    return currentRow * columnCount + currentCol;
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  public boolean isFrozen() {
    return boundsComputed;
  }

  @Override
  public int getDepth() {
    // Each bounds getter computes all four bounds on first use and afterwards returns the cached
    // value.
    if (!boundsComputed) {
      computeBounds();
    }
    return minRow;
  }

  @Override
  public int getWidth() {
    if (!boundsComputed) {
      computeBounds();
    }
    return maxRow;
  }

  @Override
  public int getHeight() {
    if (!boundsComputed) {
      computeBounds();
    }
    return minColumn;
  }

  @Override
  public int getOffset() {
    if (!boundsComputed) {
      computeBounds();
    }
    return maxColumn;
  }

}
