package app.sheet;

import java.util.ArrayList;

/**
 * A field of a pivot table: the cache field it shows (link), its place in the table's field list
 * (index; -2 for the data pseudo-field), the axis it sits on (axisType: 0 none, 1 rows, 2
 * columns, 4 page, 8 data), its items, and the view settings read from its records (header:
 * subtotal flags and caption; extraValue: layout options).
 */
class CellFormat {
	PivotFieldList parentList;
	PivotTable sheet;
	PivotCacheField link;
	CellFormat linkedField;
	CellFormat parent;
	ReferenceInfo reference;
	PositionState position;
	CellItemList cellItems;
	ArrayList savedItems;
	Header header = new Header();
	FieldOptions extraValue = new FieldOptions();
	GroupInfo groupInfo;
	int index;
	int linkedIndex = -1;
	int axisType;
	boolean hidden;
	boolean marked;
	boolean calculated;
	private boolean enabled = true;
	private boolean visible = true;
	private boolean selected;
	private boolean dirty;
	private short selectedIndex;
	private String formatString;
	private int formatIndex;
	/** A value the loader keeps for the field from its additional-info records. */
	int value;
	/** How a data field names its base item: -1 by its index, 0 the previous item, 1 the next one. */
	int baseItemMode = -1;
	private boolean compact = true;

	/** The subtotal flags (kind; 0 no subtotals) and the caption (text) of a field. */
	static class Header {
		int kind = 1;
		String text;
	}

	/**
	 * How a field groups another: the field whose items it groups (fieldIndex, -1 for none), the
	 * order of its items and the names of the groups.
	 */
	static class GroupInfo {
		int fieldIndex = -1;
		ArrayList itemOrder;
		ArrayList itemNames;
	}

	CellFormat() {
		this.cellItems = new CellItemList(this);
	}

	CellFormat(PivotFieldList list) {
		this();
		this.parentList = list;
	}

	CellFormat(PivotTable table, PivotFieldList list) {
		this(list);
		this.sheet = table;
	}

	/** The name of the cache field, or for a data field its caption. */
	String getName() {
		if (this.reference != null && this.reference.caption != null) {
			return this.reference.caption;
		}
		return this.link == null ? null : this.link.name;
	}

	String getAlias() {
		return this.header.text;
	}

	int getIndex() {
		return this.index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	/** The index, in the table's field list, of the field a data field summarizes. */
	void setLinkedIndex(int linkedIndex) {
		this.linkedIndex = linkedIndex;
	}

	int getId() {
		return this.index;
	}

	CellItemList getCellItems() {
		if (this.cellItems == null) {
			this.cellItems = new CellItemList(this);
		}
		return this.cellItems;
	}

	GroupInfo getGroupInfo() {
		return this.groupInfo;
	}

	/** The pseudo-field of the data values, which is not read from the cache. */
	boolean isStatic() {
		return this.index == -2 || this.index == 65534;
	}

	/** A field on the data axis as well as on another one. */
	boolean isSpecial() {
		return (this.axisType & 8) != 0;
	}

	boolean isHiddenField() {
		return this.hidden;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isActive() {
		return this.enabled;
	}

	boolean isCalculated() {
		return this.calculated;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	void setDirtyFlag(boolean dirty) {
		this.dirty = dirty;
	}

	/** Items of a page field can be picked one by one when the table allows several. */
	boolean isSelectable() {
		return this.sheet != null && this.sheet.isAllowMultiselect();
	}

	/** Shown in outline form (layout bit 0x20 of the field's options). */
	boolean isOutline() {
		return (this.extraValue.layout & 0x20) != 0;
	}

	/** Subtotals shown at the top of each group (layout bit 0x80). */
	boolean isSubtotalTop() {
		return (this.extraValue.layout & 0x80) != 0;
	}

	/** Items of the next field share this field's column (compact form, the default). */
	boolean isCompact() {
		return this.compact;
	}

	int getMode() {
		return this.baseItemMode;
	}

	boolean isSubtotalsHidden() {
		return this.header.kind == 0;
	}

	short getSelectedIndex() {
		return this.selectedIndex;
	}

	void setSelectedIndex(short selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	int getItemIndex() {
		return this.selectedIndex;
	}

	String getFormatString() {
		return this.formatString;
	}

	void setFormatIndex(int formatIndex) {
		this.formatIndex = formatIndex;
	}

	/** Copies the field's view settings (not its items, place or hidden state) from other. */
	void copyFrom(CellFormat other) {
		this.axisType = other.axisType;
		this.header.kind = other.header.kind;
		this.header.text = other.header.text;
		this.extraValue.layout = other.extraValue.layout;
		this.selectedIndex = other.selectedIndex;
		this.enabled = other.enabled;
		this.visible = other.visible;
		this.formatString = other.formatString;
		this.formatIndex = other.formatIndex;
	}

	/** Drops the item order and group names kept for the field's items. */
	void clearIndexes() {
		if (this.groupInfo != null) {
			this.groupInfo.itemOrder = null;
			this.groupInfo.itemNames = null;
		}
	}

	/** Back to a plain field: no grouping and the first item selected. */
	void reset() {
		this.groupInfo = null;
		this.selectedIndex = 0;
	}

	void resetItems() {
		this.getCellItems().clear();
	}

	/** Makes the item list ready to be refilled from the cache. */
	void rebuild() {
		this.getCellItems();
		this.savedItems = null;
	}

	/** The field's position in its axis, as its table reports it (indexOfFieldPosition). */
	Integer getPosition() {
		return Integer.valueOf(this.sheet.indexOfFieldPosition(this));
	}

	/** The field's extended view settings, as the pivot table reader fills them. */
	SheetRef sheetRef = new SheetRef();

	/** The field's view flags as the binary pivot view reader reads them. */
	boolean frozen, locked, collapsed, expanded, hiddenFlag, showGrid, showHeaders, showTotals, printTitles,
			detail, keepTogether, repeatRows, repeatCols, fitPage, printArea, sorted, filtered, showDetail;
	/** The field's caption (rowSpan) and its sub-caption (wrapWidth), as read. */
	String rowSpan, wrapWidth;
	/** The pivot area of the field's auto-sort scope, and the data field it sorts by. */
	TextFormatting style;
	int formulaIndex = -1;
	int outlineLevel;

	void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	void setLocked(boolean locked) {
		this.locked = locked;
	}

	void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	void setShowGrid(boolean show) {
		this.showGrid = show;
	}

	void setShowHeaders(boolean show) {
		this.showHeaders = show;
	}

	void setShowTotals(boolean show) {
		this.showTotals = show;
	}

	void setPrintTitles(boolean print) {
		this.printTitles = print;
	}

	void setCompact(boolean compact) {
		this.compact = compact;
	}

	void setDetail(boolean detail) {
		this.detail = detail;
	}

	void setKeepTogether(boolean keep) {
		this.keepTogether = keep;
	}

	void setRepeatRows(boolean repeat) {
		this.repeatRows = repeat;
	}

	void setRepeatCols(boolean repeat) {
		this.repeatCols = repeat;
	}

	void setFitPage(boolean fit) {
		this.fitPage = fit;
	}

	void setPrintArea(boolean print) {
		this.printArea = print;
	}

	void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	void setShowDetail(boolean show) {
		this.showDetail = show;
	}

	void setRowSpan(String caption) {
		this.rowSpan = caption;
	}

	void setFormulaIndex(int index) {
		this.formulaIndex = index;
	}

	/** A field whose items stand for another field's (linkedIndex set). */
	boolean isLinked() {
		return this.linkedIndex != -1;
	}

	/**
	 * Turns the subtotal of bit index (0 default, 1 sum, 2 count ...) of the header's subtotal
	 * flags on or off.
	 */
	void setStyleIndex(int index, boolean on) {
		this.header.kind = on ? this.header.kind | (1 << index) : this.header.kind & ~(1 << index);
	}

	/** Whether the subtotal of bit index of the header's subtotal flags is on. */
	boolean hasFlag(int index) {
		return (this.header.kind & (1 << index)) != 0;
	}

	/** The field shows the default subtotal (bit 0). */
	boolean hasDefaultSubtotal() {
		return hasFlag(0);
	}

	/** The field has settings for its extension record (1061): it shows its details. */
	boolean hasCellFormat() {
		return this.showDetail;
	}
}
