/*
 * Represents a rectangle of cells on a worksheet as a CellArea of zero-based first and last rows
 * and columns. Range-relative indexes are checked against the row and column counts and offset by
 * the first row and column before reaching the sheet; styling walks every cell row by row, and row
 * insertion or deletion replaces the area with a shifted one. The address, formula and text forms
 * are built from the same area.
 */
package app.sheet;

import java.util.HashMap;

public class WorksheetRange {
	private String sheetName;
	CellArea area = new CellArea();
	Worksheet sheet;

	WorksheetRange(int firstRow, int firstColumn, int rows, int columns, Worksheet sheet){
		// Zero counts are refused with code 6, negative ones are not checked; the last column is
		// masked to 16 bits, so first column 65535 with 2 columns gives last column 0.
		if (rows == 0 || columns == 0)
			throw new CellShiftException(6, "Number of rows or columns cannot be zero.");
		this.sheet = sheet;
		area.firstRow = firstRow;
		area.firstColumn = firstColumn;
		area.lastRow = firstRow + rows - 1;
		area.lastColumn = 0xffff & (firstColumn + columns - 1); 
	}

	WorksheetRange(CellArea range, Worksheet sheet) {
		this.sheet = sheet;
		// The given area object is kept as is, so changes to it show in this range.
		area = range;
	}

	String toReferenceString(int baseCol, int baseRow, boolean row1) {
		return getArea().formatArea(baseCol, baseRow, row1);
	}

	CellArea getArea() {
		return area;
	}

	void insertRows(int start, int deltaRows) {
		// The change flag filled by the shift is not read; only the new area is kept.
		boolean[] changeFlag = new boolean[1];
		this.area = RegionOps.shiftDim(area, start, deltaRows, changeFlag);
	}

	void setSheetName(String value) {
		this.sheetName = value;
	}

	boolean containsRow(int row){
		return getArea().isFullRow(row);
	}

	public void applyStyle(WorkbookCellStyle style, CellStyleFlags2 flags){
		// A style without a workbook is first attached to this sheet's options.
		if (style.getWorkbook() == null)
			style.attach(this.sheet.getSheetOptions());
		CellArea area = this.area;
		CellListener cells = this.sheet.getCellTable();
		this.sheet.resetCache();
		if (flags.isBold()){
			// When flags.isBold is true every cell gets the one index of the given style; a
			// first-row cell, when that row is not row 0 and the style has flag 4, also has
			// setCellStyle called before the index is set.
			int styleIndex = this.sheet.getSheetOptions().getCellTable().indexOf(style);
			for (int row = area.firstRow; row <= area.lastRow; row++){
				SheetRow rowIndex = cells.obtainRow(row, false, true, false);
				for (int col = area.firstColumn; col <= area.lastColumn; col++){
					Cell cell = rowIndex.getCellSafe(col);
					if (row == area.firstRow && row != 0 && style.hasFlag(4))
						cell.setCellStyle(style);
					cell.setStyleIndex(styleIndex);

				}
			}
		}
		else {
			HashMap cachedIndex = new HashMap();
			
			for (int row = area.firstRow; row <= area.lastRow; row++){
				SheetRow rowIndex = cells.obtainRow(row, false, true, false);
				for (int col = area.firstColumn; col <= area.lastColumn; col++){
					Cell cell = rowIndex.getCellSafe(col);
					// Edge cells whose flags call for it get their own fresh copy: the first
					// column for isItalic or isUnderline, the last column for isItalic or
					// isStrikeout, the first row for isItalic or getHidden, the last row for
					// isItalic or isWrapText.
					if (col == area.firstColumn && (flags.isItalic() || flags.isUnderline()) ||
							col == area.lastColumn && (flags.isItalic() ||flags.isStrikeout()) ||
							row == area.firstRow && (flags.isItalic() ||flags.getHidden()) ||
							row == area.lastRow && (flags.isItalic() || flags.isWrapText())
							){
						WorkbookCellStyle newStyle = cell.createStyle();
						StyleCopier.copy(style, newStyle, flags);
						cell.setCellStyle(newStyle);
					}
					else {
						// Other cells with the same original style key share one result: in a 3 by
						// 3 range with none of those flags set and one key throughout, the first
						// cell creates the style and the other eight reuse its index.
						int styleKey = cell.getStyleKey();
						if (cachedIndex.get(styleKey) != null){
							cell.setStyleIndex((Integer) cachedIndex.get(styleKey));							
						}
						else {
							WorkbookCellStyle newStyle = cell.createStyle();
							StyleCopier.copy(style, newStyle, flags);
							cell.setCellStyle(newStyle);
							cachedIndex.put(styleKey, cell.getStyleIndex());
						}
					}
				}
				
			}
			
		}
	}
	String getSheetName(){
		// Returns the workbook's name, not the sheetName field.
		return sheet.getWorkbook().getName();
	}
	void deleteRows(int start, int deltaRows) {
		boolean[] changeFlag = new boolean[1];
		this.area = RegionOps.shift(this.area, start, deltaRows, changeFlag);
	}

	boolean containsColumn(int commonRow) {
		return this.getArea().isFullColumn(commonRow);
	}

	String getAddress() {
		return CellRefParser.toAddress(this.getArea().firstRow, this.getArea().firstColumn, this.getArea().lastRow, this.getArea().lastColumn);
	}

	void setStyleIndex(int styleIndex) {
		CellArea area = this.area;
		for (int row = area.firstRow; row <= area.lastRow; row++){
			for (int col = area.firstColumn; col <= area.lastColumn; col++){
				// Creates any missing cell so every cell in the area takes the index.
				this.sheet.getCellOrCreate(row, col, false).setStyleIndex(styleIndex);
			}
		}
	}
	public Cell getCell(int row, int column) {
		// row and column are relative to the range; the cell is created if absent.
		if (row < 0 || row >= this.getRowCount() || column < 0 || column >= this.getColumnCount())
			throw new CellShiftException(6, "Row or column is out of the range.");
		return this.sheet.getCellOrCreate(this.getFirstRow()+row, this.getFirstColumn()+column, false);
	}

	public int getCellCount() {
		return this.getRowCount() * this.getColumnCount();
	}

	public Cell getCellAt(int row, int column) {
		if (row < 0 || row >= this.getRowCount() || column < 0 || column >= this.getColumnCount())
			throw new CellShiftException(6, "Row or column is out of the range.");
		// Unlike getCell this does not create a cell and can return null.
		return this.sheet.getCellNoCreate(this.getFirstRow()+row, this.getFirstColumn()+column);
	}

	public int getColumnCount() {
		return this.area.lastColumn - this.area.firstColumn + 1;
	}

	public int getFirstColumn() {
		return this.area.firstColumn;
	}

	public int getFirstRow() {
		return this.area.firstRow;
	}

	public String toFormula(){
		StringBuilder builder = new StringBuilder();
		builder.append("=");
		String sheetName = this.sheet.getWorkbook().getName();
		builder.append(SheetNameFormatter.quote(sheetName));
		builder.append("!");
		builder.append("$");
		CellRefParser.appendColumn(builder, this.getArea().firstColumn);
		builder.append("$");
		// Rows are written one-based, so first row 0 and last row 2 give $1 and $3; a one-cell
		// range omits the part after the colon.
		builder.append(this.getArea().firstRow + 1);
		if (this.getArea().firstRow != this.getArea().lastRow || this.getArea().firstColumn != this.getArea().lastColumn){
			builder.append(":");
			builder.append("$");
			CellRefParser.appendColumn(builder, this.getArea().lastColumn);
			builder.append("$");
			builder.append(this.getArea().lastRow + 1);
		}
		
		return ValueMath.build(builder);
	}

	public int getRowCount() {
		return this.area.lastRow - this.area.firstRow + 1;
	}

	public Sheet getWorkbookSheet() {
		return this.sheet.getWorkbook();
	}

	public void setStyle(WorkbookCellStyle style2) {
		// A null style stores index -1 in every cell.
		int styleIndex = style2 != null? 
				this.sheet.getSheetOptions().getCellTable().indexOf(style2)
				: -1;
		this.setStyleIndex(styleIndex);
	}

 @Override
 public String toString() {
	StringBuilder sb = new StringBuilder();
    sb.append("Aspose.Cells.Range [ ");
    // A fixed label opens the text, the sheetName field is added only when set, then the workbook
    // name and address follow.
    if (this.sheetName != null)
    	sb.append(this.sheetName).append(" : ");
    sb.append(this.sheet.getWorkbook().getName());
    sb.append("!").append(this.getAddress()).append(" ]");
    return ValueMath.build(sb);
  }
	

	/** Whether the range takes whole rows: every column from the first to maxColumn. */
	boolean spansColumns(int maxColumn) {
		return this.getArea().firstColumn == 0 && this.getArea().lastColumn >= maxColumn;
	}

	/** Whether the range takes whole columns: every row from the first to maxRow. */
	boolean spansRows(int maxRow) {
		return this.getArea().firstRow == 0 && this.getArea().lastRow >= maxRow;
	}

	/**
	 * The stored value of the cell at row, column within the range: an empty value when the
	 * sheet holds no such cell, a formula's own value (not its result) for a formula cell.
	 */
	CellValue evaluateRaw(int row, int column) {
		// getCellAt throws for indexes outside the range, so only an absent cell yields the empty
		// value.
		Cell cell = this.getCellAt(row, column);
		return cell == null ? new CellValue() : cell.value;
	}

	/** The value of the cell at row, column within the range, a formula cell giving its result. */
	CellValue evaluate(int row, int column) {
		return this.evaluateRaw(row, column).evaluate();
	}

	/** The cell area of the range, as a pivot source reference gives it. */
	CellArea getRange() {
		return getArea();
	}
}
