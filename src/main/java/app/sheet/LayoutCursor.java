/*
 * Walks the non-blank cells of a rectangular window over an ExternalSheetCache, whose rows are
 * CachedRow blocks located by binary search, with columns limited to minCol..maxCol. The
 * constructor maps the row window onto a range of block indexes. hasCell, isEmpty, advanceBlock
 * and advanceSpan then step a block cursor and a per-block cell cursor forward, keeping currentRow
 * and currentCol relative to startOffset and minCol. Methods that report occupied extents first
 * call computeBounds once, which narrows the block and column limits to occupied cells and sets
 * boundsComputed. withFilter copies all of this state into a new cursor.
 */
package app.sheet;

class LayoutCursor extends RangeIterator {

	private ExternalSheetCache index;

	private int startOffset;

	private short minCol;
	private int lastRow;
	private short maxCol;

	private boolean boundsComputed;
	private int minInner;
	private int maxInner;

	private int currentRow;
	private int currentCol;

	private Evaluator cachedResult;
	private CellValue currentSpan;

	private int firstRow;
	private int lastIdx;
	private int minPos;
	private int maxPos;

	private int cursor;
	private ElementCursor spanIterator;

	/**
	 * Copies every bounds and cursor field from source, keeping source's evaluator when none is
	 * given; for a one-block window it opens its own cell cursor on that block instead of reusing
	 * source's.
	 */
	private LayoutCursor(LayoutCursor source, CellEvaluator evaluator) {
		super(evaluator == null ? source.evaluator : evaluator, source.range);
		currentRow = -1;
		currentCol = -1;
		boundsComputed = false;
		index = source.index;
		startOffset = source.startOffset;
		minCol = source.minCol;
		lastRow = source.lastRow;
		maxCol = source.maxCol;
		boundsComputed = source.boundsComputed;
		minInner = source.minInner;
		maxInner = source.maxInner;
		firstRow = source.firstRow;
		lastIdx = source.lastIdx;
		minPos = source.minPos;
		maxPos = source.maxPos;
		currentSpan = source.currentSpan;
		cachedResult = source.cachedResult;
		cursor = source.cursor;
		if (minPos >= 0 && minPos == maxPos) {
			spanIterator = index.getBlock(firstRow).cellCursor(minCol, maxCol);
		}
	}

	public LayoutCursor(CellEvaluator evaluator, ExternalSheetCache index, int startOffset, int minCol, int lastRow, int maxCol) {
		super(evaluator, index.range);
		currentRow = -1;
		currentCol = -1;
		boundsComputed = false;
		this.index = index;
		this.startOffset = startOffset;
		this.minCol = (short) minCol;
		this.lastRow = lastRow;
		this.maxCol = (short) maxCol;
		minInner = this.minCol;
		maxInner = this.maxCol;
		// a negative search result encodes the insertion point
		firstRow = index.findBlock(startOffset);
		if (firstRow < 0) {
			// For the first row, a miss means the first block after startOffset: findBlock
			// returning -3 gives index 2.
			firstRow = -firstRow - 1;
		}
		lastIdx = index.findBlock(lastRow);
		if (lastIdx < 0) {
			// For the last row, a miss backs up to the block before the insertion point: -3 gives
			// index 1.
			lastIdx = -lastIdx - 2;
		}
		// No block falls inside the window, so every position is -1 and bounds count as computed;
		// reset then does nothing and cellAt returns range for any non-negative row.
		if (lastIdx < firstRow) {
			boundsComputed = true;
			firstRow = -1;
			lastIdx = -1;
			minPos = -1;
			maxPos = -1;
		} else {
			CachedRow block = index.getBlock(firstRow);
			minPos = block.getRow() - this.startOffset;
			if (lastIdx > firstRow) {
				maxPos = index.getBlock(lastIdx).getRow() - this.startOffset;
			} else {
				maxPos = minPos;
				// A one-block window gets its cell cursor now, because reset and hasCell use it
				// without reopening it.
				spanIterator = block.cellCursor(minCol, maxCol);
			}
			// The cursor starts one block before firstRow; reset moves it onto firstRow.
			cursor = firstRow - 1;
		}
	}


	/**
	 * Opens a cell cursor on the block at cursor, limited to minInner..maxInner. If that block has
	 * no non-blank cell, it tries each later block until one does or cursor passes lastIdx.
	 * currentRow is set only on success.
	 */
	private boolean advanceBlock() {
		CachedRow block = index.getBlock(cursor);
		spanIterator = block.cellCursor(minInner, maxInner);
		if (!advanceSpan()) {
			do {
				cursor++;
				if (cursor > lastIdx) {
					return false;
				}
				block = index.getBlock(cursor);
				spanIterator = block.cellCursor(minInner, maxInner);
			} while (!advanceSpan());
		}
		currentRow = block.getRow() - startOffset;
		return true;
	}

	/**
	 * Moves the current cell cursor to its next non-blank cell and stores it in currentSpan,
	 * returning false once the block runs out. cachedResult is cleared so that getRange rebuilds
	 * it for the new cell.
	 */
	private boolean advanceSpan() {
		if (!spanIterator.moveNext()) {
			return false;
		}
		if (isBlank(currentSpan = spanIterator.current())) {
			do {
				if (!spanIterator.moveNext()) {
					return false;
				}
			} while (isBlank(currentSpan = spanIterator.current()));
		}
		currentCol = currentSpan.format - minCol;
		cachedResult = null;
		return true;
	}

	/**
	 * Scans blocks firstRow..lastIdx once. It shrinks firstRow, lastIdx, minPos and maxPos to the
	 * occupied rows, and minInner and maxInner to the occupied columns.
	 */
	private void computeBounds() {
		boundsComputed = true;

		// find the first and last occupied rows and columns within the range
		minInner = maxCol + 1;
		maxInner = minCol - 1;
		minPos = -1;
		int idx = firstRow;
		int lastIdx2 = 0;
		while (idx <= lastIdx) {
			CachedRow block = index.getBlock(idx);
			// While minInner is still right of minCol, each block is searched with cell.format =
			// minCol as the key; a hit can lower minInner and then triggers a second search keyed
			// on maxCol from the found index.
			if (minInner > minCol) {
				cell.format = minCol;
				int colIndex = block.findCell(cell, -1, (short) -1, true, false);
				if (colIndex > -1) {
					if (minInner > cell.format) {
						minInner = cell.format;
					}
					if (minPos < 0) {
						minPos = block.getRow();
						firstRow = idx;
						// The first occupied block seeds maxInner with minInner, so later hits
						// only need to raise it.
						maxInner = minInner;
					}
					maxPos = block.getRow();
					if (maxInner < maxCol) {
						short currCol = cell.format;
						cell.format = maxCol;
						block.findCell(cell, colIndex, currCol, true, true);
						if (maxInner < cell.format) {
							maxInner = cell.format;
						}
					}
					lastIdx2 = idx;
				}
			} else {
				// Once minInner has reached minCol, only the right edge can still widen, so one
				// search keyed on maxCol is enough.
				cell.format = maxCol;
				int colIndex = block.findCell(cell, -1, (short) -1, true, true);
				if (colIndex > -1) {
					if (maxInner < cell.format) {
						maxInner = cell.format;
					}
					if (minPos < 0) {
						minPos = block.getRow();
						firstRow = idx;
					}
					maxPos = block.getRow();
					lastIdx2 = idx;
				}
			}
			idx++;
		}
		// No occupied cell was found: every extent becomes -1.
		if (minPos < 0) {
			minPos = -1;
			maxPos = -1;
			minInner = -1;
			maxInner = -1;
		} else {
			lastIdx = lastIdx2;
			if (minPos == maxPos) {
				// A single occupied cell is resolved now, so cellAt can return cachedResult
				// without a lookup.
				if (minInner == maxInner) {
					cachedResult = CountValue.rangeOf(currentSpan = index.getCell(minPos, minInner), evaluator);
				} else {
					spanIterator = index.getBlock(firstRow).cellCursor(minCol, maxCol);
				}
				// Rows become relative to startOffset: block row 12 with startOffset 10 gives 2.
				minPos -= startOffset;
			} else {
				minPos -= startOffset;
			}
			maxPos -= startOffset;
		}
	}

	@Override
	public Evaluator cellAt(int row, int col) {
		if (row < minPos || row > maxPos) {
			return range;
		}
		col += minCol;
		if (boundsComputed) {
			if (col < minInner) {
				return range;
			}
			if (col > maxInner) {
				return range;
			}
			if (minPos == maxPos && minInner == maxInner) {
				return cachedResult;
			}
		}
		int idx = index.findBlock(row + startOffset);
		if (idx < 0) return range;
		CachedRow block = index.getBlock(idx);
		return valueAt(block, col);
	}

	@Override
	public int getDepth() {
		if (!boundsComputed) {
			computeBounds();
		}
		return minPos;
	}

	@Override
	public boolean hasCell(int row, int col) {
		if (row > maxPos) {
			cursor = lastIdx + 1;
			return false;
		}
		if (row < minPos) {
			reset();
			return isEmpty();
		}
		// On the current row, an unchanged column is already current; otherwise the cell cursor
		// jumps to the absolute column, and if that cell is blank it falls through to the next
		// non-blank one.
		if (row == currentRow) {
			if (col == currentCol) {
				return true;
			}
			col += minCol;
			if (spanIterator.moveTo(col)) {
				if (!isBlank(currentSpan = spanIterator.current())) {
					currentCol = currentSpan.format - minCol;
					cachedResult = null;
					return true;
				}
			}
			if (advanceSpan()) {
				return true;
			}
			// The current row is used up; if it was the last row, nothing follows.
			cursor++;
			if (row == maxPos) {
				return false;
			}
		} else {
			// A different row is found by binary search; a miss moves on to the next block, unless
			// that lies past lastIdx.
			cursor = index.findBlock(row + startOffset);
			if (cursor < 0) {
				cursor = -cursor - 1;
				if (cursor > lastIdx) return false;
			}
		}
		return advanceBlock();
	}

	@Override
	public int getHeight() {
		if (!boundsComputed) {
			computeBounds();
		}
		return minInner - minCol;
	}

	@Override
	public int getLastCol() {
		// Row count times width: rows 10..19 with columns 3..5 give 10 * 3 = 30.
		return getLastRow() * getFirstCol();
	}

	@Override
	public int getLastRow() {
		return (lastRow - startOffset + 1);
	}

	@Override
	public CellRangeCursor withLimit(int newLastRow) {
		return new OffsetRange(evaluator, index, newLastRow + minCol, startOffset, lastRow);
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public int getLimit() {
		if (!boundsComputed) {
			computeBounds();
		}
		return (maxPos * (maxCol - minCol + 1) + maxInner - minCol);
	}

	@Override
	public int getEndIndex() {
		return currentCol;
	}

	@Override
	public int getFirstCol() {
		return maxCol - minCol + 1;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		if (cursor > lastIdx) {
			return false;
		}
		if (cursor < 0) {
			cursor = lastIdx + 1;
			return true;
		}
		if (advanceSpan()) {
			return true;
		}
		cursor++;
		if (cursor > lastIdx) {
			return false;
		}
		return advanceBlock();
	}

	@Override
	public boolean isFrozen() {
		return boundsComputed;
	}

	@Override
	public boolean isSelected(int index) {
		// Splits a flat index by the window width: with width 3, index 7 checks row 2, column 1.
		int width = getFirstCol();
		return hasCell(index / width, index % width);
	}

	@Override
	public int getOffset() {
		if (!boundsComputed) {
			computeBounds();
		}
		return maxInner - minCol;
	}

	@Override
	public int getWidth() {
		if (!boundsComputed) {
			computeBounds();
		}
		return maxPos;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public Evaluator getRange() {
		if (cachedResult == null) {
			cachedResult = CountValue.rangeOf(currentSpan, evaluator);
		}
		return cachedResult;
	}

	@Override
	public void reset() {
		// An empty window has nothing to rewind.
		if (minPos < 0) {
			return;
		}
		if (minPos == maxPos) {
			// A single known cell uses cursor -1 so that isEmpty yields it once; a single row
			// rewinds its existing cell cursor.
			if (boundsComputed && minInner == maxInner) {
				cursor = -1;
			} else {
				cursor = firstRow;
				spanIterator.reset();
			}
			return;
		}
		// Several rows: reopen the first occupied block with the current column limits.
		cursor = firstRow;
		CachedRow block = index.getBlock(cursor);
		currentRow = block.getRow() - startOffset;
		spanIterator = block.cellCursor(minInner, maxInner);
	}

	@Override
	public CellRangeCursor withFilter(CellEvaluator evaluator) {
		return new LayoutCursor(this, evaluator);
	}

	@Override
	public CellRangeCursor withOffset(int count) {
		count = count + startOffset;
		int idx = index.findBlock(count);
		if (idx < 0) {
			return new ErrorResult(null, 8, 1, getFirstCol());
		}
		return new TermPostings(evaluator, index.getBlock(idx), minCol, maxCol, index.range);
	}

	@Override
	public int getSize() {
		// Row-major flat index of the current cell, using the same width as getLimit.
		return currentRow * (maxCol - minCol + 1) + currentCol;
	}

	@Override
	public int getStartIndex() {
		return currentRow;
	}

	@Override
	public int getStride() {
		if (!boundsComputed) {
			computeBounds();
		}
		return minPos * (maxCol - minCol + 1) + minInner - minCol;
	}
}
