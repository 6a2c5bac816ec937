package app.sheet;

/**
 * A reference in a formula ready to evaluate (kind 8): the cell or area operand and the operand
 * class it was stored with (32 reference, 64 value, 96 array). Its value at a cell is the value
 * of the referred cell; an area used as a single value takes the cell in the formula's row or
 * column (implicit intersection), else #VALUE!. A reference to a deleted sheet gives #REF!.
 */
class ParsedToken extends Evaluator {
	private final int operandClass;
	private final ReferenceOperand operand;

	ParsedToken(int operandClass, ReferenceOperand operand) {
		this.operandClass = operandClass;
		this.operand = operand;
	}

	ReferenceOperand getOperand() {
		return operand;
	}

	ReferenceOperand toOperand() {
		return operand;
	}

	int getOperandClass() {
		return operandClass;
	}

	@Override
	public int kind() {
		return 8;
	}

	@Override
	public int getValueClass() {
		return operandClass;
	}

	@Override
	protected Evaluator evaluate(CellEvaluator evaluator) {
		return this;
	}

	@Override
	public Evaluator resolve(CellEvaluator evaluator) {
		Worksheet worksheet = worksheetOf(evaluator);
		if (worksheet == null) {
			return ErrorValue.refError;
		}
		int row = operand.getRow();
		int col = operand.getCol();
		if (!operand.isSingleCell()) {
			if (operand.getCol() == operand.getLastCol() && evaluator.row >= operand.getRow() && evaluator.row <= operand.getLastRow()) {
				row = evaluator.row;
			} else if (operand.getRow() == operand.getLastRow() && evaluator.column >= operand.getCol() && evaluator.column <= operand.getLastCol()) {
				col = evaluator.column;
			} else {
				return ErrorValue.valueError;
			}
		}
		return valueAt(worksheet, row, col, evaluator);
	}

	@Override
	public NumericValue evaluate(CellEvaluator evaluator, int mode) {
		return resolve(evaluator).evaluate(evaluator, mode);
	}

	/** A cursor over the operand's cells, the formula's own cell (0, 0) at the area's top left (FormulaArray's ranges). */
	@Override
	public CellRangeCursor toRange(CellEvaluator evaluator, boolean arrayOp) {
		return AreaCursor.of(this, evaluator);
	}

	@Override
	public int countEval(CellEvaluator evaluator, boolean skipEmpty) {
		return (operand.getLastRow() - operand.getRow() + 1) * (operand.getLastCol() - operand.getCol() + 1);
	}

	@Override
	public boolean isSameAs(Evaluator other) {
		if (!(other instanceof ParsedToken)) {
			return false;
		}
		ReferenceOperand o = ((ParsedToken) other).operand;
		return o.getSheet() == operand.getSheet() && o.getRow() == operand.getRow() && o.getCol() == operand.getCol()
				&& o.getLastRow() == operand.getLastRow() && o.getLastCol() == operand.getLastCol();
	}

	/** Whether the referred cells hold the evaluator's own cell. */
	@Override
	public boolean refersTo(CellEvaluator target, boolean deep) {
		return worksheetOf(target) == target.sheetData && target.row >= operand.getRow() && target.row <= operand.getLastRow()
				&& target.column >= operand.getCol() && target.column <= operand.getLastCol();
	}

	/** The sheet the operand refers to; null when the sheet was deleted or is in another book. */
	Worksheet worksheetOf(CellEvaluator evaluator) {
		ReferenceTableEntry sheet = operand.toCellRef(evaluator);
		if (sheet == null) {
			return evaluator.sheetData;
		}
		int index = sheet.firstSheet & 0xFFFF;
		if (sheet.isDeleted() || index >= evaluator.state.book.getCount()) {
			return null;
		}
		return evaluator.state.book.get(index).getWorksheet();
	}

	/** The value of one cell: a formula cell is calculated first when it has not been yet. */
	static Evaluator valueAt(Worksheet worksheet, int row, int col, CellEvaluator evaluator) {
		CellValue key = new CellValue();
		key.format = (short) col;
		CellValue found = worksheet.getCellTable().rows.find(row, key, 4);
		if (found == null) {
			return NullValue.INSTANCE;
		}
		if (found.type == 5) {
			return ((ByteValue) found.value).evaluate(new CellEvaluator(evaluator), true);
		}
		return CountValue.fromType(found.type, found.value);
	}

	@Override
	public void appendText(StringBuilder builder, ParseContext context) {
		// A reference to another sheet starts with its name; '$' marks the parts not relative.
		ReferenceTableEntry sheet = operand.getSheet();
		if (sheet == null && operand.getExternIndex() >= 0 && context != null) {
			sheet = context.owner.getLinkTable().getAddress(operand.getExternIndex());
		}
		if (sheet != null && context != null) {
			if (sheet.isDeleted()) {
				builder.append("#REF");
			} else {
				String name = context.owner.get(sheet.firstSheet & 0xFFFF).getName();
				if (!sheet.isSingleSheet()) {
					name += ":" + context.owner.get(sheet.lastSheet & 0xFFFF).getName();
				}
				builder.append(SheetNameFormatter.quote(name));
			}
			builder.append('!');
		}
		// An area over every row of its columns (every column of its rows) is written A:B (1:2).
		boolean columns = context != null && operand.isArea() && operand.getRow() == 0 && operand.getLastRow() >= context.maxRow;
		boolean rows = context != null && operand.isArea() && !columns && operand.getCol() == 0 && operand.getLastCol() >= context.maxCol;
		for (int corner = 0; corner < 2; corner++) {
			boolean last = corner == 1;
			int flags = operand.getRelativeFlags(last);
			if (last) {
				if (operand.isSingleCell() && !columns && !rows) {
					break;
				}
				builder.append(':');
			}
			if (!rows) {
				if ((flags & 0x4000) == 0) {
					builder.append('$');
				}
				CellRefParser.appendColumn(builder, last ? operand.getLastCol() : operand.getCol());
			}
			if (!columns) {
				if ((flags & 0x8000) == 0) {
					builder.append('$');
				}
				builder.append((last ? operand.getLastRow() : operand.getRow()) + 1);
			}
		}
	}

	/** A reference without a sheet of its own is bound to sheet sheetIndex; others stay. */
	@Override
	public Evaluator forSheet(CellEvaluator evaluator, int sheetIndex) {
		if (operand.getRef() != null || operand.getExternIndex() >= 0) {
			return this;
		}
		return new ParsedToken(operandClass, operand.resolveRef(evaluator.sheetRef(sheetIndex)));
	}
}
