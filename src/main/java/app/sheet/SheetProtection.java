/*
 * Holds one sheet's protection settings as plain mutable fields with no checks or side effects.
 * SheetProtectionRecord reads every getter once to build its bytes. A new object has its content
 * editable, every change flag off and a password hash of 0.
 */
package app.sheet;

/**
 * The protection of a sheet: the hash of its password, whether its content may be edited, and
 * for each kind of change (objects, scenarios, formatting, inserting, deleting, selecting, sorting,
 * filtering, pivot tables) the flag the binary sheet-protection record keeps for it.
 */
class SheetProtection {
	/**
	 * Only the low 16 bits reach the record, which writes them low byte first: a hash of 0x1ABCD
	 * is stored as the bytes CD AB.
	 */
	private int passwordHash;
	/**
	 * Starts true, unlike every other flag. The record stores its inverse, so the default writes 0
	 * in the content flag.
	 */
	private boolean contentEditable = true;
	private boolean editObjects;
	private boolean editScenarios;
	private boolean formatCells;
	private boolean formatColumns;
	private boolean formatRows;
	private boolean insertColumns;
	private boolean insertRows;
	private boolean insertHyperlinks;
	private boolean deleteColumns;
	private boolean deleteRows;
	/**
	 * Selection is kept apart for locked and unlocked cells. The record writes this flag eleventh
	 * among the change flags, at byte 46, and the unlocked one last, at byte 62.
	 */
	private boolean selectLockedCells;
	private boolean sort;
	private boolean autoFilter;
	private boolean pivotTables;
	private boolean selectUnlockedCells;

	int getPasswordHash() {
		return this.passwordHash;
	}

	/**
	 * Any int is accepted, and the bits above 16 are dropped when the record is written.
	 */
	void setPasswordHash(int passwordHash) {
		this.passwordHash = passwordHash;
	}

	boolean isContentEditable() {
		return this.contentEditable;
	}

	/**
	 * Passing false makes the record write 1 in its content flag, marking the content locked.
	 */
	void setContentEditable(boolean contentEditable) {
		this.contentEditable = contentEditable;
	}

	boolean getEditObjects() {
		return this.editObjects;
	}

	void setEditObjects(boolean editObjects) {
		this.editObjects = editObjects;
	}

	boolean getEditScenarios() {
		return this.editScenarios;
	}

	void setEditScenarios(boolean editScenarios) {
		this.editScenarios = editScenarios;
	}

	boolean getFormatCells() {
		return this.formatCells;
	}

	void setFormatCells(boolean formatCells) {
		this.formatCells = formatCells;
	}

	boolean getFormatColumns() {
		return this.formatColumns;
	}

	void setFormatColumns(boolean formatColumns) {
		this.formatColumns = formatColumns;
	}

	boolean getFormatRows() {
		return this.formatRows;
	}

	void setFormatRows(boolean formatRows) {
		this.formatRows = formatRows;
	}

	boolean getInsertColumns() {
		return this.insertColumns;
	}

	void setInsertColumns(boolean insertColumns) {
		this.insertColumns = insertColumns;
	}

	boolean getInsertRows() {
		return this.insertRows;
	}

	void setInsertRows(boolean insertRows) {
		this.insertRows = insertRows;
	}

	boolean getInsertHyperlinks() {
		return this.insertHyperlinks;
	}

	void setInsertHyperlinks(boolean insertHyperlinks) {
		this.insertHyperlinks = insertHyperlinks;
	}

	boolean getDeleteColumns() {
		return this.deleteColumns;
	}

	void setDeleteColumns(boolean deleteColumns) {
		this.deleteColumns = deleteColumns;
	}

	boolean getDeleteRows() {
		return this.deleteRows;
	}

	void setDeleteRows(boolean deleteRows) {
		this.deleteRows = deleteRows;
	}

	boolean getSelectLockedCells() {
		return this.selectLockedCells;
	}

	void setSelectLockedCells(boolean selectLockedCells) {
		this.selectLockedCells = selectLockedCells;
	}

	boolean getSort() {
		return this.sort;
	}

	void setSort(boolean sort) {
		this.sort = sort;
	}

	boolean getAutoFilter() {
		return this.autoFilter;
	}

	void setAutoFilter(boolean autoFilter) {
		this.autoFilter = autoFilter;
	}

	boolean getPivotTables() {
		return this.pivotTables;
	}

	void setPivotTables(boolean pivotTables) {
		this.pivotTables = pivotTables;
	}

	boolean getSelectUnlockedCells() {
		return this.selectUnlockedCells;
	}

	/**
	 * Each setter stores its value as given. Nothing else changes until a record is built from
	 * this object.
	 */
	void setSelectUnlockedCells(boolean selectUnlockedCells) {
		this.selectUnlockedCells = selectUnlockedCells;
	}
}
