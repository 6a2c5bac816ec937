/*
 * Holds display state for a Widget: the visible table range, first and last rows, a lazily created
 * plot style, a color, several boolean options and a list of legend items. Paddings and minimum
 * width derive from the measured font height. release frees the style and items at most once,
 * guarded by the disposed flag.
 */
package app.sheet;

import geom2.IntRect;
import geom2.PlotStyle;
import geom2.Table;

class SheetView implements WindowOptions {
	//~ instance fields ==============================================================================
	// 父对象
	private Widget owner;

	// 可见范围
	private Table viewport = Table.create();

	private int firstRow = 0;

	private int lastRow = 0;

	private PlotStyle graph;
	private ArgbColor painter;

	IntRect stroke;

	private boolean visible;

	private boolean enabled;
	private boolean smooth;
	private boolean antialias;

	private ItemList items;

	// 绘图辅助
	private LeaderLine helper;

	// 是否已释放
	private boolean disposed = false;

	//~ constructors =================================================================================

	/**
	 * Creates a new SheetView object.
	 *
	 * @param parent
	 */
	SheetView(Widget parent) {
		owner     = parent;
		painter   = ArgbColor.black();
		helper    = new LeaderLine(parent);
		visible   = true;
		enabled  = true;
		smooth   = true;
		antialias = true;
		stroke  = IntRect.empty();

		items = new ItemList();
	}

	//~ methods ======================================================================================
	int getMinWidth() {
		// Example: with a style size of 6 or less the factor is 0.6, so a font height of 4 gives
		// 2.4, which is below the floor, and 3 is returned.
		float f = (getGraph().getSize() <= 6.0f) ? 0.6f
												: 0.465f;

		if(getGraph() != null) {
			int width = ArrayUtil.toInt(getFontHeight() * f);

			return (width < 3) ? 3
									   : width;
		}

		return 0;
	}

	ItemList getItems() {
		return items;
	}

	float getFontHeight() {
		return ArrayUtil.toPixels(getOwner().getGraphics().getMetrics().measure(getGraph()));
	}

	Table getViewport() {
		return viewport;
	}

	int getFirstRow() {
		return firstRow;
	}

	int getLastRow() {
		return lastRow;
	}

	void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}

	@Override
	public void setPane(ArgbColor pane) {
		painter = pane;
	}

	/**
	 * These setters store into differently named fields: setShowGrid sets visible, setShowHeaders
	 * sets enabled (read by isActive), setFrozen sets smooth, and setRightToLeft sets antialias.
	 */
	@Override
	public void setShowGrid(boolean b) {
		visible = b;
	}

	public PlotStyle getGraph() {
		// The first access builds the style from the owner's font and replaces painter with the
		// chart area color, overriding any earlier setPane.
		if(graph == null) {
			graph = ArrayUtil.createStyle(owner.getFont());
			setPane(owner.chartArea().getColor());
		}

		return graph;
	}

	void setLastRow(int lastRow) {
		this.lastRow = lastRow;
	}

	@Override
	public void setSelectionModel(PlotStyle mode) {
		graph = mode;
	}

	@Override
	public void setShowHeaders(boolean b) {
		enabled = b;
	}

	public ArgbColor getPainter() {
		return painter;
	}

	@Override
	public void setFrozen(boolean b) {
		smooth = b;
	}

	@Override
	public void setRightToLeft(boolean rtl) {
		antialias = rtl;
	}

	@Override
	public void dispose() {
		// The full release runs before the view is unregistered.
		release(true);

		Registry.unregister(this);
	}

	@Override
	public Options getSheetSettings() {
		return helper;
	}

	/**
	 * 释放内容
	 *
	 * @param full 是否同时释放样式和图形对象
	 *
	 */
	protected void release(boolean full) {
		// The flag makes release act once, so after dispose, finalize's release(false) does
		// nothing. release(false) on its own only marks the view disposed without disposing the
		// style or items.
		if(!disposed) {
			if(full) {
				if(graph != null) {
					graph.dispose();
				}

				if(items != null) {
					for(LegendItem item : (Iterable<LegendItem>) items) {
						item.dispose();
					}
				}
			}

			disposed = true;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	protected void finalize() throws Exception {
		release(false);
	}

	@Override
	public boolean isActive() {
		return enabled;
	}

	Widget getOwner() {
		return owner;
	}

	int getWidePadding() {
		if(getGraph() != null) {
			int width = ArrayUtil.toInt(getFontHeight() * 0.25f);

			return (width < 4) ? 4
									   : width;
		}

		return 0;
	}

	void setViewport(Table value) {
		viewport = value;
	}

	int getPadding() {
		if(getGraph() != null) {
			// Example: a font height of 12 gives 2.4, which is raised to the minimum of 4.
			int width = ArrayUtil.toInt(getFontHeight() * 0.2f);

			return (width < 4) ? 4
									   : width;
		}

			return 0;
	}

	int getNarrowPadding() {
		if(getGraph() != null) {
			// Unlike the other paddings, this one has no minimum.
			return ArrayUtil.toInt(getFontHeight() * 0.2f);
		}

			return 0;
	}

	// 绘图辅助
	LeaderLine getStyleHelper() {
		return helper;
	}

	int getCount() {
		// In paged mode only visible rows are counted.
		return (owner.getSettings().isPaged() ? owner.getRowModel().getVisibleCount()
				: owner.getRowModel().getCount());
	}

	public boolean isSmooth() {
		return smooth;
	}

	public boolean isAntialias() {
		return antialias;
	}
}
