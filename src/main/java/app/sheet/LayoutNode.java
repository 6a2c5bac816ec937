/*
 * Describes a span of sheet rows and columns together with its style run, and is linked to other
 * nodes through parent, nextSibling and the children list. The column span comes from lineCount,
 * endOffset and width, and the row span from firstLine and length. Width and height are measured
 * from the worksheet and cached, with -1 meaning not yet measured; setters that change a span
 * clear the matching cache. measureOffset uses the height for rotations 90, -90 and 255, and
 * otherwise the width less the indent.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

class LayoutNode {
	boolean pending;
	private boolean styled;
	boolean wrapped;
	public Style leftEdge;
	int scale;
	/**
	 * -1 means not measured; setWidth, setEndOffset and setLineCount reset it.
	 */
	private int cachedWidth;
	/**
	 * -1 means not measured; only setLength resets it.
	 */
	private int cachedHeight;
	private ArrayList styleSheet;
	private int groupIndex;
	private boolean hidden;
	private Formula font;
	private IntRect style;
	boolean marked;
	WorkbookCellStyle prevStyleRun;
	boolean enabled;
	WorkbookCellStyle nextStyleRun;
	boolean locked;
	// Trailing spacer runs stay when trimming.
	boolean keepTrailing;
	int flags;
	private int trackIndex;
	private float weight;
	private ArrayList children;
	HashMap childMap;
	private float alpha;
	LayoutNode nextSibling;
	LayoutNode parent;
	private int firstLine;
	private int lineCount;
	private int length;
	private int width;
	private int endOffset;
	private int index;
	public Style rightEdge;
	private WorkbookCellStyle styleRun;

	/**
	 * Both constructors set the same defaults; this one leaves firstLine and lineCount at 0.
	 */
	LayoutNode() {
		this.pending = false;
		this.styled = false;
		this.wrapped = false;
		this.scale = 1;
		this.cachedWidth = -1;
		this.cachedHeight = -1;
		this.hidden = false;
		this.marked = false;
		this.prevStyleRun = null;
		this.enabled = true;
		this.nextStyleRun = null;
		this.locked = false;
		this.flags = 0;
		this.length = 1;
		this.width = 1;
		this.endOffset = 0;
		this.index = -1;
	}

	LayoutNode(int firstLine, int lineCount) {
		this.pending = false;
		this.styled = false;
		this.wrapped = false;
		this.scale = 1;
		this.cachedWidth = -1;
		this.cachedHeight = -1;
		this.hidden = false;
		this.marked = false;
		this.prevStyleRun = null;
		this.enabled = true;
		this.nextStyleRun = null;
		this.locked = false;
		this.flags = 0;
		this.firstLine = firstLine;
		this.lineCount = lineCount;
		this.length = 1;
		this.width = 1;
		this.endOffset = 0;
		this.index = -1;
	}

	/* Cached until setWidth or setEndOffset resets it. */
	private int measureWidth(Worksheet worksheet) {
		if (this.cachedWidth > -1) {
			return this.cachedWidth;
		}

		this.cachedWidth = 0;

		// Columns run from lineCount+endOffset to lineCount+width−1, clamped to 0..16383. With
		// lineCount 10, endOffset 2 and width 5, that is columns 12 to 14.
		int startOffset = getStartOffset();
		if (startOffset < 0) {
			startOffset = 0;
		}

		int end = getEndOffset();
		if (end > 16383) {
			end = 16383;
		}

		this.cachedWidth += SheetMetrics.columnsWidth(worksheet,
				startOffset,
				end);
		return this.cachedWidth;
	}

	/* Cached until setLength resets it. */
	private int measureHeight(Worksheet worksheet) {
		if (this.cachedHeight > -1) {
			return this.cachedHeight;
		}

		this.cachedHeight = 0;

		// Rows run from firstLine to firstLine+length−1. With firstLine 4 and length 3, that is
		// rows 4 to 6.
		this.cachedHeight += SheetMetrics.rowsHeight(worksheet,
				getFirstLine(), getFirstLine() + getLength() - 1);

		return this.cachedHeight;
	}

	public int getTrackIndex() {
		return this.trackIndex;
	}

	public ArrayList getStyleSheet() {
		return this.styleSheet;
	}

	public int getGroupIndex() {
		return this.groupIndex;
	}

	public int getFirstLine() {
		return this.firstLine;
	}

	public int getLineCount() {
		return this.lineCount;
	}

	public int getLength() {
		return this.length;
	}

	public int getEnd() {
		return this.width;
	}

	public int getTrailing() {
		// Equals endOffset-to-end column count: (lineCount+width−1) − (lineCount+endOffset) + 1.
		return this.width - this.endOffset;
	}

	public int getStartOffset() {
		return this.lineCount + this.endOffset;
	}

	public int getEndOffset() {
		return this.lineCount + this.width - 1;
	}

	public boolean isBreakable() {
		return (this.flags & 0x1) == 1;
	}

	public IntRect getStyle() {
		return this.style;
	}

	public Formula getFont() {
		return this.font;
	}

	public WorkbookCellStyle getStyleRun() {
		return this.styleRun;
	}

	ArrayList getChildren() {
		return this.children;
	}

	float getWeight() {
		return this.weight;
	}

	public float getAlpha() {
		return this.alpha;
	}

	/** Angles 90, -90 and 255 use the height; others the width less the indent. */
	int measureOffset(Worksheet worksheet, WorkbookCellStyle cellStyle) throws Exception {
		// Requires a style run set through setStyleRun.
		int angle = getStyleRun().getRotation();
		if ((angle == 90) || (angle == -90) || (angle == 255)) {
			return measureHeight(worksheet);
		}

		// The indent width comes from the run's font size and the cell's indent, is truncated to
		// an int, and is then subtracted from the column width.
		int indent = (int) SheetMetrics.indentWidth(
				this.styleRun.getFontSize(),
				cellStyle.getIndent(), 1.0D);
		return measureWidth(worksheet) - indent;
	}

	public int getIndex() {
		return this.index;
	}

	public void setWidth(int width) {
		this.width = width;
		this.cachedWidth = -1;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
		this.cachedWidth = -1;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	void setChildren(ArrayList children) {
		this.children = children;
	}

	boolean hasStyleSheet() {
		// False when the list is null or empty.
		return (getStyleSheet() != null) && (getStyleSheet().size() != 0);
	}

	public void setStyleSheet(ArrayList styleSheet) {
		this.styleSheet = styleSheet;
	}

	public void setFont(Formula font) {
		this.font = font;
	}

	public void setStyle(IntRect style) {
		this.style = style;
	}

	public void setStyleRun(WorkbookCellStyle styleRun) {
		this.styleRun = styleRun;
	}

	void setStyled(boolean styled) {
		this.styled = styled;
	}

	void setWeight(float weight) {
		this.weight = weight;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	boolean isHidden() {
		return this.hidden;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	boolean isStyled() {
		return this.styled;
	}

	boolean isOpaque() {
		// True only when a style run exists and its rotation is 255, the stacked (vertical) text.
		return (getStyleRun() != null) && (getStyleRun().getRotation() == 255);
	}

	boolean hasDecoration() {
		// With no style run or no slot set there is no decoration.
		if ((getStyleRun() == null) || (getStyleRun().getSlots() == null)) {
			return false;
		}

		SlotSet slots = getStyleRun().getSlots();

		// True when any of slots 1, 4, 2 or 8 has a non-zero mask.
		return (slots.getSlotFor((byte) 1).getMask() != 0) || (slots.getSlotFor((byte) 4).getMask() != 0) || (slots.getSlotFor((byte) 2).getMask() != 0) || (slots.getSlotFor((byte) 8).getMask() != 0);
	}

	double computeDouble(Sheet s, int i, int j, int k) {
		// The range runs from i to the lesser of i+k−1 and j. With i 3, k 4 and j 5, that is 3 to
		// 5.
		int last = Math.min(k + i - 1, j);

		return SheetMetrics.rangeSize(s.getWorksheet(), i, last);
	}

	int measureInt(Sheet s, int i, int j, int k) {
		s.getWorksheet().getCellTable();

		// The node's own length takes the place of k here, still capped by j.
		int last = Math.min(getLength() + i - 1, j);

		return SheetMetrics.rowsHeight(s.getWorksheet(), i, last);
	}

	/**
	 * Shifts the column span, so the cached width is dropped.
	 */
	public void setLineCount(int groupIndex) {
		this.lineCount = groupIndex;
		this.cachedWidth = -1;
	}

	public void setLength(int length) {
		this.length = length;

		this.cachedHeight = -1;
	}

	public boolean isVisible() {
		// Needs both bits 0x1 and 0x4: flags 5 or 7 pass, while 1 or 4 fail.
		return (this.flags & 0x5) == 5;
	}
}
