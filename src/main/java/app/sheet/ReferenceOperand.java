package app.sheet;

/**
 * A cell or area operand as the formula tokens store it. Column fields carry the relative flags
 * of the token form: 0x8000 row relative, 0x4000 column relative, the column in the low 14 bits.
 * A 3-D operand also names its sheets, by an index into the reference table (externIndex) or by
 * the table entry itself (sheet); without either it refers to the formula's own sheet.
 */
class ReferenceOperand {
	private static final int COLUMN_MASK = 0x3FFF;

	private final int firstRow;
	private final int firstCol;
	private final int lastRow;
	private final int lastCol;
	private final boolean area;
	private int externIndex = -1;
	private ReferenceTableEntry sheet;

	private ReferenceOperand(int firstRow, int firstCol, int lastRow, int lastCol, boolean area) {
		this.firstRow = firstRow;
		this.firstCol = firstCol;
		this.lastRow = lastRow;
		this.lastCol = lastCol;
		this.area = area;
	}

	private ReferenceOperand withExtern(int externIndex) {
		this.externIndex = externIndex;
		return this;
	}

	private ReferenceOperand withSheet(ReferenceTableEntry sheet) {
		this.sheet = sheet;
		return this;
	}

	static ReferenceOperand ofCell(int row, int col) {
		return new ReferenceOperand(row, col, row, col, false);
	}

	static ReferenceOperand ofArea(int firstRow, int firstCol, int lastRow, int lastCol) {
		return new ReferenceOperand(firstRow, firstCol, lastRow, lastCol, true);
	}

	static ReferenceOperand createRef(int row, int col) {
		return ofCell(row, col);
	}

	static ReferenceOperand cellRef(int row, int col) {
		return ofCell(row, col);
	}

	static ReferenceOperand createArea(int firstRow, int firstCol, int lastRow, int lastCol) {
		return ofArea(firstRow, firstCol, lastRow, lastCol);
	}

	static ReferenceOperand areaRef(int firstRow, int firstCol, int lastRow, int lastCol) {
		return ofArea(firstRow, firstCol, lastRow, lastCol);
	}

	static ReferenceOperand createRef3d(int externIndex, int row, int col) {
		return ofCell(row, col).withExtern(externIndex);
	}

	static ReferenceOperand sheetCellRef(int externIndex, int row, int col) {
		return createRef3d(externIndex, row, col);
	}

	static ReferenceOperand createArea3d(int externIndex, int firstRow, int firstCol, int lastRow, int lastCol) {
		return ofArea(firstRow, firstCol, lastRow, lastCol).withExtern(externIndex);
	}

	static ReferenceOperand sheetAreaRef(int externIndex, int firstRow, int firstCol, int lastRow, int lastCol) {
		return createArea3d(externIndex, firstRow, firstCol, lastRow, lastCol);
	}

	static ReferenceOperand createRef3dResolved(ReferenceTableEntry sheet, int row, int col) {
		return ofCell(row, col).withSheet(sheet);
	}

	static ReferenceOperand externalCellRef(ReferenceTableEntry sheet, int row, int col) {
		return createRef3dResolved(sheet, row, col);
	}

	static ReferenceOperand createArea3dResolved(ReferenceTableEntry sheet, int firstRow, int firstCol, int lastRow, int lastCol) {
		return ofArea(firstRow, firstCol, lastRow, lastCol).withSheet(sheet);
	}

	static ReferenceOperand externalAreaRef(ReferenceTableEntry sheet, int firstRow, int firstCol, int lastRow, int lastCol) {
		return createArea3dResolved(sheet, firstRow, firstCol, lastRow, lastCol);
	}

	/** The same cells on the sheets of the given table entry. */
	ReferenceOperand resolveRef(ReferenceTableEntry ref) {
		return new ReferenceOperand(firstRow, firstCol, lastRow, lastCol, area).withSheet(ref);
	}

	/** The table entry of the operand's sheets, looked up through the formula's workbook if needed. */
	ReferenceTableEntry toCellRef(FormulaToken2 formula) {
		if (sheet == null && externIndex >= 0) {
			sheet = formula.getSheets().getLinkTable().getAddress(externIndex);
		}
		return sheet;
	}

	int getRow() {
		return firstRow;
	}

	int getFirstRow() {
		return firstRow;
	}

	int getRowIndex() {
		return firstRow;
	}

	int getCol() {
		return firstCol & COLUMN_MASK;
	}

	int getColumn() {
		return getCol();
	}

	int getFirstColumn() {
		return getCol();
	}

	int getColIndex() {
		return getCol();
	}

	int getLastRow() {
		return lastRow;
	}

	int getLastCol() {
		return lastCol & COLUMN_MASK;
	}

	int getLastColumn() {
		return getLastCol();
	}

	CellArea getArea() {
		return CellArea.create(firstRow, getCol(), lastRow, getLastCol());
	}

	boolean isSingleCell() {
		return firstRow == lastRow && getCol() == getLastCol();
	}

	boolean isCell() {
		return !area;
	}

	boolean isArea() {
		return area;
	}

	boolean isReference() {
		return true;
	}

	/** The relative flags (0x8000 row, 0x4000 column) of the first or the last corner. */
	int getRelativeFlags(boolean last) {
		return (last ? lastCol : firstCol) & 0xC000;
	}

	/** Any part stored relative to the formula's cell. */
	boolean isRelative() {
		return ((firstCol | lastCol) & 0xC000) != 0;
	}

	boolean isFixed() {
		return !isRelative();
	}

	boolean isExternal() {
		return externIndex >= 0;
	}

	int getExternIndex() {
		return externIndex;
	}

	ReferenceTableEntry getSheet() {
		return sheet;
	}

	ReferenceTableEntry getRef() {
		return sheet;
	}

	ReferenceTableEntry getSheetRange() {
		return sheet;
	}

	ReferenceTableEntry getAddress() {
		return sheet;
	}

	/**
	 * The cells the operand covers on the evaluator's workbook: the sheet of its table entry, or
	 * the evaluator's own sheet. A deleted or external sheet gives null.
	 */
	WorksheetRange resolve(CellEvaluator evaluator) {
		Worksheet worksheet;
		if (toCellRef(evaluator) == null) {
			worksheet = evaluator.sheet.getWorksheet();
		} else {
			int index = sheet.firstSheet & 0xFFFF;
			if (index >= evaluator.state.book.getCount() || (sheet.bookIndex & 0xFFFF) != evaluator.state.activeSheet) {
				return null;
			}
			worksheet = evaluator.state.book.get(index).getWorksheet();
		}
		return worksheet.createRange(firstRow, getCol(), lastRow - firstRow + 1, getLastCol() - getCol() + 1);
	}
}
