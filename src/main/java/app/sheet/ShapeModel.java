/*
 * Holds everything one drawable sheet object needs (geometry, line format, text and its settings,
 * form-control state and a link to its source object in context) and turns it into bounds and
 * drawing calls. Setters fill the model. computeBounds and computeOuterBounds then derive an
 * enlarged rectangle from getRect by switching on getKind and, for kind 30, on getShape; they call
 * ShapeTextRenderer2 and LabelUtil for shapes whose extent depends on their geometry, and finish
 * with applyShadow. Both write the single boundsComputed flag, so the lazy getters compute only
 * once, through whichever method runs first. paint computes bounds if needed, can shift the origin
 * through alignToAnchor, and hands the model to a ShapeDrawer method chosen by control type, kind
 * or shape, recursing into group children. context must be set before bounds are computed or the
 * shape is painted, because applyShadow, hasChartData and paint read it without a null check.
 */
package app.sheet;

import geom2.Bounds;
import app.sheet.NumberConverter;
import geom2.ArgbBitmap;
import geom2.FloatPoint;
import geom2.Graphics;
import geom2.ImageWriter;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import app.sheet.Margins;
import app.sheet.ByteBufferStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a shape, chart, or drawing object in the spreadsheet.
 * Encapsulates position, size, appearance, text, sizing, and rendering logic.
 */
class ShapeModel implements Drawable2 {

    /**
     * Set directly or through setWordWrap and read back by isWrapped.
     */
    private boolean wrapped;
    /**
     * The target that draw() paints into, set through the Drawable2 setter; paint itself takes its
     * target as a parameter.
     */
    private RenderContext canvas;
    /**
     * Created on the first call to getTextMetrics and reused after that; it backs the text
     * measurements for kind 19 and in withCaptionSpace.
     */
    private Graphics textMetrics;
    private Rect clipRect;
    /**
     * A custom outline. When it is set, the default branches of both bounds methods take the
     * extent of its built path, and the default branch of paintDrawing draws it as custom
     * geometry.
     */
    PathShape pathShape;
    /**
     * The shape code that paint switches on for kind 6, and that paintDrawing and both bounds
     * methods switch on for kind 30; setPresetType writes this same field.
     */
    private int shape;
    private boolean flag;
    private Workbook workbook;
    private Sheet sheet;
    private ItemHolder itemHolder;
    private int order;
    private int extent;
    private int anchor;
    private int slot;
    private float outset;
    /**
     * Written through setFlipVertical so that direction is recomputed; assigning the field any
     * other way leaves direction as it was.
     */
    private boolean flipVertical;
    private float pad;
    /**
     * Like flipVertical, written through its setter so that direction follows both flips.
     */
    private boolean flipHorizontal;
    private float width;
    private float height;
    /**
     * originX and originY are the top-left corner that getX, getY and getRect return;
     * alignToAnchor moves them once bounds exist.
     */
    private float originX;
    private float originY;
    private int pageIndex;
    private int lineStyle;
    private int spanCount;
    public ShapeModel linkedShape;
    boolean visible = true;
    /**
     * setAngle keeps this within 0 to 360. Most bounds branches treat 0 and 180 as unrotated, and
     * isQuarterTurned uses this value to choose the axis that the connector offsets run along.
     */
    private int angle = 0;

    // Optional attached items
    private CellFormatState cellFormat = null;
    /**
     * The constructor replaces this null initializer and no setter assigns the field, so the
     * bounds code calls sizing.getWeight() without a check.
     */
    private ShapeLineFormat sizing = null;

    // Rendering and formatting
    private PlotStyle plotStyle = ShapeTextRenderer2.defaultFont;
    /**
     * One colour serves both the shape and its text: getTextColor, setTextColor and getTextFill
     * all read or write this field.
     */
    private ArgbColor color = ArgbColor.black();
    /**
     * Returned under three names (getFlagState, getFormat, getTextFormat), so a change made
     * through any of them is seen through all of them.
     */
    private FlagState flagState = new FlagState();
    private int type = 7;
    private int priority = 9;
    private int layer = 0;
    private int style = 2;
    private boolean autoSize = true;
    private float insetLeft = 0.0F;
    private float insetTop = 0.0F;
    private float insetRight = 0.0F;
    private float insetBottom = 0.0F;
    /**
     * Filled by setPath, or by preparePath when the renderer's outline is a ShapePath; null until
     * then.
     */
    private ShapePath path = null;
    /**
     * Starts as an empty rect. computeBounds replaces it with a copy of the bounds only for shapes
     * 33 to 40. Because it is a copy, it keeps the extent from before applyShadow and
     * alignToAnchor change bounds in place.
     */
    private Rect adjustedRect = new Rect(0.0F, 0.0F, 0.0F, 0.0F);
    private Margins margins = null;
    private ShapeShadowSettings settings = null;
    private TextOptions textOptions = null;

    // Text-related fields
    private String text = "";
    /**
     * getItems returns this list itself, not a copy.
     */
    private ArrayList items = new ArrayList<>();
    private FloatPoint anchorPoint = FloatPoint.origin();
    private int groupIndex = 0;
    private List labels = new ArrayList<>();
    private List groups = new ArrayList<>();
    private String label = "";
    private int index = 0;

    /**
     * paint sends the model to a form-control drawer, chosen by binding kind, only when this flag
     * is set and the context has a data binding.
     */
    boolean customPaint = false;
    private boolean pending = false;
    private double ratio = 0.0;

    public int copies = 1;
    /**
     * The children of a group. paint for kind 0 walks them in order: a child holding a chart is
     * drawn as an image, and any other child paints itself without alignment.
     */
    public ArrayList childShapes = new ArrayList<>();
    // The converter adds a group's children under this name: the same list as childShapes.
    public ArrayList children = childShapes;
    public boolean vertical = false;
    public boolean hasChart = false;
    /**
     * nested is set for a child of a group, whose parent is the group's model; inChart for a shape
     * drawn inside a chart. Both change how the renderers build the shape's transform.
     */
    public boolean nested = false;
    public ShapeModel parent = null;
    public boolean inChart = false;
    int decorationType = 1;
    int textDirection = 0;
    private int horizontalAlignment = 1;
    private int verticalAlignment = 1;
    /**
     * The text runs the converter lays out for this shape, drawn in order.
     */
    private ArrayList textElements = new ArrayList();
    boolean locked = false;
    public boolean hidden = false;

    public Chart chart = null;
    public Shape context = null;

    public FloatPoint offsetA = FloatPoint.origin();
    public FloatPoint offsetB = FloatPoint.origin();
    private Rect outerBounds = new Rect(0.0F, 0.0F, 0.0F, 0.0F);
    /**
     * Both start as empty rects. The compute methods replace them rather than update them, so a
     * reference taken before a computation keeps the old rect.
     */
    private Rect bounds = new Rect(0.0F, 0.0F, 0.0F, 0.0F);

    /**
     * Adjust values in units where 100000 stands for the full width or height. In
     * computeOuterBounds, shape 34 reads the first item and shape 35 reads the first two, so a
     * non-null list needs that many items.
     */
    private ShapeAdjustValueList adjustValues = null;
    /**
     * Handed down to group children before they paint, and set on child charts as
     * hasPendingRefresh.
     */
    private boolean needsRedraw = false;
    /**
     * Also set on child charts as hasPendingRedraw. In computeBounds it stops kinds 2 and 6 from
     * rotating and also from adding the line weight.
     */
    private boolean noRotate = false;

    short shortFlags = 0;
    boolean renderable = true;
    EffectInfo effect = null;
    ValueToken textWarp = null;

    private SceneItemList sceneItems;
    private int kind;
    /**
     * Shared by computeBounds and computeOuterBounds. Once either has run, getBounds,
     * getOuterBounds, ensureOuterBounds and paint all skip computing.
     */
    private boolean boundsComputed;

    /*---------------------------------------------------------------------
     *  Constructors
     *---------------------------------------------------------------------*/

    public ShapeModel(int kind) {
        // A model with no scene item list.
        this(null, kind);
    }

    public ShapeModel(SceneItemList sceneItems, int kind) {
        this.sceneItems = sceneItems;
        this.kind = kind;
        this.boundsComputed = false;
        // Both helpers are created here with a link back to this model and no setter replaces
        // them, so getSizing and getCellFormat never return null.
        this.cellFormat = new CellFormatState(this);
        this.sizing = new ShapeLineFormat(this);
    }

    /*---------------------------------------------------------------------
     *  Bounds & Layout
     *---------------------------------------------------------------------*/

    private void computeBounds() throws Exception {
        // Derives bounds from getRect. Each kind adds room for what it draws outside its rect,
        // such as line weight, rotation, captions or callout tails; applyShadow then enlarges the
        // result and the shared flag is set. For zero-size freeforms and thin connectors, the
        // width and height fields themselves can grow here as well. A kind with no case keeps the
        // plain rect plus shadow.
        Rect r0 = getRect();
        // The inflate and set calls below change only this copy, never originX, originY, width or
        // height.
        bounds = new Rect(r0.getX(), r0.getY(), r0.getWidth(), r0.getHeight());

        switch (getKind()) {
            case 0: {
                // Kind 0 grows only to the right and downward, by the full line weight; x and y
                // stay as they are.
                bounds.setWidth(bounds.getWidth() + sizing.getWeight());
                bounds.setHeight(bounds.getHeight() + sizing.getWeight());
                break;
            }
            case 1: {
                // Kind 1 takes its whole extent from ShapeTextRenderer2.computeArrowBounds and
                // ignores the rect copied above.
                bounds = ShapeTextRenderer2.computeArrowBounds(this);
                break;
            }
            case 2:
            case 6: {
                // Any angle other than 0 and 180 uses the rotated bounding box inflated by 0.5 and
                // stops there, so the line weight is not added. At 0 or 180 the rect keeps its
                // orientation.
                if (getAngle() != 0 && getAngle() != 180 && !isNoRotate()) {
                    bounds = LabelUtil.rotateBounds(getRect(), getAngle());
                    bounds.inflate(0.5F, 0.5F);
                    break;
                }
                // noRotate skips both the rotation and the line weight, so only an unrotated shape
                // without noRotate reaches withSizing.
                if (isNoRotate()) {
                    break;
                }
                bounds = withSizing(bounds);
                break;
            }
            case 3: {
                bounds = withSizing(bounds);
                break;
            }
            case 7:
            case 18:
            case 20: {
                // These kinds get a fixed 0.5 margin whatever their line weight.
                bounds.inflate(0.5F, 0.5F);
                break;
            }
            case 19: {
                // Text wider than the rect widens the bounds by the difference: for width 100 and
                // a measured width of 120, tw is 128 and the bounds gain 28. The top then moves up
                // by half the font height while the height grows by the same amount. With a
                // 12-high font, y drops by 6 and the height gains 6, leaving the bottom edge where
                // it was.
                if (text() != null && !"".equals(text())) {
                    float tw = getTextMetrics().measureString(text(), getPlotStyle()).getWidth() + 8.0F;
                    if (tw > getWidth()) {
                        bounds.setWidth(bounds.getWidth() + (tw - getWidth()));
                    }
                    float extraHeight = getPlotStyle().getHeight() * 1;
                    float halfHeight = extraHeight / 2.0F;
                    bounds.setY(bounds.getY() - halfHeight);
                    bounds.setHeight(bounds.getHeight() + halfHeight);
                }
                bounds.inflate(0.5F, 0.5F);
                break;
            }
            case 8: {
                // Unlike kinds 2 and 6, a rotated box here still gets the full line weight added,
                // unless the line format is none.
                if (getAngle() != 0 && getAngle() != 180 && !isNoRotate()) {
                    bounds = LabelUtil.rotateBounds(getRect(), getAngle());
                }
                if (getSizing().isNone()) {
                    break;
                }
                // The full weight is used here, not the half that most kind 30 shapes use.
                bounds.inflate(sizing.getWeight(), sizing.getWeight());
                break;
            }
            case 11:
            case 12: {
                // Kinds 11 and 12 change only the width, to make room for the caption.
                bounds = withCaptionSpace(bounds);
                break;
            }
            case 24: {
                // Kind 24 is inflated by the full weight but never rotated in this method;
                // computeOuterBounds does rotate it.
                if (getSizing().isNone()) {
                    break;
                }
                bounds.inflate(sizing.getWeight(), sizing.getWeight());
                break;
            }
            case 25: {
                // For kind 25, the false here against true in computeOuterBounds is the only
                // difference between the two methods.
                bounds = ShapeTextRenderer2.computeTextBounds(this, false);
                break;
            }
            case 30: { // drawing
                // Kind 30 chooses by shape code. Shapes whose extent follows adjust values, arrow
                // heads or callout tails get it from ShapeTextRenderer2; any unlisted code falls
                // to its path or to the rect plus line weight.
                switch (getShape()) {
                    case 0: {
                        // A zero width or height is raised to 1 both in the bounds and in the
                        // model's own field, so the model stays grown after this call.
                        if (getWidth() == 0.0F) {
                            bounds.setWidth(bounds.getWidth() + 1.0F);
                            width += 1.0F;
                        }
                        if (getHeight() == 0.0F) {
                            bounds.setHeight(bounds.getHeight() + 1.0F);
                            height += 1.0F;
                        }
                        // Inflated by half the line weight. When the weight is at most 1, y then
                        // moves back down by that half: weight 1 inflates by 0.5 and shifts y by
                        // +0.5.
                        bounds.inflate(sizing.getWeight() / 2.0F, sizing.getWeight() / 2.0F);
                        if (sizing.getWeight() <= 1.0F) {
                            bounds.setY(bounds.getY() + sizing.getWeight() / 2.0F);
                        }
                        break;
                    }
                    case 2:
                    case 2061:
                    case 2064: {
                        // This test is angle > 0 and ignores noRotate, so every angle except 0 and
                        // 180 rotates here. Half the weight is added whether or not the shape
                        // rotates.
                        if (getAngle() > 0 && getAngle() != 180) {
                            bounds = LabelUtil.rotateBounds(getRect(), getAngle());
                        }
                        bounds.inflate(sizing.getWeight() / 2.0F, sizing.getWeight() / 2.0F);
                        break;
                    }
                    case 13:
                    case 66:
                    case 67:
                    case 68: {
                        // Block arrow extents come entirely from ShapeTextRenderer2 and are not
                        // widened by the line weight here.
                        bounds = ShapeTextRenderer2.getBlockArrowBounds(this);
                        break;
                    }
                    case 87: {
                        // Rotated when the angle is neither 0 nor 180; no line weight is added for
                        // this shape.
                        if (getAngle() != 0 && getAngle() != 180) {
                            bounds = LabelUtil.rotateBounds(getRect(), getAngle());
                        }
                        break;
                    }
                    case 106: {
                        bounds = ShapeTextRenderer2.getCloudCalloutBounds(this);
                        break;
                    }
                    case 19: {
                        // Half the weight is rounded with ArrayUtil.round before inflating, which
                        // the other shapes do not do.
                        if (!getSizing().isNone()) {
                            bounds.inflate(ArrayUtil.round(sizing.getWeight() / 2.0F),
                                    ArrayUtil.round(sizing.getWeight() / 2.0F));
                        }
                        break;
                    }
                    case 20: {
                        bounds = ShapeTextRenderer2.computeArrowBounds(this);
                        // When vertical is set and the angle is exactly 90 or 270, the arrow box's
                        // width and height trade places. Shape 32 adds the further condition that
                        // the weight be at most 1.
                        if (vertical && (getAngle() == 90 || getAngle() == 270)) {
                            swapExtent(bounds);
                        }
                        break;
                    }
                    case 32: {
                        bounds = ShapeTextRenderer2.computeArrowBounds(this);
                        if (vertical && getSizing().getWeight() <= 1.0F
                                && (getAngle() == 90 || getAngle() == 270)) {
                            swapExtent(bounds);
                        }
                        break;
                    }
                    case 44:
                    case 50: {
                        bounds = ShapeTextRenderer2.getAccentCallout1Bounds(this);
                        break;
                    }
                    case 45:
                    case 51: {
                        bounds = ShapeTextRenderer2.getAccentCallout2Bounds(this);
                        break;
                    }
                    case 41:
                    case 47: {
                        // getCallout1Bounds returns a list whose first item is the bounds; any
                        // further items are not used here.
                        ArrayList list = ShapeTextRenderer2.getCallout1Bounds(this);
                        bounds = (Rect) list.get(0);
                        break;
                    }
                    case 42:
                    case 48: {
                        bounds = ShapeTextRenderer2.computeTripleCalloutBounds(this);
                        break;
                    }
                    case 33:
                    case 36: {
                        // Any positive angle, 180 included, takes computeConnectorBounds; angle 0
                        // takes the bent-connector extent.
                        if (getAngle() > 0) {
                            bounds = ShapeTextRenderer2.computeConnectorBounds(this);
                        } else {
                            bounds = ShapeTextRenderer2.getBentConnectorBounds(this);
                        }
                        adjustedRect = ArrayUtil.copyRect(bounds);
                        break;
                    }
                    case 34: {
                        if (getWidth() <= 1.0F) {
                            bounds.setWidth(bounds.getWidth() + 1.0F);
                            width += 1.0F;
                        }
                        if (getHeight() <= 1.0F) {
                            bounds.setHeight(bounds.getHeight() + 1.0F);
                            height += 1.0F;
                        }
                        // support for rotation
                        final Rect r = ShapeTextRenderer2.getBentConnectorBounds(this);
                        // The one-element arrays let rotateExtent hand back both new extents. The
                        // position stays at r's x and y while the size becomes the rotated box's;
                        // at 90 degrees, for example, width and height swap.
                        float[] xX = new float[] {r.getWidth()};
                        float[] yY = new float[] {r.getHeight()};
                        rotateExtent(getAngle(), xX, yY);
                        bounds = new Rect(r.getX(), r.getY(), xX[0], yY[0]);
                        adjustedRect = ArrayUtil.copyRect(bounds);
                        break;
                    }
                    case 35: {
                        // Same as shape 34, but with the four-segment extent and without the
                        // minimum-size growth.
                        final Rect r = ShapeTextRenderer2.getBentConnector4Bounds(this);
                        float[] xX = new float[] {r.getWidth()};
                        float[] yY = new float[] {r.getHeight()};
                        rotateExtent(getAngle(), xX, yY);
                        bounds = new Rect(r.getX(), r.getY(), xX[0], yY[0]);
                        adjustedRect = ArrayUtil.copyRect(bounds);
                        break;
                    }
                    case 37:
                    case 38:
                    case 39:
                    case 40: {
                        // A width or height of at most 1 grows by 2 here rather than by 1, in the
                        // model's fields as well.
                        if (getWidth() <= 1.0F) {
                            bounds.setWidth(bounds.getWidth() + 2.0F);
                            width += 2.0F;
                        }
                        if (getHeight() <= 1.0F) {
                            bounds.setHeight(bounds.getHeight() + 2.0F);
                            height += 2.0F;
                        }
                        // Unlike shapes 33 and 36, computeConnectorBounds is used only for angles
                        // other than 0 and 180.
                        if (getAngle() > 0 && getAngle() != 180) {
                            bounds = ShapeTextRenderer2.computeConnectorBounds(this);
                        } else {
                            bounds = ShapeTextRenderer2.getCurvedConnectorBounds(this);
                        }
                        adjustedRect = ArrayUtil.copyRect(bounds);
                        break;
                    }
                    case 61:
                    case 62:
                    case 63: {
                        bounds = ShapeTextRenderer2.computeLabelBounds(this, false);
                        break;
                    }
                    case 178:
                    case 180: {
                        ArrayList list = ShapeTextRenderer2.getCallout90Bounds(this);
                        bounds = (Rect) list.get(0);
                        break;
                    }
                    case 179:
                    case 181: {
                        bounds = ShapeTextRenderer2.getAccentCallout90Bounds(this);
                        break;
                    }
                    default: {
                        // Without a pathShape the rect keeps its plain extent. Either way
                        // withSizing then adds the line weight, whereas computeOuterBounds adds it
                        // only when there is no path.
                        if (pathShape != null) {
                            bounds = Bounds.fromPath(pathShape.buildPath(getRect(), true, false));
                        }
                        bounds = withSizing(bounds);
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        // Runs for every kind, including kinds with no case, and needs context and its format to
        // be set.
        bounds = applyShadow(bounds);

        // Set only after the whole computation, so an exception above leaves the flag clear and
        // the next getter tries again.
        this.boundsComputed = true;
    }

    private void computeOuterBounds() throws Exception {
        // The outer counterpart of computeBounds. It starts from the same rect and adds the same
        // shadow, but several shapes take text-frame or offset rects instead. It writes the same
        // flag, so after it runs getBounds no longer computes.
        Rect r0 = getRect();
        outerBounds = new Rect(r0.getX(), r0.getY(), r0.getWidth(), r0.getHeight());

        switch (getKind()) {
            case 0: {
                // Builds a new rect from getRect instead of changing the copy, with the same
                // result as computeBounds: the full weight is added to width and height.
                outerBounds = new Rect(getRect().getX(), getRect().getY(),
                        getRect().getWidth() + sizing.getWeight(), getRect().getHeight() + sizing.getWeight());
                break;
            }
            case 1: {
                outerBounds = ShapeTextRenderer2.computeArrowBounds(this);
                break;
            }
            case 2:
            case 6: {
                // Kinds 2 and 6 take the text frame's extent whatever their angle or line weight.
                outerBounds = ShapeTextRenderer2.getTextFrameBounds(this);
                break;
            }
            case 3: {
                outerBounds = withSizing(outerBounds);
                break;
            }
            case 7:
            case 18:
            case 20: {
                outerBounds.inflate(0.5F, 0.5F);
                break;
            }
            case 19: {
                // The same text widening and upward shift as for kind 19 in computeBounds.
                if (text() != null && !"".equals(text())) {
                    float tw = getTextMetrics().measureString(text(), getPlotStyle()).getWidth() + 8.0F;
                    if (tw > getWidth()) {
                        outerBounds.setWidth(outerBounds.getWidth() + (tw - getWidth()));
                    }
                    float extraHeight = getPlotStyle().getHeight() * 1;
                    float halfHeight = extraHeight / 2.0F;
                    outerBounds.setY(outerBounds.getY() - halfHeight);
                    outerBounds.setHeight(outerBounds.getHeight() + halfHeight);
                }
                outerBounds.inflate(0.5F, 0.5F);
                break;
            }
            case 8:
            case 24: {
                // Kinds 8 and 24 share one rule here: rotate when the angle is not 0 or 180 and
                // noRotate is clear.
                if (getAngle() != 0 && getAngle() != 180 && !isNoRotate()) {
                    outerBounds = LabelUtil.rotateBounds(getRect(), getAngle());
                }
                if (getSizing().isNone()) {
                    break;
                }
                outerBounds.inflate(sizing.getWeight(), sizing.getWeight());
                break;
            }
            case 11:
            case 12: {
                outerBounds = withCaptionSpace(outerBounds);
                break;
            }
            case 25: {
                outerBounds = ShapeTextRenderer2.computeTextBounds(this, true);
                break;
            }
            case 30: { // drawing
                switch (getShape()) {
                    case 0: {
                        if (getWidth() == 0.0F) {
                            outerBounds.setWidth(outerBounds.getWidth() + 1.0F);
                            width += 1.0F;
                        }
                        if (getHeight() == 0.0F) {
                            outerBounds.setHeight(outerBounds.getHeight() + 1.0F);
                            height += 1.0F;
                        }
                        // The weight is added only when it exceeds 1, or when either side of the
                        // box is exactly 1, as after a zero side was raised above; otherwise the
                        // box stays the plain rect.
                        if (!(sizing.getWeight() > 1.0F) && outerBounds.getWidth() != 1.0F
                                && outerBounds.getHeight() != 1.0F) {
                            break;
                        }
                        outerBounds.inflate(sizing.getWeight() / 2.0F, sizing.getWeight() / 2.0F);
                        break;
                    }
                    case 2:
                    // Shape 2064, which computeBounds handles with 2 and 2061, has no case here
                    // and falls to the default branch.
                    case 2061: {
                        if (getAngle() > 0 && getAngle() != 180) {
                            outerBounds = LabelUtil.rotateBounds(getRect(), getAngle());
                        }
                        outerBounds.inflate(sizing.getWeight() / 2.0F, sizing.getWeight() / 2.0F);
                        break;
                    }
                    case 13:
                    case 66:
                    case 67:
                    case 68: {
                        outerBounds = ShapeTextRenderer2.getBlockArrowBounds(this);
                        break;
                    }
                    case 20:
                    case 32: {
                        // Shapes 20 and 32 share the swap rule here; unlike computeBounds, shape
                        // 32 swaps without the weight test.
                        outerBounds = ShapeTextRenderer2.computeArrowBounds(this);
                        if (vertical && (getAngle() == 90 || getAngle() == 270)) {
                            swapExtent(outerBounds);
                        }
                        break;
                    }
                    case 87: {
                        if (getAngle() != 0 && getAngle() != 180) {
                            outerBounds = LabelUtil.rotateBounds(getRect(), getAngle());
                        }
                        break;
                    }
                    case 106: {
                        outerBounds = ShapeTextRenderer2.getCloudCalloutBounds(this);
                        break;
                    }
                    case 44:
                    case 50: {
                        outerBounds = ShapeTextRenderer2.getAccentCallout1OuterBounds(this);
                        break;
                    }
                    case 45:
                    case 51: {
                        outerBounds = ShapeTextRenderer2.getAccentCallout2OuterBounds(this);
                        break;
                    }
                    case 42:
                    case 48: {
                        outerBounds = ShapeTextRenderer2.computeTripleCalloutBoundsShifted(this);
                        break;
                    }
                    case 41:
                    case 47: {
                        // Here the first list item is also inflated by half the line weight, which
                        // computeBounds does not do.
                        outerBounds = (Rect) ShapeTextRenderer2.getCallout1Bounds(this).get(0);
                        outerBounds.inflate(sizing.getWeight() / 2.0F, sizing.getWeight() / 2.0F);
                        break;
                    }
                    case 33:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40: {
                        // All connector shapes except 34 and 35 take the text-frame rect as their
                        // outer bounds.
                        outerBounds = ShapeTextRenderer2.getTextFrameBounds(this);
                        break;
                    }
                    case 34: {
                        // The extent is the same as in computeBounds. The offsets below then place
                        // the corner relative to getX and getY rather than r's own position.
                        final Rect r = ShapeTextRenderer2.getBentConnectorBounds(this);
                        float[] xX = new float[] {r.getWidth()};
                        float[] yY = new float[] {r.getHeight()};
                        rotateExtent(getAngle(), xX, yY);
                        float offsetX = 0.0F;
                        float offsetY = 0.0F;
                        // Without adjust values both offsets stay 0, and the rect sits at the
                        // origin with the rotated extent.
                        if (getAdjustValues() != null) {
                            // The first adjust value is a fraction of the width, times 100000, and
                            // scaled is that fraction of the width. For width 80, adjust 150000
                            // gives a scaled value of 120, and adjust -50000 gives -40.
                            long adjust = NumberConverter.toLong(getAdjustValues().items.get(0));
                            float scaled = getWidth() * (adjust / 100000.0F);
                            // Minus half the width of the line end from
                            // ShapeTextRenderer2.getLineEndSize. It is used only when the adjust
                            // value sits exactly on an edge: 100000 at 180 degrees when flipped
                            // vertically only, or 0 at 270 when quarter-turned and flipped
                            // vertically only. In both cases it goes to x.
                            float lineEndOffset = -ShapeTextRenderer2.getLineEndSize(sizing, false).getWidth() / 2.0F;
                            // Only adjust values below 0 or above 100000 move the corner, apart
                            // from the exact-edge cases above. Which branch applies depends on the
                            // flips and on whether the angle is 180. Example: with no flips, angle
                            // 0, adjust -50000 and width 80, offsetX is -40. With both flips,
                            // angle 0 and adjust 150000, offsetX is 80 - 120 = -40.
                            if (!isQuarterTurned()) {
                                if (isFlipHorizontal() && isFlipVertical()) {
                                    if (180 == getAngle()) {
                                        if (0L > adjust) {
                                            offsetX = scaled;
                                        }
                                    } else if (0L <= adjust && 100000L < adjust) {
                                        offsetX = getWidth() - scaled;
                                    }
                                } else if (!isFlipHorizontal()) {
                                    if (isFlipVertical()) {
                                        if (180 == getAngle()) {
                                            if (0L <= adjust) {
                                                if (100000L == adjust) {
                                                    offsetX = lineEndOffset;
                                                } else if (100000L < adjust) {
                                                    offsetX = getWidth() - scaled;
                                                }
                                            }
                                        } else if (0L > adjust) {
                                            offsetX = scaled;
                                        } else if (100000L < adjust) {
                                            offsetX = getWidth() - scaled;
                                        }
                                    } else if (180 != getAngle()) {
                                        if (0L > adjust) {
                                            offsetX = scaled;
                                        }
                                    } else if (0L <= adjust && 100000L < adjust) {
                                        offsetX = getWidth() - scaled;
                                    }
                                } else if (180 == getAngle()) {
                                    if (0L > adjust) {
                                        offsetX = scaled;
                                    }
                                } else if (0L <= adjust && 100000L < adjust) {
                                    offsetX = getWidth() - scaled;
                                }
                            } else if (isFlipHorizontal() && isFlipVertical()) {
                                if (270 == getAngle()) {
                                    if (0L > adjust) {
                                        offsetY = scaled;
                                    }
                                } else if (0L <= adjust && 100000L < adjust) {
                                    offsetY = getWidth() - scaled;
                                }
                            } else if (!isFlipHorizontal()) {
                                if (isFlipVertical()) {
                                    if (270 != getAngle()) {
                                        if (0L > adjust) {
                                            offsetY = scaled;
                                        }
                                    } else if (0L == adjust) {
                                        offsetX = lineEndOffset;
                                    } else if (!(0L > adjust || 100000L >= adjust)) {
                                        offsetY = getWidth() - scaled;
                                    }
                                } else if (270 != getAngle()) {
                                    if (!(adjust > 0L)) {
                                        offsetY = scaled;
                                    }
                                } else if (0L <= adjust) {
                                    if (!(100000L >= adjust)) {
                                        offsetY = getWidth() - scaled;
                                    }
                                } else {
                                    offsetY = scaled;
                                }
                            } else if (270 == getAngle()) {
                                if (0L > adjust) {
                                    offsetY = scaled;
                                }
                            } else if (0L <= adjust && 100000L < adjust) {
                                offsetY = getWidth() - scaled;
                            }
                        }
                        // The offset corner with the rotated extent; unlike shape 35, the line
                        // weight is not subtracted here.
                        outerBounds = new Rect(getX() + offsetX, getY() + offsetY, xX[0], yY[0]);
                        break;
                    }
                    case 35: {
                        final Rect r = ShapeTextRenderer2.getBentConnector4Bounds(this);
                        float[] xX = new float[] {r.getWidth()};
                        float[] yY = new float[] {r.getHeight()};
                        rotateExtent(getAngle(), xX, yY);
                        float offsetX = 0.0F;
                        float offsetY = 0.0F;
                        // Shape 35 reads two adjust values, one per axis: the first scales the
                        // width and the second the height. With an 80 by 60 box, adjusts -25000
                        // and 50000 give scaledX -20 and scaledY 30.
                        if (getAdjustValues() != null) {
                            long adjustX = NumberConverter.toLong(getAdjustValues().items.get(0));
                            long adjustY = NumberConverter.toLong(getAdjustValues().items.get(1));
                            float scaledX = getWidth() * (adjustX / 100000.0F);
                            float scaledY = getHeight() * (adjustY / 100000.0F);
                            // When quarter-turned, several branches swap axes, so offsetX takes
                            // scaledY and offsetY takes scaledX, and 270 plays the part that 180
                            // plays below.
                            if (isQuarterTurned()) {
                                if (!isFlipHorizontal() || !isFlipVertical()) {
                                    if (isFlipHorizontal()) {
                                        if (270 == getAngle()) {
                                            if (0L > adjustX && 0L > adjustY) {
                                                offsetX = scaledY;
                                                offsetY = scaledX;
                                            } else if (0L > adjustX && 0L < adjustY) {
                                                offsetY = scaledX;
                                            } else if (0L >= adjustX || 0L <= adjustY) {
                                                if (0L >= adjustX || 0L >= adjustY) {
                                                    offsetX = scaledX;
                                                    offsetY = scaledY;
                                                }
                                            } else {
                                                offsetX = scaledY;
                                            }
                                        }
                                    } else if (!isFlipVertical()) {
                                        if (270 == getAngle()) {
                                            if (0L > adjustY) {
                                                offsetX = scaledY;
                                            }
                                        } else if (0L > adjustX) {
                                            offsetY = scaledX;
                                        }
                                    } else if (270 != getAngle()) {
                                        if (0L > adjustX && 0L > adjustY) {
                                            offsetX = scaledY;
                                            offsetY = scaledX;
                                        } else if (0L > adjustX && 0L < adjustY) {
                                            offsetY = scaledX;
                                        } else if (0L < adjustX && 0L > adjustY) {
                                            offsetX = scaledY;
                                        } else if (0L >= adjustX || 0L >= adjustY) {
                                            offsetX = scaledX;
                                            offsetY = scaledY;
                                        }
                                    }
                                } else if (270 != getAngle()) {
                                    if (0L >= adjustY) {
                                        offsetX = scaledY;
                                    }
                                } else if (0L > adjustX) {
                                    offsetY = scaledX;
                                }
                            } else if (!isFlipHorizontal() || !isFlipVertical()) {
                                if (isFlipHorizontal()) {
                                    if (180 == getAngle()) {
                                        if (0L > adjustX) {
                                            offsetX = scaledX;
                                        }
                                    } else if (0L > adjustY) {
                                        offsetY = scaledY;
                                    }
                                } else if (isFlipVertical()) {
                                    if (180 != getAngle()) {
                                        if (0L > adjustX) {
                                            offsetX = scaledX;
                                        }
                                    } else if (0L > adjustY) {
                                        offsetY = scaledY;
                                    }
                                } else if (180 != getAngle()) {
                                    if (0L > adjustX && 0L > adjustY) {
                                        offsetX = scaledX;
                                        offsetY = scaledY;
                                    } else if (0L > adjustX && 0L < adjustY) {
                                        offsetX = scaledX;
                                    } else if (0L < adjustX && 0L > adjustY) {
                                        offsetY = scaledY;
                                    } else if (0L >= adjustX || 0L >= adjustY) {
                                        offsetX = scaledX;
                                        offsetY = scaledY;
                                    }
                                }
                            } else if (180 == getAngle()) {
                                if (0L > adjustX && 0L > adjustY) {
                                    offsetX = scaledX;
                                    offsetY = scaledY;
                                } else if (0L > adjustX && 0L < adjustY) {
                                    offsetX = scaledX;
                                }
                            }
                        }
                        // The corner moves up and left by the full line weight, which shape 34
                        // does not do.
                        outerBounds = new Rect(getX() + offsetX - getSizing().getWeight(),
                                getY() + offsetY - getSizing().getWeight(), xX[0], yY[0]);
                        break;
                    }
                    case 61:
                    case 62:
                    case 63: {
                        outerBounds = ShapeTextRenderer2.computeLabelBounds(this, true);
                        break;
                    }
                    case 178:
                    case 180: {
                        // the list carries the rect followed by its x and y offsets
                        ArrayList list = ShapeTextRenderer2.getCallout90Bounds(this);
                        outerBounds = (Rect) list.get(0);
                        // The casts expect the list's second and third items to be Floats. The
                        // rect is then inflated by half the weight, which computeBounds does not
                        // do.
                        outerBounds.setX(outerBounds.getX() + (Float) list.get(1));
                        outerBounds.setY(outerBounds.getY() + (Float) list.get(2));
                        outerBounds.inflate(sizing.getWeight() / 2.0F, sizing.getWeight() / 2.0F);
                        break;
                    }
                    case 179:
                    case 181: {
                        outerBounds = ShapeTextRenderer2.getAccentCallout90Bounds(this);
                        // The accent callout's width beyond the rect is taken on the left: with
                        // bounds 150 wide on a rect 100 wide, x moves 50 to the left.
                        float extra = outerBounds.getWidth() - getRect().getWidth();
                        outerBounds.setX(outerBounds.getX() - extra);
                        break;
                    }
                    default: {
                        // A path alone gives the outer bounds, with no line weight added; only a
                        // shape without a path gets withSizing.
                        if (pathShape != null) {
                            outerBounds = Bounds.fromPath(pathShape.buildPath(getRect(), true, false));
                        } else {
                            outerBounds = withSizing(outerBounds);
                        }
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        outerBounds = applyShadow(outerBounds);

        // The same flag as computeBounds, so after this runs getBounds returns whatever bounds
        // holds without computing it.
        this.boundsComputed = true;
    }

    /**
     * Widens the rect so that the caption of a check box or option button fits next to its mark.
     */
    private Rect withCaptionSpace(Rect rect) throws Exception {
        // When there is a line, its weight inflates the rect in place. The caption is then
        // measured in a box at least one character wide and high, starting from width + 1 and
        // height - 10. The rect widens by however much the measured width plus 16 exceeds the
        // width plus the weight. Example: width 40, weight 1 and text 50 wide need 66 against 41,
        // so the rect gains 25. The rect passed in is changed and returned.
        float lineWidth = 0.0F;
        if (!getSizing().isNone()) {
            lineWidth = sizing.getWeight();
            rect.inflate(sizing.getWeight(), sizing.getWeight());
        }
        if (text() != null && !"".equals(text())) {
            float minWidth = getWidth() + 1.0F;
            SizeF charSize = getTextMetrics().measureString("a", getPlotStyle());
            float layoutWidth = minWidth < charSize.getWidth() ? charSize.getWidth() : minWidth;
            float maxHeight = getHeight() - 10.0F;
            float layoutHeight = maxHeight <= charSize.getHeight() ? charSize.getHeight() : maxHeight;
            SizeF layoutSize = new SizeF(layoutWidth, layoutHeight);
            SizeF textSize = getTextMetrics().measureText(text(), getPlotStyle(), layoutSize);
            if (textSize.getWidth() + 5.0F + 10.0F + 1.0F > getWidth() + lineWidth) {
                float extra = textSize.getWidth() + 5.0F + 10.0F + 1.0F - (getWidth() + lineWidth);
                rect.setWidth(rect.getWidth() + extra);
            }
        }
        return rect;
    }

    private void swapExtent(Rect rect) {
        // Changes the rect in place, turning its box by a right angle.
        float h = rect.getHeight();
        float w = rect.getWidth();
        rect.setWidth(h);
        rect.setHeight(w);
    }

    /**
     * Moves the origin away from the bounds' corner by the gap between them, and moves the bounds
     * the same way, so the bounds' top-left lands where the origin was. Example: x 100 and bounds
     * x 98 give a delta of 2, so the origin becomes 102 and the bounds' x becomes 100. It calls
     * getBounds, so bounds are computed first when needed.
     */
    private void alignToAnchor() throws Exception {
        float deltaX = getX() - getBounds().getX();
        float deltaY = getY() - getBounds().getY();
        setOriginX(getX() + deltaX);
        setOriginY(getY() + deltaY);
        bounds.setX(bounds.getX() + deltaX);
        bounds.setY(bounds.getY() + deltaY);
    }

    /**
     * Based on the rect, the angle, and shadow settings, enlarge the rect.
     */
    private Rect applyShadow(Rect rect0) throws Exception {
        // Uses the shadow of the source object's format, not the settings field. The distance
        // times √2, along the shadow angle less the context's rotation, gives the offset; half the
        // blur is added on each side; and a negative offset moves the corner toward it. Example:
        // distance 3 at a net 45 degrees gives a diagonal of about 4.24 and offsets of 3 and 3;
        // blur 4 adds 2 per side, so width and height each grow by 7. The rect is changed in place
        // and returned unchanged when there is no shadow or vertical is set.
        ShadowEffect info = context.getFormat().shadow;
        if (info != null) {
            double diagonalLength = info.getDistance() * Math.sqrt(2.0);
            double diagonalAngle = info.getAngle() - context.getRotation();
            float w = (float) (Math.cos(AngleMath.toRadians(diagonalAngle)) * diagonalLength);
            float h = (float) (diagonalLength * Math.sin(AngleMath.toRadians(diagonalAngle)));
            float lineWidth = (float) info.getBlur() / 2.0F;
            if (!vertical) {
                rect0.setWidth(rect0.getWidth() + Math.abs(w) + (2.0F * lineWidth));
                rect0.setHeight(rect0.getHeight() + Math.abs(h) + (2.0F * lineWidth));
                if (w < 0.0F) {
                    rect0.setX(rect0.getX() + w);
                }
                if (h < 0.0F) {
                    rect0.setY(rect0.getY() + h);
                }
            }
        }
        return rect0;
    }

    /**
     * Returns the same rect when the line format is none, and otherwise an inflated copy. Weights
     * up to 1 add the full weight and heavier lines add half, so 0.75 adds 0.75 and 3 adds 1.5.
     */
    private Rect withSizing(Rect r0) {
        if (getSizing().isNone()) {
            return r0;
        }
        Rect r1 = new Rect(r0.getX(), r0.getY(), r0.getWidth(), r0.getHeight());
        if (sizing.getWeight() <= 1.0F) {
            r1.inflate(sizing.getWeight(), sizing.getWeight());
        } else {
            r1.inflate(sizing.getWeight() / 2.0F, sizing.getWeight() / 2.0F);
        }
        return r1;
    }

    /**
     * Replaces the width and height held in the one-element arrays with those of the box around
     * them turned by angle degrees. Because cos(90 - a) equals sin a, the new width is |w cos a| +
     * |h sin a| and the new height is |w sin a| + |h cos a|. At 0 they stay the same, at 90 they
     * swap, and a 40 by 20 box at 45 degrees becomes about 42.4 by 42.4.
     */
    private void rotateExtent(int angle, float[] cx, float[] cy) {
        double rad = AngleMath.toRadians(angle);
        double radComplement = AngleMath.toRadians(90 - angle);
        float x = (float) (cx[0] * Math.sin(rad));
        float y = (float) (cx[0] * Math.cos(rad));
        float u = (float) (cy[0] * Math.cos(radComplement));
        float v = (float) (cy[0] * Math.sin(radComplement));
        cx[0] = Math.abs(y) + Math.abs(u);
        cy[0] = Math.abs(x) + Math.abs(v);
    }

    /*---------------------------------------------------------------------
     *  Paint & Rendering
     *---------------------------------------------------------------------*/

    @Override
    public void draw() throws Exception {
        // Paints into the canvas given to setCanvas, with alignment on; group children are painted
        // through paint with alignment off instead.
        paint(getCanvas(), true);
    }

    public void paint(RenderContext osb, boolean align) throws Exception {
        // Bounds are computed first when no bounds method has run yet, so alignToAnchor and the
        // drawers see them.
        if (!boundsComputed) {
            computeBounds();
        }

        // Only calls that pass true shift the origin; group children are painted with false, so
        // their positions are used as they are.
        if (align) {
            alignToAnchor();
        }

        // A bound form control with customPaint set draws by the binding's control type. Types 2
        // and 6 both use the check-box drawer, and any other type falls through to the kind switch
        // below.
        if (hasChartData() && customPaint) {
            int controlType = context.getDataBinding().getKind();
            if (controlType == 1) {
                ShapeDrawer.drawComboBox(osb, this);
                return;
            }
            if (controlType == 2) {
                ShapeDrawer.drawCheckBox(osb, this);
                return;
            }
            if (controlType == 3) {
                ShapeDrawer.drawListBox(osb, this);
                return;
            }
            if (controlType == 4) {
                ShapeDrawer.drawTextBox(osb, this);
                return;
            }
            if (controlType == 6) {
                ShapeDrawer.drawCheckBox(osb, this);
                return;
            }
            if (controlType == 10) {
                ShapeDrawer.drawActiveXScrollBar(osb, this);
                return;
            }
        }

        // Dispatches on kind. Each branch draws and returns, and an unknown kind draws nothing.
        switch (getKind()) {
            case 0: {
                // A stroke is set only when the context has a rotation or a flip.
                if (context.getRotation() > 0.0 || context.isFlippedHorizontal() || context.isFlippedVertical()) {
                    osb.setStroke(ShapeDrawer.createStroke(this, true));
                }

                // Children are painted in list order, and the clip is cleared after each one so
                // that one child's clip does not carry over to the next.
                for (int i = 0; i < childShapes.size(); i++) {
                    osb.getCanvasInfo();
                    ShapeModel hb = (ShapeModel) childShapes.get(i);
                    // A child holding a chart is drawn from an image that the chart writes into
                    // memory, after this group's needsRedraw and noRotate are copied onto it.
                    // Nothing is drawn when the stream is empty or the image has no size.
                    if (hb.hasChart) {
                        Chart chart_ = hb.chart;
                        chart_.hasPendingRefresh = isNeedsRedraw();
                        chart_.hasPendingRedraw = isNoRotate();
                        ByteBufferStream imageStream = new ByteBufferStream();
                        try {
                            chart_.writeWithOptions(imageStream, ImageOptions.getDefault());
                            if (imageStream.getLength() > 0L) {
                                final ImageWriter img = ImageWriter.open(imageStream);
                                try {
                                    if (img.getWidth() > 0 && img.getHeight() > 0) {
                                        // The source rect starts one unit before the image and
                                        // spans two more than its size. The destination is the
                                        // child's rect, with x and y raised to 2 when they are at
                                        // or below 2. getRect returns a new Rect, so this clamp
                                        // does not move the child itself.
                                        Rect rect0 = new Rect(-1.0F, -1.0F, img.getWidth() + 2, img.getHeight() + 2);
                                        Rect rect1 = hb.getRect();
                                        if (rect1.getX() <= 2.0F) {
                                            rect1.setX(2.0F);
                                        }
                                        if (rect1.getY() <= 2.0F) {
                                            rect1.setY(2.0F);
                                        }
                                        osb.drawBitmapRegion(img, rect1, rect0, 2);
                                    }
                                } finally {
                                    if (img != null) {
                                        img.reset();
                                    }
                                }
                            }
                        } finally {
                            imageStream.close();
                        }
                    } else {
                        // Any other child takes the group's needsRedraw and paints itself; a child
                        // that is itself a group repeats this walk.
                        hb.setNeedsRedraw(isNeedsRedraw());
                        hb.paint(osb, false);
                    }
                    osb.setClip(null);
                } // for i

                return;
            }
            case 1:
                ShapeDrawer.drawLine(osb, this);
                return;
            case 2:
                ShapeDrawer.drawRectangle(osb, this);
                return;
            case 3:
                ShapeDrawer.drawOval(osb, this);
                return;
            case 6:
                switch (getShape()) {
                    case 110:
                        ShapeDrawer.drawDiamond(osb, this);
                        return;
                    case 111:
                        ShapeDrawer.drawFlowChartInputOutput(osb, this);
                        return;
                    case 120:
                        ShapeDrawer.drawFlowChartConnector(osb, this);
                        return;
                    case 177:
                        ShapeDrawer.drawFlowChartOffpageConnector(osb, this);
                        return;
                    case 114:
                        ShapeDrawer.drawFlowChartDocument(osb, this);
                        return;
                    case 115:
                        ShapeDrawer.drawFlowChartMultidocument(osb, this);
                        return;
                    case 116:
                        ShapeDrawer.drawFlowChartTerminator(osb, this);
                        return;
                    case 117:
                        ShapeDrawer.drawHexagon(osb, this);
                        return;
                    default:
                        ShapeDrawer.drawTextBox(osb, this);
                        return;
                }
            case 7:
                ShapeDrawer.drawButton(osb, this);
                return;
            case 8:
                ShapeDrawer.drawPicture(osb, this);
                return;
            case 11:
            case 12:
                ShapeDrawer.drawCheckBox(osb, this);
                return;
            case 14:
                ShapeDrawer.drawLabel(osb, this);
                return;
            case 16:
                ShapeDrawer.drawSpinner(osb, this);
                return;
            case 17:
                ShapeDrawer.drawScrollBar(osb, this);
                return;
            case 18:
                ShapeDrawer.drawListBox(osb, this);
                return;
            case 19:
                ShapeDrawer.drawGroupBox(osb, this);
                return;
            case 20:
                ShapeDrawer.drawComboBox(osb, this);
                return;
            case 24:
                ShapeDrawer.drawOleObject(osb, this);
                return;
            case 25:
                ShapeDrawer.drawComment(osb, this);
                return;
            case 26:
                // A ShaderInfo context is replaced by its parent before drawing. The field keeps
                // the parent afterwards, so later bounds and painting read the parent too.
                if (context instanceof ShaderInfo) {
                    context = ((ShaderInfo) context).getParent();
                }
                ShapeDrawer.drawPicture(osb, this);
                return;
            case 30:
                paintDrawing(osb);
                return;
            default:
                return;
        }
    }

    private void paintDrawing(RenderContext osb) throws Exception {
        // Maps the kind 30 shape code to its drawer. Several codes share a drawer (1 and 109, 2
        // and 176, 4 and 110, 5 and 127, 9 and 117, 20 and 32), and 40 draws nothing.
        switch (getShape()) {
            case 0: ShapeDrawer.drawFreeform(osb, this); return;
            case 1: ShapeDrawer.drawRectangleShape(osb, this); return;
            case 2: ShapeDrawer.drawRoundRectangle(osb, this); return;
            case 4: ShapeDrawer.drawDiamond(osb, this); return;
            case 5: ShapeDrawer.drawIsoscelesTriangle(osb, this); return;
            case 6: ShapeDrawer.drawRightTriangle(osb, this); return;
            case 7: ShapeDrawer.drawParallelogram(osb, this); return;
            case 8: ShapeDrawer.drawTrapezoid(osb, this); return;
            case 9: ShapeDrawer.drawHexagon(osb, this); return;
            case 10: ShapeDrawer.drawOctagon(osb, this); return;
            case 11: ShapeDrawer.drawPlus(osb, this); return;
            case 12: ShapeDrawer.drawStar(osb, this); return;
            case 13: ShapeDrawer.drawArrow(osb, this); return;
            case 15: ShapeDrawer.drawHomePlate(osb, this); return;
            case 16: ShapeDrawer.drawCube(osb, this); return;
            case 19: ShapeDrawer.drawArc(osb, this); return;
            case 20:
            case 32: ShapeDrawer.drawLine(osb, this); return;
            case 21: ShapeDrawer.drawPlaque(osb, this); return;
            case 22: ShapeDrawer.drawCan(osb, this); return;
            case 23: ShapeDrawer.drawDonut(osb, this); return;
            case 33: ShapeDrawer.drawBentConnector2(osb, this); return;
            case 34: ShapeDrawer.drawBentConnector3(osb, this); return;
            case 35: ShapeDrawer.drawBentConnector4(osb, this); return;
            case 36: ShapeDrawer.drawBentConnector5(osb, this); return;
            case 37: ShapeDrawer.drawCurvedConnector2(osb, this); return;
            case 38: ShapeDrawer.drawCurvedConnector3(osb, this); return;
            case 39: ShapeDrawer.drawCurvedConnector4(osb, this); return;
            case 40: return;
            case 41: ShapeDrawer.drawCallout1(osb, this); return;
            case 42: ShapeDrawer.drawCallout2(osb, this); return;
            case 44: ShapeDrawer.drawAccentCallout1(osb, this); return;
            case 45: ShapeDrawer.drawAccentCallout2(osb, this); return;
            case 47: ShapeDrawer.drawBorderCallout1(osb, this); return;
            case 48: ShapeDrawer.drawBorderCallout2(osb, this); return;
            case 50: ShapeDrawer.drawAccentBorderCallout1(osb, this); return;
            case 51: ShapeDrawer.drawAccentBorderCallout2(osb, this); return;
            case 53: ShapeDrawer.drawRibbon(osb, this); return;
            case 54: ShapeDrawer.drawRibbon2(osb, this); return;
            case 55: ShapeDrawer.drawChevron(osb, this); return;
            case 56: ShapeDrawer.drawPentagon(osb, this); return;
            case 57: ShapeDrawer.drawNoSmoking(osb, this); return;
            case 58: ShapeDrawer.drawSeal8(osb, this); return;
            case 59: ShapeDrawer.drawSeal16(osb, this); return;
            case 60: ShapeDrawer.drawSeal32(osb, this); return;
            case 61: ShapeDrawer.drawWedgeRectCallout(osb, this); return;
            case 62: ShapeDrawer.drawWedgeRoundRectCallout(osb, this); return;
            case 63: ShapeDrawer.drawWedgeEllipseCallout(osb, this); return;
            case 64: ShapeDrawer.drawWave(osb, this); return;
            case 65: ShapeDrawer.drawFoldedCorner(osb, this); return;
            case 66: ShapeDrawer.drawLeftArrow(osb, this); return;
            case 67: ShapeDrawer.drawDownArrow(osb, this); return;
            case 68: ShapeDrawer.drawUpArrow(osb, this); return;
            case 69: ShapeDrawer.drawLeftRightArrow(osb, this); return;
            case 70: ShapeDrawer.drawUpDownArrow(osb, this); return;
            case 71: ShapeDrawer.drawIrregularSeal1(osb, this); return;
            case 72: ShapeDrawer.drawIrregularSeal2(osb, this); return;
            case 73: ShapeDrawer.drawLightningBolt(osb, this); return;
            case 74: ShapeDrawer.drawHeart(osb, this); return;
            case 76: ShapeDrawer.drawQuadArrow(osb, this); return;
            case 77: ShapeDrawer.drawLeftArrowCallout(osb, this); return;
            case 78: ShapeDrawer.drawRightArrowCallout(osb, this); return;
            case 79: ShapeDrawer.drawUpArrowCallout(osb, this); return;
            case 80: ShapeDrawer.drawDownArrowCallout(osb, this); return;
            case 81: ShapeDrawer.drawLeftRightArrowCallout(osb, this); return;
            case 83: ShapeDrawer.drawQuadArrowCallout(osb, this); return;
            case 84: ShapeDrawer.drawBevel(osb, this); return;
            case 85: ShapeDrawer.drawLeftBracket(osb, this); return;
            case 86: ShapeDrawer.drawRightBracket(osb, this); return;
            case 87: ShapeDrawer.drawLeftBrace(osb, this); return;
            case 88: ShapeDrawer.drawRightBrace(osb, this); return;
            case 89: ShapeDrawer.drawLeftUpArrow(osb, this); return;
            case 90: ShapeDrawer.drawBentUpArrow(osb, this); return;
            case 91: ShapeDrawer.drawBentArrow(osb, this); return;
            case 92: ShapeDrawer.drawSeal24(osb, this); return;
            case 93: ShapeDrawer.drawStripedRightArrow(osb, this); return;
            case 94: ShapeDrawer.drawNotchedRightArrow(osb, this); return;
            case 95: ShapeDrawer.drawBlockArc(osb, this); return;
            case 96: ShapeDrawer.drawSmileyFace(osb, this); return;
            case 97: ShapeDrawer.drawVerticalScroll(osb, this); return;
            case 98: ShapeDrawer.drawHorizontalScroll(osb, this); return;
            case 99: ShapeDrawer.drawCircularArrow(osb, this); return;
            case 101: ShapeDrawer.drawUturnArrow(osb, this); return;
            case 102: ShapeDrawer.drawCurvedRightArrow(osb, this); return;
            case 103: ShapeDrawer.drawCurvedLeftArrow(osb, this); return;
            case 104: ShapeDrawer.drawCurvedUpArrow(osb, this); return;
            case 105: ShapeDrawer.drawCurvedDownArrow(osb, this); return;
            case 106: ShapeDrawer.drawCloudCallout(osb, this); return;
            case 109: ShapeDrawer.drawRectangleShape(osb, this); return;
            case 110: ShapeDrawer.drawDiamond(osb, this); return;
            case 111: ShapeDrawer.drawFlowChartInputOutput(osb, this); return;
            case 112: ShapeDrawer.drawFlowChartPredefinedProcess(osb, this); return;
            case 113: ShapeDrawer.drawFlowChartInternalStorage(osb, this); return;
            case 114: ShapeDrawer.drawFlowChartDocument(osb, this); return;
            case 115: ShapeDrawer.drawFlowChartMultidocument(osb, this); return;
            case 116: ShapeDrawer.drawFlowChartTerminator(osb, this); return;
            case 117: ShapeDrawer.drawHexagon(osb, this); return;
            case 118: ShapeDrawer.drawFlowChartManualInput(osb, this); return;
            case 119: ShapeDrawer.drawFlowChartManualOperation(osb, this); return;
            case 120: ShapeDrawer.drawFlowChartConnector(osb, this); return;
            case 121: ShapeDrawer.drawFlowChartPunchedCard(osb, this); return;
            case 122: ShapeDrawer.drawFlowChartPunchedTape(osb, this); return;
            case 123: ShapeDrawer.drawFlowChartSummingJunction(osb, this); return;
            case 124: ShapeDrawer.drawFlowChartOr(osb, this); return;
            case 125: ShapeDrawer.drawFlowChartCollate(osb, this); return;
            case 126: ShapeDrawer.drawFlowChartSort(osb, this); return;
            case 127: ShapeDrawer.drawIsoscelesTriangle(osb, this); return;
            case 128: ShapeDrawer.drawFlowChartMerge(osb, this); return;
            case 130: ShapeDrawer.drawFlowChartOnlineStorage(osb, this); return;
            case 131: ShapeDrawer.drawFlowChartMagneticTape(osb, this); return;
            case 132: ShapeDrawer.drawFlowChartMagneticDisk(osb, this); return;
            case 133: ShapeDrawer.drawFlowChartMagneticDrum(osb, this); return;
            case 134: ShapeDrawer.drawFlowChartDisplay(osb, this); return;
            case 135: ShapeDrawer.drawFlowChartDelay(osb, this); return;
            case 136: ShapeDrawer.drawPlainText(osb, this); return;
            case 176: ShapeDrawer.drawRoundRectangle(osb, this); return;
            case 177: ShapeDrawer.drawFlowChartOffpageConnector(osb, this); return;
            case 178: ShapeDrawer.drawCallout90(osb, this); return;
            case 179: ShapeDrawer.drawAccentCallout90(osb, this); return;
            case 180: ShapeDrawer.drawBorderCallout90(osb, this); return;
            case 181: ShapeDrawer.drawAccentBorderCallout90(osb, this); return;
            case 182: ShapeDrawer.drawLeftRightUpArrow(osb, this); return;
            case 183: ShapeDrawer.drawSun(osb, this); return;
            case 184: ShapeDrawer.drawMoon(osb, this); return;
            case 185: ShapeDrawer.drawBracketPair(osb, this); return;
            case 186: ShapeDrawer.drawBracePair(osb, this); return;
            case 187: ShapeDrawer.drawSeal4(osb, this); return;
            case 188: ShapeDrawer.drawDoubleWave(osb, this); return;
            case 201:
                // Shape 201 draws a host control only when the context's kind is 31, and otherwise
                // draws nothing.
                if (31 == context.getKind()) {
                    ShapeDrawer.drawHostControl(osb, this);
                }
                return;
            case 2049: ShapeDrawer.drawPreset2049(osb, this); return;
            case 2050: ShapeDrawer.drawPreset2050(osb, this); return;
            case 2051: ShapeDrawer.drawPreset2051(osb, this); return;
            case 2052: ShapeDrawer.drawPreset2052(osb, this); return;
            case 2053: ShapeDrawer.drawPreset2053(osb, this); return;
            case 2054: ShapeDrawer.drawPreset2054(osb, this); return;
            case 2055: ShapeDrawer.drawPreset2055(osb, this); return;
            case 2056: ShapeDrawer.drawPreset2056(osb, this); return;
            case 2057: ShapeDrawer.drawPreset2057(osb, this); return;
            case 2058: ShapeDrawer.drawPreset2058(osb, this); return;
            case 2059: ShapeDrawer.drawPreset2059(osb, this); return;
            case 2060: ShapeDrawer.drawPreset2060(osb, this); return;
            case 2061: ShapeDrawer.drawPreset2061(osb, this); return;
            case 2062: ShapeDrawer.drawPreset2062(osb, this); return;
            case 2063: ShapeDrawer.drawPreset2063(osb, this); return;
            case 2064: ShapeDrawer.drawPreset2064(osb, this); return;
            case 2066: ShapeDrawer.drawPreset2066(osb, this); return;
            case 2067: ShapeDrawer.drawPreset2067(osb, this); return;
            case 2068: ShapeDrawer.drawPreset2068(osb, this); return;
            case 2069: ShapeDrawer.drawPreset2069(osb, this); return;
            case 2070: ShapeDrawer.drawPreset2070(osb, this); return;
            case 2071: ShapeDrawer.drawPreset2071(osb, this); return;
            case 2072: ShapeDrawer.drawPreset2072(osb, this); return;
            case 2073: ShapeDrawer.drawPreset2073(osb, this); return;
            case 2074: ShapeDrawer.drawPreset2074(osb, this); return;
            case 2075: ShapeDrawer.drawPreset2075(osb, this); return;
            case 2076: ShapeDrawer.drawPreset2076(osb, this); return;
            case 2080: ShapeDrawer.drawPreset2080(osb, this); return;
            case 2083: ShapeDrawer.drawPreset2083(osb, this); return;
            case 2097: ShapeDrawer.drawPreset2097(osb, this); return;
            case 2098: ShapeDrawer.drawPreset2098(osb, this); return;
            case 2106: ShapeDrawer.drawPreset2106(osb, this); return;
            default:
                // An unlisted code draws as a freeform when the item holder has items, and as
                // custom geometry when there is a pathShape. When both hold, both are drawn,
                // freeform first; with neither, nothing is drawn.
                if (getItemHolder() != null && getItemHolder().getItems().size() > 0) {
                    ShapeDrawer.drawFreeform(osb, this);
                }
                if (pathShape != null) {
                    ShapeDrawer.drawCustomGeometry(osb, this);
                }
                return;
        }
    }

    /*---------------------------------------------------------------------
     *  Utility Methods
     *---------------------------------------------------------------------*/

    boolean hasValidSize() throws Exception {
        // Shapes 20, 32 and 34 always count as valid. For shape 0, both the bounds and the model's
        // width and height grow by 1 on each call before the test. Any other shape is valid only
        // when its bounds have positive width and height, which are computed first if needed.
        if (getShape() != 20 && getShape() != 32 && getShape() != 34) {
            if (getShape() == 0) {
                bounds.setWidth(bounds.getWidth() + 1.0F);
                bounds.setHeight(bounds.getHeight() + 1.0F);
                setWidth(getWidth() + 1.0F);
                setHeight(getHeight() + 1.0F);
            }
            if (getBounds().getWidth() <= 0.0F || getBounds().getHeight() <= 0.0F) {
                return false;
            }
        }
        return true;
    }

    boolean matchesValueToken() {
        // True only when textWarp is set, its value is 136, 172 or 173, and the shape code is 1,
        // 136, 172 or 173; a null textWarp gives false before any value is read.
        ValueToken token = textWarp;
        return token != null
                && (token.getValue() == 136 || textWarp.getValue() == 172 || textWarp.getValue() == 173)
                && (getShape() == 1 || getShape() == 172 || getShape() == 173 || getShape() == 136);
    }

    boolean hasChartData() throws Exception {
        // context must be set. A non-null data binding is what lets paint use the form-control
        // drawers.
        return context.getDataBinding() != null;
    }

    boolean isQuarterTurned() {
        // Angles in [45, 135) or [225, 315) count as quarter-turned: 45 and 90 do, 135 and 315 do
        // not. The connector outer bounds use this to choose their branch.
        int an = getAngle();
        return an >= 45 && an < 135 || an >= 225 && an < 315;
    }

    public void ensureOuterBounds() throws Exception {
        // Computes only when neither bounds method has run; if computeBounds ran first,
        // outerBounds stays as it was.
        if (!boundsComputed) {
            computeOuterBounds();
        }
    }

    Rect getBounds() throws Exception {
        // Returns the live rect, so a caller that changes it changes the model's bounds. If
        // computeOuterBounds already set the shared flag, bounds keeps its earlier value.
        if (!boundsComputed) {
            computeBounds();
        }
        return bounds;
    }

    Rect getOuterBounds() throws Exception {
        // Returns the live rect as well; this is what getArea returns.
        if (!boundsComputed) {
            computeOuterBounds();
        }
        return outerBounds;
    }

    public Graphics getTextMetrics() {
        // A 1 by 1 bitmap is enough to get a Graphics for measuring, and the same instance is
        // reused on later calls.
        if (textMetrics == null) {
            textMetrics = Graphics.fromImage(new ArgbBitmap(1, 1));
        }
        return textMetrics;
    }

    int computeShift(int anchorShifta, int anchorShiftc, int extentShifta, int extentShiftc) {
        // Delegates to ShiftCalculator's column shift with this shape's context; spanX passes its
        // arguments straight through here, and computeInverseShift does the same for rows.
        return ShiftCalculator.computeColumnShift(context, anchorShifta, anchorShiftc, extentShifta, extentShiftc);
    }

    int computeInverseShift(int anchorShifta, int anchorShiftc, int extentShifta, int extentShiftc) {
        return ShiftCalculator.computeRowShift(context, anchorShifta, anchorShiftc, extentShifta, extentShiftc);
    }

    int getTopPixel() {
        return context.getTopPixel();
    }

    int getContextTop() {
        return context.getTop();
    }

    boolean hasText() {
        // ArrayUtil.hasContent decides, and text() can be null after setText(null).
        return ArrayUtil.hasContent(text());
    }

    /*---------------------------------------------------------------------
     *  Accessors
     *---------------------------------------------------------------------*/

    public ShapeAdjustValueList getAdjustValues() {
        return adjustValues;
    }

    public void setAdjustValues(ShapeAdjustValueList adjustValues) {
        this.adjustValues = adjustValues;
    }

    @Override
    public void setCanvas(RenderContext canvas) {
        this.canvas = canvas;
    }

    public RenderContext getCanvas() {
        return canvas;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public List getLabels() {
        return labels;
    }

    public boolean isNoRotate() {
        return noRotate;
    }

    @Override
    public void setNoRotate(boolean shapenorotate) {
        this.noRotate = shapenorotate;
    }

    public int getIndex() {
        return index;
    }

    public List getGroups() {
        return groups;
    }

    public void setGroups(List groups) {
        this.groups = groups;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    Sheet getSheet() {
        return sheet;
    }

    void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    void setPad(float pad) {
        this.pad = pad;
    }

    float getPad() {
        return pad;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    ItemHolder getItemHolder() {
        return itemHolder;
    }

    void setItemHolder(ItemHolder itemHolder) {
        this.itemHolder = itemHolder;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int scount) {
        this.spanCount = scount;
    }

    public void setWidth(float width) {
        // Changing width or height after bounds are computed does not recompute them, because the
        // flag stays set; call layout to refresh.
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float h) {
        this.height = h;
    }

    public float getHeight() {
        return height;
    }

    int getOrder() {
        return order;
    }

    void setOrder(int i) {
        order = i;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        // Each flip setter recomputes direction from both flips, so the order in which the two are
        // set does not matter.
        this.flipVertical = flipVertical;
        updateDirection();
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        updateDirection();
    }

    int getExtent() {
        return extent;
    }

    void setExtent(int ext) {
        this.extent = ext;
    }

    public void setOriginX(float originX) {
        // Setting the origin does not move computed bounds; only alignToAnchor moves the two
        // together.
        this.originX = originX;
    }

    public float getX() {
        return originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public float getY() {
        return originY;
    }

    int getAnchor() {
        return anchor;
    }

    void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setText(String t) {
        // Kinds 11, 12 and 19 measure this text when computing bounds, so it should be set before
        // they are computed.
        this.text = t;
    }

    public String text() {
        return text;
    }

    void setFlag(boolean flag) {
        this.flag = flag;
    }

    int getSlot() {
        return slot;
    }

    void setSlot(int slot) {
        this.slot = slot;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public Rect getRect() {
        // Returns a new Rect on each call, so changing it leaves the model unchanged; both bounds
        // methods and the chart drawing in paint depend on that.
        return new Rect(originX, originY, width, height);
    }

    Workbook getWorkbook() {
        return workbook;
    }

    void setWorkbook(Workbook wb) {
        this.workbook = wb;
    }

    public CellFormatState getCellFormat() {
        return cellFormat;
    }

    void setRatio(double ratio) {
        this.ratio = ratio;
    }

    double getRatio() {
        return ratio;
    }

    float getOutset() {
        return outset;
    }

    void setOutset(float outset) {
        this.outset = outset;
    }

    public ShapeLineFormat getSizing() {
        return sizing;
    }

    public void setShape(int shp) {
        this.shape = shp;
    }

    public int getShape() {
        return shape;
    }

    public void setAngle(int angle) {
        // Negative angles wrap up and angles above 360 wrap down, so the stored value lies in 0 to
        // 360 inclusive. For example, -90 becomes 270, 450 becomes 90 and 720 becomes 0, while 360
        // and -360 both end up as 360.
        if (angle < 0) {
            angle = angle % 360 + 360;
        } else if (angle > 360) {
            angle %= 360;
        }
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Starts as ShapeTextRenderer2.defaultFont, so text can be measured before any style is set;
     * getFont and getTextStyle return the same value.
     */
    public PlotStyle getPlotStyle() {
        return plotStyle;
    }

    public void setPlotStyle(PlotStyle plotStyle) {
        this.plotStyle = plotStyle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    ShapePath getPath() {
        return path;
    }

    void setPath(ShapePath path) {
        this.path = path;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    Rect getAdjustedRect() {
        // Empty unless the shape is a connector, codes 33 to 40, whose bounds came from
        // computeBounds; computeOuterBounds never sets it.
        return adjustedRect;
    }

    @Override
    public void setNeedsRedraw(boolean needsRepaint) {
        this.needsRedraw = needsRepaint;
    }

    @Override
    public boolean isNeedsRedraw() {
        return needsRedraw;
    }

    public void setLayer(int i1) {
        this.layer = i1;
    }

    public int getLayer() {
        return layer;
    }

    Rect getClipRect() {
        return clipRect;
    }

    void setClipRect(Rect clipRect) {
        this.clipRect = clipRect;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public ArgbColor getColor() {
        return color;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    Margins getMargins() {
        return margins;
    }

    void setMargins(Margins margins) {
        this.margins = margins;
    }

    ShapeShadowSettings getSettings() {
        return settings;
    }

    void setSettings(ShapeShadowSettings settings) {
        this.settings = settings;
    }

    public FlagState getFlagState() {
        return flagState;
    }

    public void setFlagState(FlagState flag) {
        this.flagState = flag;
    }

    TextOptions getTextOptions() {
        return textOptions;
    }

    void setTextOptions(TextOptions textOptions) {
        this.textOptions = textOptions;
    }

    public int getKind() {
        return kind;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * The flip code the preset renderers switch on, as the converter sets it from the source
     * shape's flips: 1 none, 2 vertical, 3 both and 4 horizontal. A line starts at the top-left
     * corner for 1, bottom-left for 2, bottom-right for 3 and top-right for 4.
     */
    int getVariant() {
        // decorationType is separate from direction: the flip setters update only direction, so
        // this code is whatever was last assigned to decorationType.
        return decorationType;
    }

    int getTextDirection() {
        return textDirection;
    }

    /**
     * Text alignment codes as the converter maps them; 1 when none is set.
     */
    public void setHorizontalAlignment(int alignment) {
        this.horizontalAlignment = alignment;
    }

    public int getHAlign() {
        // getTextLine and getTextAnchor return this same value, and getTextEffect returns the
        // vertical one.
        return horizontalAlignment;
    }

    public void setVerticalAlignment(int alignment) {
        this.verticalAlignment = alignment;
    }

    public int getVAlign() {
        return verticalAlignment;
    }

    public ArrayList getTextElements() {
        return textElements;
    }

    /*
     * Text body settings the converter copies from the shape's text (DocumentLayoutConverter)
     * and the renderers read back (DrawnShape, ShapeTextRenderer2).
     */
    int overflowMode;
    private int spacingMode;
    private int textRotation;
    boolean upright;
    boolean fixedText;
    boolean fitText;
    boolean fixedWidth;
    /** Whether a callout keeps its rectangle in place and lets its line run outside (ShapeTextRenderer). */
    boolean fixedBounds;
    boolean skipTransform;
    int indentLevel;
    LineStyle line;
    private Rect textBounds;
    private java.util.ArrayList selectedIndices;
    private int checkState;
    private int minimum;
    private int maximum;
    private int position;
    boolean dataBound;
    boolean labelVisible = true;
    int shapeId;
    private LayoutSource layoutSource;

    public void setSpacingMode(int spacingMode) {
        this.spacingMode = spacingMode;
    }

    public int getSpacingMode() {
        return spacingMode;
    }

    /**
     * The text's own rotation in degrees, on top of the shape's angle.
     */
    public void setTextRotation(int textRotation) {
        this.textRotation = textRotation;
    }

    public int getTextRotation() {
        return textRotation;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setWordWrap(boolean wrap) {
        setWrapped(wrap);
    }

    /**
     * Upright text stays level whatever the shape's rotation.
     */
    public boolean isUpright() {
        return upright;
    }

    /**
     * Whether the text box turns with the shape: it does unless the text is upright.
     */
    boolean hasBoxRotation() {
        return !upright;
    }

    public boolean isFitText() {
        return fitText;
    }

    /**
     * The area the text is laid out in when the converter gives one apart from the shape's rect;
     * null otherwise.
     */
    Rect getTextBounds() {
        return textBounds;
    }

    void setTextBounds(Rect textBounds) {
        this.textBounds = textBounds;
    }

    /**
     * Keeps the outline the renderer is about to fill as this shape's path.
     */
    void preparePath(geom2.Path outline) {
        if (outline instanceof ShapePath) {
            // An outline of any other Path type leaves the stored path as it was.
            this.path = (ShapePath) outline;
        }
    }

    /**
     * Text direction codes as getTextDirection: 0 turned -90 degrees, 1 turned 90, 3 stacked,
     * anything else horizontal.
     */
    int getOrientation() {
        return getTextDirection();
    }

    boolean isStacked() {
        // Code 3 means stacked; isVerticalLayout counts only 0 and 1, so stacked text is not a
        // vertical layout.
        return getTextDirection() == 3;
    }

    boolean isVerticalLayout() {
        return getTextDirection() == 0 || getTextDirection() == 1;
    }

    int getIndent() {
        return indentLevel;
    }

    FlagState getFormat() {
        return getFlagState();
    }

    FlagState getTextFormat() {
        return getFlagState();
    }

    /*
     * Names the converter and renderers use for members above.
     */
    void setGeometry(ItemHolder geometry) {
        setItemHolder(geometry);
    }

    public void setRotation(int angle) {
        // Goes through setAngle, so the same wrapping into 0 to 360 applies.
        setAngle(angle);
    }

    void setTableStyle(ShapeShadowSettings style) {
        setSettings(style);
    }

    public String getText() {
        return text();
    }

    public PlotStyle getFont() {
        return getPlotStyle();
    }

    public ArgbColor getTextColor() {
        return getColor();
    }

    public void setTextColor(ArgbColor color) {
        setColor(color);
    }

    /**
     * Works out the bounds now rather than on first use.
     */
    void layout() throws Exception {
        // Unlike getBounds, this always recomputes and then sets the flag, so it refreshes bounds
        // after a change to size, text or angle.
        computeBounds();
    }

    /**
     * The area the drawn shape covers, effects included.
     */
    Rect getArea() throws Exception {
        return getOuterBounds();
    }

    /**
     * A shape is drawn only when it is visible, not hidden, and has a size.
     */
    boolean isDrawable() throws Exception {
        // The conditions are tested left to right and stop at the first false one, so
        // hasValidSize, with its growth for shape 0, runs only for shapes that pass the first
        // three.
        return visible && !hidden && renderable && hasValidSize();
    }

    LayoutSource getLayoutSource() {
        return layoutSource;
    }

    void setLayoutSource(LayoutSource layoutSource) {
        this.layoutSource = layoutSource;
    }

    /*
     * Form control state (check box, option button, spinner, scroll bar, list box).
     */
    void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    int getCheckState() {
        return checkState;
    }

    void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    int getMinimum() {
        return minimum;
    }

    void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    int getMaximum() {
        return maximum;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getPosition() {
        return position;
    }

    void setSelectedIndices(java.util.ArrayList selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    java.util.ArrayList getSelectedIndices() {
        return selectedIndices;
    }

    /*
     * A cell note's box (ShapeTextRenderer2.computeTextBounds): the commented cell, the cell and
     * pixel offset the box is anchored at (DocumentLayoutConverter.copyPageMargins), and the
     * spans between them stored as offsets.
     */
    private int anchorColumn;
    private int anchorRow;
    private int horizontalOffset;
    private int verticalOffset;
    private float offsetX;
    private float offsetY;

    void setAnchorColumn(int anchorColumn) {
        this.anchorColumn = anchorColumn;
    }

    void setAnchorRow(int anchorRow) {
        this.anchorRow = anchorRow;
    }

    void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * The commented cell's column; the box's own anchor column for a shape that is not a note.
     */
    int getColumn() {
        // A cell state on an ObjectHolder context takes priority over anchorColumn; getColumnCount
        // returns anchorColumn directly, without this lookup.
        if (context instanceof ObjectHolder && ((ObjectHolder) context).getCellState() != null) {
            return ((ObjectHolder) context).getCellState().getColumn();
        }
        return anchorColumn;
    }

    int getRow() {
        if (context instanceof ObjectHolder && ((ObjectHolder) context).getCellState() != null) {
            return ((ObjectHolder) context).getCellState().getRow();
        }
        return anchorRow;
    }

    int getColumnCount() {
        return anchorColumn;
    }

    int getRowCount() {
        return anchorRow;
    }

    int getGapX() {
        return horizontalOffset;
    }

    int getGapY() {
        return verticalOffset;
    }

    /**
     * Pixels from column c1 plus o1 to column c2 plus o2 on the shape's sheet.
     */
    int spanX(int c1, int o1, int c2, int o2) {
        // Column spans go through computeShift and row spans through computeInverseShift, both
        // measured on the context.
        return computeShift(c1, o1, c2, o2);
    }

    int spanY(int r1, int o1, int r2, int o2) {
        return computeInverseShift(r1, o1, r2, o2);
    }

    void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    float getShiftX() {
        return offsetX;
    }

    float getShiftY() {
        return offsetY;
    }

    /*
     * What the converter sets on the model from its source shape: position, preset, title,
     * state flags, font effects and text insets.
     */
    private String title;
    private boolean dirty;
    private boolean invalidated;
    private Rect textInsets;

    public void setY(float y) {
        setOriginY(y);
    }

    public void setX(float x) {
        setOriginX(x);
    }

    /**
     * The preset shape type, the one paint dispatches on (getShape).
     */
    public void setPresetType(int presetType) {
        setShape(presetType);
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    boolean isDirty() {
        return dirty;
    }

    void setInvalidated(boolean invalidated) {
        this.invalidated = invalidated;
    }

    boolean isInvalidated() {
        return invalidated;
    }

    /**
     * The text insets as left, top, right and bottom in the rect's x, y, width and height.
     */
    void setTextInsets(Rect textInsets) {
        this.textInsets = textInsets;
    }

    Rect getTextInsets() {
        return textInsets;
    }

    /*
     * The font state of the text when all its runs share one (DocumentLayoutConverter).
     */
    private FontState fontState;

    void setFontState(FontState fontState) {
        this.fontState = fontState;
    }

    FontState getFontState() {
        return fontState;
    }

    /*
     * The text colour, alignments and reading order under the names the element renderer hands
     * them to ShapeTextRenderer2's text drawing by (color, halign, valign, then the direction the
     * text columns run: 2 from the right).
     */
    ArgbColor getTextFill() {
        return getColor();
    }

    int getTextLine() {
        return getHAlign();
    }

    int getTextEffect() {
        return getVAlign();
    }

    int getTextSpacing() throws Exception {
        // Gives 0 when there is no context, instead of reading through a null.
        return context == null ? 0 : context.getTextDirection();
    }

    /**
     * The text's anchoring across the box, in the alignment codes (7 and 9 near, 0 and 8 far).
     */
    int getTextAnchor() {
        return getHAlign();
    }

    /**
     * The text's font, as getPlotStyle.
     */
    PlotStyle getTextStyle() {
        return getPlotStyle();
    }

    /*
     * The way a connector runs across its box, from the flips (ElbowConnector): 1 top-left to
     * bottom-right (no flip), 2 bottom-left to top-right (flipped vertically), 3 bottom-right to
     * top-left (both), 4 top-right to bottom-left (flipped horizontally).
     */
    int direction = 1;

    private void updateDirection() {
        // Maps the pair of flips to the direction codes listed above: neither gives 1, vertical
        // alone 2, both 3, horizontal alone 4.
        if (flipVertical) {
            direction = flipHorizontal ? 3 : 2;
        } else {
            direction = flipHorizontal ? 4 : 1;
        }
    }

    /** The format of the shape's label text (its cell format, fill and outline), when it has one. */
    ShapeModel labelFormat;

    /** The binding of the text to its linked data (DocumentLayoutConverter). */
    TextBinding textBinding;

    void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * The font state the converter copies the shared run style into; made on first use.
     */
    FontState getRunStyle() {
        // Shares fontState with getFontState and setFontState, so after this call getFontState no
        // longer returns null.
        if (this.fontState == null) {
            this.fontState = new FontState();
        }
        return this.fontState;
    }
    // A drop-down's chosen text (DocumentLayoutConverter: the control's selected value).
    private String selectedValue;

    void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    /** The text with its run formatting, as HTML; null when the text has none. */
    String richText;

    /*
     * The mode the shape's text is measured in (LayoutMode) and the percent its text fonts are
     * scaled to when the text must shrink to fit (100: not scaled).
     */
    private int layoutMode = LayoutMode.DEFAULT;
    private float fontScale = 100.0F;

    int getLayoutMode() {
        return layoutMode;
    }

    float getFontScale() {
        return fontScale;
    }

    /**
     * The shape's offset (offsetA): a top-level shape that is neither in a group nor in a chart
     * draws its geometry at the negated offset (FreeformShape, PathOptimizer, CurvePainter).
     */
    FloatPoint getOffset() {
        return offsetA;
    }
}
