/*
 * Holds one chart point's values, flags and layout geometry: the origin, extent, bounds, and the
 * pie angles and hole radius set during layout. Width follows the parent PointList's context
 * default until setFixedWidth pins it. hasValue is set only by setObjectValue, and isBlank is its
 * negation. getObjectValue falls back to the numeric value when no object is stored. The disposed
 * flag makes release run at most once, whether it is reached through dispose or through finalize.
 */
package app.sheet;

import geom2.Rect;
import java.util.ArrayList;
import app.sheet.Registry;
import app.sheet.ValueMath;

/**
 * A single chart point. It holds the point's values and display flags, plus four helper objects
 * created from its Widget and released by dispose().
 */
class ChartPoint implements ChartElement {

    /**
     * getWidth (while the default width is in use) and getIndexInParent dereference this without a
     * null check, so setParentGroup must be called before them.
     */
    private PointList parentGroup;

    private float originX;

    private float originY;

    private float extent;

    private double anchorValue;

    private double numericValue;

    private double weight;

    private double rotation;

    private Object objectValue;

    private Object cachedValue;

    private String displayText;

    private String label;

    private String numberFormat;

    private boolean exported;

    private boolean visible;

    private boolean dirty;

    private boolean printable;

    private boolean errorFlag;

    private boolean enabled;

    private boolean readOnly;

    private boolean locked;

    private boolean wrapped;

    /**
     * Defaults to 6 until setPrecision is called.
     */
    private int precision = 6;

    float padding = 0.0F;

    /**
     * setNumericValue leaves this false, so a point given only a numeric value still reports
     * isBlank() as true.
     */
    private boolean hasValue = false;

    /**
     * Defaults to 6, the same starting value as precision.
     */
    private int lineWeight = 6;

    private double trailingOffset;

    private float fixedWidth = 0.0F;

    /**
     * Stays true until setFixedWidth is called. No member shown here sets it back to true.
     */
    private boolean useDefaultWidth = true;

    private Widget context;

    /**
     * The same object is returned by getHandle and getTextLayout, and getFillMode and isAccentFill
     * read their answers from it.
     */
    private ObjectHandle textLayout;

    /**
     * Returned both by getStyleHelper and, typed as Options, by getOptions.
     */
    private LeaderLine styleHelper;

    /**
     * Also returned by getView. It is built with a reference back to this point.
     */
    private ItemView lineRenderer;

    /**
     * Also returned by getLabelStyle, typed as ChartOptions. It is built with this point and the
     * number 12.
     */
    private LabelStyle shapeRenderer;

    private boolean hidden = false;

    ArrayList children = new ArrayList<>();

    ArrayList markers = new ArrayList<>();

    ArrayList bindings = new ArrayList<>();

    boolean autoAdjust = false;

    /**
     * Set by the first call to release, whichever argument that call has. Later calls to release
     * do nothing.
     */
    private boolean disposed = false;

    /**
     * Starts as a zero rectangle, so getBounds has a value before layout calls setBounds.
     */
    private Rect bounds = Rect.zero();

    /**
     * How far a pie slice is pulled out from the centre, in percent of the radius (0 = not
     * exploded).
     */
    private float explosion = 0.0F;

    /** The slice's start and end angles in degrees, set when the pie is laid out. */
    private float startAngle;

    private float endAngle;

    /** A doughnut slice's hole radius, set when the doughnut is laid out. */
    private float innerRadius;

    /** True for a point drawn in the second plot of a pie-of-pie or bar-of-pie chart. */
    boolean secondary = false;

    ChartPoint(Widget se, double weight) {
        // Builds all helpers through the single-argument constructor first, then records the
        // weight. That constructor leaves the weight at 0.0.
        this(se);
        this.weight = weight;
    }

    ChartPoint(Widget c) {
        // All four helpers receive the same widget. The line renderer and label style also receive
        // this point, so they exist for the point's whole life.
        this.context = c;
        this.textLayout = new ObjectHandle(c);
        this.styleHelper = new LeaderLine(c);
        this.lineRenderer = new ItemView(c, this);
        this.shapeRenderer = new LabelStyle(c, this, 12);
    }

    void setBounds(Rect r) {
        this.bounds = r;
    }

    @Override
    public float getWidth() {
        // With the default width in use, a context default of 12 returns 12 regardless of
        // fixedWidth. After setFixedWidth(20) it returns 20.
        return this.useDefaultWidth ? this.parentGroup.getContext().getDefaultWidth() : this.fixedWidth;
    }

    @Override
    public boolean isWrapped() {
        return this.wrapped;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    int getIndexInParent() {
        // This is a linear search by identity or equality in the parent's list. It returns -1 when
        // the point is not in that list.
        return getParentGroup().getPoints().indexOf(this);
    }

    boolean isErrorValue() {
        // All three conditions must hold: the error flag, a non-null cached value, and that
        // value's text being exactly "#N/A". An error point whose cached value is null is not an
        // error value.
        return isError() && getCachedValue() != null && "#N/A".equals(ValueMath.asText(getCachedValue()));
    }

    Rect getBounds() {
        return this.bounds;
    }

    float getOriginX() {
        return this.originX;
    }

    float getOriginY() {
        return this.originY;
    }

    float getExtent() {
        return this.extent;
    }

    void setParentGroup(PointList plw) {
        this.parentGroup = plw;
    }

    void setOriginX(float x) {
        this.originX = x;
    }

    @Override
    public void setNumericValue(double value) {
        this.numericValue = value;
    }

    @Override
    public void setFixedWidth(float fixedWidth) {
        this.fixedWidth = fixedWidth;
        // This switches getWidth off the group default for good.
        this.useDefaultWidth = false;
    }

    @Override
    public void setLineWeight(int weight) {
        this.lineWeight = weight;
    }

    @Override
    public void setObjectValue(Object value) {
        this.objectValue = value;
        // Even setObjectValue(null) marks the point as having a value. getObjectValue then returns
        // the numeric value boxed as a Double.
        this.hasValue = true;
    }

    @Override
    public void setDisplayText(String text) {
        this.displayText = text;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    void setOriginY(float y) {
        this.originY = y;
    }

    void setAnchorValue(double a) {
        this.anchorValue = a;
    }

    double getAnchorValue() {
        return this.anchorValue;
    }

    @Override
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public void setCachedValue(Object cachedValue) {
        this.cachedValue = cachedValue;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return this.readOnly;
    }

    void setExtent(float extent) {
        this.extent = extent;
    }

    @Override
    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isPrintable() {
        return this.printable;
    }

    @Override
    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    void applyTypeDefaults() {
        // This does nothing when the point has no parent group yet, or when the group has no
        // context.
        if (this.parentGroup != null && this.parentGroup.getContext() != null) {
            // Only context type 60 changes anything: it sets the style helper's index to 0.
            if (this.parentGroup.getContext().getType() == 60) {
                getStyleHelper().setIndex(0);
            }
        }
    }

    @Override
    public void dispose() {
        // Helpers are released before the point is removed from the Registry.
        release(true);
        Registry.unregister(this);
    }

    @Override
    public void setError(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    @Override
    public boolean isError() {
        return this.errorFlag;
    }

    PointList getParentGroup() {
        return this.parentGroup;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    Widget getContext() {
        return this.context;
    }

    @Override
    protected void finalize() throws Exception {
        // Passing false only marks the point disposed. The helpers are disposed only through
        // dispose().
        release(false);
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    ObjectHandle getTextLayout() {
        return this.textLayout;
    }

    @Override
    public void setExported(boolean exported) {
        this.exported = exported;
    }

    public String getLabel() {
        return this.label;
    }

    LeaderLine getStyleHelper() {
        return this.styleHelper;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    ItemView getLineRenderer() {
        return this.lineRenderer;
    }

    @Override
    public Handle getHandle() {
        return this.textLayout;
    }

    @Override
    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    LabelStyle getShapeRenderer() {
        return this.shapeRenderer;
    }

    public int getLineWeight() {
        return this.lineWeight;
    }

    @Override
    public Options getOptions() {
        return this.styleHelper;
    }

    public double getRotation() {
        return this.rotation;
    }

    public Object getObjectValue() {
        // A point holding only a numeric value 3.5 returns Double 3.5 here. A stored object takes
        // precedence over the number.
        return (this.objectValue == null) ? Double.valueOf(getNumericValue()) : this.objectValue;
    }

    @Override
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getPrecision() {
        return this.precision;
    }

    @Override
    public ItemView getView() {
        return this.lineRenderer;
    }

    protected void release(boolean disposing) {
        // A second call, from dispose or finalize, returns at once, so the helpers are never
        // disposed twice.
        if (!this.disposed) {
            if (disposing) {
                // Each helper is null-checked before being disposed.
                if (this.shapeRenderer != null)
                    this.shapeRenderer.dispose();
                if (this.textLayout != null)
                    this.textLayout.dispose();
                if (this.lineRenderer != null)
                    this.lineRenderer.dispose();
            }
            this.disposed = true;
        }
    }

    public Object getCachedValue() {
        return this.cachedValue;
    }

    @Override
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    @Override
    public ChartOptions getLabelStyle() {
        return this.shapeRenderer;
    }

    @Override
    public double getNumericValue() {
        return this.numericValue;
    }

    @Override
    public boolean hasValue() {
        return this.hasValue;
    }

    /**
     * A point that was never given a value (an empty cell) is blank.
     */
    boolean isBlank() {
        return !this.hasValue;
    }

    @Override
    public String getDisplayText() {
        return this.displayText;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public double getWeight() {
        return this.weight;
    }

    public String getNumberFormat() {
        return this.numberFormat;
    }

    void setTrailingOffset(double t) {
        this.trailingOffset = t;
    }

    public boolean isExported() {
        return this.exported;
    }

    double getTrailingOffset() {
        return this.trailingOffset;
    }

    float getExplosion() {
        return this.explosion;
    }

    void setExplosion(float explosion) {
        this.explosion = explosion;
    }

    void setStartAngle(float angle) {
        this.startAngle = angle;
    }

    float getStartAngle() {
        return this.startAngle;
    }

    void setEndAngle(float angle) {
        this.endAngle = angle;
    }

    float getEndAngle() {
        return this.endAngle;
    }

    void setInnerRadius(float radius) {
        this.innerRadius = radius;
    }

    /**
     * True while the point has no number format of its own, so its value is formatted as its
     * source cell is.
     */
    boolean isSourceLinked() {
        // Both null and "" count as having no format of their own.
        return this.numberFormat == null || this.numberFormat.length() == 0;
    }

    /** The value points are ordered by (PointList.sortedPoints): the point's anchor value. */
    double getSortKey() {
        // Equal to getAnchorValue, so points with the same anchor value compare as equal.
        return this.anchorValue;
    }

    /** The point's fill type (its fill handle: 0 none, 1 solid, ...). */
    int getFillMode() {
        // Answered entirely by the text-layout handle created in the constructor.
        return this.textLayout.getFillType();
    }

    /** Whether the point's fill is the automatic one the chart's theme accents give. */
    boolean isAccentFill() {
        return this.textLayout.automatic;
    }

    /** The points the area layouts record for this point: its outline and the baseline under it (ChartSeriesLayout). */
    ArrayList outlinePoints = new ArrayList();
    ArrayList baselinePoints = new ArrayList();

    /** The x value and y value rounded to 10 digits, as a log axis places them (ShapeClipper). */
    private double anchorRounded;
    private double leadingRounded;

    void setAnchorRounded(double value) {
        this.anchorRounded = value;
    }

    void setLeadingRounded(double value) {
        this.leadingRounded = value;
    }

    /** The point's y value (its numeric value) as the log value axis checks it. */
    double getLeadingOffset() {
        return this.getNumericValue();
    }
}
