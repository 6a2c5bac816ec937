/*
 * Decides whether a formula reaches cells that pass testEntry, following its references directly
 * or through defined names. matchPattern loads the formula's tokens, matchSequence walks them, and
 * matchToken resolves each reference. Single cells are tested with matchesCell. Areas are scanned
 * through findNextCell, with this object as the CellFilter whose accept tests each formula cell.
 * Area results are cached in entries by sheet and range, and subclasses turn a snapshot into a
 * payload that later hits reuse via apply or applyCached. The recursing and matched flags carry
 * state between a scan and accept, and the context's sheet index is switched during scans and
 * restored afterwards.
 */
package app.sheet;

import java.util.Collection;
import java.util.HashMap;

abstract class PatternWalker implements CellFilter {
	/**
	 * Reused by accept as the target of every getCell call, so its contents are valid only until
	 * the next cell is read.
	 */
	protected CellValue scratch;
	/**
	 * Set while scanning an area that contains the origin cell. accept clears it when it reaches
	 * that cell.
	 */
	protected boolean recursing;
	/**
	 * Set by accept on a hit and read by matchToken after a scan. Callers save and restore it
	 * around nested scans so that a scan counts only its own hits.
	 */
	protected boolean matched;
	/**
	 * id, type and subtype hold the origin cell's sheet index, row and column, compared against
	 * each reference and each scanned cell.
	 */
	protected int id;
	protected int type;
	protected int subtype;
	protected CellEvaluator context;
	/**
	 * The constructor makes sure the key "" maps to 0 in this caller-supplied map, which is shared
	 * rather than copied.
	 */
	protected HashMap labelIds;
	/**
	 * Maps the text "sheet!range" to a MatchEntry. An entry is added before its area is scanned,
	 * so a reference met again during that scan finds it.
	 */
	protected HashMap entries;

	private class MatchEntry {
		CellArea key;
		Object payload;
		/**
		 * complete becomes true only when a scan found a match, and pending becomes false once the
		 * scan ends. So complete false with pending false means the scan ended without a match.
		 */
		boolean complete = false;
		boolean pending = true;
		int index;

		MatchEntry(int index, CellArea key) {
			this.key = key;
			this.index = index;
		}

		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder();
			buf.append(this.index).append('!');
			CellRefParser.appendRange(buf,
					this.key.firstRow, this.key.firstColumn, this.key.lastRow,
					this.key.lastColumn);
			return ValueMath.asString(buf);
		}
	}

	protected abstract void apply(Object payload, CellArea range);

	protected abstract void applyCached(Object payload);

	protected abstract Object createSnapshot();

	protected abstract void onSamplesDone(long[] samples, boolean result);

	protected abstract void reportSamples(long[] samples);

	abstract boolean testEntry(int sheetIndex, ByteValue value);

	protected abstract Object transform(Object snapshot);

	static String describe(CellArea area) {
		return CellRefParser.formatRange(area.firstRow,
				area.firstColumn, area.lastRow, area.lastColumn);
	}

	PatternWalker(int sheetIndex, int cellIndex, int id, CellEvaluator context,
			HashMap dep) {
		this.recursing = false;
		this.matched = false;
		this.scratch = new CellValue();
		this.id = sheetIndex;
		this.type = cellIndex;
		this.subtype = id;
		this.context = context;
		this.labelIds = dep;
		if (!dep.containsKey("")) {
			dep.put("", Integer.valueOf(0));
		}
		this.entries = new HashMap();
	}

	/**
	 * HashMap order is unspecified, so when several entries qualify, any one of them may be
	 * returned. A null result makes the caller create and scan a new entry.
	 */
	private MatchEntry findEntry(int sheetIndex, CellArea area) {
		int how;
		for (MatchEntry entry : (Collection<MatchEntry>) this.entries.values()) {
			if (entry.index == sheetIndex) {
				how = area.compareRelation(entry.key);
				if (how == 1) {
					return entry;
				}
				if (how == 3 && !entry.pending) {
					return entry;
				}
			}
		}
		return null;
	}

	private boolean matchesCell(int sheetIndex, int row, int column) {
		Cell found = this.context
				.state.sheets.get(sheetIndex).getWorksheet()
				.getCellNoCreate(row, column);
		// Cells that are missing or have no formula never match.
		if (found != null && found.getFormula() != null) {
			return testEntry(sheetIndex, found.getFormula());
		}
		return false;
	}

	@Override
	public boolean accept(CellSheet sheet, int col) {
		CellValue value = sheet.getCell(col, this.scratch);
		// Only cells whose value type is 5 are tested. All others are rejected.
		if (value.type != 5) {
			return false;
		}
		// Reaching the origin cell during a recursing scan counts as a match without testing the
		// cell. recursing is cleared so that this happens only once per scan.
		if (this.recursing && sheet.getRowIndex() == this.type && sheet.getColumnAt(col) == this.subtype) {
			this.recursing = false;
			this.matched = true;
			return false;
		}
		if (testEntry(this.context.cellIndex, (ByteValue) value.value)) {
			this.matched = true;
			return true;
		}
		return false;
	}

	void setContext(CellEvaluator context) {
		this.context = context;
	}

	// The first still-pending entry covering the cell is skipped.
	protected boolean hasEntry(int sheetIndex, int col, int row) {
		// A covering entry that has finished scanning returns true at once. A pending one counts
		// only if another covering entry has already been seen. For example, a single pending
		// entry alone gives false.
		boolean bypass = false;
		for (MatchEntry entry : (Collection<MatchEntry>) this.entries.values()) {
			if (entry.index == sheetIndex) {
				if (entry.key.containsCell(col, row)) {
					if (bypass || !entry.pending) {
						return true;
					}
					bypass = true;
				}
			}
		}
		return false;
	}

	boolean matchSequence(ExpressionReader store) {
		boolean matched = false;
		// The reader is rewound first, so the whole token stream is walked. Matches accumulate
		// without stopping early, so every reference is resolved and its area scanned.
		store.reset();
		while (store.hasNext()) {
			switch (store.currentToken()) {
				case 35:
				case 67:
				case 99:
					DefinedNameRef ref = readName(store);
					// A name that is not local is followed by walking its own token data in a
					// fresh reader.
					if (ref != null && !ref.getState()
							.isLocal(this.context.state.sheets)) {
						ExpressionReader scope = this.context
								.newNode();
						scope.load(ref.getState().data,
								0, -1);
						if (matchSequence(scope)) {
							matched = true;
						}
					}
					break;
				case 36:
				case 68:
				case 100:
					if (matchToken(
							store.readRefRelative(this.context))) {
						matched = true;
					}
					break;
				case 37:
				case 69:
				case 101:
					if (matchToken(
							store.readArea2d(this.context))) {
						matched = true;
					}
					break;
				case 44:
				case 76:
				case 108:
					if (matchToken(
							store.readRefNoArea(this.context))) {
						matched = true;
					}
					break;
				case 45:
				case 77:
				case 109:
					if (matchToken(
							store.readAreaRelative(this.context))) {
						matched = true;
					}
					break;
				case 57:
				case 89:
				case 121:
					DefinedNameRef node = readNameX(store);
					if (node != null && !node.hasIndex() && !node.getState()
							.isLocal(this.context.state.sheets)) {
						ExpressionReader inner = this.context.newNode();
						inner.load(node.getState().data,
								0, -1);
						if (matchSequence(inner)) {
							matched = true;
						}
					}
					break;
				case 58:
				case 90:
				case 122:
					if (matchToken(
							store.readArea3dRel(this.context))) {
						matched = true;
					}
					break;
				case 59:
				case 91:
				case 123:
					if (matchToken(store
							.readArea3dAbs(this.context))) {
						matched = true;
					}
					break;
				default:
					// A token the reader cannot skip ends the walk with the result found so far.
					if (!store.skipToken()) {
						return matched;
					}
					break;
			}
		}
		return matched;
	}

	/** tName: the defined name by its 1-based index (as RefEvaluator reads it); null past the names. */
	private DefinedNameRef readName(ExpressionReader store) {
		int index = ByteCodec.readUInt16(store.data, store.offset + 1) - 1;
		// The offset advances before the bounds check, so the stream stays aligned even when the
		// name is rejected.
		store.offset += 5;
		ShiftTracker names = this.context.getSheets().getWindowViews();
		if (index < 0 || index >= names.getCount()) {
			return null;
		}
		DefinedName name = names.get(index);
		return new DefinedNameRef(0, name, name.getSheetIndex() - 1);
	}

	/** tNameX: a name of another book by reference table entry and 1-based name index; null where either is missing. */
	private DefinedNameRef readNameX(ExpressionReader store) {
		int externIndex = ByteCodec.readUInt16(store.data, store.offset + 1);
		int nameIndex = ByteCodec.readUInt16(store.data, store.offset + 3) - 1;
		// The offset advances by the full token length before any lookup can return null.
		store.offset += 7;
		ReferenceTableEntry ref = this.context.getSheets().getRefTable().getCellAddress(externIndex);
		if (ref == null) {
			return null;
		}
		ObjectEntry book = this.context.getSheets().getNameTable().getRecord(ref.bookIndex & 0xFFFF);
		if (nameIndex < 0 || nameIndex >= book.getNames().size()) {
			return null;
		}
		return new DefinedNameRef(0, (FormulaToken3) book.getNames().get(nameIndex), externIndex);
	}

	boolean matchToken(ReferenceOperand ref) {
		boolean any = false;
		ReferenceTableEntry area = ref.getSheetRange();
		int col;
		int row;
		int last;
		// A null range or the context's cached range means the current sheet. A range in another
		// book never matches. Otherwise col is the single sheet index, or -1 when the range spans
		// several sheets.
		if (area == null) {
			col = this.context.cellIndex;
		} else if (area == this.context.cachedValue) {
			col = this.context.cellIndex;
		} else if ((area.bookIndex & 65535) != this.context.state.bookIndex) {
			return false;
		} else {
			row = area.firstSheet;
			col = row == area.lastSheet ? row & 65535 : -1;
		}
		// The sheet index is saved because scans switch it, and it is restored before returning.
		last = this.context.cellIndex;
		if (col > -1) {
			if (ref.isCell()) {
				// A reference to the origin cell itself is a match without any test.
				if (col != this.id || ref.getRow() != this.type || ref.getColumn() != this.subtype) {
					any = matchesCell(col, ref.getRow(), ref.getColumn());
				} else {
					return true;
				}
			} else {
				CellArea span = ref.getArea();
				// The key joins the sheet index, "!" and the range text from describe, which is
				// how entries are looked up.
				String key = col + "!" + describe(span);
				Object old = this.entries.get(key);
				MatchEntry entry;
				if (old != null) {
					entry = (MatchEntry) old;
				} else {
					entry = findEntry(col, span);
				}
				if (entry != null) {
					// An entry that is incomplete is either still being scanned further up the
					// call stack or found nothing, and both give false without rescanning.
					if (!entry.complete) {
						return false;
					}
					this.matched = true;
					if (entry.payload == null) {
						return true;
					}
					// A cached payload is applied directly for an identical range, or through
					// apply with the new range when only a related range was cached.
					if (entry.key.sameAs(span)) {
						applyCached(entry.payload);
					} else {
						apply(entry.payload, span);
					}
					return true;
				}
				boolean was = this.recursing;
				entry = new MatchEntry(col, span);
				// The entry is stored before the scan, so a nested reference to the same area
				// finds it pending and stops instead of recursing without end.
				this.entries.put(key, entry);
				Object snap = createSnapshot();
				if (col != this.context.cellIndex) {
					this.context.setCellIndex(col);
				}
				// When the area contains the origin cell, the scan runs with recursing set and
				// always counts as a match.
				if (col == this.id && span.containsCell(this.type, this.subtype)) {
					this.recursing = true;
					this.context.sheetData.findNextCell(span, span.firstRow, span.firstColumn, this, false, false);
					any = true;
				} else {
					this.recursing = false;
					// matched is cleared so that only this scan's hits decide the result. An
					// earlier true value is put back afterwards.
					boolean wasMatched = this.matched;
					this.matched = false;
					this.context.sheetData.findNextCell(span, span.firstRow, span.firstColumn,
							this, false, false);
					any = this.matched;
					if (wasMatched) {
						this.matched = true;
					}
				}
				this.recursing = was;
				entry.pending = false;
				if (any) {
					entry.complete = true;
					// The snapshot taken before the scan is turned into the payload only for a
					// successful scan.
					entry.payload = transform(snap);
				}
			}
		} else {
			// For a sheet span, each sheet from firstC to lastC is handled in turn. The 65535 mask
			// drops any upper bits.
			int firstC = area.firstSheet & 65535;
			int lastC = area.lastSheet & 65535;
			if (ref.isCell()) {
				// If the reference names the origin cell and the span includes the origin sheet,
				// that sheet counts as a match without a test, and the other sheets are tested
				// normally.
				if (ref.getRow() == this.type && ref.getColumn() == this.subtype && this.id >= firstC && this.id <= lastC) {
					while (firstC <= lastC) {
						if (firstC == this.id || matchesCell(firstC, ref.getRow(), ref.getColumn())) {
							any = true;
						}
						firstC++;
					}
				} else {
					while (firstC <= lastC) {
						if (matchesCell(firstC, ref.getRow(), ref.getColumn())) {
							any = true;
						}
						firstC++;
					}
				}
			} else {
				boolean wasRecursing = this.recursing;
				this.matched = false;
				this.recursing = false;
				CellArea span = ref.getArea();
				String partial = describe(span);
				// skipID marks the origin sheet for a recursing scan when both the area and the
				// sheet span include the origin.
				boolean skipID = span.containsCell(this.type,
						this.subtype) && this.id >= firstC && this.id <= lastC;
				while (firstC <= lastC) {
					String key = firstC + "!" + partial;
					Object old = this.entries.get(key);
					MatchEntry entry;
					if (old != null) {
						entry = (MatchEntry) old;
					} else {
						entry = findEntry(firstC, span);
					}
					if (entry != null) {
						// Incomplete entries are skipped, so they add nothing to any.
						if (!entry.complete) {
							firstC++;
							continue;
						}
						if (entry.payload != null) {
							if (entry.key.sameAs(span)) {
								applyCached(entry.payload);
							} else {
								apply(entry.payload, span);
							}
						}
					} else {
						entry = new MatchEntry(firstC, span);
						this.entries.put(key, entry);
						Object snap = createSnapshot();
						boolean was = this.matched;
						this.matched = false;
						if (firstC != this.context.cellIndex) {
							this.context.setCellIndex(firstC);
						}
						if (!skipID || firstC != this.id) {
							this.context.sheetData.findNextCell(span, span.firstRow,
									span.firstColumn, this, false, false);
						} else {
							this.recursing = true;
							this.context.sheetData.findNextCell(span,
									span.firstRow, span.firstColumn, this, false, false);
							this.recursing = false;
							this.matched = true;
						}
						entry.pending = false;
						// A sheet without a match restores the earlier matched value and moves on,
						// leaving its entry pending false and incomplete.
						if (!this.matched) {
							if (was) {
								this.matched = true;
							}
							firstC++;
							continue;
						}
						entry.complete = true;
						entry.payload = transform(snap);
					}
					// Reached for cached complete entries and for newly completed ones, so either
					// kind makes the reference match.
					any = true;
					firstC++;
				}
				this.recursing = wasRecursing;
			}
		}
		if (this.context.cellIndex != last) {
			this.context.setCellIndex(last);
		}
		if (any) {
			this.matched = true;
		}
		return any;
	}

	protected boolean matchPattern(int cell, ByteValue value) {
		ByteValue ref = value;
		ExpressionReader root = this.context.newNode();
		root.load(value.data, 0, -1);
		// An empty formula, or one starting with token 2, never matches.
		if (!root.hasNext() || root.currentToken() == 2) {
			return false;
		}
		long[] keys = null;
		if (root.currentToken() == 1) {
			ReferenceOperand hit = root.readRefSingle(this.context);
			// A leading token 1 must be the formula's only token. It points to a formula block,
			// and that block's data becomes the token stream.
			if (root.hasNext()) {
				return false;
			}
			ByteValue resolved = value.resolve(this.context.state.sheets
					.get(cell).getWorksheet(),
					hit.getRow(), hit.getColumn());
			if (resolved == null) {
				return false;
			}
			FormulaBlock rastData = resolved.getFormulaBlock();
			if (rastData == null) {
				return false;
			}
			if (resolved.isArray()) {
				CellArea bounds = rastData.getBounds();
				// For an array, one key is made per cell of the block bounds. For example, 3
				// columns by 2 rows give 6 keys, which are reported before the walk and passed to
				// onSamplesDone with its result.
				int count = bounds.columnCount() * bounds.rowCount();
				int[] cells = new int[count];
				IntArrayCellFiller getter = new IntArrayCellFiller(cells);
				this.context
						.state.sheets.get(cell).getWorksheet().findNextCell(bounds,
						bounds.firstRow,
						bounds.firstColumn, getter, false, false);
				keys = new long[count];
				for (int i = 0; i < keys.length; i++) {
					keys[i] = ByteValue.cellKey(cell, cells[i]);
				}
				reportSamples(keys);
				ref = resolved;
			}
			root.load(rastData.getData(), 0, -1);
		}
		CellEvaluator saved = this.context;
		// The walk runs on a copy of the context, so setCellIndex and setPosition do not affect
		// the caller's evaluator. The original is put back afterwards.
		this.context = new CellEvaluator(saved);
		if (cell != this.context.cellIndex) {
			this.context.setCellIndex(cell);
		}
		this.context.setPosition(ref);
		boolean z = matchSequence(root);
		if (keys != null) {
			onSamplesDone(keys, z);
		}
		this.context = saved;
		return z;
	}

	public int getType() {
		return this.type;
	}

	public int getSubtype() {
		return this.subtype;
	}
}
