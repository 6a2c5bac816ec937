/*
 * Holds a legend-like group of series entries, made of data items, label items and a TextElement2
 * layout, and derives its geometry from them. Preferred height, widest text, offsets, margins,
 * spacing and bar length all come from the largest entry font and from text measured through the
 * layout's context graphics. Sheet type 77 widens the margin, icon and bars. disposeAll releases
 * the layout and the items once, and dispose also removes the group from Registry.
 */
package app.sheet;

import geom2.PlotStyle;
import geom2.SizeF;
import geom2.Table;
import java.util.ArrayList;

class SeriesGroup implements LayoutSource {

	private boolean disposed = false;

	boolean locked = false;

	private boolean selected = false,

	visible = true;

	private int level = 0, size;

	ArrayList children = new ArrayList();

	private boolean expanded = false;

	private ItemList labels;

	private ItemList dataPoints;

	ArrayList items = new ArrayList();

	private TextElement2 layout;

	SeriesGroup(Board workbook, Object owner, int seriesType) {

		layout = new TextElement2(workbook, owner, 10, 12);

		// size starts at 4, so isOverlapping returns true until setOutlineLevel changes it.
		size =4;
		labels = new ItemList();
		dataPoints = new ItemList();

	}

	/**
	 * The result is 36 when at least one data item shows a series, and 27 otherwise.
	 */
	int getPreferredHeight() {
		if (hasVisibleSeries())
			return 36;
		else
			return 27;
	}

	SizeF getPreferredSize() {
		return new SizeF(getPreferredHeight(), getMaxTextWidth());
	}

	float getMaxTextWidth() { 
		float maxPointSize = 0, ts = 0;

		for (DataItem seriesItem : (Iterable<DataItem>) getDataItems()) {

			// Each entry's measured width is rounded up before it is compared.
			ts = ArrayUtil.ceilToInt(getContext().getContext().getGraphics().getMetrics().measureString(seriesItem.getFont()));

			if (ts > maxPointSize)
				maxPointSize = ts;
		}

		float maxTextWidth = layout.measureWidth();
		if (maxPointSize > maxTextWidth )
			return maxPointSize;
		else
			return maxTextWidth;

	}

	/**
	 * The search starts from the layout's base font and takes any entry font that is strictly
	 * larger, so a tie keeps the earlier font.
	 */
	PlotStyle getLargestPoint() {
		PlotStyle fmax = layout.getBaseFont();
		for (DataItem t : (Iterable<DataItem>) getDataItems())
			if (t.getFont().getSize() > fmax.getSize())
				fmax = t.getFont();

		return fmax;

	}

	float getLeftOffset() {

		if (getLargestPoint() != null) {
			// This is a quarter of the widest text, at least 2, and negated; text width 20 gives
			// -5 and text width 4 gives -2.
			float offset = getMaxTextWidth() * 0.25f;
			offset = (offset < 2f) ? 2f : offset;
			return -offset;
		} else
			return 0f;
	}

	float getTopOffset() {
		// Fonts of size 6 or less give no offset. Size 10 gives a factor of 0.21, so text width 40
		// yields 8.4, while width 100 is capped at 10 and returned as -10.
		float factor = getLargestPoint().getSize() <= 6 ? 0.00f : ((getLargestPoint().getSize() * 0.02f) + 0.01f);
		float offset = 0;

		if (layout.getPaint() != null) {
			offset = getMaxTextWidth() * factor;
			offset = (offset > 10) ? 10 : offset;

			return -offset;
		} else
			return 0;
	}

	int getLevelFlag()  { return level; }

	void setLevelFlag(int level) { this.level = level; }

	public boolean isExpanded() { return expanded; }

	@Override
	public DrawingSettings getOutline() { return layout; }

	@Override
	public void setVisible(boolean v) { visible = v; }

	public int getSize() { return size; }

	@Override
	public void setOutlineLevel(int n) { size = n; }

	@Override
	public ItemList getFill() { return labels; }

	@Override
	public void setBold(boolean expand) { expanded = expand; }

	void setSelected(boolean v) { selected = v; }

	public boolean isVisible() {  return visible; }

	protected void disposeAll(boolean active) {
		// disposed makes the release happen once. When finalize calls this with active false, only
		// the flag is set and nothing is released.
		if (!disposed) {
			if (active) {
				if (layout != null)
					layout.dispose();

				if (dataPoints != null)
					for (DataItem sp : (Iterable<DataItem>) dataPoints)
						sp.dispose();

				if (labels != null)
					for (DataItem sp : (Iterable<DataItem>) labels)
						sp.dispose();

			}
			disposed = true;
		}
	}

	@Override
	public void dispose() {
		disposeAll(true);
		// Unregistering happens even on a second call, when disposeAll has nothing left to do.
		Registry.unregister(this);
	}

	@Override
	protected void finalize() throws Exception {  disposeAll(false); }

	boolean isOverlapping()  throws Exception  {
		// Only sizes 5 and 0, or size 3 while hidden, go on to be measured; every other size
		// counts as overlapping.
		if (getSize() != 5 && getSize() != 0 && (getSize() != 3 || isVisible()))
			return true;

		SizeF fixedSize = ItemLayout.fixedSize(getContext().getContext().getGraphics(), this);
		Table rect = new Table(getContext().getContext().getMaxWidthOrDefault(), getContext().getContext().getMaxHeightOrDefault());
		SizeF maximumSize = new SizeF(rect.getWidth(), rect.getHeight());

		SizeF itemLayout = ItemLayout.maxItemSize(getContext().getContext().getGraphics(), this, maximumSize);
		int fixedLeftAxis = ArrayUtil.ceilToInt(fixedSize.getWidth() + itemLayout.getWidth());
		float availableWidth = (rect.getWidth() - getHalfSpacing() * 2);

		// The group overlaps when the available width holds fewer than 2.1 entry widths. For
		// example, width 200 with spacing 5 leaves 190, and an entry of 100 gives 1.9, which is
		// true. An entry width of 0 divides to infinity, which gives false.
		return availableWidth / fixedLeftAxis < 2.1;

	}

	TextElement2 getContext() { return layout;  }

	int getMarginX() {

		if (getLargestPoint() != null) {
			// This is a fifth of the widest text, rounded, at least 3, plus 5 on sheet type 77;
			// text width 40 gives 8, or 13 on that sheet type.
			int offset = ArrayUtil.roundToInt(getMaxTextWidth() * (0.20f));
			offset = offset < 3 ? 3 : offset;
			return (getContext().getContext().getSheetType() == 77) ? offset + 5 : offset;
		} else
			return 0;

	}

	ItemList getDataItems() { return dataPoints;   }

	int getIconSize() {

		if (getContext().getContext().getSheetType() == 77)
			return 12;
		else
			return 7;
	}

	int getHalfSpacing() {

		if (getLargestPoint() != null) {
			// This takes the same fifth of the text width, with a floor of 2 and no sheet-type
			// bonus.
			int offset = ArrayUtil.roundToInt(getMaxTextWidth() * (0.20f));
			offset = offset < 2 ? 2 : offset;
			return offset;
		} else
			return 0;

	}

	ItemList getLabelItems() { return labels;    }

	int getBarCount() {

		int barLength = 0;
		PlotStyle pg = getLargestPoint();

		// Font sizes up to 8 map to fixed lengths from 1 to 6. Larger fonts use 0.465 of the
		// rounded-up measured width, rounded, with a minimum of 3. The early return of 3 skips the
		// +2 that sheet type 77 would add.
		float f = pg.getSize();
		if (f <= 1)
			barLength = 1;
		else if (f <= 3)
			barLength = 2;
		else if (f <= 4)
			barLength = 3;
		else if (f <= 6)
			barLength = 4;
		else if (f <= 7)
			barLength = 5;
		else if (f <= 8)
			barLength = 6;
		else {
			barLength = ArrayUtil.roundToInt(ArrayUtil.ceilToInt(getContext().getContext().getGraphics().getMetrics().measureString(pg)) * 0.465f);

			if (barLength < 3)
				return 3;
		}
		if (getContext().getContext().getSheetType() == 77)
			barLength = barLength + 2;

		return barLength;

	}

	boolean hasVisibleSeries() {
		for (DataItem cs : (Iterable<DataItem>) getDataItems()) {
			// Kind 1 items need a loaded block whose head is not of type 6, while other kinds test
			// the block's tail instead; hidden items never count.
			if (cs.getKind() == 1) {
				Block subtotals = cs.getBlock();
				if (subtotals != null && !cs.isHidden() && subtotals.isLoaded()
						&& subtotals.getHead().pedal().getType() != 6) {
					return true;
				}
			} else {
				Block rich = cs.getBlock();
				if (rich != null && !cs.isHidden() && rich.getTail().pedal().getType() != 6)
					return true;
			}

		}
		return false;
	}

	boolean isSelected() {return selected;    }


	/** The height of a line of entry text: the tallest entry font's, as getMaxTextWidth measures it. */
	float getTextHeight() { return getMaxTextWidth(); }

	/** The width of an entry's key: getPreferredHeight (wider when a series line is shown). */
	int getWidth() { return getPreferredHeight(); }

	// How many entry lines fit the legend's height (ItemLayout sets it when not all do).
	private int lineCount;

	void setLineCount(int lines) { lineCount = lines; }

	/** How many entry lines a fixed legend keeps (0 while not set). */
	int getLineCount() { return lineCount; }

	/** The size of the entries' labels: the preferred row height by the widest item text. */
	SizeF getLabelSize() { return getPreferredSize(); }
}
