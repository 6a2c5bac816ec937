package app.sheet;

/**
 * The formula of one cell as the workbook stores it: the cell's row and column, its slot in the
 * sheet's formula store (index), the formula token bytes, and the last calculated result (type
 * and value, with the cell value type codes: 0 blank, 1 number, 2 boolean, 3 error code, 4
 * text). state is 0 before calculation, 1 while the formula is being calculated (meeting it
 * again then means a circular reference) and 2 once the result is stored.
 */
class ByteValue {
	int index = -1;
	int row;
	int column;
	byte[] data;
	byte type;
	Object value;
	byte flag;
	int status;
	int detail;
	int option;
	private byte state;
	private boolean multiCell;
	private boolean alwaysCalc;
	private boolean pendingUpdate;
	// Which totals the formula calls, once resolve has looked: bit 1 SUBTOTAL, bit 2 AGGREGATE
	// (-1 not looked yet). SUBTOTAL and AGGREGATE leave cells holding them out of their ranges.
	private byte totals = -1;

	boolean isResolved() {
		return totals >= 0;
	}

	void resolve(CellEvaluator evaluator) {
		totals = (byte) (data == null ? 0 : totalsIn(new RefEvaluator(evaluator, data, 0, -1).parse()));
	}

	boolean isMatchRow() {
		return totals > 0 && (totals & 1) != 0;
	}

	boolean isMatchTail() {
		return totals > 0 && (totals & 2) != 0;
	}

	private static int totalsIn(Evaluator node) {
		int found = 0;
		if (node instanceof Descriptor) {
			String name = ((Descriptor) node).getFunction().getName();
			found = "SUBTOTAL".equalsIgnoreCase(name) ? 1 : name != null && name.toUpperCase().endsWith("AGGREGATE") ? 2 : 0;
			for (Evaluator argument : ((Descriptor) node).getArguments()) {
				found |= totalsIn(argument);
			}
		} else if (node instanceof Expr) {
			found = totalsIn(((Expr) node).getLeft()) | totalsIn(((Expr) node).getRight());
		} else if (node instanceof FormulaExpr) {
			found = totalsIn(((FormulaExpr) node).getOperand());
		}
		return found;
	}

	ByteValue(int row, int column) {
		this.row = row;
		this.column = column;
	}

	ByteValue(int row, int column, byte[] bytes) {
		this(row, column);
		this.data = bytes;
	}

	/** Key of a formula cell in the calculation stack: sheet index high, store index low. */
	static long pack(int sheet, int cell) {
		return ((long) sheet << 32) | (cell & 0xFFFFFFFFL);
	}

	static long makeKey(int sheet, int cell) {
		return pack(sheet, cell);
	}

	static long cellKey(int sheet, int cell) {
		return pack(sheet, cell);
	}

	static int sheetOf(long key) {
		return (int) (key >>> 32);
	}

	static int cellOf(long key) {
		return (int) key;
	}

	byte getState() {
		return state;
	}

	void setState(byte state) {
		this.state = state;
	}

	void setFlag(byte flag) {
		this.flag = flag;
	}

	void setType(byte type) {
		this.type = type;
		if (type == 0) {
			this.value = null;
		}
	}

	int getType() {
		return type;
	}

	boolean isMultiCell() {
		return multiCell;
	}

	void setMultiCell(boolean multiCell) {
		this.multiCell = multiCell;
	}

	boolean isAlwaysCalc() {
		return alwaysCalc;
	}

	void setAlwaysCalc(boolean alwaysCalc) {
		this.alwaysCalc = alwaysCalc;
	}

	/** Whether the stored bytes must be re-encoded (set when the formula was entered as text). */
	boolean needsUpdate() {
		return pendingUpdate;
	}

	boolean needsRecalc() {
		return state != 2;
	}

	void markForUpdate() {
		this.pendingUpdate = true;
	}

	/**
	 * Calculates the formula at this cell and stores the result. The state is 1 while it runs,
	 * so a reference back to this cell is seen as circular.
	 */
	void evaluateBy(CellEvaluator evaluator) {
		this.state = 1;
		evaluator.setPosition(this);
		Evaluator result;
		try {
			result = FormulaUtil.resolve(new RefEvaluator(evaluator, this.data, 0, -1).parse(), evaluator);
			// A reference result is read while the state still marks this formula as running.
			result = result == null ? null : result.resolve(evaluator);
		} finally {
			this.state = 0;
		}
		setValue(result, evaluator);
	}

	/**
	 * The formula's value, calculated first when it has not been. Meeting a formula that is
	 * being calculated means a circular reference: its last result stands in.
	 */
	Evaluator evaluate(CellEvaluator evaluator, boolean calculate) {
		if (calculate && this.state == 0) {
			evaluateBy(evaluator);
		}
		return CountValue.fromType(this.type, this.value);
	}

	void evaluateIn(CellEvaluator evaluator) {
		evaluateBy(evaluator);
	}

	/** Stores a calculated value: references are read through, arrays give their first element. */
	void setValue(Evaluator result, CellEvaluator evaluator) {
		Evaluator v = result == null ? null : result.resolve(evaluator);
		if (v != null && v.isArray()) {
			v = ((ArrayConstant) v).getFirstCell(evaluator);
		}
		if (v == null || v.kind() == 10) {
			this.type = 0;
			this.value = null;
		} else {
			switch (v.kind()) {
			case 0:
				this.type = 3;
				this.value = Byte.valueOf(((ErrorValue) v).getCode());
				break;
			case 1:
				this.type = 2;
				this.value = Boolean.valueOf(((BooleanValue) v).getValue());
				break;
			case 3:
				this.type = 1;
				this.value = Double.valueOf(((NumericValue) v).getValue());
				break;
			default:
				this.type = 4;
				// A text result keeps its text (toString gives it as a formula literal, in quotes).
				this.value = ValueMath.toText(v.boxedValue() != null ? v.boxedValue() : v.getValue(evaluator));
				break;
			}
		}
		this.state = 2;
	}

	void applyResult(Evaluator result, CellEvaluator evaluator) {
		setValue(result, evaluator);
	}

	void bindResult(Evaluator result, CellEvaluator evaluator) {
		setValue(result, evaluator);
	}

	void assignResult(Evaluator result, CellEvaluator evaluator) {
		setValue(result, evaluator);
	}

	/** After the sheets were renumbered: the formula now sits on sheet sheetIndex of book. */
	void update(Workbook3 book, int sheetIndex) {
		this.state = 0;
	}

	void copyFrom(ByteValue other) {
		this.data = other.data;
		this.type = other.type;
		this.value = other.value;
		this.flag = other.flag;
		this.multiCell = other.multiCell;
		this.alwaysCalc = other.alwaysCalc;
		this.pendingUpdate = other.pendingUpdate;
	}

	ByteValue copyWith(int row, int column, Workbook3 sourceWorkbook, Workbook3 targetWorkbook, CopyContext copyContext) {
		ByteValue copy = new ByteValue(row, column);
		copy.copyFrom(this);
		copy.data = ComponentState.transformCode(this.data, -1, row - this.row, column - this.column, copyContext);
		return copy;
	}

	void patch(ByteSink sink) {
		if (this.data != null && sink.writeBytes(this.data, 0, -1)) {
			this.data = sink.getBytes();
		}
	}

	// The kinds of formula cell: a plain cell formula is a leaf that is always ready and drawn.
	boolean canRender(Worksheet worksheet) {
		return true;
	}

	boolean isLeaf() {
		return false;
	}

	boolean isReady(Worksheet worksheet) {
		return state == 2;
	}

	// The cells of the array or shared formula whose tokens this cell holds (Cell.setFormulaRange).
	CellArea range;

	CellArea getSource() {
		return this.range;
	}

	/** The formula at row, column of sheet, where a tExp token of this one points (the cell that holds its tokens); null where that cell has none. */
	ByteValue resolve(Worksheet sheet, int row, int column) {
		Cell cell = sheet.getCellNoCreate(row, column);
		return cell == null ? null : cell.getFormula();
	}

	/** The FORMULA record's option bits (RowBlockWriter): 1 always calculated, 2 calculated on load (no result stored yet). */
	int getOptions(Worksheet sheet) {
		return (isAlwaysCalc() ? 1 : 0) | (needsRecalc() ? 2 : 0);
	}

	/** The array formula this cell anchors (its first cell), for the record after its own; null elsewhere. */
	FormulaBlock getSharedData() {
		CellArea source = getSource();
		return source != null && source.firstRow == this.row && source.firstColumn == this.column ? getFormulaBlock() : null;
	}

	/** Whether the formula is one array formula over several cells (getSource). */
	boolean isArray() {
		return getSource() != null;
	}

	/** The formula's tokens with the cells they stand for (its array's, else its own); null without tokens. */
	FormulaBlock getFormulaBlock() {
		CellArea source = getSource();
		return this.data == null ? null : new FormulaBlock(source != null ? source : CellArea.create(this.row, this.column, this.row, this.column), this.data);
	}

	CellReference getOwner() {
		return null;
	}

	CellReference getReference() {
		return getOwner();
	}

	CellReference getRef() {
		return getOwner();
	}

	/**
	 * Rows were removed at startRow of sheet (shift is minus their count): the formula's
	 * references into those rows move up, as a conditional format's formulas do.
	 */
	void onRowsRemoved(int startRow, int shift, Sheet sheet, boolean ownSheet) {
		if (this.data != null) {
			FormatDispatcher.writeFrame(sheet, ownSheet, startRow, shift, this.row, ownSheet && this.row >= startRow ? this.row + shift : this.row, -1, this.data.length - 1, this.data);
		}
	}

	/** Rows were inserted at startRow of sheet; shift is minus their count, as for removal. */
	void onRowsInserted(int startRow, int shift, Sheet sheet, boolean ownSheet) {
		if (this.data != null) {
			FormatDispatcher.writeFrame(sheet, ownSheet, startRow, -shift, this.row, ownSheet && this.row >= startRow ? this.row - shift : this.row, -1, this.data.length - 1, this.data);
		}
	}

	/**
	 * Writes the formula's tokens again in the token form of context (Workbook.writeChanges), read
	 * at this cell; the formula then no longer waits for it. The context goes on to the next one.
	 */
	ParseContext convert(ParseContext context) {
		Sheet sheet = context.source instanceof Sheet ? (Sheet) context.source : context.sheet;
		CellEvaluator evaluator = sheet != null ? new CellEvaluator(sheet, 0, null) : new CellEvaluator(context.workbook, 0, null);
		evaluator.setPosition(this);
		if (this.data != null) {
			context.attach(evaluator);
			ExpressionReader reader = evaluator.newNode();
			reader.setInput(this.data, 0, -1);
			byte[] bytes = FormulaCodec.encode(reader, context, false);
			if (bytes != null) {
				this.data = bytes;
			}
		}
		this.pendingUpdate = false;
		return context;
	}

	/** The calculation state (FormulaCell): 0 not calculated, 1 being calculated, 2 result stored. */
	int getResultType() {
		return this.state;
	}

	/** The stored result as a value. */
	Evaluator getResultCell() {
		return CountValue.fromType(this.type, this.value);
	}
}
