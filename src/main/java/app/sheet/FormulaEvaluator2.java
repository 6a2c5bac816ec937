/*
 * Evaluates formula cells across a cell range, row by row, while feeding the anchor row's cells
 * and each row's anchor-column cell into the workbook evaluation state under startIndex and
 * endIndex. update opens an EvaluationScope that swaps in this evaluator's keys, caches and cell
 * cache, then either walks the range with RangeWalker or processes one node; the scope is disposed
 * in a finally block. RangeWalker records the anchor row into cells and each row's anchor value
 * into currentCell. finishNode resolves each formula against those values, then applies and
 * records the result. The stamp, the pending count and the keyed-value snapshot are shared by the
 * walker, the scope and the node methods.
 */
package app.sheet;

import app.util.ArrayUtils;
import app.util.ExceptionFormatter;
import java.util.HashMap;
import java.util.Iterator;

class FormulaEvaluator2 extends AbstractCursor {
	private boolean trackTrue;
	private boolean trackFalse;
	/**
	 * Per-node maps keyed by ByteValue.makeKey; in view mode 1 finishNode leaves false under each
	 * node it finishes. EvaluationScope swaps these, and the two track flags, with the ones held
	 * in EvalState.
	 */
	private HashMap recordedTrue;
	private HashMap recordedFalse;
	/**
	 * One slot per column of the anchor row, indexed by column minus firstColumn and sized
	 * columnCount + 1; unfilled slots hold NullValue.
	 */
	private Evaluator[] cells;
	private Evaluator currentCell;
	private Evaluator pendingCell;
	private RangeWalker walker;
	/**
	 * Maps shared through EvalState.cacheMap under startIndex and endIndex, so every evaluator
	 * with the same key uses one map; each is null when its use flag is off.
	 */
	private HashMap primaryCache;
	private HashMap secondaryCache;
	/**
	 * Copied into state.stamp on every bump; being a short, it wraps from 32767 to -32768.
	 */
	private short stamp;
	/**
	 * One array per sheet, created by the first scope that finds this evaluator has none, and
	 * installed into state.cellCache for the scope's duration. dispose writes formula-store items
	 * into its non-null slots.
	 */
	private CachedCell[][] cellCache;
	/**
	 * Snapshot of state.keyedValues taken when the cell cache is first created; dispose puts it
	 * back once pending drops below 1.
	 */
	private Object[] savedKeys;
	private Object[] savedValues;
	/**
	 * Decremented for each node processed and for each non-anchor-column cell the walker passes
	 * after the anchor row. dispose writes back caches only when it is below 1.
	 */
	private int pending;
	/**
	 * When set, the walker gives pendingCell's value straight to each formula cell instead of
	 * calling finishNode.
	 */
	private boolean bailOut;
	private boolean rangeMode;
	/**
	 * True while a top-level update is inside processNode; any update made meanwhile takes the
	 * child-evaluator branch.
	 */
	private boolean recursing;
	/**
	 * Row and column at which accept returns true.
	 */
	private int currentRow;
	private int currentFormat;

	/**
	 * Cell visitor passed to Worksheet.findNextCell. accept sorts each cell into one of four
	 * cases: the anchor, a cell of the anchor row, a row's anchor-column cell, or a formula to
	 * finish.
	 */
	private class RangeWalker implements CellFilter {
		private CellValue scratch;
		private boolean stillMatching;
		private boolean tracking;
		int lastRow;
		int lastCol;
		private FormulaEvaluator2 owner;

		/**
		 * Copies lastRow, lastCol and both flags into a walker with its own scratch buffer.
		 */
		RangeWalker(RangeWalker other) {
			scratch = new CellValue();
			stillMatching = true;
			tracking = true;
			lastRow = other.lastRow;
			lastCol = other.lastCol;
			stillMatching = other.stillMatching;
			tracking = other.tracking;
		}

		/**
		 * lastRow starts at firstRow, so the row-change branch does not fire for the anchor row
		 * itself.
		 */
		RangeWalker(FormulaEvaluator2 evaluator) {
			scratch = new CellValue();
			stillMatching = true;
			tracking = true;
			lastRow = evaluator.firstRow;
			owner = evaluator;
		}

		@Override
		public boolean accept(CellSheet sheet, int index) {
			CellValue cell = sheet.readCell(index, scratch, 5);
			boolean needsStamp = true;
			int row = sheet.getRow();
			// cell.format is used as the column throughout: it is compared with firstColumn and
			// currentFormat and kept in lastCol as the slot offset.
			short format = cell.format;
			lastCol = format;
			FormulaEvaluator2 outer = owner;
			int activeRow = outer.currentRow;
			// Reaching the stored stop position is the only case that returns true; every other
			// path returns false.
			if (row == activeRow && format == outer.currentFormat) {
				return true;
			} else {
				// Only the first visited cell is tested here. If it is off the anchor row,
				// tracking ends as well. In anchored mode any mismatch sets bailOut. A first cell
				// exactly at the anchor is evaluated into pendingCell, and bailOut becomes true
				// when that cell is empty.
				if (stillMatching) {
					if (row != outer.firstRow) {
						stillMatching = false;
						tracking = false;

						if (outer.anchored) {
							outer.bailOut = true;
						}
					} else if (format != outer.firstColumn) {
						stillMatching = false;

						if (outer.anchored) {
							outer.bailOut = true;
						}
					}

					if (stillMatching) {
						if (outer.anchored) {
							outer.pendingCell = outer.toCell(row, cell);
							FormulaEvaluator2 self = owner;
							self.bailOut = self.pendingCell.isEmpty();
						}

						stillMatching = false;
						return false;
					}
				}

				// Type 5 marks a formula cell, the same test toCell uses.
				if (outer.bailOut) {
					if (cell.type == 5) {
						ByteValue node = (ByteValue) cell.value;
						node.assignResult(outer.evaluator.resolveReference(outer.pendingCell), owner.evaluator);
					}

					return false;
				} else {
					// While still on the anchor row, cells fill cells by column offset. For
					// example, with firstColumn 3, a cell in column 5 lands in slot 2. The first
					// cell on another row ends tracking for good.
					if (tracking) {
						if (row == outer.firstRow) {
							Evaluator[] slots = outer.cells;
							int col = lastCol;
							FormulaEvaluator2 self = owner;
							slots[col - self.firstColumn] = self.toCell(row, cell);
							return false;
						}

						tracking = false;
					}

					// On a new row, the anchor-column cell becomes currentCell, stored under
					// endIndex in anchored or useEnd mode. If that row's first visited cell is
					// elsewhere, updateCell looks it up.
					if (row != lastRow) {
						lastRow = row;

						if (format == outer.firstColumn) {
							outer.currentCell = outer.toCell(row, cell);
							FormulaEvaluator2 self = owner;

							if (self.anchored || self.useEnd) {
								if (!self.currentCell.isEmpty()) {
									owner.bumpStamp();
								}

								FormulaEvaluator2 target = owner;
								CellEvaluator ctx = target.evaluator;
								ctx.state.storeValue(target.endIndex, ctx.resolveReference(target.currentCell));
							}

							return false;
						} else {
							if (activeRow > -1) {
								needsStamp = outer.updateCell(sheet, needsStamp);
							} else {
								outer.currentCell = NullValue.INSTANCE;
								FormulaEvaluator2 self = owner;

								if (self.anchored || self.useEnd) {
									self.evaluator.state.storeValue(self.endIndex, self.currentCell);
								}
							}
						}
					}

					int col = lastCol;
					FormulaEvaluator2 self = owner;

					if (col == self.firstColumn) {
						return false;
					} else {
						// Each non-anchor-column cell that reaches here counts against pending,
						// whether it is a formula or not.
						self.pending--;

						if (cell.type != 5) {
							return false;
						} else {
							// needsStamp is false only when updateCell bumped the stamp earlier in
							// this same call, which avoids a second bump for one cell.
							if (needsStamp) {
								self.bumpStamp();
							}

							owner.finishNode((ByteValue) cell.value);
							return false;
						}
					}
				}
			}
		}
	}

	/**
	 * Snapshots the workbook cache, stamp and evaluation state, then installs this evaluator's
	 * keys and caches; dispose puts them back. The previous track flags and caches are held in
	 * evaluator fields; the scope keeps those fields' earlier values.
	 */
	private class EvaluationScope implements Plot {
		private FormulaEvaluator2 owner;
		private CachedCell[][] savedCache;
		private int savedStamp;
		private int savedRow;
		private int savedCol;
		private long savedStartKey;
		private long savedEndKey;
		private boolean prevTrackTrue;
		private boolean prevTrackFalse;
		private HashMap prevRecordedTrue;
		private HashMap prevRecordedFalse;

		EvaluationScope(FormulaEvaluator2 outer) {
			owner = outer;
			EvaluationState state = outer.evaluator.state;
			EvalState evalState = state.evalState;
			savedCache = state.cellCache;
			savedStamp = state.stamp;
			savedRow = evalState.saveRow;
			savedCol = evalState.saveCol;
			savedStartKey = evalState.startKey;
			savedEndKey = evalState.endKey;
			prevTrackTrue = outer.trackTrue;
			prevTrackFalse = outer.trackFalse;
			prevRecordedTrue = outer.recordedTrue;
			prevRecordedFalse = outer.recordedFalse;
			// The evaluator's track flags and recorded maps now hold EvalState's values, and
			// EvalState takes this evaluator's use flags, keys and caches; dispose reverses both
			// moves.
			outer.trackTrue = evalState.trackStart;
			outer.trackFalse = evalState.trackEnd;
			outer.recordedTrue = evalState.primaryCache;
			outer.recordedFalse = evalState.secondaryCache;
			evalState.trackStart = outer.useStart;
			evalState.trackEnd = outer.useEnd;
			evalState.startKey = outer.startIndex;
			evalState.endKey = outer.endIndex;
			evalState.primaryCache = outer.primaryCache;
			evalState.secondaryCache = outer.secondaryCache;
			CachedCell[][] cache = savedCache;
			// When state already holds this evaluator's cache, as in a nested scope, nothing is
			// installed. A new cache and keyed snapshot are made only when this evaluator has no
			// cache yet; otherwise its existing cache is just installed.
			if (cache == null || cache != owner.cellCache) {
				if (owner.cellCache == null) {
					/* create a cell cache for every sheet */
					owner.cellCache = new CachedCell[state.sheets.getCount()][];

					/* stash any existing keyed values */
					boolean needStart = outer.useStart;
					boolean needEnd = outer.useEnd;
					// Copies every keyed value into savedKeys and savedValues, then clears the
					// map, keeping only the existing entries for startIndex and endIndex. A kept entry
					// needs no new one below.
					if (state.keyed) {
						Iterator iterator;
						Object item;
						int i;
						Object[] keys = new Object[state.keyedValues.size()];
						owner.savedKeys = keys;
						Object[] values = new Object[owner.savedKeys.length];
						owner.savedValues = values;
						iterator = state.keyedValues.keySet().iterator();

						for (i = 0; iterator.hasNext(); i++) {
							item = keys[i] = iterator.next();
							values[i] = state.keyedValues.get(item);
						}

						item = null;
						Object startValue = null;

						if (needStart) {
							startValue = state.keyedValues.get(outer.startIndex);
						}

						if (needEnd) {
							item = state.keyedValues.get(outer.endIndex);
						}

						state.keyedValues.clear();
						state.keyed = false;

						if (startValue != null) {
							state.keyedValues.put(outer.startIndex, startValue);
							state.keyed = true;
							needStart = false;
						}

						if (item != null) {
							state.keyedValues.put(outer.endIndex, item);
							state.keyed = true;
							needEnd = false;
						}
					}

					// A key still missing gets a fresh entry from CountValue.makeEntry, built from
					// the worksheet, row and column that Cell derives from the key; the map is
					// created if absent.
					if (needStart) {
						if (state.keyed) {
							state.keyed = false;
						} else if (state.keyedValues == null) {
							state.keyedValues = new HashMap();
						}

						state.keyedValues.put(outer.startIndex, CountValue.makeEntry(state.sheets.get(Cell.sheetIndex(outer.startIndex)).getWorksheet(), Cell.rowOf(outer.startIndex), Cell.colOf(outer.startIndex), false, outer.evaluator));
						state.keyed = true;
					}

					if (needEnd) {
						if (state.keyed) {
							state.keyed = false;
						} else if (state.keyedValues == null) {
							state.keyedValues = new HashMap();
						}

						state.keyedValues.put(outer.endIndex, CountValue.makeEntry(state.sheets.get(Cell.sheetIndex(outer.endIndex)).getWorksheet(), Cell.rowOf(outer.endIndex), Cell.colOf(outer.endIndex), false, outer.evaluator));
						state.keyed = true;
					}
				}

				state.cellCache = owner.cellCache;
			}
		}

		@Override
		public void dispose() {
			FormulaEvaluator2 outer = owner;
			EvaluationState state = outer.evaluator.state;
			EvalState evalState = state.evalState;
			state.cellCache = savedCache;
			state.stamp = savedStamp;
			evalState.saveRow = savedRow;
			evalState.saveCol = savedCol;
			evalState.startKey = savedStartKey;
			evalState.endKey = savedEndKey;
			// EvalState gets back the flags and maps the constructor moved into the evaluator
			// fields, and those fields get back their own earlier values.
			evalState.trackStart = owner.trackTrue;
			evalState.trackEnd = owner.trackFalse;
			evalState.primaryCache = owner.recordedTrue;
			evalState.secondaryCache = owner.recordedFalse;
			owner.trackTrue = prevTrackTrue;
			owner.trackFalse = prevTrackFalse;
			owner.recordedTrue = prevRecordedTrue;
			owner.recordedFalse = prevRecordedFalse;

			// Cache write-back and keyed-value restore happen only when pending is below 1.
			if (owner.pending < 1) {
				int i;
				int sheetNo;
				int slot;
				i = 0;
				for (sheetNo = 0; sheetNo < owner.cellCache.length; sheetNo++) {
					CachedCell[] cached;

					if (owner.cellCache[sheetNo] != null) {
						ItemStore items = state.sheets.get(sheetNo).getWorksheet().formulaStore;
						cached = owner.cellCache[sheetNo];

						for (slot = 0; slot < cached.length; slot++) {
							if (cached[slot] != null) {
								// Each cached slot takes the formula-store item at the same index
								// on its sheet.
								cached[slot].setValue(items.getItem(slot));
							}
						}
					}
				}

				if (state.keyed) {
					state.keyedValues.clear();

					// Without a snapshot the cleared map is marked unkeyed; otherwise every saved
					// pair is put back.
					if (owner.savedKeys == null) {
						state.keyed = false;
					} else {
						Object[] keys = owner.savedKeys;
						Object[] values = owner.savedValues;

						for (i = 0; i < keys.length; i++) {
							state.keyedValues.put(keys[i], values[i]);
						}
					}
				}
			}
		}
	}

	FormulaEvaluator2(ByteValue value, CellEvaluator evaluator) {
		super(value, evaluator);
		stamp = 0;
		cells = new Evaluator[value.getRef().link.columnCount() + 1];
		ArrayUtils.fillObjects(cells, 0, cells.length, NullValue.INSTANCE);
		currentCell = NullValue.INSTANCE;
		walker = new RangeWalker(this);
		pendingCell = NullValue.INSTANCE;
		EvaluationState state = evaluator.state;
		EvalState evalState = state.evalState;

		// Caches are shared through cacheMap by key, so evaluators on the same startIndex or endIndex
		// reuse one map.
		if (evalState.cacheMap == null) {
			evalState.cacheMap = new HashMap();
		}

		Object existing;

		// Reuses the map another evaluator registered under startIndex, or registers a new one.
		if (useStart) {
			existing = evaluator.state.evalState.cacheMap.get(startIndex);

			if (existing == null) {
				primaryCache = new HashMap();
				evaluator.state.evalState.cacheMap.put(startIndex, primaryCache);
			} else {
				primaryCache = (HashMap) existing;
			}
		} else {
			primaryCache = null;
		}

		if (useEnd) {
			existing = evaluator.state.evalState.cacheMap.get(endIndex);

			if (existing == null) {
				secondaryCache = new HashMap();
				evaluator.state.evalState.cacheMap.put(endIndex, secondaryCache);
			} else {
				secondaryCache = (HashMap) existing;
			}
		} else {
			secondaryCache = null;
		}
	}

	/**
	 * Non-formula cells are converted directly. For formula cells, evaluator points at a new child
	 * during evaluation and is restored on return.
	 */
	private Evaluator toCell(int index, CellValue cell) {
		int type = cell.type;

		if (type != 5) {
			return CountValue.fromType(type, cell.value);
		} else {
			// formula cells are evaluated in a fresh child evaluator
			CellEvaluator previous = evaluator;
			// Assigned to the field so the evaluate call below receives the child; the finally
			// restores the field even if evaluation throws.
			CellEvaluator child = evaluator = new CellEvaluator(previous);
			ByteValue formula = (ByteValue) cell.value;

			child.setPosition(formula);
			try {
				return formula.evaluate(evaluator, true);
			} finally {
				evaluator = previous;
			}
		}
	}

	/**
	 * Loads the row's firstColumn cell into currentCell, or NullValue when the row has none. In
	 * anchored or useEnd mode it also stores the resolved value under endIndex. flag asks for a
	 * stamp bump, which happens only for a non-empty value; the method then returns false, and
	 * otherwise returns flag unchanged.
	 */
	private boolean updateCell(CellSheet sheet, boolean flag) {
		int index = sheet.indexOf(firstColumn);
		EvaluationState state;
		long key;
		Evaluator value;

		if (index > -1) {
			CellValue cell = sheet.readCell(index, new CellValue(), 5);
			Evaluator evaluated = currentCell = toCell(sheet.getRow(), cell);

			if (!anchored && !useEnd) {
				return flag;
			}

			if (flag && !evaluated.isEmpty()) {
				bumpStamp();
				flag = false;
			}

			CellEvaluator ctx = evaluator;
			state = ctx.state;
			key = endIndex;
			value = ctx.resolveReference(currentCell);
		} else {
			value = NullValue.INSTANCE;
			currentCell = value;

			if (!anchored && !useEnd) {
				return flag;
			}

			state = evaluator.state;
			key = endIndex;
		}

		state.storeValue(key, value);
		return flag;
	}

	private void bumpStamp() {
		short s = ++stamp;
		evaluator.state.stamp = s;
	}

	/**
	 * When the walker last saw a different row, the node's row is looked up to refresh
	 * currentCell, without a stamp bump. Otherwise the current value is marked used and stored
	 * again under endIndex, whatever the mode.
	 */
	private void processNode(ByteValue node) {
		if (walker.lastRow != node.row) {
			updateCell(evaluator.sheetData.getCellTable().rows.getRecords(node.row), false);
		} else {
			currentCell.markUsed(true);
			CellEvaluator ctx = evaluator;
			ctx.state.storeValue(endIndex, ctx.resolveReference(currentCell));
		}

		finishNode(node);
		return;
	}

	private void finishNode(ByteValue node) {
		Evaluator result;

		// Trace hook: when the view state is running and its token and line positions match this
		// cell and node, tracing is switched on and logged.
		if (evaluator.state.viewSettings.viewState.isRunning()) {
			CellEvaluator ctx = evaluator;
			ViewState trace = ctx.state.viewSettings.viewState;
			if (trace.tokenStart == ctx.cellIndex && trace.tokenEnd == node.row && trace.lineIndex == node.column) {
				trace.setActive(true);
				ExceptionFormatter.log("Tracing " + node);
			}
		}

		CellEvaluator ctx = evaluator;
		EvaluationState state = ctx.state;
		EvalState evalState = state.evalState;
		// saveRow and saveCol are kept here, set with mark to the current stack top while the
		// result is resolved, and put back after enterCell.
		int savedRow = evalState.saveRow;
		int savedCol = evalState.saveCol;
		int stackTop = state.stackTop();
		evalState.mark = stackTop;
		evalState.saveRow = stackTop;
		evalState.saveCol = stackTop;

		CellEvaluator resultCtx;
		Evaluator source;

		// anchored: startIndex gets the column's cell and the result is pendingCell. Without
		// startIndex the column's cell is the result. Otherwise startIndex gets the column's cell and
		// the result is the row key.
		if (anchored) {
			Evaluator cellEval = cells[node.column - firstColumn];
			cellEval.markUsed(true);
			CellEvaluator stateCtx = evaluator;
			stateCtx.state.storeValue(startIndex, stateCtx.resolveReference(cellEval));
			pendingCell.markUsed(true);
			checkStack(node);
			resultCtx = evaluator;
			source = pendingCell;
			result = resultCtx.resolveReference(source);
		} else if (!useStart) {
			short column = ctx.column = (short) node.column;
			Evaluator cellEval = cells[column - firstColumn];
			cellEval.markUsed(true);
			checkStack(node);
			result = evaluator.resolveReference(cellEval);
		} else {
			ctx.row = node.row;
			Evaluator cellEval = cells[node.column - firstColumn];
			cellEval.markUsed(true);
			CellEvaluator stateCtx = evaluator;
			stateCtx.state.storeValue(startIndex, stateCtx.resolveReference(cellEval));
			currentCell.markUsed(true);
			checkStack(node);
			resultCtx = evaluator;
			source = currentCell;
			result = resultCtx.resolveReference(source);
		}

		node.applyResult(result, evaluator);

		if (evaluator.state.viewSettings.viewState.isRunning() && evaluator.state.viewSettings.viewState.isLocked()) {
			evaluator.state.viewSettings.viewState.setActive(false);
			evaluator.state.viewSettings.viewState.setPending(false);
		}

		CellEvaluator stateCtx = evaluator;
		stateCtx.state.enterCell(stateCtx.cellIndex, node);
		CellEvaluator current = evaluator;
		EvaluationState restoredState = current.state;
		EvalState restoredEval = restoredState.evalState;
		restoredEval.saveRow = savedRow;
		restoredEval.saveCol = savedCol;

		// In view mode 1 each active map ends with false under this node's key: an absent or true
		// entry becomes false, and false stays.
		if ((trackTrue || trackFalse) && restoredState.viewSettings.viewMode == 1) {
			long key = ByteValue.makeKey(current.cellIndex, node.index);
			Object recorded;

			if (trackTrue) {
				recorded = recordedTrue.get(key);

				if (recorded == null || (Boolean) recorded) {
					recordedTrue.put(key, CellConstants.falseValue);
				}
			}

			if (trackFalse) {
				recorded = recordedFalse.get(key);

				if (recorded == null || (Boolean) recorded) {
					recordedFalse.put(key, CellConstants.falseValue);
				}
			}
		}
	}

	/**
	 * Throws ShapeException when five more stack entries would pass stackLimit, after recording
	 * the node's key. With limit 100, size 96 gives 101 > 100 and throws, while 95 passes. Every
	 * finishNode branch calls it before resolving its result.
	 */
	private void checkStack(ByteValue node) {
		CellEvaluator ctx = evaluator;
		EvaluationState state = ctx.state;

		if (state.stackSize + 5 > state.stackLimit) {
			state.recordOverflow(ByteValue.makeKey(ctx.cellIndex, node.index));
			throw new ShapeException();
		}
	}

	@Override
	void update(ByteValue node) {
		// The scope is created first so its state swap covers enterCell and every branch; the
		// outer finally disposes it even when checkStack throws.
		EvaluationScope scope = new EvaluationScope(this);
		CellEvaluator ctx = evaluator;
		ctx.state.enterCell(ctx.cellIndex, node);

		try {
			if (rangeMode) {
				// Works on a copy so dimensions keeps its bounds; the start position handed to
				// findNextCell is one row and one column before the range's first cell.
				CellArea searchArea = CellArea.copy(dimensions);
				int column = --searchArea.firstColumn;
				int row = --searchArea.firstRow;
				evaluator.sheetData.findNextCell(searchArea, row, column, walker, false, false);
			} else if (recursing) {
				// A nested call runs in a child evaluator; evaluator and currentCell are restored
				// after it.
				CellEvaluator previous = evaluator;
				Evaluator savedCell = currentCell;
				evaluator = new CellEvaluator(previous);

				try {
					if (rangeMode) {
						rangeMode = false;
						RangeWalker current = walker;
						// The walker's last position becomes the stop point that accept checks.
						currentRow = current.lastRow;
						currentFormat = current.lastCol;
						RangeWalker copy = walker = new RangeWalker(current);
						Worksheet sheetData = evaluator.sheetData;
						CellArea range = dimensions;
						sheetData.findNextCell(range, range.lastRow, range.lastColumn, copy, true, true);
					} else {
						processNode(node);
						// pending is decremented only if processNode returns normally.
						pending--;
					}
				} finally {
					evaluator = previous;
					currentCell = savedCell;
				}
			} else {
				// recursing stays true while processNode runs and is cleared in finally, so an
				// exception cannot leave it set.
				recursing = true;
				try {
					processNode(node);
				} finally {
					recursing = false;
				}
				pending--;
			}
		} finally {
			scope.dispose();
		}

		return;
	}
}
