/*
 * Walks every cell of a rowCount by columnCount grid in row-major order while keeping the wrapped
 * source cursor's next hit in view. onSourceCell marks when the walk stands on that hit, so
 * getRange yields the source's range there and the source's head elsewhere. hasCell seeks and
 * isEmpty steps, and the reported bounds cover the whole grid.
 */
package app.sheet;

/**
 * Iterates every cell of a grid and marks the cells hit by the wrapped cursor.
 */
class OffsetIterator extends WrappingCursor  {

  public OffsetIterator(CellRangeCursor blocks, int width, int height) {
    super(blocks, width, height); 
  }

  @Override
  public boolean hasCell(int targetRow, int targetColumn) {
    row = targetRow;
    column = targetColumn;
    if (targetRow >= rowCount) {
      return false;
    }
    // The source's position after seeking is remembered, and the walk stands on it only when both
    // coordinates agree.
    if (source.hasCell(targetRow, targetColumn)) {
      sourceValid = true;
      sourceRow = source.getStartIndex();
      sourceColumn = source.getEndIndex();
      onSourceCell = sourceRow == row && sourceColumn == column;
    } else {
      sourceValid = false;
      onSourceCell = false;
    }
    return true;
  }

  @Override
  public CellRangeCursor withFilter(CellEvaluator collector) {
    return new OffsetIterator(source.withFilter(collector), width, height);
  }

  @Override
  public boolean isEmpty() {
    if (++column >= columnCount) {
      if (++row >= rowCount) {
        return false;
      }
      column = 0;
    }
    // Leaving a source cell advances the source, whose next hit may already be the new cell;
    // arriving at the remembered hit marks the walk as on it.
    if (onSourceCell) {
      if (source.isEmpty()) {
        sourceRow = source.getStartIndex();
        sourceColumn = source.getEndIndex();
        if (sourceColumn == column && sourceRow == row) {
          return true;
        }
      } else {
        sourceValid = false;
      }
      onSourceCell = false;
    } else {
      if (sourceValid) {
        if (sourceColumn == column && sourceRow == row) {
          onSourceCell = true;
        }
      } 
    }
    return true;
  }

  @Override
  public Evaluator getRange() {
    if (onSourceCell) {
      return source.getRange();
    }
    return source.getHead();
  }

  @Override
  public Evaluator getHead() {
    return ErrorValue.naError;
  }

  @Override
  public Evaluator getTail() {
    return ErrorValue.naError;
  }
  
  @Override
  public boolean isFrozen() {
    return true;
  }

  @Override
  public int getDepth() {
    return 0;
  }

  @Override
  public int getWidth() {
    return rowCount - 1;
  }

  @Override
  public int getHeight() {
    return 0;
  }

  @Override
  public int getOffset() {
    return columnCount - 1;
  }

  @Override
  public int getStride() {
    return 0;
  }

  @Override
  public int getLimit() {
    // Returns the last linear offset, for example 11 for 3 rows of 4 columns.
    return rowCount * columnCount - 1;
  } 
}
