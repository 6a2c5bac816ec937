package app.sheet;

import geom2.Rect;
import java.util.ArrayList;
import java.util.List;
import app.sheet.Registry;
import app.sheet.StringUtil;

class ShapeItem implements ShapeItemModel {

	ShapeItem(final Board context) {
		this.context = context;
	}

	ShapeItem(final Board context, final double weight) {
		this(context);
		this.weight = weight;
	}

	private void initDrawingHandler() {
		if (drawingHandler == null) {
			drawingHandler = new ShapeFillStyle(context, this, 7);
		}
	}

	private void initTextHandler() {
		// The line settings are applied only here, on first creation. If the owner is still null
		// then, they are skipped and setting the owner later does not apply them.
		if (textHandler == null) {
			textHandler = new LineRenderer(context, 9);
			configureLineHandler();
		}
	}

	private void initFillHandler() {
		if (fillHandler == null) {
			fillHandler = new MarkerFormat(context, this);
			configureFillHandler();
		}
	}

	private void initShadowHandler() {
		if (shadowHandler == null) {
			shadowHandler = new ShapeState(context, this, 12);
		}
	}

	public double getScale() {
		return scale;
	}

	void setBounds(final Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public float getWidth() {
		// While autoSize is on, the width comes from the owner's style, so an owner is required.
		// setWidth turns autoSize off, and nothing here turns it back on.
		return autoSize ? owner.getStyle().getStyleWidth() : width;
	}

	/**
	 * Returns the position of this item among its owner's segments.
	 *
	 * @return The index of this item in its owner's segments.
	 */
	@SuppressWarnings("SuspiciousMethodCalls")
	int indexInParent() {
		return getOwner().getSegments().indexOf(this);
	}

	@Override
	public boolean isClipped() {
		return clipped;
	}

	// Compares the weight with the size of the font used for the owner's style
	boolean isSmallerThanLimit() {
		// Wide styles are measured against the header font, all others against the regular font.
		final double itemSize = (getOwner().getStyle().isWideStyle() ?
				context.getHeaderFont() : context.getFont()).getSize();

		return getWeight() < itemSize;
	}

	Rect getBounds() {
		return bounds;
	}

	float getOffsetX() {
		return offsetX;
	}

	float getOffsetY() {
		return offsetY;
	}

	float getExtent() {
		return extent;
	}

	/**
	 * get* methods allocate the list on demand. peek* methods return null if it was never
	 * requested, so reading does not allocate.
	 */
	List getChildren() {
		return children == null ? children = new ArrayList<>() : children;
	}

	List peekChildren() {
		return children;
	}

	List getGroups() {
		return groups == null ? groups = new ArrayList<>() : groups;
	}

	List peekGroups() {
		return groups;
	}

	@Override
	public void setAngle(final double angle) {
		this.angle = angle;
	}

	@Override
	public void setWidth(final float width) {
		this.width = width;
		autoSize = false;
	}

	@Override
	public void setLayer(final int layer) {
		this.layer = layer;
	}

	@Override
	public void setValue(final Object value) {
		this.value = value;
		// hasValue becomes true even for a null value and is never reset here.
		hasValue = true;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public void setHighlighted(final boolean visible) {
		this.highlighted = visible;
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	ArrayList getLinks() {
		if (links == null) {
			links = new ArrayList<>();
		}

		return links;
	}

	List peekLinks() {
		return links;
	}

	@Override
	public void setKind(final int kind) {
		this.kind = kind;
	}

	@Override
	public void setDefaultValue(final Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public void setLabel(final String label) {
		this.label = label;
	}

	@Override
	public void setUnderlined(final boolean visible) {
		this.underlined = visible;
	}

	@Override
	public boolean isUnderlined() {
		return underlined;
	}

	@Override
	public void setTooltip(final String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public void setFloating(final boolean visible) {
		this.floating = visible;
	}

	public boolean isFloating() {
		return floating;
	}

	@Override
	public void setPrintable(final boolean visible) {
		this.printable = visible;
	}

	@Override
	public void dispose() {
		release(true);
		Registry.remove(this);
	}

	@Override
	public void setGrouped(final boolean grouped) {
		this.grouped = grouped;
	}

	@Override
	public boolean isGrouped() {
		return grouped;
	}

	@Override
	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	@Override
	protected void finalize() throws Exception {
		// The finalizer passes false, so it only marks the item released and leaves the handlers
		// alone.
		release(false);
	}

	@Override
	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	@Override
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	boolean isNaError() {
		// The null check runs before asString. Only kind 2 with a default value of "#N/A" matches.
		return getKind() == 2 && getDefaultValue() != null && "#N/A".equals(StringUtil.asString(getDefaultValue()));
	}

	/**
	 * Sets the group to which this item belongs.
	 *
	 * @param parentSeries The group to which this item belongs.
	 */
	void setOwner(final ContourGroup parentSeries) {
		this.owner = parentSeries;
	}

	@Override
	public void setReadOnly(final boolean readOnly) {
		this.readOnly = readOnly;
	}

	void setOffsetX(final float offsetX) {
		this.offsetX = offsetX;
	}

	@Override
	public void setClipped(final boolean clipped) {
		this.clipped = clipped;
	}

	public String getLabel() {
		return label;
	}

	void setOffsetY(final float offsetY) {
		this.offsetY = offsetY;
	}

	void setExtent(final float extent) {
		this.extent = extent;
	}

	/**
	 * These interface getters hand out the same lazily created handler instances as the package
	 * getters.
	 */
	@Override
	public Options getOptions() {
		initTextHandler();
		return textHandler;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isPrintable() {
		return printable;
	}

	@Override
	public void setWeight(final double weight) {
		this.weight = weight;
	}

	@Override
	public void setScale(final double scale) {
		this.scale = scale;
	}

	@Override
	public ChartOptions getChartOptions() {
		initShadowHandler();
		return shadowHandler;
	}

	Board getContext() {
		return context;
	}

	@Override
	public double getAngle() {
		return angle;
	}

	ShapeFillStyle getDrawingHandler() {
		initDrawingHandler();
		return drawingHandler;
	}

	LineRenderer getTextHandler() {
		initTextHandler();
		return textHandler;
	}

	MarkerFormat getFillHandler() {
		initFillHandler();
		return fillHandler;
	}

	@Override
	public boolean hasValue() {
		return hasValue;
	}

	ShapeState getShadowHandler() {
		initShadowHandler();
		return shadowHandler;
	}

	@Override
	public String getName() {
		return name;
	}

	public int getLayer() {
		return layer;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	public Object getValueOrTimestamp() {
		// A null value falls back to the angle, boxed as a Double. hasValue is not consulted.
		return value == null ? getAngle() : value;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public String getTooltip() {
		return tooltip;
	}

	public int getKind() {
		return kind;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public double getWeight() {
		return weight;
	}

	ContourGroup getOwner() {
		return owner;
	}

	@Override
	public StyleTarget getFormatHandler() {
		initDrawingHandler();
		return drawingHandler;
	}

	@Override
	public MarkerFormat getRenderer() {
		initFillHandler();
		return fillHandler;
	}

	// Runs once; the handlers are disposed only on an explicit release
	protected void release(final boolean doFinalize) {
		if (disposed)
			return;
		// Null checks are used instead of the getters so that releasing never creates a handler
		// just to dispose it. Only the shadow and drawing handlers are disposed here.
		if (doFinalize) {
			if (shadowHandler != null)
				shadowHandler.dispose();
			if (drawingHandler != null)
				drawingHandler.dispose();
		}
		// The flag is set for both arguments, so once release(false) has run, a later dispose()
		// skips the handler disposal.
		disposed = true;
	}

	void configureFillHandler() {
		if (owner == null || owner.getStyle() == null)
			return;

		// Listed kinds get shape type 1, and other kinds keep the handler's own default.
		switch (owner.getStyle().getKind()) {
		case 37:
		case 38:
		case 39:
		case 57:
		case 62:
		case 64:
			fillHandler.setShapeType(1);
		}
	}

	// Applies the default line and arrow settings for the owner's style kind
	void configureLineHandler() {
		if (owner == null || owner.getStyle() == null)
			return;

		// Six kinds get line width 3, and kind 60 gets line style 0.
		switch (owner.getStyle().getKind()) {
		case 57:
		case 37:
		case 38:
		case 39:
		case 62:
		case 64:
			textHandler.getPattern().setWidth(3.0);
			break;
		case 60:
			textHandler.getPattern().setType(0);
			break;
		}

		// This switch decides the arrows. Listed kinds get width 3 again, 75 and 79 get white, and
		// every other kind, including 60, returns without arrows.
		switch (owner.getStyle().getKind()) {
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 61:
		case 62:
		case 63:
		case 64:
		case 57:
		case 58:
			textHandler.getPattern().setWidth(3.0);
			break;
		case 75:
		case 79:
			textHandler.setColor(ArgbColor.white());
			break;
		default:
			return;
		}

		textHandler.getArrowFormat().setHead(2);
		textHandler.getArrowFormat().setTail(1);
	}

	private ContourGroup owner;
	private ArrayList children, groups, links;
	private Object value, defaultValue;
	private double scale, angle, weight;
	private boolean printable = false, visible, highlighted = false, locked, selected, floating = false,
			underlined = false, clipped = false;
	private String label;
	private float width = 0;
	private boolean autoSize = true;
	private String name, tooltip;
	boolean painted = false;
	/**
	 * kind starts at 6, so isNaError is false until setKind(2).
	 */
	private int kind = 6, layer = 6;
	private boolean hasValue = false, readOnly = false, grouped = false;
	private ShapeState shadowHandler;
	private ShapeFillStyle drawingHandler;
	private MarkerFormat fillHandler;
	private LineRenderer textHandler;
	/**
	 * bounds starts as Rect.empty(), so getBounds is non-null unless setBounds(null) is called.
	 */
	private Rect bounds = Rect.empty();
	private Board context;
	private float offsetX, offsetY, extent;
	float baseWidth = 0;
	private boolean disposed = false;

	// The weight and layer under the names the segment group reads them.
	double getThickness() {
		return getWeight();
	}

	int getOrder() {
		return getLayer();
	}

	// The point's value as the series statistics (ErrorBar's standard error) collect it.
	double getWidths() {
		return getWeight();
	}

	/** A segment that was never given a value (an empty cell) is empty. */
	boolean isEmpty() {
		return !hasValue();
	}

	/** A hidden item (its visible flag off) is not drawn: ChartUtils.isHidden. */
	boolean isHidden() {
		return ChartUtils.isHidden(this);
	}

	/** The point's x (category) value as a number: the angle getValueOrTimestamp falls back to. */
	double getXValue() {
		return getAngle();
	}

	/** The point's y value: its weight, as the stacked layouts and series statistics read it. */
	double getYValue() {
		return getWeight();
	}

	/** The points the area layouts record for this item: its top edge and the base under it (SeriesPathBuilder). */
	private ArrayList topPoints = new ArrayList();
	private ArrayList basePoints = new ArrayList();

	ArrayList getTopPoints() {
		return topPoints;
	}

	ArrayList getBasePoints() {
		return basePoints;
	}

	/** Whether the point's error bars are left out (SeriesLayout, BarLayoutUtil). */
	boolean errorBarHidden;

	boolean hidesErrorBar() {
		return errorBarHidden;
	}

	boolean isErrorBarHidden() {
		return errorBarHidden;
	}

	/** The drawn bubble's diameter, kept for its data label (BarLayoutUtil). */
	float containerSize;

	/** The point's own number format and whether it is linked to the source cells. */
	String formatCode = "";
	boolean formatFlag;

	String getFormatCode() {
		return formatCode;
	}

	boolean getFormatFlag() {
		return formatFlag;
	}

	/** The value its label shows: its weight. */
	Object getValue() {
		return Double.valueOf(getWeight());
	}

	/** An empty cell's point is left out of the marker pass (SeriesLayout). */
	boolean isExcluded() {
		return isEmpty();
	}

	/** The point's data label state (its anchor, formats and parts). */
	ShapeState getLabelInfo() {
		return getShadowHandler();
	}

	/** The slice's explosion in percent of the radius (its slice format); 0 without one. */
	float getPercent() {
		return getTextHandler().hasSliceFormat() ? (float) getTextHandler().getSliceFormat().getExplosion() : 0.0F;
	}
}
