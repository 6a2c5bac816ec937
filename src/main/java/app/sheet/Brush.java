package app.sheet;

import geom2.IntRect;
import geom2.PlotStyle;

/**
 * The frame of a chart part (chart area, plot area, legend, up and down bars, label boxes): the
 * rectangle it was laid out in, its border line, its fill, its font and its colour. The first
 * constructor argument is the chart drawing the part, the second the part that owns the frame;
 * kind tells the frames of one chart apart (Widget: 0 chart area, 1 plot area; SheetContext: 14
 * up bars, 15 down bars).
 */
class Brush {
    private final Object widget;
    private final Object owner;
    private final int kind;
    IntRect bounds = new IntRect(0, 0, 0, 0);
    IntRect frame = new IntRect(0, 0, 0, 0);
    private LeaderLine border;
    private ObjectHandle fill;
    private PlotStyle font;
    private ArgbColor color = ArgbColor.empty();
    private boolean relative;
    private boolean autoPosition = true;

    Brush(Object widget, Object owner, int kind) {
        this.widget = widget;
        this.owner = owner;
        this.kind = kind;
    }

    Widget getWidget() {
        return widget instanceof Widget ? (Widget) widget : null;
    }

    Object getOwner() {
        return owner;
    }

    int getTypeCode() {
        return kind;
    }

    LeaderLine getBorder() {
        if (border == null) {
            border = new LeaderLine(widget);
        }
        return border;
    }

    /**
     * Created on first use, for the chart the frame belongs to.
     */
    ObjectHandle getFill() {
        if (fill == null) {
            fill = new ObjectHandle(getWidget());
        }
        return fill;
    }

    PlotStyle getFont() {
        return font;
    }

    void setFont(PlotStyle font) {
        this.font = font;
    }

    ArgbColor getColor() {
        return color;
    }

    void setColor(ArgbColor color) {
        this.color = color;
    }

    /**
     * True when the frame's position is kept as a share of the chart area (4000 units a side)
     * rather than in pixels.
     */
    boolean isRelative() {
        return relative;
    }

    void setRelative(boolean relative) {
        this.relative = relative;
    }

    /**
     * True while the frame is placed by the chart's own layout rather than at a position given
     * in the file.
     */
    boolean isAutoPosition() {
        return autoPosition;
    }

    int getX() {
        return bounds.getXPos();
    }

    int getY() {
        return bounds.getYPos();
    }

    int getLeft() {
        return bounds.getXPos();
    }

    int getTop() {
        return bounds.getYPos();
    }

    int getWidth() {
        return bounds.getWidth();
    }

    int getHeight() {
        return bounds.getHeight();
    }

    int getBottom() {
        return bounds.getYPos() + bounds.getHeight();
    }

    float getCenterX() {
        return bounds.getXPos() + bounds.getWidth() / 2.0F;
    }

    void setWidth(int width) {
        bounds = new IntRect(bounds.getXPos(), bounds.getYPos(), width, bounds.getHeight());
    }

    void setHeight(int height) {
        bounds = new IntRect(bounds.getXPos(), bounds.getYPos(), bounds.getWidth(), height);
    }

    /**
     * Releases the fill and the font; the frame can't be drawn afterwards.
     */
    void dispose() {
        if (fill != null) {
            fill.dispose();
            fill = null;
        }
        if (font != null) {
            font.dispose();
            font = null;
        }
    }

    /** The frame's outline: its border line. */
    LeaderLine getStroke() {
        return getBorder();
    }

    // A label placed by hand around a pie: its turn from the automatic angle, in degrees, and
    // its move out from the automatic distance, in 1/500 of that distance (while autoDistance is
    // off).
    int angleOffset;
    boolean autoDistance = true;
    int distanceOffset;

    int getAngleOffset() {
        return angleOffset;
    }

    boolean isAutoDistance() {
        return autoDistance;
    }

    int getDistanceOffset() {
        return distanceOffset;
    }

    /** Where the chart's layout wants the frame (a data label's box); update() turns it into bounds. */
    IntRect targetBounds = new IntRect(0, 0, 0, 0);

    /**
     * Takes the layout's target as the frame's bounds while the frame is placed automatically; a
     * frame placed in the file keeps its position and takes the target's size.
     */
    void update() {
        if (isAutoPosition()) {
            bounds = new IntRect(targetBounds.getXPos(), targetBounds.getYPos(), targetBounds.getWidth(), targetBounds.getHeight());
        } else {
            bounds = new IntRect(bounds.getXPos(), bounds.getYPos(), targetBounds.getWidth(), targetBounds.getHeight());
        }
    }

    /** Whether the frame belongs to a chart drawing (its first constructor argument). */
    boolean isLinked() {
        return widget != null;
    }

    /** Whether the frame is attached to a part that owns it. */
    boolean isAttached() {
        return owner != null;
    }

    // The two numeric settings of a tracked item's frame, both 0 when the item is made.
    private final Limits firstSetting = new Limits(0);
    private final Limits secondSetting = new Limits(0);

    Limits getFirstSetting() {
        return firstSetting;
    }

    Limits getSecondSetting() {
        return secondSetting;
    }

    /**
     * A frame with neither a visible border nor a fill (fill type 0) draws nothing.
     */
    boolean isHidden() {
        return !getBorder().isVisible() && getFill().getFillType() == 0;
    }

    // A frame placed by hand (a legend with its own layout): its left and top in 4000ths of the
    // chart area less its margins, as Widget.getLayoutRect keeps the plot area's.
    private int offsetX;
    private int offsetY;

    int getOffsetX() {
        return offsetX;
    }

    void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    int getOffsetY() {
        return offsetY;
    }

    void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** The hand-placed left in pixels: the offset scaled over the chart area less its margins. */
    float getPaddingX() throws Exception {
        Widget chart = getWidget();
        int width = chart == null ? 0 : chart.getWidth() - ValueRanges.margin * 2;
        return ValueRanges.margin + offsetX * width / 4000.0F;
    }

    /** The hand-placed top in pixels, as getPaddingX. */
    float getPaddingY() throws Exception {
        Widget chart = getWidget();
        int height = chart == null ? 0 : chart.getHeight() - ValueRanges.margin * 2;
        return ValueRanges.margin + offsetY * height / 4000.0F;
    }

    // The size the file gives the frame; its content is centred inside it when it is larger.
    int preferredWidth;
    int preferredHeight;

    int getPreferredWidth() {
        return preferredWidth;
    }

    int getPreferredHeight() {
        return preferredHeight;
    }

    /** Starts a drawing pass: the frame drawn in is the rectangle the layout placed. */
    void resetLayout() {
        frame = new IntRect(bounds.getXPos(), bounds.getYPos(), bounds.getWidth(), bounds.getHeight());
    }

    /** The bounds in 4000ths of the chart drawing's size, as the chart model keeps a part's place (ChartLayoutPass). */
    IntRect getScaledBounds() throws Exception {
        Widget w = getWidget();
        int width = w.getWidth();
        int height = w.getHeight();
        return new IntRect(bounds.getXPos() * 4000 / width, bounds.getYPos() * 4000 / height, bounds.getWidth() * 4000 / width, bounds.getHeight() * 4000 / height);
    }
}
