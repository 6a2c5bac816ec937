/*
 * Walks one column of a shared two-dimensional Evaluator grid row by row. Positions are relative
 * to rowBase and limited to the absolute row range [start, end). Missing rows are created on
 * demand with colCount cells, and gaps are filled with a fill value resolved from the owner's head
 * when none was given. onEvent shifts the window as the evaluator moves, and buildRun reduces the
 * column to a constant, single-value or array range. rewind puts row just before start; without
 * it, the first next lands on row 1 whatever start is.
 */
package app.sheet;

class TileCursor implements ValueCursor {
  /**
   * Absolute grid row of the cursor; next increments it before reading.
   */
  private int row;
  
  private Evaluator[][] grid;
  
  /**
   * Cell value treated as empty; next and buildRun compare cells to it by identity.
   */
  private Evaluator fill;
  
  private Evaluator current;
  
  private int rowBase;
  
  private int rowCount;
  
  private int column;
  
  private CellRangeCursor owner;
  
  private int colBase;
  
  private int colCount;
  
  private int lastRow;
  
  private int lastCol;
  
  private boolean trackRows;
  
  private boolean trackCols;
  
  private CellMap ctx;
  
  /**
   * start is inclusive and end exclusive, both absolute and clamped to 0 and grid.length.
   */
  private int start;
  
  private int end;
  
  /**
   * While true, next reports every row, and the fill is fetched from the owner the first time it
   * is needed.
   */
  private boolean unbound = true;
  
  public TileCursor(Evaluator[][] grid, CellRangeCursor owner, Evaluator fill, int rowBase, int colBase, int rowCount, int colCount, int lastRow, int lastCol, boolean trackRows, boolean trackCols, CellMap ctx) {
    this.grid = grid;
    this.owner = owner;
    this.ctx = ctx;
    if (fill != null) {
      setFill(fill);
    } else {
      this.unbound = true;
    } 
    this.rowBase = rowBase;
    this.colBase = colBase;
    this.column = colBase;
    this.rowCount = rowCount;
    this.colCount = colCount;
    this.lastRow = lastRow;
    this.lastCol = lastCol;
    this.trackRows = trackRows;
    this.trackCols = trackCols;
    // Example: rowBase -2 and rowCount 10 on a 5-row grid give start 0 and end 5.
    this.start = Math.max(0, rowBase);
    this.end = Math.min(this.grid.length, this.rowBase + this.rowCount);
    int i = this.colBase;
    // A column outside 0..colCount-1 empties the window, so next and advance report no rows.
    if (i < 0 || i >= this.colCount)
      this.end = this.start; 
  }
  
  private void setFill(Evaluator fill) {
    this.unbound = false;
    // Keeps ctx.keyOf(fill) rather than fill itself; identity checks against grid cells use this
    // key.
    this.fill = this.ctx.keyOf(fill);
  }
  
  @Override
  public void rewind() {
    this.row = this.start - 1;
  }
  
  @Override
  public boolean advance(int index) {
    // The target is made absolute. Past end, the cursor parks at end and fails. Before start, it
    // restarts from start. A target equal to the current row only reports whether that row is in
    // range. Otherwise next runs from the row before the target, so fill-only rows after it are
    // skipped.
    index += this.rowBase;
    if (index > this.end) {
      this.row = this.end;
      return false;
    } 
    if (index < this.start) {
      this.row = this.start - 1;
    } else {
      int i = this.row;
      if (index == i)
        return (i < this.end); 
      this.row = index - 1;
    } 
    return next();
  }
  
  @Override
  public boolean advanceBy(int count, int offset) {
    return advance(count);
  }
  
  @Override
  public void store(Evaluator val) {
    // Stores the interned value, which also becomes current.
    this.current = this.ctx.intern(val);
    this.grid[this.row][this.column] = this.current;
  }
  
  @Override
  public ValueCursor cursorAt(int offset) {
    // A row in range gets a cursor over that row's array starting at colBase; a row out of range
    // gets a one-by-one constant of fill.
    offset += this.rowBase;
    if (offset >= this.start && offset < this.end)
      return new LinearSlotCursor(this.grid[offset], this.owner, this.fill, this.colBase, 1, this.lastCol, false, this.trackCols, this.ctx); 
    return new ConstantCursor(this.fill, 1, 1);
  }
  
  @Override
  public void skip(int n, int key) {
    fillTo(n);
  }
  
  @Override
  public void onEvent(CellEvaluator cx) {
    if (this.trackRows) {
      int i = cx.row;
      if (i != this.lastRow) {
        // Shifts the window by the row movement: with lastRow 3 and a new row 5, rowBase rises by
        // 2 and start and end are recomputed.
        this.rowBase += i - this.lastRow;
        this.lastRow = i;
        this.start = Math.max(0, this.rowBase);
        this.end = Math.min(this.grid.length, this.rowBase + this.rowCount);
      } 
    } 
    if (this.trackCols) {
      int i = cx.column;
      if (i != this.lastCol) {
        this.colBase = this.colBase + i - this.lastCol;
        this.lastCol = i;
        this.column = this.colBase;
        // Same check as the constructor: a column outside the grid's width empties the window.
        if (this.colBase < 0 || this.colBase >= this.colCount)
          this.end = this.start; 
      } 
    } 
  }
  
  // Moves to the next row, skipping rows that only hold the fill value.
  @Override
  public boolean next() {
    this.row++;
    if (this.row >= this.end)
      return false; 
    // A null row array is allocated and reported as a row whose current is null. For an existing
    // row, cells identical to fill are skipped while a fill is bound, and reaching end during the
    // skip returns false. The skip also stops at a null row, which is then allocated.
    if (this.grid[this.row] != null) {
      this.current = this.grid[this.row][this.column];
      if (this.unbound || this.current != this.fill)
        return true; 
      this.row++;
      if (this.row == this.end)
        return false; 
      while (this.grid[this.row] != null) {
        this.current = this.grid[this.row][this.column];
        if (this.unbound || this.current != this.fill)
          return true; 
        this.row++;
        if (this.row == this.end)
          return false; 
      } 
      this.grid[this.row] = new Evaluator[this.colCount];
      this.current = null;
    } else {
      this.grid[this.row] = new Evaluator[this.colCount];
      this.current = null;
    } 
    return true;
  }
  
  @Override
  public ValueCursor seekTo(int n) {
    return this;
  }
  
  @Override
  public ValueCursor withOwner(CellRangeCursor cx) {
    // Copies the window and fill but not row, so the new cursor starts at row 0 and needs rewind.
    return new TileCursor(this.grid, cx, this.fill, this.rowBase, this.colBase, this.rowCount, this.colCount, this.lastRow, this.lastCol, this.trackRows, this.trackCols, this.ctx);
  }
  
  @Override
  public Evaluator current() {
    return this.current;
  }
  
  @Override
  public int position() {
    // After rewind this is start - rowBase - 1, for example -1 when rowBase is 0.
    return this.row - this.rowBase;
  }
  
  @Override
  public void fillTo(int n) {
    // Writes fill into the current row unconditionally, then into each null cell up to absolute n,
    // calling ctx.advance for every cell written. row finishes at n and current reads that cell.
    // Every row from row through n must already be allocated. Nothing happens if n is not past
    // row.
    n += this.rowBase;
    if (n <= this.row)
      return; 
    if (this.unbound)
      setFill(this.owner.getHead()); 
    this.grid[this.row][this.column] = this.fill;
    this.ctx.advance();
    this.row++;
    if (this.row < n)
      while (true) {
        if (this.grid[this.row][this.column] == null) {
          this.grid[this.row][this.column] = this.fill;
          this.ctx.advance();
        } 
        this.row++;
        if (this.row == n)
          break; 
      }  
    this.current = this.grid[this.row][this.column];
  }
  
  @Override
  public Evaluator getAt(int row, int col) {
    // col is ignored; only the tracked column is read.
    return get(row);
  }
  
  @Override
  public int type() {
    return 0;
  }
  
  @Override
  public void putAt(int row, int col, Evaluator val) {
    // row is relative to rowBase and col is ignored; the write always goes to the tracked column.
    this.grid[row + this.rowBase][this.column] = this.ctx.intern(val);
  }
  
  @Override
  public int count() {
    return this.row - this.rowBase;
  }
  
  @Override
  public CellRangeCursor buildRun(CellEvaluator ctx, int type) {
    // When ctx reports ready, RangeBuilder builds from the whole grid. Otherwise a missing row or
    // null cell anywhere in the window returns null, and an empty window gives an ErrorResult of
    // fill.
    if (this.ctx.isReady())
      return RangeBuilder.build(type, this.grid, this.colCount, this.fill, this.rowBase, this.colBase, this.rowCount, 1, this.lastRow, this.lastCol, this.trackRows, this.trackCols); 
    int first = this.start;
    while (first < this.end) {
      if (this.grid[first] == null || this.grid[first][this.column] == null)
        return null; 
      first++;
    } 
    if (this.start >= this.end)
      return new ErrorResult(this.fill, type, this.rowCount, 1); 
    // Finds the first row i whose cell differs from fill, then walks j back from the last row past
    // trailing fill cells. A single non-fill value gives a MergedCellRange at i - rowBase.
    // Otherwise values copies rows i through j, so i 2 and j 5 give four entries. A column that is
    // all fill falls through to an ErrorResult.
    for (int i = this.start; i != this.end; i++) {
      int j = this.end - 1;
      if (this.grid[i][this.column] != this.fill) {
        if (i == j)
          return new MergedCellRange(this.grid[i][this.column], this.fill, type, this.rowCount, 1, i - this.rowBase, 0, this.lastRow, this.lastCol, this.trackRows, this.trackCols); 
        while (this.grid[j][this.column] == this.fill) {
          j--;
          if (j == i)
            return new MergedCellRange(this.grid[i][this.column], this.fill, type, this.rowCount, 1, i - this.rowBase, 0, this.lastRow, this.lastCol, this.trackRows, this.trackCols); 
        } 
        Evaluator[] values = new Evaluator[j - i + 1];
        values[0] = this.grid[i][this.column];
        values[values.length - 1] = this.grid[j][this.column];
        for (--j; j > i; j--)
          values[j - i] = this.grid[j][this.column]; 
        return new ArrayRange(values, true, this.rowBase - i, this.rowCount, type, this.fill, this.lastRow, this.trackRows);
      } 
    } 
    return new ErrorResult(this.fill, type, this.rowCount, 1);
  }
  
  public Evaluator get(int start) {
    // A row outside the window returns fill, first resolving it from the owner if none is bound; a
    // missing row is allocated and yields null.
    start += this.rowBase;
    if (start < this.start || start >= this.end) {
      if (this.unbound)
        setFill(this.owner.getHead()); 
      return this.fill;
    } 
    if (this.grid[start] == null) {
      this.grid[start] = new Evaluator[this.colCount];
      return null;
    } 
    return this.grid[start][this.column];
  }
  
  @Override
  public void fillRemaining() {
    // Works like fillTo with end as the target. The current cell is overwritten with fill, and
    // later null cells get fill, each write calling ctx.advance. row finishes at end.
    if (this.row >= this.end)
      return; 
    if (this.unbound)
      setFill(this.owner.getHead()); 
    this.grid[this.row][this.column] = this.fill;
    this.ctx.advance();
    this.row++;
    if (this.row >= this.end)
      return; 
    do {
      if (this.grid[this.row][this.column] == null) {
        this.grid[this.row][this.column] = this.fill;
        this.ctx.advance();
      } 
      this.row++;
    } while (this.row != this.end);
  }
}
