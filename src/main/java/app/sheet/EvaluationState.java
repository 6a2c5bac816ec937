package app.sheet;

import java.util.HashMap;

/**
 * The state one calculation shares between all its CellEvaluators: the workbook and its sheets,
 * the options, and the stack of formula cells being calculated (keys from ByteValue.pack). A
 * cell met again while it is on the stack is a circular reference; a stack deeper than
 * stackLimit stops the evaluation (ShapeException) so the caller can unwind it iteratively.
 */
class EvaluationState {
	final Workbook workbook;
	final Workbook3 book;
	final Workbook3 sheets;
	final CalcOptions options;
	final ViewSettings viewSettings;
	final ViewSettings settings;
	final boolean tracing;

	/** Index of the workbook's own entry in the name table (kind 5), for its own references. */
	int activeSheet;
	int bookIndex;
	boolean use1904;
	boolean formulaTokenMode;
	double maxValue;
	DateValue zeroValue;

	long[] stack = new long[64];
	int stackSize;
	int stackLimit = 4096;
	int resumeDepth;
	int pending;
	int counter;
	int maxPasses;
	boolean cycleDetected;
	boolean directMode;
	boolean forceRecalc;
	/** Set while formulas are evaluated for export: names are then evaluated without caching. */
	boolean exporter;
	/** The calculation state a drag re-run (DragSelectionHandler) switches to defaultState and back, and its flags. */
	int calcState;
	int defaultState;
	int savedFlags;
	private final java.util.ArrayList<Chunk> nameStack = new java.util.ArrayList<>();
	private long overflowKey = -1;

	HashMap<Long, Object> refCache;
	HashMap keyedValues;
	boolean keyed;
	CachedCell[][] cellCache;
	int stamp;
	HashMap formulaCache;
	EvalState evalState = new EvalState();

	ParseContext renderContext;
	ParseContext parseContext;
	final DeferredResolver resolver = new DeferredResolver();
	final ElementWriter writer = new ElementWriter();
	final RecordHandler handler = new RecordHandler();

	EvaluationState(Workbook workbook, int tracing, CalcOptions options) {
		this.workbook = workbook;
		this.book = workbook.getSheets();
		this.sheets = this.book;
		this.options = options == null ? new CalcOptions() : options;
		this.viewSettings = workbook.getViewSettings();
		this.settings = this.viewSettings;
		this.tracing = tracing == 2;
		this.use1904 = this.viewSettings.isDate1904();
		this.formulaTokenMode = workbook.getMode() == 0;
		this.maxValue = this.use1904 ? CellConstants.maxDate1904 : CellConstants.maxDate1900;
		this.zeroValue = CellRefParser.toDate(0.0, this.use1904);
		this.maxPasses = this.options.iterative ? Math.max(1, this.options.maxIterations) : 1;
		this.directMode = this.options.iterative;
		NameTable names = book.getNameTable();
		for (int i = 0; i < names.getCount(); i++) {
			if (names.getRecord(i).getKind() == 5) {
				this.activeSheet = i;
				break;
			}
		}
		this.bookIndex = this.activeSheet;
	}

	EvaluationState(Workbook3 book, int tracing, CalcOptions options) {
		this(book.getOwner(), tracing, options);
	}

	/**
	 * Starts the calculation of a formula cell. The cell already on the stack means a circular
	 * reference (ValidationException with the cell's sheet); a full stack stops with
	 * ShapeException after noting the key, so the evaluation can be resumed from the bottom.
	 */
	void push(long key) {
		for (int i = 0; i < stackSize; i++) {
			if (stack[i] == key) {
				Sheet sheet = book.get(ByteValue.sheetOf(key));
				throw new ValidationException(ByteValue.sheetOf(key), sheet.getWorksheet().formulaStore.getCell(ByteValue.cellOf(key)));
			}
		}
		if (stackSize >= stackLimit) {
			recordOverflow(key);
			throw new ShapeException();
		}
		if (stackSize == stack.length) {
			long[] grown = new long[stack.length * 2];
			System.arraycopy(stack, 0, grown, 0, stackSize);
			stack = grown;
		}
		stack[stackSize++] = key;
		pending++;
	}

	/**
	 * A defined name starts being evaluated; while it is on the name stack, meeting it again is
	 * a circular name (Chunk.isCircular).
	 */
	void pushName(Chunk name) {
		name.setCircular(true);
		nameStack.add(name);
	}

	void popName() {
		if (!nameStack.isEmpty()) {
			nameStack.remove(nameStack.size() - 1).setCircular(false);
		}
	}

	/** The cell on top of the stack is done. */
	void commit() {
		if (stackSize > 0) {
			stackSize--;
		}
	}

	void popFrame() {
		commit();
	}

	long pop() {
		return stackSize > 0 ? stack[--stackSize] : -1L;
	}

	int stackTop() {
		return stackSize - 1;
	}

	long[] snapshot(int from) {
		long[] keys = new long[Math.max(0, stackSize - from)];
		System.arraycopy(stack, from, keys, 0, keys.length);
		return keys;
	}

	int indexAt(int position) {
		return Math.min(position, stackSize);
	}

	void restore(int size) {
		stackSize = Math.min(size, stackSize);
	}

	void restore(int calcState, int flags) {
		this.calcState = calcState;
		this.savedFlags = flags;
	}

	/** Drops the frames from base up to (not including) end; the frames above move down. */
	void trim(int base, int end) {
		if (end <= base || base >= stackSize) {
			return;
		}
		end = Math.min(end, stackSize);
		System.arraycopy(stack, end, stack, base, stackSize - end);
		stackSize -= end - base;
	}

	void finish() {
		cycleDetected = false;
		overflowKey = -1;
	}

	void recordOverflow(long key) {
		overflowKey = key;
	}

	/** Keeps the evaluated value of a cell for the formulas that look it up by key. */
	void storeValue(long key, Evaluator value) {
		if (keyedValues == null) {
			keyedValues = new HashMap();
		}
		keyedValues.put(key, value);
		keyed = true;
	}

	/**
	 * Whether a keyed value (an input a data table substitutes) lies in the area of the given
	 * sheet; formulas over such an area are not taken from the formula cache.
	 */
	boolean isCached(CellArea area, int sheet) {
		if (!keyed || keyedValues == null) {
			return false;
		}
		for (Object key : keyedValues.keySet()) {
			long cell = ((Long) key).longValue();
			if (Cell.sheetIndex(cell) == sheet && area.containsCell(Cell.rowOf(cell), Cell.colOf(cell))) {
				return true;
			}
		}
		return false;
	}

	/** Marks a formula cell as the one being worked on. */
	void enterCell(int sheetIndex, ByteValue cell) {
		evalState.saveRow = cell.row;
		evalState.saveCol = cell.column;
	}

	/** All formulas of the sheet with the given id are calculated: no frame is left open. */
	void complete(int sheetId) {
		stackSize = 0;
		resumeDepth = 0;
		pending = 0;
		finish();
	}

	/** Formulas calculated at the end of an automatic calculation. */
	void flush() {
		stackSize = 0;
		resumeDepth = 0;
		finish();
	}

	/** An evaluation state for the same calculation bound to another sheet's formulas. */
	EvaluationState sheetContext(int sheetIndex) {
		return this;
	}

	void release() {
		refCache = null;
		keyedValues = null;
		cellCache = null;
		formulaCache = null;
		renderContext = null;
		parseContext = null;
		stackSize = 0;
	}

	/** The pivot layout a calculated field is being worked out against (ArrayRefToken resolves there); null otherwise. */
	ResultSource resultSource;
}
