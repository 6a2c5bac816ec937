/*
 * Represents a grid where one line holds a window of the elements array and every other cell is
 * the filler evaluator. When vertical is true it has span rows and depth columns, and column index
 * holds elements[row + shift]. Otherwise it has depth rows and span columns, and row index holds
 * elements[column + shift]. Positions whose shifted index falls outside elements read as filler.
 * Slicing, value extraction, equality and formatting all compute cells from these fields.
 */
package app.sheet;

import app.util.ArrayUtils;

class ShiftedTileGrid extends AbstractFormatBase {

	private Evaluator[] elements;
	private boolean vertical;

	/**
	 * Offset added to a row or column position to reach elements; negative values give leading
	 * filler cells.
	 */
	private int shift;
	private int span;
	private int index;
	private int depth;

	private Evaluator filler;

	public ShiftedTileGrid(Evaluator[] elements, boolean vertical, int shift, int span, int padding, int thickness,
			Evaluator filler) {
		this.elements = elements;
		this.vertical = vertical;

		this.shift = shift;
		this.span = span;
		this.index = padding;
		this.depth = thickness;

		this.filler = filler;
	}

	@Override
	public Evaluator applyIndexes(int[] offsets, CellEvaluator cell) {
		if (vertical) {
			if (span == 1) {
				offsets[0] = 1;
				return this;
			}
			// In vertical layout a row is filler except column index, so it becomes a one-row
			// horizontal grid of depth cells.
			int x = offsets[0] + shift;
			offsets[0] = span;
			if (x >= 0 && x < elements.length) {
				Evaluator[] transformed = new Evaluator[depth];
				ArrayUtils.fillObjects(transformed, 0, depth, filler);
				transformed[index] = elements[x];
				return new ShiftedTileGrid(transformed, false, 0, depth, 0, 1, filler);
			}
		} else {
			if (depth == 1) {
				offsets[0] = 1;
				return this;
			}
			// Only row index carries elements, so it keeps the same window with depth 1; any other
			// row is span filler cells.
			if (offsets[0] == index) {
				offsets[0] = depth;
				return new ShiftedTileGrid(elements, false, shift, span, 0, 1, filler);
			} else {
				offsets[0] = depth;
				return new RepeatedValueGrid(filler, 1, this.span);
			}
		}
		return new RepeatedValueGrid(filler, 1, this.depth);

	}

	@Override
	public Evaluator applyBounds(int[] offsets, CellEvaluator cell) {
		if (vertical) {
			if (depth == 1) {
				offsets[0] = 1;
				return this;
			}
			if (offsets[0] == index) {
				offsets[0] = depth;
				return new ShiftedTileGrid(elements, true, shift, span, 0, 1, filler);
			} else {
				offsets[0] = depth;
				return new RepeatedValueGrid(filler, this.span, 1);
			}
		} else {
			if (span == 1) {
				offsets[0] = 1;
				return this;
			}
			int x = offsets[0] + shift;
			offsets[0] = span;

			if (x >= 0 && x < elements.length) {
				Evaluator[] transformed = new Evaluator[depth];
				ArrayUtils.fillObjects(transformed, 0, depth, filler);
				transformed[index] = elements[x];
				return new ShiftedTileGrid(transformed, true, 0, depth, 0, 1, filler);
			}

		}
		return new RepeatedValueGrid(filler, 1, this.depth);

	}

	@Override
	Evaluator[] getRules(int cell) {
		if (vertical) {
			Evaluator[] transformed = new Evaluator[depth];
			ArrayUtils.fillObjects(transformed, 0, depth, filler);
			int x = cell + shift;
			if (x >= 0 && x < elements.length) {
				transformed[index] = elements[x];
			}
			return transformed;
		} else {
			if (cell == index) {
				// The window covers the array exactly, so the backing array itself is returned.
				if (this.shift == 0 && this.span == elements.length) {
					return elements;
				}
				Evaluator[] transformed = new Evaluator[span];
				if (shift >= 0 && shift + span <= elements.length) {
					System.arraycopy(elements, shift, transformed, 0, span);
				} else {
					// Partial overlap example: shift -2, span 5, four elements copies from
					// elements[0] into slot 2 with length min(3,4) - 0 = 3, giving [filler,
					// filler, e0, e1, e2].
					ArrayUtils.fillObjects(transformed, 0, span, filler);
					System.arraycopy(elements, Math.min(Math.max(0, this.shift), elements.length), transformed,
							Math.min(Math.max(0, -this.shift), span),
							Math.max(0, Math.min(this.shift + this.span, elements.length) - Math.max(0, this.shift)));
				}
				return transformed;
			}
			Evaluator[] transformed = new Evaluator[span];
			ArrayUtils.fillObjects(transformed, 0, span, filler);
			return transformed;
		}
	}

	@Override
	int getMinLength() {
		return vertical ? span : depth;
	}

	@Override
	int getMaxLength() {
		return vertical ? depth : span;
	}

	@Override
	public boolean isEqualTo(Evaluator e) {
		if (e.getType() == 5 && e instanceof ShiftedTileGrid) {
			ShiftedTileGrid shift = (ShiftedTileGrid) e;
			if (vertical == shift.vertical && span == shift.span && index == shift.index
					&& depth == shift.depth) {
				if (!filler.isEqualTo(shift.filler)) {
					return false;
				}
				// A negative shift sets the number of leading filler cells, so negative shifts
				// must match exactly, and a non-negative shift cannot match a negative one.
				int a = this.shift, b = shift.shift;
				if (a < 0) {
					if (a != b) {
						return false;
					}
				} else if (b < 0) {
					return false;
				}
				// The count of trailing filler cells past the end of elements must also agree.
				int aUpper = a + span;
				if (aUpper > elements.length) {
					if (aUpper - elements.length != b + shift.span - shift.elements.length)
						return false;
					aUpper = elements.length;
				} else {
					if (b + shift.span > shift.elements.length)
						return false;

				}
				int diff = shift.shift - this.shift;
				for (int i = Math.max(0, this.shift); i < aUpper; i++) {
					if (!elements[i].isEqualTo(shift.elements[i + diff])) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public Object boxedValue() {
		return this.elements;
	}

	@Override
	public Object getValue(CellEvaluator cell) {
		Object[][] x = new Object[vertical ? span : depth][];
		for (int i = 0; i < x.length; i++) {
			Evaluator[] elements = getRules(i);
			x[i] = new Object[elements.length];
			for (int j = 0; j < elements.length; j++) {
				x[i][j] = elements[j].getValue(cell);
			}
		}
		return x;
	}

	@Override
	public Evaluator findMatch(Evaluator e) {
		if (isEqualTo(e)) {
			return this;
		}
		// Falls back to a recursive search of the in-range window elements, returning the first
		// hit or null.
		int aUpper = Math.min(this.shift + this.span, elements.length);
		for (int i = Math.max(0, this.shift); i < aUpper; i++) {
			Evaluator find = elements[i].findMatch(e);
			if (find != null) {
				return find;
			}
		}
		return null;
	}

	@Override
	public void describeInto(StringBuilder sb, FormatContext cellCtx) {
		if (vertical) {
			if (span < 1) {
				sb.append("{}");
				return;
			}
			char quote = getQuoteChar(cellCtx);
			char comma = getSeparatorChar(cellCtx);
			String filler = this.filler.format(cellCtx) + quote;
			sb.append('{');
			for (int i = 0; i < span; i++) {
				for (int j = 0; j < depth; j++) {
					if (j == index) {
						int shiftedIndex = this.shift + i;
						if (shiftedIndex >= 0 && shiftedIndex < elements.length) {
							elements[shiftedIndex].describeInto(sb, cellCtx);
							sb.append(quote);
							continue;
						}
					}
					sb.append(filler);
				}
				sb.setCharAt(sb.length() - 1, comma);
			}
		} else {
			if (depth < 1) {
				sb.append("{}");
				return;
			}
			char quote = getQuoteChar(cellCtx);
			char comma = getSeparatorChar(cellCtx);
			String filler = this.filler.format(cellCtx) + quote;
			sb.append('{');
			for (int i = 0; i < depth; i++) {
				if (i == index) {
					// Negative shift: one filler per position before elements[0].
					if (this.shift < 0) {
						for (int j = 0; j < -this.shift; j++) {
							sb.append(filler);
						}
					}
					int aUpper = this.shift + span;
					int bUpper = elements.length;
					int start = Math.max(this.shift, 0);
					// Window runs past the end of elements, so positions from elements.length up
					// to shift + span are filler.
					if (aUpper > bUpper) {
						for (int j = start; j < elements.length; j++) {
							elements[j].describeInto(sb, cellCtx);
							sb.append(quote);
						}
						for (int j = elements.length; j < aUpper; j++) {
							sb.append(filler);
						}
					} else {
						for (int j = start; j < aUpper; j++) {
							elements[j].describeInto(sb, cellCtx);
							sb.append(quote);
						}
					}
				} else {
					for (int j = 0; j < span; j++) {
						sb.append(filler);
					}
				}

				sb.setCharAt(sb.length() - 1, comma);
			}
		}
		sb.setCharAt(sb.length() - 1, '}');
	}

	@Override
	public boolean isSingleColumn(CellEvaluator cellCtx) {
		if (vertical) {
			return depth == 1;
		} else {
			return span == 1;
		}
	}

	@Override
	public boolean isSingleRow(CellEvaluator cellCtx) {
		if (vertical) {
			return span == 1;
		} else {
			return depth == 1;
		}
	}

	@Override
	public boolean isSingleCell(CellEvaluator cellCtx) {
		return depth == 1 && span == 1;
	}

	@Override
	public Evaluator getFirstCell(CellEvaluator cell) {
		// Top-left cell holds an element only when the element line is the first one (index 0) and
		// elements[shift] exists.
		if (shift >= 0 && shift < elements.length && index == 0) {
			return elements[shift];
		} else {
			return filler;
		}
	}

	@Override
	public int compare(CellEvaluator cell, int costrain) {
		// Any multi-cell grid gives 1 unless costrain is 96; a single cell gives 0.
		if (costrain != 96 && (span > 1 || depth > 1)) {
			return 1;
		}
		return 0;
	}

	@Override
	public CellIterator toRange(CellEvaluator model, boolean reverseY) {
		// Grids one cell thick across depth use the line iterator.
		if (depth == 1) {
			return new LineCellIterator(elements, vertical, shift, span, 5, filler, 0, false);
		}
		return new CellIterator(elements, vertical, shift, span, index, depth, 5, filler, 0, 0, false, false);
	}

	@Override
	public Evaluator evalWith(int[] offsets, CellEvaluator model, boolean reverseY) {
		if (vertical) {
			if (offsets[1] == index) {
				int x = offsets[0] + shift;
				if (x >= 0 && x < elements.length) {
					offsets[0] = span;
					offsets[1] = depth;

					return elements[x];
				}
			}
			offsets[0] = span;
			offsets[1] = depth;
			return filler;

		} else {
			if (offsets[0] == index) {
				int x = offsets[1] + shift;
				if (x >= 0 && x < elements.length) {
					offsets[0] = depth;
					offsets[1] = span;
					return elements[x];
				}
			}
			offsets[0] = depth;
			offsets[1] = span;
			return filler;
		}
	}

}
