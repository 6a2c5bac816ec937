/*
 * Walks a grid of rowLimit rows by colLimit columns over a wrapped cursor. rowCount and
 * columnCount hold the row (getStartIndex) and column (getEndIndex) of the cursor's next element.
 * inSpan is true while positioned on one of those elements. Columns from emptyIndex on are visited
 * one by one as empty cells. On rows where the cursor has no element, the walk starts at
 * emptyIndex. getLeft returns the cursor's value only in a span and naError elsewhere.
 */
package app.sheet;

class SpanCursor extends ColumnWalkBase {
public SpanCursor(ColumnWalkCursor cursor, int colLimit) {
  super(cursor, colLimit);
}

@Override
public boolean advance(int row, int col) {
  // Below emptyIndex the wrapped cursor is asked for the position. If its element lies on a later
  // row, the walk sits at emptyIndex on this row and keeps the element pending.
  if (col < this.emptyIndex) {
    if (this.cursor.advance(row, col)) {
      this.hasPending = true;
      this.rowCount = this.cursor.getStartIndex();
      this.columnCount = this.cursor.getEndIndex();
      if (this.rowCount == row) {
        this.rowIndex = this.rowCount;
        this.colIndex = this.columnCount;
        this.inSpan = true;
      } else {
        this.rowIndex = row;
        this.colIndex = this.emptyIndex;
        this.inSpan = false;
      }
    } else {
      this.hasPending = false;
      this.inSpan = false;
      this.rowIndex = row;
      this.colIndex = this.emptyIndex;
    }
  } else {
    // At or past emptyIndex the walk takes the position as given and fetches the cursor's first
    // element on the next row, so next can enter it when that row begins.
    this.rowIndex = row;
    this.colIndex = col;
    this.inSpan = false;
    ++row;
    if (row < this.rowLimit && this.cursor.advance(row, 0)) {
      this.hasPending = true;
      this.rowCount = this.cursor.getStartIndex();
      this.columnCount = this.cursor.getEndIndex();
    } else {
      this.hasPending = false;
    }
  }

  // Always reports success, even when the cursor has nothing left.
  return true;
}

@Override
public ColumnWalkCursor copy(CellEvaluator filter) {
  return new SpanCursor(this.cursor.copy(filter), this.colLimit);
}

@Override
public boolean next() {
  int nextCol;
  // In a span, the walk moves to the cursor's next element if it is on the same row. Otherwise it
  // drops to emptyIndex, and an element on a later row stays pending.
  if (this.inSpan) {
    if (this.cursor.next()) {
      this.rowCount = this.cursor.getStartIndex();
      this.columnCount = this.cursor.getEndIndex();
      if (this.rowCount == this.rowIndex) {
        nextCol = this.cursor.getEndIndex();
      } else {
        this.inSpan = false;
        nextCol = this.emptyIndex;
      }
    } else {
      this.hasPending = false;
      this.inSpan = false;
      nextCol = this.emptyIndex;
    }
  } else {
    // Past the last column the walk wraps to the next row and returns false beyond rowLimit. A
    // pending element on the new row is entered in a span. Otherwise the row starts at emptyIndex.
    ++this.colIndex;
    if (this.colIndex < this.colLimit) {
      return true;
    }

    ++this.rowIndex;
    if (this.rowIndex >= this.rowLimit) {
      return false;
    }

    if (this.hasPending && this.rowIndex == this.rowCount) {
      this.colIndex = this.columnCount;
      this.inSpan = true;
      return true;
    }

    nextCol = this.emptyIndex;
  }

  this.colIndex = nextCol;
  return true;
}

@Override
public Evaluator getLeft() {
  return this.inSpan ? this.cursor.getLeft() : ErrorValue.naError;
}

@Override
public Evaluator getHead() {
  return this.cursor.getHead();
}

@Override
public Evaluator getTail() {
  return this.cursor.getTail();
}

@Override
public boolean isEmpty() {
  return this.cursor.isEmpty();
}

@Override
public int getMinRow() {
  return 0;
}

@Override
public int getMaxRow() {
  return this.rowLimit - 1;
}

@Override
public int getMinCol() {
  int minCol = this.cursor.getMinCol();
  // A negative column from the cursor means it has none, so emptyIndex is used.
  return minCol < 0 ? this.emptyIndex : minCol;
}

@Override
public int getMaxCol() {
  return this.colLimit - 1;
}

@Override
public int getFirstCol() {
  int firstCol = this.cursor.getFirstCol();
  return firstCol < 0 ? this.emptyIndex : firstCol;
}

@Override
public int getLastIndex() {
  // Counts cells row by row: 3 columns by 4 rows gives 11.
  return this.colLimit * this.rowLimit - 1;
}
}
