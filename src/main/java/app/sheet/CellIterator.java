/*
 * Walks one line of cells out of a shared Evaluator array. The line is a row or a column, chosen
 * by byRow. Entries that AbstractStyle.equalsCell treats as equal to the area value are skipped.
 * reset() derives an inclusive window first..last from offset and countX. advance() lazily trims
 * empty entries from both ends of that window, and next() moves cursor to the next non-empty entry
 * and caches it in current. moveTo, seekTo and step reposition cursor for next(), while getBounds
 * and the getFirst/Last accessors report the trimmed window in the iterator's own row and column
 * coordinates. onChange shifts offset and anchor when the reference cell moves and then calls
 * reset(), so the cursor position is lost.
 */
package app.sheet;

class CellIterator extends PlacedObject {
	/**
	 * Backing array, shared with copies; an index in it is a logical position along the line plus
	 * offset.
	 */
	private Evaluator[] cells;
	private int countX;
	private int countY;
	private boolean byRow;
	private boolean singleCell;
	/**
	 * Fixed coordinate of the line: the column when byRow, otherwise the row; reset() requires 0
	 * <= anchor < countY.
	 */
	private int anchor;
	/**
	 * Shift from a logical position to an index in cells; it may be negative, and reset() requires
	 * -countX < offset < countX.
	 */
	private int offset;
	/**
	 * Inclusive window of cells indices still in play; both ends are -1 once finish() has run.
	 */
	private int first;
	private int last;
	/**
	 * True once the window has been trimmed of empty ends or reduced to one index, so advance()
	 * need not run again.
	 */
	private boolean exhausted;
	/**
	 * Set by finish() when no non-empty entry remains; most accessors then return false, -1 or the
	 * area value.
	 */
	private boolean finished;
	/**
	 * Index in cells of current; reset() and step() park it one before the window, so the first
	 * next() lands on the window start.
	 */
	private int cursor;
	private Evaluator current;

	public CellIterator(Evaluator[] cells, boolean byRow, int offset,
			int countX, int anchor, int countY, int id, Evaluator area,
			int firstRow, int firstColumn, boolean locked, boolean printable) {
		super(id, area, firstRow, firstColumn, locked, printable);

		this.cells = cells;
		this.byRow = byRow;
		this.countX = countX;
		this.countY = countY;
		// A shape of at most one cell in each direction counts as a single cell: reset() fixes
		// current, and next, moveTo and seekTo then do nothing.
		this.singleCell = countX < 2 && countY < 2;
		this.offset = offset;
		this.anchor = anchor;

		// Builds first, last and cursor from the fields just set; without this call the window
		// would stay at 0..0.
		reset();
	}

	CellIterator(CellIterator other) {
		super(other.id, other.area, other.firstRow, other.firstCol,
				other.locked, other.printable);

		// Only the array reference is copied, so resolveCell in one copy replaces entries the
		// other also sees; the position fields are duplicated, so each copy iterates
		// independently.
		this.cells = other.cells;
		this.countX = other.countX;
		this.countY = other.countY;
		this.byRow = other.byRow;
		this.singleCell = other.singleCell;
		this.anchor = other.anchor;
		this.offset = other.offset;
		this.first = other.first;
		this.last = other.last;
		this.exhausted = other.exhausted;
		this.finished = other.finished;
		this.cursor = other.cursor;
		this.current = other.current;
	}

	private void advance() {
		// Set before trimming, so later calls skip the scan even when the window turns out empty.
		this.exhausted = true;
		// Drops leading empty entries; e.g. first=2, last=4 with cells[2] empty gives first=3, and
		// running past last finishes the iterator.
		while (AbstractStyle.equalsCell(this.cells[this.first], this.area)) {
			this.first++;
			if (this.first > this.last) {
				finish();
				return;
			}
		}

		// The first loop left cells[first] non-empty, so this backward scan stops at first at the
		// latest.
		if (this.first < this.last) {
			while (AbstractStyle.equalsCell(this.cells[this.last], this.area)) {
				this.last--;

				if ((this.first == this.last)
						&& (AbstractStyle.equalsCell(
								this.current = this.cells[this.first],
								this.area))) {
					finish();
					return;
				}
			}
		}
	}

	private void finish() {
		this.finished = true;
		// Both ends at -1 make every range test of the form index >= first && index <= last fail.
		this.last = (this.first = -1);
	}

	public void reset() {
		// One before offset marks that the normal multi-cell window below is used.
		this.cursor = (this.offset - 1);
		this.exhausted = false;
		this.finished = false;

		// An anchor outside the countY lines, or an offset that leaves no overlap with the countX
		// positions, means there is nothing to visit.
		if ((this.anchor < 0) || (this.anchor >= this.countY)
				|| (this.offset >= this.countX)
				|| (this.offset <= -this.countX)) {
			this.exhausted = true;
			finish();
			return;
		}

		// A single cell, or an offset at the array's last index, leaves exactly one index to
		// visit.
		if ((this.singleCell) || (this.offset == this.cells.length - 1)) {
			this.cursor = this.offset;
		} else if (this.offset + this.countX == 1) {
			this.cursor = 0;
		}

		// Normal case: the line offset..offset+countX-1 is clamped to the array; e.g. offset=2,
		// countX=4 and length 5 give first=2, last=4.
		if (this.cursor < this.offset) {
			this.first = Math.max(0, this.offset);
			this.last = (Math.min(this.cells.length, this.offset + this.countX) - 1);
		} else {
			// With one position the cell is checked now and the window is already minimal, hence
			// exhausted; an empty cell finishes at once.
			this.exhausted = true;
			if (AbstractStyle
					.equalsCell(this.current = this.cells[this.cursor],
							this.area)) {
				finish();
			} else {
				this.first = (this.last = this.cursor);
			}
		}
	}

	@Override
	public Evaluator getCell(int row, int column) {
		if (this.singleCell)
			return this.current;
		if (this.finished) {
			return this.area;
		}
		// Only the anchor line maps to cells: the moving coordinate plus offset must fall inside
		// the window, and anything else reads as the area value.
		if (this.byRow) {
			if (column == this.anchor) {
				row += this.offset;
				if ((row >= this.first) && (row <= this.last))
					return this.cells[row];
			}
		} else if (row == this.anchor) {
			column += this.offset;
			if ((column >= this.first) && (column <= this.last))
				return this.cells[column];
		}
		return this.area;
	}

	@Override
	public boolean seekTo(int offset) {
		if (this.singleCell || this.finished) {
			return false;
		}
		// Splits a linear position by the line width, the inverse of getLinearIndex; e.g. count=3
		// and offset=7 give row 2, anchor 1, which is passed to moveTo as the column.
		int count = this.byRow ? this.countY : this.countX;
		int anchor = offset % count;
		int row = offset / count;
		return moveTo(row, anchor);
	}

	@Override
	public boolean isInside(Evaluator other) {
		return AbstractStyle.equalsCell(other,
				this.singleCell ? this.current : this.area);
	}

	@Override
	public CellRangeCursor getCellAt(int anchor) {
		// In byRow mode the argument is a position along the line. With several columns, a
		// non-empty cell in the window becomes a one-row merged range at this anchor, and anything
		// else an ErrorResult. With one column, a fixed cursor over the cell or the area value is
		// returned.
		if (this.byRow) {
			anchor += this.offset;
			if (this.countY > 1) {
				if ((anchor >= this.first) && (anchor <= this.last)
						&& (!AbstractStyle.equalsCell(this.cells[anchor],
								this.area))) {
					return new MergedCellRange(this.cells[anchor], this.area,
							this.id, 1, this.countY, 0, this.anchor, -1, -1,
							this.locked, this.printable);
				}
				return new ErrorResult(this.area, this.id, 1, this.countY);
			}
			Evaluator cell = (anchor >= this.first) && (anchor <= this.last) ? this.cells[anchor]
					: this.area;
			return new FixedRangeCursor(cell, this.id);
		}
		// Otherwise the argument selects a line: only the anchor line, or any line when there is
		// just one, yields this iterator.
		if ((anchor == this.anchor) || (this.countY == 1))
			return this;
		return new ErrorResult(this.area, this.id, 1, this.countX);
	}

	@Override
	public void onChange(CellEvaluator cell) {
		// Only references marked locked or printable follow the moving cell; with neither flag the
		// position stays where it is.
		if ((!this.locked) && (!this.printable))
			return;
		// In byRow mode printable tracks columns through the anchor and locked tracks rows through
		// the offset; otherwise the roles swap. The anchor moves opposite to the cell and the
		// offset with it; e.g. byRow, locked, firstRow 5 and cell.row 7 add 2 to offset.
		if (this.byRow) {
			if ((this.printable) && (cell.column != this.firstCol)) {
				this.anchor -= (cell.column - this.firstCol);
				this.firstCol = cell.column;
			}
			if ((this.locked) && (cell.row != this.firstRow)) {
				this.offset += (cell.row - this.firstRow);
				this.firstRow = cell.row;
			}
		} else {
			if ((this.locked) && (cell.row != this.firstRow)) {
				this.anchor -= (cell.row - this.firstRow);
				this.firstRow = cell.row;
			}
			if ((this.printable) && (cell.column != this.firstCol)) {
				this.offset += (cell.column - this.firstCol);
				this.firstCol = cell.column;
			}
		}
		// Rebuilds the window from the new offset and anchor, which sends the cursor back to its
		// start.
		reset();
	}

	@Override
	public boolean moveTo(int row, int column) {
		if ((this.singleCell) || (this.finished)) {
			return false;
		}
		int n;
		if (this.byRow) {
			// Target index for the given cell: a column past the anchor means this row's anchor
			// cell is already behind, so the search starts at the next row; e.g. row 3, a column
			// beyond the anchor and offset 1 give n=5.
			n = row + (column > this.anchor ? 1 : 0) + this.offset;
			if (n > this.first) {
				// Already on that exact index inside the window, so no scan is needed.
				if ((n == this.cursor) && (this.cursor <= this.last))
					return true;
				// Parks one before n, so next() returns the first non-empty entry at or after n.
				this.cursor = (n - 1);
			} else {
				// Once the window is trimmed, cells[first] is known to be non-empty and can be
				// taken directly.
				if (this.exhausted) {
					this.cursor = this.first;
					this.current = this.cells[this.cursor];
					return true;
				}
				this.cursor = (this.first - 1);
			}
		} else if (row > this.anchor) {
			this.cursor = this.last;

			return false;
		} else if (row < this.anchor) {
			if (this.exhausted) {
				this.cursor = this.first;
				this.current = this.cells[this.cursor];
				return true;
			}
			this.cursor = (this.first - 1);
		} else { // row == this.anchor
			n = column + this.offset;
			if (n > this.first) {
				if ((n == this.cursor) && (this.cursor <= this.last))
					return true;
				this.cursor = (n - 1);
			} else {
				if (this.exhausted) {
					this.cursor = this.first;
					this.current = this.cells[this.cursor];
					return true;
				}
				this.cursor = (this.first - 1);
			}
		}
		// next() skips empty entries and returns false if none remain up to last.
		return next();
	}

	@Override
	public int size() {
		return this.byRow ? this.countX : this.countY;
	}

	@Override
	public CellRangeCursor getSubRange(int row) {
		if (this.byRow) {
			if ((row == this.anchor) || (this.countY == 1))
				return this;
			return new ErrorResult(this.area, this.id, 1, this.countX);
		}
		row += this.offset;
		if (this.countY > 1) {
			if ((row >= this.first) && (row <= this.last)
					&& (!AbstractStyle.equalsCell(this.cells[row], this.area))) {
				return new MergedCellRange(this.cells[row], this.area, this.id,
						this.countY, 1, this.anchor, 0, -1, -1, this.locked,
						this.printable);
			}
			return new ErrorResult(this.area, this.id, 1, this.countY);
		}
		Evaluator cell = (row >= this.first) && (row <= this.last) ? this.cells[row]
				: this.area;
		return new FixedRangeCursor(cell, this.id);
	}

	@Override
	public CellRangeCursor copy(CellEvaluator cell) {
		return new CellIterator(this);
	}

	@Override
	public int length() {
		return this.byRow ? this.countY : this.countX;
	}

	@Override
	public int count() {
		// This equals countX*countY, except that a single cell reports 1; e.g. countX=0, countY=1
		// still counts one.
		return (this.singleCell) ? 1 : (this.countX == 1) ? this.countY
				: (this.countY == 1) ? this.countX : this.countX * this.countY;
	}

	@Override
	public void step() {
		if ((this.singleCell) || (this.finished)) {
			return;
		}
		// Rewinds so that the following next() starts again at first.
		this.cursor = (this.first - 1);
	}

	/**
	 * Fills bounds as {first row, first column, last row, last column} relative to the iterator,
	 * and returns false when nothing non-empty lies inside. For each axis, the locked flag (rows)
	 * or printable flag (columns) chooses between clipping to cell.format's range shifted by the
	 * reference cell, and using the fixed anchor or the trimmed window.
	 */
	@Override
	public boolean getBounds(CellEvaluator cell, int[] bounds) {
		int end;
		Evaluator[] box;
		if (this.byRow) {
			if (this.printable) {
				// Column span taken from the format's column range relative to firstCol and
				// anchor, clamped to 0 and to columnCount+countY-1; an empty span fails.
				bounds[1] = Math.max(0,
						this.anchor - cell.format.lastColumn + this.firstCol);
				bounds[3] = Math.min(cell.format.columnCount() + this.countY
						- 1,
						this.anchor - cell.format.firstColumn + this.firstCol);
				if (bounds[1] > bounds[3])
					return false;
			} else if ((this.anchor < 0) || (this.anchor >= this.countY)) {
				return false;
			} else {
				bounds[1] = this.anchor;
				bounds[3] = this.anchor;
			}
			// Without locked rows, the trimmed window gives the rows directly, shifted back by
			// offset.
			if (!this.locked) {
				if (!this.exhausted) {
					advance();
				}
				if (this.finished) {
					return false;
				}
				bounds[0] = (this.first - this.offset);
				bounds[2] = (this.last - this.offset);
			} else {
				// With locked rows, the format's row range is moved by offset and firstRow and
				// widened by countX. It is then clamped to the array and scanned for its own first
				// and last non-empty entries.
				int start = Math.max(0, this.offset + cell.format.firstRow
						- this.firstRow);
				end = Math.min(this.cells.length, this.offset
						+ cell.format.lastRow - this.firstRow + this.countX);
				if (start >= end) {
					return false;
				}
				box = this.cells;
				while (AbstractStyle.equalsCell(box[start], this.area)) {
					start++;
					if (start == end) {
						// An all-empty range finishes the iterator, unless advance() has already
						// set exhausted.
						if (!this.exhausted) {
							this.exhausted = true;
							finish();
						}

						return false;
					}
				}

				bounds[0] = (start - this.offset);

				// scan backwards for the last non-empty cell
				if (start < --end) {
					do {
						if (!AbstractStyle.equalsCell(box[end], this.area)) {
							bounds[2] = (end - this.offset);
							return true;
						}
					} while (--end != start);
				}
				// No later non-empty entry was found, so the span is just the start cell.
				bounds[2] = bounds[0];
			}
		} else {
			// Column-wise mirror of the branch above: here locked clips around the anchor row and
			// printable chooses how the column span is found.
			if (this.locked) {
				bounds[0] = Math.max(0,
						this.anchor - cell.format.lastRow + this.firstRow);
				bounds[2] = Math.min(cell.format.rowCount() + this.countY - 1,
						this.anchor - cell.format.firstRow + this.firstRow);
				if (bounds[0] > bounds[2])
					return false;
			} else if ((this.anchor < 0) || (this.anchor >= this.countY)) {
				return false;
			} else {
				bounds[0] = this.anchor;
				bounds[2] = this.anchor;
			}
			if (!this.printable) {
				if (!this.exhausted) {
					advance();
				}
				if (this.finished) {
					return false;
				}
				bounds[1] = (this.first - this.offset);
				bounds[3] = (this.last - this.offset);
			} else {
				int start = Math.max(0, this.offset + cell.format.firstColumn
						- this.firstCol);
				end = Math.min(this.cells.length, this.offset
						+ cell.format.lastColumn - this.firstCol + this.countX);
				if (start >= end) {
					return false;
				}
				box = this.cells;
				while (AbstractStyle.equalsCell(box[start], this.area)) {
					start++;
					if (start == end) {
						if (!this.exhausted) {
							this.exhausted = true;
							finish();
						}

						return false;
					}
				}

				bounds[1] = (start - this.offset);

				// scan backwards for the last non-empty cell
				if (start < --end) {
					do {
						if (!AbstractStyle.equalsCell(box[end], this.area)) {
							bounds[3] = (end - this.offset);
							return true;
						}
					} while (--end != start);
				}
				bounds[3] = bounds[1];
			}
		}
		return true;
	}

	@Override
	public boolean next() {
		if ((this.singleCell) || (this.finished)) {
			return false;
		}
		// Steps past the previous cell first; returning false leaves cursor beyond last, so later
		// calls keep returning false until the cursor is moved back.
		if (++this.cursor > this.last) {
			return false;
		}
		// current is updated for empty entries too, so after a false return it may hold an empty
		// cell.
		if (!AbstractStyle.equalsCell(this.current = this.cells[this.cursor],
				this.area)) {
			return true;
		}
		do {
			this.cursor += 1;
			if (this.cursor > this.last) {
				return false;
			}
		} while (AbstractStyle
				.equalsCell(this.current = this.cells[this.cursor], this.area));
		return true;
	}

	@Override
	public boolean getPixelBounds(CellEvaluator cell, int[] bounds) {
		int[] box = new int[4];
		if (getBounds(cell, box)) {
			// Flattens the bounds into two linear positions, using the line width as the stride,
			// widened by the format's column count less one when printable; e.g. stride 3 and box
			// {1,2,4,0} give {5,12}.
			int start = this.byRow ? this.countY : this.countX;
			if (this.printable) {
				start += cell.format.columnCount() - 1;
			}
			bounds[0] = (box[0] * start + box[1]);
			bounds[1] = (box[2] * start + box[3]);

			return true;
		}
		return false;
	}

	@Override
	public Evaluator resolveCell() {
		// For kind code 11 with result type code 2, the formula cell is replaced by its result
		// cell in both current and the shared array, so later visits and copies see the result.
		if (this.current.getKind() == 11) {
			FormulaCell cell = (FormulaCell) this.current;
			if (cell.getResult().getResultType() == 2) {
				this.current = cell.getResult().getResultCell();
				this.cells[this.cursor] = this.current;
			}
		}
		return this.current;
	}

	@Override
	public int getRowIndex() {
		return this.byRow ? this.cursor - this.offset : this.anchor;
	}

	@Override
	public int getColumnIndex() {
		return this.byRow ? this.anchor : this.cursor - this.offset;
	}

	@Override
	public int getLinearIndex() {
		// Row-major position matching seekTo; e.g. byRow with cursor-offset 2, countY 3 and anchor
		// 1 gives 7.
		return this.byRow ? (this.cursor - this.offset) * this.countY
				+ this.anchor : this.anchor * this.countX
				+ (this.cursor - this.offset);
	}

	@Override
	public boolean isSingle() {
		return this.singleCell;
	}

	@Override
	public boolean isFirstRow() {
		// Measures the same dimension as size(), while isFirstColumn measures the one length()
		// reports; each is true below 2.
		return (this.singleCell)
				|| ((this.byRow ? this.countX : this.countY) < 2);
	}

	@Override
	public boolean isFirstColumn() {
		return (this.singleCell)
				|| ((this.byRow ? this.countY : this.countX) < 2);
	}

	@Override
	public boolean isExhausted() {
		return this.exhausted;
	}

	@Override
	public int getFirstRow() {
		// Trims the window on first use; each of these four accessors returns -1 when no non-empty
		// cell exists.
		if (!this.exhausted) {
			advance();
		}
		return this.finished ? -1 : this.byRow ? this.first - this.offset
				: this.anchor;
	}

	@Override
	public int getLastRow() {
		if (!this.exhausted) {
			advance();
		}
		return this.finished ? -1 : this.byRow ? this.last - this.offset
				: this.anchor;
	}

	@Override
	public int getFirstColumn() {
		if (!this.exhausted) {
			advance();
		}
		return this.finished ? -1 : this.byRow ? this.anchor : this.first
				- this.offset;
	}

	@Override
	public int getLastColumn() {
		if (!this.exhausted) {
			advance();
		}
		return this.finished ? -1 : this.byRow ? this.anchor : this.last
				- this.offset;
	}
}
