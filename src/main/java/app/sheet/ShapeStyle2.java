/*
 * Holds the style and geometry of one sheet shape (position, size, angle, stroke series, text
 * margins and alignment, and a link to its source shape) and draws it by dispatching on kind, and
 * for kind 30 on shape type, to ShapeUtil drawing routines. Drawing bounds and outer bounds come
 * from two parallel switches that pad the plain rectangle by the stroke width or hand off to
 * LabelUtil, and each result is cached behind its own flag. A draw first checks renderability,
 * which forces the bounds layout; render then recenters the shape once and dispatches. A kind 0
 * group renders its children without recentering them and paints any child chart as a bitmap. The
 * remaining accessors hand the copied source-shape settings to renderers, several of them under
 * more than one name.
 */
package app.sheet;

import geom2.Bounds;

import geom2.FloatPoint;
import geom2.ImageWriter;
import geom2.PlotStyle;
import geom2.Rect;
import java.util.ArrayList;
import java.util.List;
import app.sheet.ByteBufferStream;

/**
 * Implements Drawable2 through setRenderContext, draw, setHidden, isHidden and setPrintable; every
 * other member is reached by the layout and drawing helpers that receive this object.
 */
class ShapeStyle2 implements Drawable2 {

    /**
     * Replaced in the constructor by a CalcState built around this style, so it is non-null for
     * every constructed object.
     */
    private CalcState stateMachine = null;
    private ShapeGroup group;
    /**
     * Supplies the stroke line width that pads almost every bounds case below. The constructor
     * replaces the null with a SeriesStyle bound to this object and no method here reassigns it,
     * so the bounds code reads it without a null check.
     */
    private SeriesStyle timer = null;
    /**
     * Starts as whatever ShapeTextRenderer2.defaultFont holds when the style is created, until
     * setPaint replaces it.
     */
    private PlotStyle paint = ShapeTextRenderer2.defaultFont;
    private ArgbColor color = ArgbColor.black();
    /**
     * Fixed at construction, since no setter exists; it picks the case in updateBounds,
     * updateOuterBounds and render.
     */
    private int kind;
    /**
     * Consulted by the bounds and render switches only when kind is 30, while isRenderable reads
     * it for every kind.
     */
    private int shapeType;
    /**
     * Together with y, width and height this makes up getRect; recenter shifts x and y once by the
     * stroke margin.
     */
    private float x;
    private float y;
    private float width;
    private float height;
    private float extraWidth;
    private float extraHeight;
    private int level;
    private int order;
    private int priority;
    private int sequence;
    private int layerIndex;
    /**
     * hidden also keeps a kind 2 shape out of rotated bounds, and hidden and printable are handed
     * to child charts of a group as their refresh and redraw flags.
     */
    private boolean visible;
    private boolean pinned;
    private boolean printable;
    private boolean hidden;
    private int style;
    private int weight;
    private int flags;
    private int fillMode;
    private boolean enabled;
    /**
     * Text margins, written together by setMargins and read by getMargins and getInsetBounds; all
     * four start at zero.
     */
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private TextOptions textOptions;
    private ShapeShadowSettings settings;
    private ObjectRecord dataLink;
    /**
     * Starts empty rather than null; for kind 19 a non-empty text adds a 12-unit pad to both
     * bounds.
     */
    private String text;
    private String label;
    private int mode;
    /**
     * setAngle keeps it in 0..360, while the constructor writes 0 directly; the bounds switches,
     * isSideways and isQuarterTurn all read it.
     */
    private int angle;
    private ArrayList items;
    private List pendingItems;
    private List cache;
    private int count;
    private RenderContext renderContext;
    private FloatPoint anchor;
    private int subIndex;
    /**
     * For an unlisted kind 30 shape type, a row list with items is the only thing that makes
     * render draw anything.
     */
    private RowList rowList;
    /**
     * Starts as an empty rectangle and is replaced by updateOuterBounds; because the field is
     * package-visible, reading it directly skips the lazy computation that getOuterBounds
     * performs.
     */
    Rect outerBounds;
    /**
     * Set by updateBounds, and outerLayoutDone by updateOuterBounds. Once one has run, the lazy
     * getters and render no longer recompute its rectangle. Nothing in this class clears them, so
     * later setter calls for position, size, angle or kind do not reach the cached bounds.
     */
    private boolean layoutDone;
    private boolean outerLayoutDone;
    // Set by recenter, so the shape is moved by its stroke margin once, not on every draw.
    private boolean recentered;
    /**
     * Handed with variant to LabelUtil.rotatedItemBounds for rotated shape type 13 in both bounds
     * switches.
     */
    public ItemList11 itemList = null;
    /**
     * Null until updateBounds first runs, so it is read through getBounds or after render has laid
     * out.
     */
    private Rect bounds;
    private Rect zeroRect;
    private int repeat;
    /**
     * Starts at 1 and travels with itemList into the rotated bounds of shape type 13.
     */
    public int variant;
    /**
     * Children of a kind 0 group; render casts each element to ShapeStyle2, so an element of any
     * other type throws a ClassCastException there.
     */
    public ArrayList children;
    public boolean grouped;
    /**
     * On a child of a kind 0 group, this makes render write the child's chart into an image
     * instead of calling the child's render, so chart must be set whenever it is true.
     */
    public boolean hasChart;
    /**
     * Set for a shape drawn inside a chart; such shapes rotate about their centre.
     */
    public boolean inChart;
    public boolean needsUpdate;
    public Chart chart;
    /**
     * The source shape; the constructors do not set it, so it starts null. isFlipH, isFlipV and
     * getWrap check for null, while render for kind 0, getShapeTop, getShapeTopPixel and the
     * ShiftCalculator calls dereference it and need it set first.
     */
    public Shape shape;
    public FloatPoint pivot;
    public FloatPoint anchorPoint;
    public ShapeStyle2 parent;

    // Computes the drawing bounds for the current kind and shape type.
    private void updateBounds() {
        // Starts from the plain rectangle, which every kind without a case below keeps unchanged.
        bounds = getRect();
        int kind;
        kind = getKind();
        switch (kind) {
            case 19:
                // The label gets 12 units of extra room only when its text is non-empty; with null
                // or empty text pad is 0 and only the stroke padding applies.
                float pad = getText() != null && !"".equals(getText()) ? (float) 12 : 0;
                // Width and height grow by the full line width: a 100 by 50 box with line width 2
                // becomes 102 by 52 before the half-unit grow below.
                bounds = new Rect(getRect().getLeft(),
                        getRect().getTop(), getRect().getWidth() + timer.getLineWidth(),
                        getRect().getHeight() + timer.getLineWidth());
                // A fixed half unit of padding on top of the stroke width, whatever the series.
                bounds.grow(0.5F, 0.5F);
                // Half the pad is applied: with pad 12, the top value drops by 6 and the height
                // rises by 6.
                bounds.setTop(bounds.getTop() - pad / 2);
                bounds.setHeight(bounds.getHeight() + pad / 2);
                break;

            case 0:
                bounds = new Rect(getRect().getLeft(), getRect().getTop(),
                        getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                bounds = scaledRect(bounds);
                break;
            case 1:
                // Line bounds come from LabelUtil, which reads this style's own geometry.
                bounds = LabelUtil.lineBounds(this);
                break;
            case 2:
                bounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth(), getRect().getHeight());
                // Angles 0 and 180 keep the unrotated box, as does a hidden shape; any other angle
                // takes the rotated bounds from LabelUtil, and those then also go through the
                // stroke padding below.
                if (getAngle() != 0 && getAngle() != 180 && !isHidden()) {
                    bounds = LabelUtil.rotatedBounds(getRect(), getAngle());
                }
                // falls through
            case 3:
            case 6:
            case 8:
            case 11:
            case 12:
            case 24:
                // Kinds 3, 6, 8, 11, 12 and 24 pad the plain rectangle from the start of the
                // method, while kind 2 arrives here with its own box, rotated or not.
                bounds = scaledRect(bounds);
                break;

            case 7:
            case 18:
            case 20:
                // Widened by the full line width, then grown by a fixed half unit whatever the
                // stroke, the same as kind 19 without its text pad.
                bounds = new Rect(getRect().getLeft(), getRect().getTop(),
                        getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                bounds.grow(0.5F, 0.5F);
                break;

            case 25:
                // The false flag selects the drawing-bounds variant; updateOuterBounds passes true
                // for the same kind.
                bounds = LabelUtil.boundsForKind25(this, false);
                break;

            case 30:

                // Kind 30 takes its bounds from the shape type; an unlisted type gets the default
                // box at the end of this inner switch.
                switch (getShapeType()) {
                    case 13:
                        bounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth(), getRect().getHeight());
                        // Any angle other than 0 or 180 takes rotated bounds built from the item
                        // list and variant; the rotated and the unrotated box alike then grow by
                        // half the line width.
                        if (getAngle() > 0 && getAngle() != 180) {
                            bounds = LabelUtil.rotatedItemBounds(getRect(), itemList, variant, getAngle());
                        }
                        bounds.grow(timer.getLineWidth() / 2, timer.getLineWidth() / 2);
                        break;
                    case 61:
                    case 62:
                    case 63:
                        bounds = LabelUtil.boundsForTypes61To63(this, false);
                        break;

                    case 87:
                        bounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth(), getRect().getHeight());
                        if (getAngle() > 0 && getAngle() != 180) {
                            bounds = LabelUtil.rotatedBounds(getRect(), getAngle());
                        } else {
                            // Only the unrotated box is padded, and by the full line width;
                            // rotated bounds from LabelUtil are used as returned.
                            bounds.grow(timer.getLineWidth(), timer.getLineWidth());
                        }
                        break;
                    case 136:
                        bounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth(), getRect().getHeight());
                        // Shape type 136 never gets stroke padding, rotated or not.
                        if (getAngle() > 0 && getAngle() != 180) {
                            bounds = LabelUtil.rotatedBounds(getRect(), getAngle());
                        }
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        // A rotated shape of types 33 to 36 uses the generic rotated-shape bounds
                        // and skips its own type bounds.
                        if (getAngle() > 0 && getAngle() != 180) {
                            bounds = LabelUtil.rotatedShapeBounds(this);
                            break;
                        }
                        bounds = LabelUtil.boundsForTypes33To36(this);
                        break;
                    case 32:
                        // Type 32 is measured the same way as a kind 1 line.
                        bounds = LabelUtil.lineBounds(this);
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Same pattern as types 33 to 36: rotation wins over the type's own
                        // bounds.
                        if (getAngle() > 0 && getAngle() != 180) {
                            bounds = LabelUtil.rotatedShapeBounds(this);
                            break;
                        }
                        bounds = LabelUtil.boundsForTypes37To40(this);
                        break;
                    case 180:
                        // Type 180 takes its LabelUtil bounds whatever the angle.
                        bounds = LabelUtil.boundsForType180(this);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        // Types 66 to 68 widen by the line width but, unlike the default below,
                        // are not grown any further.
                        bounds = new Rect(getRect().getLeft(), getRect().getTop(),
                                getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                        break;
                    default:
                        // Widened by the full line width, then grown by half of it: with line
                        // width 2 a 100 by 50 box becomes 102 by 52 and then takes a grow of 1.
                        bounds = new Rect(getRect().getLeft(), getRect().getTop(),
                                getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                        bounds.grow(timer.getLineWidth() / 2, timer.getLineWidth() / 2);
                }

                break;
            // Kinds such as 9, 14, 16 and 17 keep the plain rectangle taken at the start, with no
            // stroke padding.
            default:
                break;
        }

        // This is set even for kinds that keep the plain rect, so the switch runs at most once per
        // object.
        layoutDone = true;
    }

    // Moves the shape so that its bounds start where the shape itself started.
    private void recenter() {
        // dx is the margin the bounds add on the left. With x = 10 and bounds left 8, dx = 2, so x
        // becomes 12 and bounds left becomes 10. The bounds move with x, so the gap between them
        // is unchanged; render runs this only once, so later draws do not shift them again.
        float dx = getX() - getBounds().getLeft();
        float dy = getY() - getBounds().getTop();
        setX(getX() + dx);
        setY(getY() + dy);
        bounds.setLeft(bounds.getLeft() + dx);
        bounds.setTop(bounds.getTop() + dy);
        recentered = true;

    }

    /**
     * Mirrors updateBounds for the outer bounds, with these differences: kind 0 gets a full-width
     * widen and a half-width grow instead of scaledRect, kind 2 ignores the angle, kinds 25 and 61
     * to 63 ask LabelUtil for the outer variant, and the default shape type uses scaledRect
     * instead of a half-width grow. Kinds without a case keep the plain rectangle.
     */
    private void updateOuterBounds() {
        outerBounds = getRect();
        int kind = getKind();
        switch (kind) {

            case 0:
                outerBounds = new Rect(getRect().getLeft(), getRect().getTop(),
                        getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                // With line width 2 a 100 by 50 box becomes 102 by 52 and then takes a grow of 1,
                // independent of the series' auto-color setting that scaledRect checks.
                outerBounds.grow(timer.getLineWidth() / 2, timer.getLineWidth() / 2);
                break;
            case 1:
                outerBounds = LabelUtil.lineBounds(this);
                break;
            case 2:
            // Kind 2 is padded here like kinds 3 to 24, without the rotated bounds that
            // updateBounds applies to it.
            case 3:
            case 6:
            case 8:
            case 11:
            case 12:
            case 24:
                outerBounds = scaledRect(outerBounds);
                break;

            case 7:
            case 18:
            case 20:
                outerBounds = new Rect(getRect().getLeft(), getRect().getTop(),
                        getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                outerBounds.grow(0.5F, 0.5F);
                break;
            case 19:
                // The same 12-unit pad for non-empty text as in updateBounds.
                float pad = getText() != null && !"".equals(getText()) ? (float) 12 : 0;
                outerBounds = new Rect(getRect().getLeft(),
                        getRect().getTop(), getRect().getWidth() + timer.getLineWidth(),
                        getRect().getHeight() + timer.getLineWidth());
                outerBounds.grow(0.5F, 0.5F);
                outerBounds.setTop(outerBounds.getTop() - pad / 2);
                outerBounds.setHeight(outerBounds.getHeight() + pad / 2);
                break;
            case 25:
                // true selects the outer variant of the kind 25 bounds.
                outerBounds = LabelUtil.boundsForKind25(this, true);
                break;
            case 30:
                int shapeType = getShapeType();
                switch (shapeType) {
                    case 13:
                        // Shape type 13 is handled exactly as in updateBounds.
                        outerBounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth(), getRect().getHeight());
                        if (getAngle() > 0 && getAngle() != 180) {
                            outerBounds = LabelUtil.rotatedItemBounds(getRect(), itemList, variant, getAngle());
                        }
                        outerBounds.grow(timer.getLineWidth() / 2, timer.getLineWidth() / 2);
                        break;
                    case 61:
                    case 62:
                    case 63:
                        outerBounds = LabelUtil.boundsForTypes61To63(this, true);
                        break;

                    case 87:
                        outerBounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth(), getRect().getHeight());
                        if (getAngle() > 0 && getAngle() != 180) {
                            outerBounds = LabelUtil.rotatedBounds(getRect(), getAngle());
                        } else {
                            // As in updateBounds, only the unrotated box is padded, by the full
                            // line width.
                            outerBounds.grow(timer.getLineWidth(), timer.getLineWidth());
                        }
                        break;
                    case 136:
                        outerBounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth(), getRect().getHeight());
                        if (getAngle() > 0 && getAngle() != 180) {
                            outerBounds = LabelUtil.rotatedBounds(getRect(), getAngle());
                        }
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        if (getAngle() > 0 && getAngle() != 180) {
                            outerBounds = LabelUtil.rotatedShapeBounds(this);
                            break;
                        }
                        outerBounds = LabelUtil.boundsForTypes33To36(this);
                        break;
                    case 32:
                        outerBounds = LabelUtil.lineBounds(this);
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (getAngle() > 0 && getAngle() != 180) {
                            outerBounds = LabelUtil.rotatedShapeBounds(this);
                            break;
                        }
                        outerBounds = LabelUtil.boundsForTypes37To40(this);
                        break;
                    case 180:
                        outerBounds = LabelUtil.boundsForType180(this);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        // No grow beyond the full-width widen, matching updateBounds.
                        outerBounds = new Rect(getRect().getLeft(), getRect().getTop(), getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                        break;
                    default:
                        outerBounds = new Rect(getRect().getLeft(), getRect().getTop(),
                                getRect().getWidth() + timer.getLineWidth(), getRect().getHeight() + timer.getLineWidth());
                        // Goes through scaledRect here, so the half-or-full padding is skipped
                        // when getTimer().isAutoColor() is true, whereas updateBounds always grows
                        // this box by half the line width.
                        outerBounds = scaledRect(outerBounds);
                }

                break;
            // Kinds without a case keep the plain rectangle taken at the start.
            default:
                break;
        }

        // Set here so the outer bounds are computed once; bounds keeps its own flag.
        outerLayoutDone = true;
    }

    // Grows a copy of the rectangle by the stroke width, unless the series has no stroke.
    private Rect scaledRect(Rect bounds) {

        // Returns the very same instance unpadded; each caller in this class passes a rectangle it
        // has just built, so the shape's fields are not touched.
        if (getTimer().isAutoColor()) {
            return bounds;
        }
        Rect scaled = new Rect(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());

        // Thin strokes pad by their full width and thicker ones by half: line width 1 grows by 1,
        // 0.5 by 0.5, and 4 by 2.
        if (timer.getLineWidth() <= 1) {
            scaled.grow(timer.getLineWidth(), timer.getLineWidth());
        } else {
            scaled.grow(timer.getLineWidth() / 2, timer.getLineWidth() / 2);
        }

        return scaled;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public void setRenderContext(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    public float getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Same test as isQuarterTurn: 90 and 270 return true, while 0, 135, 180 and 315 return false.
     */
    boolean isSideways() {

        int theta = getAngle();
        if (theta >= 45 && theta < 135 ||
                theta >= 225 && theta < 315) {
            return true;
        }

        return false;

    }

    /**
     * Builds a fresh Rect from the four fields on every call, so the bounds code can grow or move
     * the result without moving the shape.
     */
    public Rect getRect() {
        return new Rect(x, y, width, height);
    }

    public int getStyle() {
        return style;
    }

    public RenderContext getRenderer() {
        return renderContext;
    }

    public boolean isPrintable() {
        return printable;
    }

    public CalcState getStateMachine() {
        return stateMachine;
    }

    public int getWeight() {
        return weight;
    }

    public SeriesStyle getTimer() {
        return timer;
    }

    public int getFlags() {
        return flags;
    }

    public PlotStyle getPaint() {
        return paint;
    }

    public int getFillMode() {
        return fillMode;
    }

    public int getOrder() {
        return order;
    }

    public ArgbColor getColor() {
        return color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getText() {
        return text;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public ArrayList getItems() {
        return items;
    }

    public int getSequence() {
        return sequence;
    }

    boolean isRenderable() {
        // Types 20 and 32, which render draws as lines, pass even with a zero-width or zero-height
        // box; every other shape needs a positive bounds width and height. Calling getBounds here
        // runs the bounds layout if it has not run yet.
        if (getShapeType() == 20 || getShapeType() == 32) {
            return true;
        } else if (getBounds().getWidth() <= 0
                || getBounds().getHeight() <= 0) {
            return false;
        }

        return true;
    }

    // Normalizes the angle into the range 0..360.
    public void setAngle(int degrees) {
        // Worked values: -90 gives 270, -450 gives 270, 450 gives 90 and 720 gives 0, while 360
        // and -360 both come out as 360.
        this.angle = (degrees < 0) ? 360 + degrees % 360 : degrees > 360 ? degrees % 360 : degrees;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    int scaleIndex(int index, int columnStart, int columnEnd, int rowStart) {
        // Both index helpers hand the source shape to ShiftCalculator, so shape must be set first;
        // scaleIndex passes a column start and end to computeColumnShift, and shiftIndex passes a
        // column count and start to computeRowShift.
        return ShiftCalculator.computeColumnShift(shape, index, columnStart, columnEnd, rowStart);
    }

    int shiftIndex(int index, int columnCount, int columnStart, int rowStart) {
        return ShiftCalculator.computeRowShift(shape, index, columnCount, columnStart, rowStart);
    }

    public List getPendingItems() {
        return pendingItems;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setExtraHeight(float extraHeight) {
        this.extraHeight = extraHeight;
    }

    public int getCount() {
        return count;
    }

    public List getCache() {
        return cache;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    TextOptions getTextOptions() {

        return textOptions;
    }

    public String getLabel() {
        return label;
    }

    public void setHeight(float height) {

        this.height = height;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setY(float y) {
        this.y = y;
    }

    void setExtraWidth(float extraWidth) {
        this.extraWidth = extraWidth;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getKind() {
        return kind;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCache(List cache) {
        this.cache = cache;
    }

    int getLevel() {
        return level;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setRepeat(int repeat) {
        this.repeat = repeat;
    }


    int getRepeat() {
        return repeat;
    }

    @Override
    public void draw()
            throws Exception {
        // isRenderable reads getBounds, so layout happens before render. render is told to update
        // state, so the first draw also runs recenter.
        if (!isRenderable()) {
            return;
        }
        // Draws on the context last given to setRenderContext, which is null if that was never
        // called.
        render(getRenderer(), true);
    }

    public void setPaint(PlotStyle paint) {
        this.paint = paint;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    int getSubIndex() {
        return subIndex;
    }

    void setRowList(RowList rowList) {
        this.rowList = rowList;
    }

    public int getShapeType() {
        return shapeType;
    }

    RowList getRowList() {
        return rowList;
    }

    void setDataLink(ObjectRecord dataLink) {
        this.dataLink = dataLink;
    }

    ObjectRecord getDataLink() {
        return dataLink;
    }

    int getMode() {
        return mode;
    }

    @Override
    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    void setSettings(ShapeShadowSettings settings) {
        this.settings = settings;
    }

    ShapeShadowSettings getSettings() {
        return settings;
    }

    float getExtraHeight() {
        return extraHeight;
    }

    float getExtraWidth() {
        return extraWidth;
    }

    /**
     * updateBounds runs lazily on first use, and later calls return the cached rect.
     */
    Rect getBounds() {

        if (!layoutDone) {
            updateBounds();
        }
        return bounds;

    }

    int getShapeTop() {
        // Reads straight from the source shape, so shape must be set before this or
        // getShapeTopPixel is called.
        return shape.getTop();
    }

    int getShapeTopPixel() {
        return shape.getTopPixel();
    }

    void setTextOptions(TextOptions textOptions) {
        this.textOptions = textOptions;
    }

    public ShapeStyle2(int kind) {
        // Same as the two-argument form with a null group.
        this(null, kind);
    }

    /**
     * Sets every default before creating the state machine and series style, which both receive
     * this object.
     */
    public ShapeStyle2(ShapeGroup group, int kind) {
        anchor = FloatPoint.origin();
        items = new ArrayList();
        pendingItems = new ArrayList();
        cache = new ArrayList();
        zeroRect = new Rect(0, 0, 0, 0);
        outerBounds = new Rect(0, 0, 0, 0);
        textOptions = null;
        settings = null;
        dataLink = null;
        // Text and label start empty, not null, so the kind 19 pad check sees empty text on a
        // fresh style.
        text = "";
        label = "";
        marginLeft = 0;
        marginTop = 0;
        marginRight = 0;
        marginBottom = 0;
        // These are the starting values a new style carries until the setters change them: style
        // 7, weight 9 and fill mode 2.
        style = 7;
        weight = 9;
        flags = 0;
        fillMode = 2;
        enabled = true;
        sequence = 0;
        angle = 0;
        count = 0;
        variant = 1;
        children = new ArrayList();
        needsUpdate = false;
        chart = null;
        this.pivot = FloatPoint.origin();

        this.anchorPoint = FloatPoint.origin();
        this.group = group;
        this.kind = kind;
        // Created after every other field has its default; from here on getTimer and the bounds
        // code never see a null series.
        stateMachine = new CalcState(this);
        timer = new SeriesStyle(this);

    }

    /**
     * Lays out, optionally recenters, then dispatches on kind. draw passes true, and a kind 0
     * group passes false for its children.
     */
    public void render(RenderContext canvas, boolean isUpdateState) throws Exception {
        // The same lazy layout as getBounds, so drawers that read the bounds see the cached
        // rectangle.
        if (!layoutDone) {
            updateBounds();
        }

        // recenter reads and shifts bounds, so it must follow the layout above.
        if (isUpdateState && !recentered) {
            recenter();
        }

        switch (getKind()) {
            case 1:
                ShapeUtil.drawLine(canvas, this);
                break;
            case 2:
                ShapeUtil.drawKind2(canvas, this);
                break;
            case 3:
                ShapeUtil.drawKind3(canvas, this);
                break;
            case 6:
                // Kind 6 shares the drawer used for shape type 202 of kind 30.
                ShapeUtil.drawShapeType202(canvas, this);
                break;
            case 7:
                ShapeUtil.drawKind7(canvas, this);
                break;
            case 8:
                ShapeUtil.drawKind8(canvas, this);
                break;
            case 9:
                // Kind 9 uses the default drawer that shape type 0 also uses.
                ShapeUtil.drawDefault(canvas, this);
                break;
            case 11:
                ShapeUtil.drawKind11(canvas, this);
                break;
            case 12:
                ShapeUtil.drawKind12(canvas, this);
                break;
            case 14:
                ShapeUtil.drawKind14(canvas, this);
                break;
            case 16:
                ShapeUtil.drawKind16(canvas, this);
                break;
            case 17:
                ShapeUtil.drawKind17(canvas, this);
                break;
            case 18:
                ShapeUtil.drawKind18(canvas, this);
                break;
            case 19:
                ShapeUtil.drawKind19(canvas, this);
                break;
            case 20:
                ShapeUtil.drawKind20(canvas, this);
                break;
            case 24:
                ShapeUtil.drawKind24(canvas, this);
                break;
            case 25:
                ShapeUtil.drawKind25(canvas, this);
                break;
            case 30:
                // Shape types without a case here fall to the default branch at the end; gaps such
                // as 14, 17, 18, 75, 100 and 129 go there.
                switch (getShapeType()) {
                    case 0:
                        ShapeUtil.drawDefault(canvas, this);
                        break;
                    case 1:
                        ShapeUtil.drawShapeType1(canvas, this);
                        break;
                    case 2:
                        ShapeUtil.drawShapeType2(canvas, this);
                        break;
                    case 3:
                        ShapeUtil.drawShapeType3(canvas, this);
                        break;
                    case 4:
                        ShapeUtil.drawShapeType4(canvas, this);
                        break;
                    case 5:
                        ShapeUtil.drawShapeType5(canvas, this);
                        return;
                    case 6:
                        ShapeUtil.drawShapeType6(canvas, this);
                        break;
                    case 7:
                        ShapeUtil.drawShapeType7(canvas, this);
                        break;
                    case 8:
                        ShapeUtil.drawShapeType8(canvas, this);
                        break;
                    case 9:
                        ShapeUtil.drawShapeType9(canvas, this);
                        break;
                    case 10:
                        ShapeUtil.drawShapeType10(canvas, this);
                        break;
                    case 11:
                        ShapeUtil.drawShapeType11(canvas, this);
                        break;
                    case 12:
                        ShapeUtil.drawShapeType12(canvas, this);
                        break;
                    case 13:
                        ShapeUtil.drawShapeType13(canvas, this);
                        break;
                    case 15:
                        ShapeUtil.drawShapeType15(canvas, this);
                        break;
                    case 16:
                        ShapeUtil.drawShapeType16(canvas, this);
                        break;
                    case 19:
                        ShapeUtil.drawShapeType19(canvas, this);
                        break;

                    // Types 20 and 32 share the line drawer with kind 1, which matches their
                    // exemption in isRenderable.
                    case 20:
                    case 32:
                        ShapeUtil.drawLine(canvas, this);
                        break;
                    case 21:
                        ShapeUtil.drawShapeType21(canvas, this);
                        break;
                    case 22:
                        ShapeUtil.drawShapeType22(canvas, this);
                        break;
                    case 23:
                        ShapeUtil.drawShapeType23(canvas, this);
                        break;
                    case 33:
                        ShapeUtil.drawShapeType33(canvas, this);
                        break;
                    case 34:
                        ShapeUtil.drawShapeType34(canvas, this);
                        break;
                    case 35:
                        ShapeUtil.drawShapeType35(canvas, this);
                        break;
                    case 36:
                        ShapeUtil.drawShapeType36(canvas, this);
                        break;
                    case 37:
                        ShapeUtil.drawShapeType37(canvas, this);
                        break;
                    case 38:
                        ShapeUtil.drawShapeType38(canvas, this);
                        break;
                    case 39:
                        ShapeUtil.drawShapeType39(canvas, this);
                        break;
                    case 40:
                        ShapeUtil.drawShapeType40(canvas, this);
                        break;
                    case 41:
                        ShapeUtil.drawShapeType41(canvas, this);
                        break;
                    case 42:
                        ShapeUtil.drawShapeType42(canvas, this);
                        break;
                    case 43:
                        ShapeUtil.drawShapeType43(canvas, this);
                        break;
                    case 44:
                        ShapeUtil.drawShapeType44(canvas, this);
                        break;
                    case 45:
                        ShapeUtil.drawShapeType45(canvas, this);
                        break;
                    case 46:
                        ShapeUtil.drawShapeType46(canvas, this);
                        break;
                    case 47:
                        ShapeUtil.drawShapeType47(canvas, this);
                        break;
                    case 48:
                        ShapeUtil.drawShapeType48(canvas, this);
                        break;
                    case 49:
                        ShapeUtil.drawShapeType49(canvas, this);
                        break;
                    case 50:
                        ShapeUtil.drawShapeType50(canvas, this);
                        break;
                    case 51:
                        ShapeUtil.drawShapeType51(canvas, this);
                        break;
                    case 52:
                        ShapeUtil.drawShapeType52(canvas, this);
                        break;
                    case 53:
                        ShapeUtil.drawShapeType53(canvas, this);
                        break;
                    case 54:
                        ShapeUtil.drawShapeType54(canvas, this);
                        break;
                    case 55:
                        ShapeUtil.drawShapeType55(canvas, this);
                        break;
                    case 56:
                        ShapeUtil.drawShapeType56(canvas, this);
                        break;
                    case 57:
                        ShapeUtil.drawShapeType57(canvas, this);
                        break;
                    case 58:
                        ShapeUtil.drawShapeType58(canvas, this);
                        break;
                    case 59:
                        ShapeUtil.drawShapeType59(canvas, this);
                        break;
                    case 60:
                        ShapeUtil.drawShapeType60(canvas, this);
                        break;
                    case 61:
                        ShapeUtil.drawShapeType61(canvas, this);
                        break;
                    case 62:
                        ShapeUtil.drawShapeType62(canvas, this);
                        break;
                    case 63:
                        ShapeUtil.drawShapeType63(canvas, this);
                        break;
                    case 64:
                        ShapeUtil.drawShapeType64(canvas, this);
                        break;
                    case 65:
                        ShapeUtil.drawShapeType65(canvas, this);
                        break;
                    case 66:
                        ShapeUtil.drawShapeType66(canvas, this);
                        break;
                    case 67:
                        ShapeUtil.drawShapeType67(canvas, this);
                        break;
                    case 68:
                        ShapeUtil.drawShapeType68(canvas, this);
                        break;
                    case 69:
                        ShapeUtil.drawShapeType69(canvas, this);
                        break;
                    case 70:
                        ShapeUtil.drawShapeType70(canvas, this);
                        break;
                    case 71:
                        ShapeUtil.drawShapeType71(canvas, this);
                        break;
                    case 72:
                        ShapeUtil.drawShapeType72(canvas, this);
                        break;
                    case 73:
                        ShapeUtil.drawShapeType73(canvas, this);
                        break;
                    case 74:
                        ShapeUtil.drawShapeType74(canvas, this);
                        break;
                    case 76:
                        ShapeUtil.drawShapeType76(canvas, this);
                        break;
                    case 77:
                        ShapeUtil.drawShapeType77(canvas, this);
                        break;
                    case 78:
                        ShapeUtil.drawShapeType78(canvas, this);
                        break;
                    case 79:
                        ShapeUtil.drawShapeType79(canvas, this);
                        break;
                    case 80:
                        ShapeUtil.drawShapeType80(canvas, this);
                        break;
                    case 81:
                        ShapeUtil.drawShapeType81(canvas, this);
                        break;
                    case 82:
                        ShapeUtil.drawShapeType82(canvas, this);
                        break;
                    case 83:
                        ShapeUtil.drawShapeType83(canvas, this);
                        break;
                    case 84:
                        ShapeUtil.drawShapeType84(canvas, this);
                        break;
                    case 85:
                        ShapeUtil.drawShapeType85(canvas, this);
                        break;
                    case 86:
                        ShapeUtil.drawShapeType86(canvas, this);
                        break;
                    case 87:
                        ShapeUtil.drawShapeType87(canvas, this);
                        break;
                    case 88:
                        ShapeUtil.drawShapeType88(canvas, this);
                        break;
                    case 89:
                        ShapeUtil.drawShapeType89(canvas, this);
                        break;
                    case 90:
                        ShapeUtil.drawShapeType90(canvas, this);
                        break;
                    case 91:
                        ShapeUtil.drawShapeType91(canvas, this);
                        break;
                    case 92:
                        ShapeUtil.drawShapeType92(canvas, this);
                        break;
                    case 93:
                        ShapeUtil.drawShapeType93(canvas, this);
                        break;
                    case 94:
                        ShapeUtil.drawShapeType94(canvas, this);
                        break;
                    case 95:
                        ShapeUtil.drawShapeType95(canvas, this);
                        break;
                    case 96:
                        ShapeUtil.drawShapeType96(canvas, this);
                        break;
                    case 97:
                        ShapeUtil.drawShapeType97(canvas, this);
                        break;
                    case 98:
                        ShapeUtil.drawShapeType98(canvas, this);
                        break;
                    case 99:
                        ShapeUtil.drawShapeType99(canvas, this);
                        break;
                    case 101:
                        ShapeUtil.drawShapeType101(canvas, this);
                        break;
                    case 102:
                        ShapeUtil.drawShapeType102(canvas, this);
                        break;
                    case 103:
                        ShapeUtil.drawShapeType103(canvas, this);
                        break;
                    case 104:
                        ShapeUtil.drawShapeType104(canvas, this);
                        break;
                    case 105:
                        ShapeUtil.drawShapeType105(canvas, this);
                        break;
                    case 106:
                        ShapeUtil.drawShapeType106(canvas, this);
                        break;
                    case 107:
                        ShapeUtil.drawShapeType107(canvas, this);
                        break;
                    case 108:
                        ShapeUtil.drawShapeType108(canvas, this);
                        break;
                    case 109:
                        ShapeUtil.drawShapeType109(canvas, this);
                        break;
                    case 110:
                        ShapeUtil.drawShapeType110(canvas, this);
                        break;
                    case 111:
                        ShapeUtil.drawShapeType111(canvas, this);
                        break;
                    case 112:
                        ShapeUtil.drawShapeType112(canvas, this);
                        break;
                    case 113:
                        ShapeUtil.drawShapeType113(canvas, this);
                        break;

                    case 114:
                        ShapeUtil.drawShapeType114(canvas, this);
                        break;
                    case 115:
                        ShapeUtil.drawShapeType115(canvas, this);
                        break;
                    case 116:
                        ShapeUtil.drawShapeType116(canvas, this);
                        break;
                    case 117:
                        ShapeUtil.drawShapeType117(canvas, this);
                        break;
                    case 118:
                        ShapeUtil.drawShapeType118(canvas, this);
                        break;
                    case 119:
                        ShapeUtil.drawShapeType119(canvas, this);
                        break;
                    case 120:
                        ShapeUtil.drawShapeType120(canvas, this);
                        break;

                    case 121:
                        ShapeUtil.drawShapeType121(canvas, this);
                        break;
                    case 122:

                        ShapeUtil.drawShapeType122(canvas, this);
                        break;
                    case 123:
                        ShapeUtil.drawShapeType123(canvas, this);
                        break;
                    case 124:
                        ShapeUtil.drawShapeType124(canvas, this);
                        break;
                    case 125:
                        ShapeUtil.drawShapeType125(canvas, this);
                        break;
                    case 126:
                        ShapeUtil.drawShapeType126(canvas, this);
                        break;
                    case 127:
                        ShapeUtil.drawShapeType127(canvas, this);
                        break;
                    case 128:
                        ShapeUtil.drawShapeType128(canvas, this);
                        break;
                    case 130:
                        ShapeUtil.drawShapeType130(canvas, this);
                        break;
                    case 131:
                        ShapeUtil.drawShapeType131(canvas, this);
                        break;
                    case 132:
                        ShapeUtil.drawShapeType132(canvas, this);
                        break;
                    case 133:
                        ShapeUtil.drawShapeType133(canvas, this);
                        break;
                    case 176:
                        ShapeUtil.drawShapeType176(canvas, this);
                        break;
                    case 177:
                        ShapeUtil.drawShapeType177(canvas, this);
                        break;
                    case 178:
                        ShapeUtil.drawShapeType178(canvas, this);
                        break;
                    case 179:
                        ShapeUtil.drawShapeType179(canvas, this);
                        break;
                    case 180:
                        ShapeUtil.drawShapeType180(canvas, this);
                        break;
                    case 181:
                        ShapeUtil.drawShapeType181(canvas, this);
                        break;
                    case 182:
                        ShapeUtil.drawShapeType182(canvas, this);
                        break;
                    case 183:
                        ShapeUtil.drawShapeType183(canvas, this);
                        break;
                    case 184:
                        ShapeUtil.drawShapeType184(canvas, this);
                        break;
                    case 185:
                        ShapeUtil.drawShapeType185(canvas, this);
                        break;
                    case 186:
                        ShapeUtil.drawShapeType186(canvas, this);
                        break;
                    case 187:
                        ShapeUtil.drawShapeType187(canvas, this);
                        break;
                    case 188:
                        ShapeUtil.drawShapeType188(canvas, this);
                        break;
                    case 134:
                        ShapeUtil.drawShapeType134(canvas, this);
                        break;
                    case 135:
                        ShapeUtil.drawShapeType135(canvas, this);
                        break;
                    case 136:
                    // Types 136 and 172 share one drawer.
                    case 172:
                        ShapeUtil.drawShapeType172(canvas, this);
                        break;
                    case 202:
                        ShapeUtil.drawShapeType202(canvas, this);
                        break;
                    default:

                        // An unlisted type is drawn with the default drawer only when it has a row
                        // list holding at least one item; otherwise nothing is drawn.
                        if (getRowList() != null && getRowList().getItems().size() > 0) {
                            ShapeUtil.drawDefault(canvas, this);
                        }
                        break;
                }
                break;
            // A group: it applies a stroke matrix built from the group when its source shape is
            // rotated or flipped, then draws each child in list order.
            case 0:
                // shape must be set for a kind 0 style, since this reads it without a null check.
                if (shape.getRotation() > 0 || shape.isFlippedHorizontal() || shape.isFlippedVertical()) {
                    geom2.AffineMatrix style1 = ShapeUtil.groupStrokeStyle(this);
                    canvas.setStroke(style1);
                }

                for (int i = 0; i < children.size(); i++) {

                    canvas.getCanvasInfo();

                    // Each child is drawn on the group's canvas, so the group's stroke matrix is
                    // in effect for all of them.
                    ShapeStyle2 style = (ShapeStyle2) children.get(i);
                    if (style.hasChart) {
                        // Charts are rendered into an image and drawn as a bitmap.
                        Chart childChart = style.chart;
                        // The chart's refresh and redraw flags take the group's hidden and
                        // printable states before the chart is written.
                        childChart.hasPendingRefresh = isHidden();
                        childChart.hasPendingRedraw = isPrintable();
                        ByteBufferStream byteBufferStream = new ByteBufferStream();
                        try {

                            // The chart is written into an in-memory buffer with default image
                            // options; a zero-length buffer means nothing is drawn for this child.
                            childChart.writeWithOptions(byteBufferStream, ImageOptions.getDefault());
                            if (byteBufferStream.length() > 0L) {
                                ImageWriter colorBitmap = ImageWriter.open(byteBufferStream);
                                try {
                                    // An image with zero width or height is skipped; otherwise the
                                    // whole image, from (0,0) to its full size, is drawn into the
                                    // child's own rectangle.
                                    if (colorBitmap.getWidth() > 0 && colorBitmap.getHeight() > 0) {

                                        Rect srcRect = new Rect(0, 0, colorBitmap.getWidth(), colorBitmap.getHeight());
                                        canvas.drawBitmapRegion(colorBitmap, style.getRect(), srcRect, 2);
                                    }

                                } finally {
                                    // Runs even when drawing throws, so the reader is reset on
                                    // every path once it has been opened.
                                    if (colorBitmap != null)
                                        colorBitmap.reset();
                                }
                            }
                        } finally {
                            // The buffer is closed on every path, including a failed write or a
                            // failed open.
                            byteBufferStream.close();
                        }

                    } else {
                        // With false, the child still lays itself out lazily but is never
                        // recentered, so its position is not shifted by its stroke margin.
                        style.render(canvas, false);
                    }
                    // Cleared after each child, chart or not, so a clip left by one child's
                    // drawing does not cut the next.
                    canvas.setClip(null);
                }
                break;
            default:
                break;
        }

    }

    /**
     * This runs updateOuterBounds only when it has not run yet.
     */
    public void updateOuterBoundsIfNeeded() {

        if (!outerLayoutDone) {
            updateOuterBounds();
        }

    }

    /**
     * The same lazy rule applies.
     */
    Rect getOuterBounds() {
        if (!outerLayoutDone) {
            updateOuterBounds();
        }
        return outerBounds;
    }

    /**
     * Horizontal text alignment from the text options; without options, 9, the TextOptions
     * default.
     */
    int getAlignment() {
        return textOptions == null ? 9 : textOptions.getAlignment();
    }

    /**
     * A new Margins holding the four text margins, so callers cannot change them through it.
     */
    Margins getMargins() {
        Margins margins = new Margins();
        margins.setLeft(marginLeft);
        margins.setTop(marginTop);
        margins.setRight(marginRight);
        margins.setBottom(marginBottom);
        return margins;
    }

    void setMargins(Margins margins) {
        // Each side is cast to float; margins must be non-null.
        marginLeft = (float) margins.getLeft();
        marginTop = (float) margins.getTop();
        marginRight = (float) margins.getRight();
        marginBottom = (float) margins.getBottom();
    }

    /**
     * Flips come from the source shape; a style without one is not flipped.
     */
    boolean isFlipH() {
        // Once setFlipHorizontal has run, its value wins even when it is false.
        if (flipHorizontalSet) {
            return flipHorizontal;
        }
        return shape != null && shape.isFlippedHorizontal();
    }

    boolean isFlipV() {
        // Unlike isFlipH, no style-level override exists for the vertical flip.
        return shape != null && shape.isFlippedVertical();
    }

    // The text margins and alignment (7 left, 8 right, as ShapeRenderer5 reads them) under the
    // names the chart and text-box renderers call.
    Margins getInsets() {
        return getMargins();
    }

    /**
     * Both names return the text-options alignment, not the horizontalAlign field copied from the
     * source shape that getHorizontalAlign returns.
     */
    int getAnchorMode() {
        return getAlignment();
    }

    int getHorizontalAlignment() {
        return getAlignment();
    }

    /**
     * The shape's box less its text margins.
     */
    Bounds getInsetBounds() {
        // Worked: a box at (10,20) sized 100 by 50 with margins 5, 4, 5, 4 gives (15,24) sized 90
        // by 42; margins wider than the box give a negative size, which is passed on unchanged.
        Rect r = getRect();
        return new Bounds(r.getX() + marginLeft, r.getY() + marginTop, r.getWidth() - marginLeft - marginRight, r.getHeight() - marginTop - marginBottom);
    }

    /*
     * What ElementConverter copies from the source shape for the renderers: line arrow mode (1 none,
     * 2 start, 3 both, 4 end), tab stops, the source anchor, text alignment and direction, text
     * runs, a control's value range, selection and cell texts, and the dirty flag.
     */
    public int lineMode;
    public ItemList11 tabStops;
    private int sourceLeft;
    private int sourceTop;
    private int sourceWidth;
    private int sourceHeight;
    private int verticalAlign;
    private int horizontalAlign;
    private int textDirection;
    private int breakType;
    private ArrayList textStyles;
    private ArrayList cellTexts;
    private int value;
    private int minimum;
    private int maximum;
    private ArrayList selectedIndices;
    private boolean dirty;
    private boolean startArrow;
    private boolean endArrow;

    /**
     * An alias for isRenderable, so calling it also runs the bounds layout.
     */
    boolean isDrawable() {
        return isRenderable();
    }

    void setSourceLeft(int left) {
        this.sourceLeft = left;
    }

    void setSourceTop(int top) {
        this.sourceTop = top;
    }

    void setSourceWidth(int width) {
        this.sourceWidth = width;
    }

    void setSourceHeight(int height) {
        this.sourceHeight = height;
    }

    void setVerticalAlign(int align) {
        this.verticalAlign = align;
    }

    int getVerticalAlign() {
        return verticalAlign;
    }

    void setHorizontalAlign(int align) {
        this.horizontalAlign = align;
    }

    int getHorizontalAlign() {
        return horizontalAlign;
    }

    void setTextDirection(int direction) {
        this.textDirection = direction;
    }

    void setBreakType(int type) {
        this.breakType = type;
    }

    ArrayList getTextStyles() {
        // Created on first request and kept, so entries the caller adds to the returned list stay
        // with this style; this never returns null.
        if (textStyles == null) {
            textStyles = new ArrayList();
        }
        return textStyles;
    }

    ArrayList getCellTexts() {
        // Same lazy rule as getTextStyles.
        if (cellTexts == null) {
            cellTexts = new ArrayList();
        }
        return cellTexts;
    }

    void setValue(int value) {
        this.value = value;
    }

    void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    void setSelectedIndices(ArrayList indices) {
        this.selectedIndices = indices;
    }

    void setCaption(String caption) {
        // The caption is stored as the label, so getLabel returns it.
        setLabel(caption);
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    void setStartArrow(boolean arrow) {
        this.startArrow = arrow;
    }

    void setEndArrow(boolean arrow) {
        this.endArrow = arrow;
    }

    // Turned by a quarter (45..134 or 225..314 degrees), as ShapeModel.isQuarterTurned.
    boolean isQuarterTurn() {
        int an = getAngle();
        return an >= 45 && an < 135 || an >= 225 && an < 315;
    }

    // The label text, its font and its text box margins under the names the chart label
    // renderers read.
    String getRawText() {
        return getText();
    }

    PlotStyle getFont() {
        return getPaint();
    }

    Margins getTextBox() {
        return getMargins();
    }

    /** Whether the shape's text fits itself to the shape (handed over from the Shape). */
    private boolean autoFit;

    void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    boolean isAutoFit() {
        return this.autoFit;
    }

    // A horizontal flip set on the style itself (ShapeRenderer5 puts back the one it read) takes
    // the place of the source shape's.
    private boolean flipHorizontalSet;
    private boolean flipHorizontal;

    void setFlipHorizontal(boolean flip) {
        this.flipHorizontal = flip;
        this.flipHorizontalSet = true;
    }

    /**
     * Whether the text wraps in its box, as the source shape's text body says; a style without a
     * source shape or text body wraps (the body's default).
     */
    boolean getWrap() throws Exception {
        // The checks short-circuit, so getTextBodyProps is called only when both shape and its
        // text body are present.
        return shape == null || shape.textBody == null || shape.getTextBodyProps().isWordWrap();
    }

    /**
     * The distance between the text's lines as a factor of the font's line height: the style keeps
     * no paragraph spacing of its own, so its labels are single spaced (1).
     */
    float getLineSpacing() {
        // A constant, so getTextFlags also always returns 1.
        return 1.0F;
    }

    /** The shape's custom geometry: its path text and the commands parsed from it. */
    PathShape geometry = new PathShape();

    /*
     * The text settings under the names the label renderers pass them to LabelUtil.drawLabel by:
     * the line spacing (text flags), the horizontal alignment (font style) and the vertical
     * alignment (text format, paint style).
     */
    float getTextFlags() {
        return getLineSpacing();
    }

    int getFontStyle() {
        // This is the horizontal value copied from the source shape, not the text-options
        // alignment that getHorizontalAlignment returns.
        return getHorizontalAlign();
    }

    int getTextFormat() {
        return getVerticalAlign();
    }

    /**
     * Returns the same value as getTextFormat.
     */
    int getPaintStyle() {
        return getVerticalAlign();
    }
}
