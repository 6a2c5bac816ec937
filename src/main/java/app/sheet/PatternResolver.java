package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds the formula cells that depend on one input cell of a data table (sheet, row, column).
 * The shared map holds, per cell key, PENDING while the cell is being walked (or is part of an
 * array still being walked), RESOLVED when it does not depend on the input, or a long[] whose
 * [0] is DependencyResolver's generation stamp and [1..] the keys of the dependent cells it reads.
 * getResult gives the dependent cells met since the last reset.
 */
class PatternResolver extends PatternWalker {
	static final Object PENDING = new Object();
	static final Object RESOLVED = new Object();

	/** Dependent cells met since reset, in the order their walks ended. */
	private ArrayList<Long> found = new ArrayList<>();
	/** Row and column of each dependent cell, for apply's range test. */
	private HashMap<Long, int[]> positions = new HashMap<>();

	PatternResolver(int sheetIndex, int row, int column, CellEvaluator context, HashMap map) {
		super(sheetIndex, row, column, context, map);
	}

	void reset() {
		found.clear();
		matched = false;
		recursing = false;
	}

	long[] getResult() {
		long[] result = new long[found.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = found.get(i);
		}
		return result;
	}

	private void addFound(Long key) {
		if (!found.contains(key)) {
			found.add(key);
		}
	}

	/** The keys found since mark, as a dependent cell's entry: generation slot first. */
	private long[] entryFrom(int mark) {
		long[] ref = new long[found.size() - mark + 1];
		for (int i = mark; i < found.size(); i++) {
			ref[i - mark + 1] = found.get(i);
		}
		return ref;
	}

	@Override
	boolean testEntry(int sheetIndex, ByteValue value) {
		Long key = ByteValue.cellKey(sheetIndex, value.index);
		Object state = labelIds.get(key);
		if (state == PENDING || state == RESOLVED) {
			return false;
		}
		if (state instanceof long[]) {
			addFound(key);
			return true;
		}
		labelIds.put(key, PENDING);
		int mark = found.size();
		boolean dependent = matchPattern(sheetIndex, value);
		if (dependent) {
			labelIds.put(key, entryFrom(mark));
			positions.put(key, new int[] { value.row, value.column });
			addFound(key);
		} else {
			labelIds.put(key, RESOLVED);
		}
		return dependent;
	}

	/** The number of cells found before a range is walked. */
	@Override
	protected Object createSnapshot() {
		return Integer.valueOf(found.size());
	}

	/** The cells a range's walk found: those added since its snapshot. */
	@Override
	protected Object transform(Object snapshot) {
		int mark = ((Integer) snapshot).intValue();
		long[] keys = new long[found.size() - mark];
		for (int i = mark; i < found.size(); i++) {
			keys[i - mark] = found.get(i);
		}
		return keys;
	}

	/** The same range met again: all the cells its walk found. */
	@Override
	protected void applyCached(Object payload) {
		for (long key : (long[]) payload) {
			addFound(key);
		}
	}

	/** A range inside one walked before: the cells found there that lie in it. */
	@Override
	protected void apply(Object payload, CellArea range) {
		for (long key : (long[]) payload) {
			int[] at = positions.get(key);
			if (at == null || range.containsCell(at[0], at[1])) {
				addFound(key);
			}
		}
	}

	/** The cells of an array formula are being walked as one. */
	@Override
	protected void reportSamples(long[] samples) {
		for (long key : samples) {
			if (!labelIds.containsKey(key)) {
				labelIds.put(key, PENDING);
			}
		}
	}

	@Override
	protected void onSamplesDone(long[] samples, boolean result) {
		for (long key : samples) {
			if (labelIds.get(key) == PENDING) {
				labelIds.put(key, result ? new long[1] : RESOLVED);
			}
			if (result) {
				addFound(key);
			}
		}
	}
}
