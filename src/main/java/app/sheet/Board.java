/*
 * Holds the state of a drawable chart board and paints it. initComponents builds the content and
 * overlay panes, five axis regions, the bar states, the series group, the block list and the child
 * list, and most members are plain SheetContext2 getters and setters. draw paints in a fixed
 * order: the background fill, the body through PreviewPainter or BoardPainter (chosen by the zoom
 * factor code), the outline, the scene items, the child boards translated to their offsets, and
 * last the centred label. The board size comes from the content pane's count and limit through
 * getIndex and getWidth, and the clamp, stage-bounds and zoom helpers all build on it. Getters and
 * setters pair by field rather than by name, for example setTop feeds getMinHeight.
 */
package app.sheet;

import geom2.ColorFill;
import geom2.IntRect;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import geom2.Table;
import java.util.Iterator;
import java.util.List;
import geom2.AffineMatrix;
import geom2.Path;

class Board implements SheetContext2 {
    private boolean marked = false;
    private String name = "Other";
    private int pendingCount = 0;
    private int dirtyCount = 0;
    private int borderHelper = 0;
    private float scaleFactor = 0.0F;
    boolean overflowMarked = false;
    private TextElement2 contentPane;
    private TextElement2 overlayPane;
    private TextLabel scroller;
    private ChartData spriteList;
    private SeriesGroup animator;
    private ToolState focusManager;
    private PreviewHelper previewHelper;
    private AxisModel topRegion;
    private AxisModel bottomRegion;
    private AxisModel leftRegion;
    private AxisModel rightRegion;
    private AxisModel bottomBar;
    private ManagedPanel stateMachine;
    private boolean visibleFlag = true;
    IntRect viewBounds = IntRect.empty();
    boolean updatePending = false;
    private boolean passRunning = false;
    private ImagePrintOptions renderOptions = new ImagePrintOptions();
    private boolean waitingForInput = false;
    private boolean saved = false;
    /**
     * fixedWidth and fixedHeight count only once hasFixedWidth and hasFixedHeight are set by
     * setNumberCount and setOutlineLevel. Until then getMaxWidthOrDefault and
     * getMaxHeightOrDefault fall back to the live board size.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    boolean hasFixedWidth = false;
    boolean hasFixedHeight = false;
    private int cursorIndex = 0;
    private boolean layoutLocked = false;
    /**
     * Child boards. drawChildren and disposeChildren cast every item to Board, so any other item
     * type fails at draw or dispose.
     */
    private PathList items;
    private boolean frozen = false;
    private Chart listener;
    /**
     * Set by the first disposeChildren call, whether explicit or from finalize, so later calls
     * release nothing.
     */
    private boolean alreadyDisposed = false;
    private FormatSpec colorScheme;
    private String label;
    private boolean selectionActive;
    private boolean gridVisible;
    private boolean drawEnabled;
    private boolean disposed;
    private int pressCount;
    private int lastIndex;
    /**
     * Read and written by getDepth and setDepth; initComponents starts it at 2.
     */
    private int mode;
    private SceneItemList sceneItems;
    private RenderContext graphics;
    /**
     * Written by initComponents (14) and setAlignment, and read by getZoomFactor and the three
     * mode tests. setZoomLevel writes borderHelper, not this field.
     */
    private int zoomLevel;
    /**
     * These five limits are filled in initComponents and reach callers under crossed names:
     * minWidth through getMinWidth (100), maxWidth through getMinHeight (150), minHeight through
     * getMaxWidth (150), maxHeight through getPadding2 (15), and borderWidth through
     * getBorderWidth (100).
     */
    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int maxHeight;
    private int padding;
    private int borderWidth;
    private boolean modal;
    private DrawingContext horizontalBar;
    private DrawingContext verticalBar;
    private DrawingContext scrollBar;
    private Rect visibleBounds;
    private boolean resizable;
    private boolean fullscreen;
    AxisModel extraRegion;
    double extraX;
    double extraY;
    /**
     * Set together by setExtents, and converted to 0-4000 units by getStageBounds.
     */
    int offsetX;
    int offsetY;
    int extentX;
    int extentY;

    public Board() {
        this.initComponents(null, ArgbColor.empty());
    }

    public Board(PlotStyle font, ArgbColor color) {
        this.initComponents(font, color);
    }

    /** A board for the chart: its parts take the theme colours of the chart's workbook. */
    Board(Chart chart) {
        this.listener = chart;
        this.initComponents(null, ArgbColor.empty());
    }

    /**
     * Builds a closed clockwise path: the top, right, bottom and left edges, joined by four
     * quarter arcs that each sit in a 2*radius square at a corner (start angles 270, 0, 90 and
     * 180, sweeping 90 degrees each). The path is stroked with the content pane's painter. The
     * getCanvasInfo and setFlag(4, true) calls before the stroke and setClip(null) after it
     * bracket the work on the shared graphics.
     */
    private void drawRoundedOutline(float x, float y, float width, float height, float radius) {
        this.graphics.getCanvasInfo();
        this.graphics.setFlag(4, true);
        Path path = new Path();
        path.addLine(x + radius, y, x + width - radius * 2.0F, y);
        path.addArc(x + width - radius * 2.0F, y, radius * 2.0F, radius * 2.0F, 270.0F, 90.0F);
        path.addLine(x + width, y + radius, x + width, y + height - radius * 2.0F);
        path.addArc(x + width - radius * 2.0F, y + height - radius * 2.0F, radius * 2.0F, radius * 2.0F, 0.0F, 90.0F);
        path.addLine(x + width - radius * 2.0F, y + height, x + radius, y + height);
        path.addArc(x, y + height - radius * 2.0F, radius * 2.0F, radius * 2.0F, 90.0F, 90.0F);
        path.addLine(x, y + height - radius * 2.0F, x, y + radius);
        path.addArc(x, y, radius * 2.0F, radius * 2.0F, 180.0F, 90.0F);
        path.closeFigure();
        this.getContentPane().getPainter().drawPath(path);
        this.graphics.setClip(null);
    }

    // Grows or shrinks the font until the label takes 55%-80% of the available width, then draws it centered.
    private void fitTextToBitmap(int alpha) throws Exception {
        String text = this.getLabel();
        // A null or empty label draws nothing.
        if (text != null && !"".equals(text)) {
            IntRect bounds = this.getCenterBounds();
            int fontSize = 10;
            ColorFill fill = new ColorFill(ArgbColor.fromArgbParts(alpha, 120, 120, 191));
            boolean layerChanged = false;
            PlotStyle font = null;
            boolean grew = false;
            boolean shrank = false;
            try {
                SizeF size;
                // Example: with bounds 200 wide the target is 110 to 160, so a label 80 wide at 10
                // points grows one point per pass until it measures at least 110. The loop also
                // stops once the size has moved both ways, so a label whose width jumps across the
                // whole band keeps the last size tried. It stops at font size 1 as well.
                do {
                    // Each pass releases the previous font before creating one at the current
                    // size.
                    if (font != null) {
                        font.release();
                    }

                    font = ArrayUtil.createFont("Arail", fontSize, 0);
                    size = this.graphics.measureString(text, font);
                    if (size.getWidth() < bounds.getWidth() * 0.55) {
                        ++fontSize;
                        grew = true;
                    } else {
                        if (!(size.getWidth() > bounds.getWidth() * 0.8)) {
                            break;
                        }

                        --fontSize;
                        shrank = true;
                    }
                } while (fontSize > 1 && (!grew || !shrank));

                // Centres the measured size in the bounds. For example, with bounds left 0 and
                // width 480, a label 300 wide gets left = (480 - 300) / 2 = 90.
                float left = bounds.getLeft() + (bounds.getWidth() - size.getWidth()) / 2.0F;
                float top = bounds.getTop() + (bounds.getHeight() - size.getHeight()) / 2.0F;
                Rect textBounds = new Rect(left, top, size.getWidth(), size.getHeight());
                // Layer 4 is hidden only when the text renderer is enabled and the graphics count
                // is not already 4. The setClip(null) after drawing runs only when that change was
                // made.
                if (this.getContentPane().getTextRenderer().isEnabled() && this.graphics.getCount() != 4) {
                    this.graphics.getCanvasInfo();
                    this.graphics.setLayerVisible(4, false);
                    layerChanged = true;
                }

                this.graphics.drawLabel(text, font, fill, textBounds);
                if (layerChanged) {
                    this.graphics.setClip(null);
                }

                if (font != null) {
                    font.release();
                }

                return;
            } finally {
                fill.release();
            }
        }

    }

    /**
     * Builds the same rounded path as drawRoundedOutline but fills it with the content pane's text
     * renderer instead of stroking it. updateTopPreview uses this one, and updateBottomPreview
     * uses the outline variant.
     */
    private void drawRoundedFill(float x, float y, float width, float height, float radius) throws Exception {
        this.graphics.getCanvasInfo();
        this.graphics.setFlag(4, true);
        Path path = new Path();
        path.addLine(x + radius, y, x + width - radius * 2.0F, y);
        path.addArc(x + width - radius * 2.0F, y, radius * 2.0F, radius * 2.0F, 270.0F, 90.0F);
        path.addLine(x + width, y + radius, x + width, y + height - radius * 2.0F);
        path.addArc(x + width - radius * 2.0F, y + height - radius * 2.0F, radius * 2.0F, radius * 2.0F, 0.0F, 90.0F);
        path.addLine(x + width - radius * 2.0F, y + height, x + radius, y + height);
        path.addArc(x, y + height - radius * 2.0F, radius * 2.0F, radius * 2.0F, 90.0F, 90.0F);
        path.addLine(x, y + height - radius * 2.0F, x, y + radius);
        path.addArc(x, y, radius * 2.0F, radius * 2.0F, 180.0F, 90.0F);
        path.closeFigure();
        this.getContentPane().getTextRenderer().fillPath(path);
        this.graphics.setClip(null);
    }

    /**
     * Both constructors go through here. ArgbColor.empty() from the no-argument constructor leaves
     * the stroke style untouched as long as isDefault() holds for it.
     */
    private void initComponents(PlotStyle font, ArgbColor color) {
        this.mode = 2;
        this.previewHelper = new PreviewHelper(this);
        // The content pane starts at 480 by 288 with a line width of 1. getIndex and getWidth take
        // the board size from its count and limit.
        this.contentPane = new TextElement2(this, this, 0, 0);
        this.contentPane.setWidth(480);
        this.contentPane.setHeight(288);
        this.contentPane.getPainter().getPattern().setWidth(1.0);
        this.contentPane.getFill();
        this.contentPane.setPaint(font);
        if (!color.isDefault()) {
            this.contentPane.setStrokeStyle(color);
        }

        // Five axis regions with codes 0 to 4. The bottom region, the right region and the code-4
        // bar are marked unnamed.
        this.topRegion = new AxisModel(this, 0);
        this.bottomRegion = new AxisModel(this, 2);
        this.bottomRegion.setNamed(false);
        this.leftRegion = new AxisModel(this, 1);
        this.rightRegion = new AxisModel(this, 3);
        this.rightRegion.setNamed(false);
        this.bottomBar = new AxisModel(this, 4);
        this.bottomBar.setNamed(false);
        this.focusManager = new ToolState(this);
        this.modal = false;
        this.resizable = true;
        this.fullscreen = true;
        this.animator = new SeriesGroup(this, this, 10);
        this.spriteList = new ChartData(this);
        this.overlayPane = new TextElement2(this, this, 1, 1);
        this.scroller = new TextLabel(this, this, 8, 10);
        // 14 is not among the isPreviewMode codes, so a fresh board paints through BoardPainter.
        this.zoomLevel = 14;
        this.minWidth = 100;
        this.maxWidth = 150;
        this.minHeight = 150;
        this.borderWidth = 100;
        this.maxHeight = 15;
        this.padding = 20;
        this.horizontalBar = new DrawingContext(this);
        this.verticalBar = new DrawingContext(this);
        this.scrollBar = new DrawingContext(this);
        this.stateMachine = new ManagedPanel(this);
        this.sceneItems = new SceneItemList(this);
        this.selectionActive = false;
        this.gridVisible = true;
        this.drawEnabled = true;
        this.disposed = false;
        this.items = new PathList();
        this.colorScheme = new FormatSpec();
    }

    /**
     * Both panes are validated before their line width and enabled state are read, because
     * getContentBounds insets by them. A resizable board (isResizable reads the fullscreen field,
     * which is true by default and set by setItalic) fills a plain rectangle; otherwise it fills a
     * rounded one with radius 13.
     */
    private void updateTopPreview() throws Exception {
        this.getContentPane().getPainter().validate();
        this.getContentPane().getTextRenderer().validate();
        Rect bounds = Board.getContentBounds(this, this.getData(), (float) this.getContentPane().getPainter().getLineWidth(), this.getContentPane().getPainter().isEnabled());
        if (this.isResizable()) {
            this.getContentPane().getTextRenderer().fillRect(bounds);
        } else {
            this.drawRoundedFill(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 13.0F);
        }

    }

    /**
     * Counterpart of updateTopPreview for the outline, using the same bounds and the same
     * plain-or-rounded choice but stroking with the painter. draw calls it after the body, so the
     * outline lies on top of it.
     */
    private void updateBottomPreview() throws Exception {
        this.getContentPane().getPainter().validate();
        this.getContentPane().getTextRenderer().validate();
        Rect bounds = Board.getContentBounds(this, this.getData(), (float) this.getContentPane().getPainter().getLineWidth(), this.getContentPane().getPainter().isEnabled());
        if (this.isResizable()) {
            this.getContentPane().getPainter().drawRect(bounds);
        } else {
            this.drawRoundedOutline(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 13.0F);
        }

    }

    /**
     * Paints each child with this board's graphics. Before child.draw, a translation by the
     * child's getModeValue (from setIndex) and getPressCount (from setWidth) is set, and
     * setClip(null) follows each child. getViewport returns items, so the loop bound and the list
     * it reads always match.
     */
    private void drawChildren() throws Exception {
        for (int index = 0; index < this.getViewport().getCount(); ++index) {
            Board child = (Board) this.items.getItem(index);
            this.getGraphics().getCanvasInfo();
            AffineMatrix transform = new AffineMatrix();
            transform.translate(child.getModeValue(), child.getPressCount());
            this.getGraphics().setStroke(transform);
            child.setGraphics(this.getGraphics());
            child.draw();
            this.getGraphics().setClip(null);
        }

    }

    @Override
    public ChartData getBorder() {
        return this.spriteList;
    }

    public RenderContext getGraphics() {
        return this.graphics;
    }

    @Override
    public void setGraphics(RenderContext graphics) {
        this.graphics = graphics;
    }

    /**
     * Returns the fixed width from setNumberCount once it is set, or else the live width from
     * getIndex.
     */
    public int getMaxWidthOrDefault() throws Exception {
        return this.hasFixedWidth ? this.fixedWidth : this.getIndex();
    }

    @Override
    public DrawingSettings getStyleSheet() {
        return this.overlayPane;
    }

    /**
     * Returns the fixed height from setOutlineLevel once it is set, or else the live height from
     * getWidth.
     */
    public int getMaxHeightOrDefault() throws Exception {
        return this.hasFixedHeight ? this.fixedHeight : this.getWidth();
    }

    void setVisibleBounds(Rect bounds) {
        this.visibleBounds = bounds;
    }

    /**
     * Zero until a fixed width is set; after that it is the live width minus the fixed width, for
     * example 480 - 400 = 80, and negative when the fixed width is larger.
     */
    int getExtraWidth() throws Exception {
        return this.getIndex() - this.getMaxWidthOrDefault();
    }

    int getExtraHeight() throws Exception {
        return this.getWidth() - this.getMaxHeightOrDefault();
    }

    @Override
    public AxisModel getFont() {
        return this.leftRegion;
    }

    /**
     * Live width over fixed width as a float, for example 480 / 240 = 2.0; it is 1.0 while no
     * fixed width is set.
     */
    float getZoomRatio() throws Exception {
        return this.hasFixedWidth ? (float) this.getIndex() / this.getMaxWidthOrDefault() : 1.0F;
    }

    @Override
    public FormatSpec getFormatSpec() {
        return this.colorScheme;
    }

    public int getCursorIndex() {
        return this.cursorIndex;
    }

    @Override
    public AxisModel getHeaderFont() {
        return this.rightRegion;
    }

    @Override
    public void setFormatting(FormatSpec formatSpec) {
        this.colorScheme = formatSpec;
    }

    void setZoomLevel(int value) {
        this.borderHelper = value;
    }

    /**
     * True when the rect lies wholly outside 0..getIndex by 0..getWidth. Touching an edge counts
     * as outside, for example a right edge of 0, or x equal to a board width of 480.
     */
    boolean isOutOfBounds(Rect bounds) throws Exception {
        return bounds.getBottom() <= 0.0F || bounds.getRight() <= 0.0F || bounds.getX() >= this.getIndex() || bounds.getY() >= this.getWidth();
    }

    @Override
    public AxisModel getItalicFont() {
        return this.bottomBar;
    }

    AxisModel getTopButton() {
        return this.topRegion;
    }

    AxisModel getBottomButton() {
        return this.bottomRegion;
    }

    @Override
    public TextLabel getLine() {
        return this.scroller;
    }

    @Override
    public ImagePrintOptions getLocale() {
        return this.renderOptions;
    }

    TextElement2 getContentPane() {
        return this.contentPane;
    }

    ToolState getFocusManager() {
        return this.focusManager;
    }

    @Override
    public void setNumberCount(int value) throws Exception {
        this.fixedWidth = value;
        this.hasFixedWidth = true;
    }

    @Override
    public boolean isNoWrap() {
        return this.frozen;
    }

    /**
     * Returns maxWidth, which setTop stores.
     */
    public int getMinHeight() {
        return this.maxWidth;
    }

    @Override
    public Connection getOutline() {
        return this.horizontalBar;
    }

    @Override
    public void setOutlineLevel(int value) throws Exception {
        this.fixedHeight = value;
        this.hasFixedHeight = true;
    }

    /**
     * Returns minHeight, which setLeft stores.
     */
    public int getMaxWidth() {
        return this.minHeight;
    }

    @Override
    public Connection getPadding() {
        return this.scrollBar;
    }

    @Override
    public void setPadding(int value) {
        this.cursorIndex = value;
    }

    /**
     * Returns maxHeight, which setRowSpan stores.
     */
    public int getPadding2() {
        return this.maxHeight;
    }

    @Override
    public Connection getPrintArea() {
        return this.verticalBar;
    }

    AxisModel getLeftRegion() {
        return this.leftRegion;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public int getDepth() {
        return this.mode;
    }

    ManagedPanel getToolbar() {
        return this.stateMachine;
    }

    AxisModel getRightRegion() {
        return this.rightRegion;
    }

    /**
     * Returns modal, which setLocked stores; it is false by default.
     */
    public boolean isFullscreen() {
        return this.modal;
    }

    AxisModel getOverlayRegion() {
        return this.bottomBar;
    }

    /**
     * Returns fullscreen, which setItalic stores; it is true by default and chooses plain over
     * rounded shapes for the fill and outline.
     */
    public boolean isResizable() {
        return this.fullscreen;
    }

    @Override
    public boolean isUnlocked() {
        return this.selectionActive;
    }

    TextLabel getScrollerHandle() {
        return this.scroller;
    }

    SeriesGroup getAnimator() {
        return this.animator;
    }

    /**
     * With an enabled outline the size grows so that a stroke centred on the edge fits: a width
     * strictly between 0 and 1 adds 1, and any other width adds ceilToInt of the width. For
     * example, 480 by 288 with width 2 gives 482 by 290. A disabled outline gives the bare board
     * size.
     */
    @Override
    public Table getData() throws Exception {
        this.getContentPane().getPainter().validate();
        if (this.getContentPane().getPainter().isEnabled()) {
            double lineWidth = this.getContentPane().getPainter().getLineWidth();
            int extra;
            if (lineWidth > 0.0 && lineWidth < 1.0) {
                extra = 1;
            } else {
                extra = ArrayUtil.ceilToInt(lineWidth);
            }

            return new Table(this.getIndex() + extra, this.getWidth() + extra);
        }
        return new Table(this.getIndex(), this.getWidth());
    }

    public int getZoomFactor() {
        return this.zoomLevel;
    }

    ChartData getSpriteList() {
        return this.spriteList;
    }

    DrawingContext getHorizontalBarState() {
        return this.horizontalBar;
    }

    DrawingContext getVerticalBarState() {
        return this.verticalBar;
    }

    @Override
    public CountSource getViewport() {
        return this.items;
    }

    DrawingContext getScrollBarState() {
        return this.scrollBar;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Board width, taken from the content pane's count. A count of 0 is reported as 1, so
     * getStageBounds never divides by zero.
     */
    @Override
    public int getIndex() throws Exception {
        return this.contentPane.getCount() == 0 ? 1 : this.contentPane.getCount();
    }

    void setScaleFactor(float value) {
        this.scaleFactor = value;
    }

    @Override
    public void setIndex(int value) {
        this.lastIndex = value;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public void setVisible(boolean value) {
        this.drawEnabled = value;
    }

    PreviewHelper getPreviewHelper() {
        return this.previewHelper;
    }

    /**
     * Board height, taken from the content pane's limit, with 0 reported as 1 for the same reason.
     */
    @Override
    public int getWidth() throws Exception {
        return this.contentPane.getLimit() == 0 ? 1 : this.contentPane.getLimit();
    }

    @Override
    public void setWidth(int value) {
        this.pressCount = value;
    }

    @Override
    public void setTitle(String value) {
        this.label = value;
    }

    @Override
    public void setEnabled(boolean value) {
        this.gridVisible = value;
    }

    public int getModeValue() {
        return this.lastIndex;
    }

    /**
     * Values outside 20 to 2000 are ignored. Accepted values go to minWidth, which getMinWidth
     * reads.
     */
    @Override
    public void setHeight(int value) {
        if (value >= 20 && value <= 2000) {
            this.minWidth = value;
        }

    }

    @Override
    public void setLocked(boolean value) {
        this.modal = value;
    }

    void setExtents(int offsetX, int offsetY, int extentX, int extentY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.extentX = extentX;
        this.extentY = extentY;
    }

    public int getPressCount() {
        return this.pressCount;
    }

    /**
     * Accepts 0 to 500 into maxWidth, which getMinHeight reads; any other value leaves it
     * unchanged.
     */
    @Override
    public void setTop(int value) {
        if (value >= 0 && value <= 500) {
            this.maxWidth = value;
        }

    }

    @Override
    public void setBold(boolean value) {
        this.resizable = value;
    }

    /**
     * Releases the owned parts through disposeChildren(true), which acts only once, then removes
     * the board from Registry. Each child board's own dispose removes that child too.
     */
    @Override
    public void dispose() {
        this.disposeChildren(true);
        Registry.remove(this);
    }

    /**
     * Accepts 0 to 500 into minHeight (read by getMaxWidth) and passes the value to every Block in
     * spriteList through setMaxSize. Out-of-range values change nothing, including the blocks.
     */
    @Override
    public void setLeft(int value) {
        if (value >= 0 && value <= 500) {
            this.minHeight = value;
            Iterator iterator = this.spriteList.iterator();

            while (iterator.hasNext()) {
                ((Block) iterator.next()).setMaxSize(value);
            }
        }

    }

    @Override
    public void setItalic(boolean value) {
        this.fullscreen = value;
    }

    @Override
    public void setLocaleValue(ImagePrintOptions options) {
        this.renderOptions = options;
    }

    /**
     * Wraps the int rect as a float Rect, clamps it with clampBounds, and writes the rounded
     * result back into bounds[0]. Only the first array element is used.
     */
    void clampBoundsArray(IntRect[] bounds) throws Exception {
        Rect[] rects = new Rect[]{new Rect(bounds[0].getXPos(), bounds[0].getYPos(), bounds[0].getWidth(), bounds[0].getHeight())};
        this.clampBounds(rects);
        Rect clamped = rects[0];
        bounds[0].setXPos(ArrayUtil.roundToInt(clamped.getX()));
        bounds[0].setYPos(ArrayUtil.roundToInt(clamped.getY()));
        bounds[0].setWidth(ArrayUtil.roundToInt(clamped.getWidth()));
        bounds[0].setHeight(ArrayUtil.roundToInt(clamped.getHeight()));
    }

    @Override
    public AxisModel getFontStyle() {
        return this.topRegion;
    }

    @Override
    public void setRowSpan(int value) {
        this.maxHeight = value;
    }

    @Override
    public void setWrapped(boolean value) {
        this.disposed = value;
    }

    /**
     * Moves the rect into the board but never resizes it. A negative x or y goes to 0 first, and
     * then a rect past the right or bottom edge is shifted back. Because the edge checks run last,
     * a rect wider than the board ends with a negative x: width 600 on a 480 board gives x = -120.
     * x 450 with width 100 gives x 380.
     */
    void clampBounds(Rect[] bounds) throws Exception {
        if (bounds[0].getX() < 0.0F) {
            bounds[0].setX(0.0F);
        }

        if (bounds[0].getY() < 0.0F) {
            bounds[0].setY(0.0F);
        }

        if (bounds[0].getRight() > this.getIndex()) {
            bounds[0].setX(this.getIndex() - bounds[0].getWidth());
        }

        if (bounds[0].getBottom() > this.getWidth()) {
            bounds[0].setY(this.getWidth() - bounds[0].getHeight());
        }

    }

    /**
     * disposeChildren(false) only marks the board as disposed and releases no parts.
     */
    @Override
    protected void finalize() throws Exception {
        this.disposeChildren(false);
    }

    @Override
    public void setColumnSpan(int value) {
        this.borderWidth = value;
    }

    /**
     * The null checks let this run on a partly built board. Child boards are disposed through
     * their own dispose, so disposal recurses down the tree.
     */
    protected void disposeChildren(boolean disposing) {
        if (!this.alreadyDisposed) {
            if (disposing) {
                if (this.scroller != null) {
                    this.scroller.dispose();
                }

                if (this.overlayPane != null) {
                    this.overlayPane.dispose();
                }

                if (this.contentPane != null) {
                    this.contentPane.dispose();
                }

                if (this.animator != null) {
                    this.animator.dispose();
                }

                if (this.focusManager != null) {
                    this.focusManager.dispose();
                }

                if (this.horizontalBar != null) {
                    this.horizontalBar.dispose();
                }

                if (this.verticalBar != null) {
                    this.verticalBar.dispose();
                }

                if (this.scrollBar != null) {
                    this.scrollBar.dispose();
                }

                if (this.stateMachine != null) {
                    this.stateMachine.dispose();
                }

                if (this.topRegion != null) {
                    this.topRegion.dispose();
                }

                if (this.bottomRegion != null) {
                    this.bottomRegion.dispose();
                }

                if (this.leftRegion != null) {
                    this.leftRegion.dispose();
                }

                if (this.rightRegion != null) {
                    this.rightRegion.dispose();
                }

                if (this.bottomBar != null) {
                    this.bottomBar.dispose();
                }

                if (this.spriteList != null) {
                    for (int index = 0; index < this.spriteList.getCount(); ++index) {
                        Block block = this.spriteList.getBlock(index);
                        if (block != null) {
                            block.dispose();
                        }
                    }
                }

                if (this.items != null) {
                    for (int index = 0; index < this.items.getCount(); ++index) {
                        Board child = (Board) this.items.getItem(index);
                        if (child != null) {
                            child.dispose();
                        }
                    }
                }
            }

            // Set in both modes, so the parts are never released twice.
            this.alreadyDisposed = true;
        }

    }

    @Override
    public void setRenderer(Chart chart) {
        this.listener = chart;
    }

    public Chart getListener() {
        return this.listener;
    }

    @Override
    public AxisModel getBackgroundFont() {
        return this.bottomRegion;
    }

    @Override
    public void setMargin(int value) {
        this.padding = value;
    }

    @Override
    public void setUnderline(boolean value) {
        this.selectionActive = value;
    }

    /**
     * The fill and the outline use the same getContentBounds rectangle. The body paint between
     * them is the same choice that runPreviewPass makes, and the label is drawn at alpha 100.
     */
    @Override
    public void draw() throws Exception {
        this.updateTopPreview();
        if (this.isPreviewMode()) {
            PreviewPainter.paint(this);
        } else {
            BoardPainter.paint(this);
        }

        this.updateBottomPreview();
        this.getGestureHandler().renderAll(this.getGraphics());
        this.drawChildren();
        this.fitTextToBitmap(100);
    }

    /**
     * True for zoom factor codes 73 to 79, none of which are isPreviewMode codes.
     */
    boolean isSpecialModeA() {
        switch (this.zoomLevel) {
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setStrike(boolean value) {
        this.visibleFlag = value;
    }

    /**
     * True for codes 69 to 72, all of which isPreviewMode also accepts.
     */
    boolean isSpecialModeB() {
        switch (this.zoomLevel) {
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    @Override
    public DrawingSettings getLayoutCopy() {
        return this.contentPane;
    }

    @Override
    public void setWaitingForInput(boolean value) {
        this.waitingForInput = value;
    }

    @Override
    public boolean isWaitingForInput() {
        return this.waitingForInput;
    }

    @Override
    public void setAlignment(int value) {
        this.zoomLevel = value;
    }

    @Override
    public WindowOptions getBorderStyle() {
        return this.focusManager;
    }

    @Override
    public void setDepth(int value) {
        this.mode = value;
    }

    TextElement2 getOverlayScroll() {
        return this.overlayPane;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public String getLabelText() {
        return this.name;
    }

    @Override
    public void setSaved(boolean value) {
        this.saved = value;
    }

    /**
     * Codes in this list send painting to PreviewPainter in both draw and runPreviewPass. Every
     * other code, including the default 14, goes to BoardPainter.
     */
    boolean isPreviewMode() {
        switch (this.getZoomFactor()) {
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 43:
            case 45:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    /**
     * Hands the range directly to the preview helper's renderer.
     */
    @Override
    public void renderRange(ArgbColor[] colors, int start, int end, List list) {
        this.previewHelper.getRenderer().render(colors, start, end, list);
    }

    SceneItemList getGestureHandler() {
        return this.sceneItems;
    }

    PlotStyle getStageSize() {
        return this.contentPane.getPaint();
    }

    void setPendingCount(int value) {
        this.pendingCount = value;
    }

    ArgbColor getSelectionSize() {
        return this.contentPane.getFill();
    }

    void setDirtyCount(int value) {
        this.dirtyCount = value;
    }

    public boolean isDrawEnabled() {
        return this.drawEnabled;
    }

    int getPendingCount() {
        return this.pendingCount;
    }

    @Override
    public void setFrozen(boolean value) {
        this.frozen = value;
    }

    int getDirtyCount() {
        return this.dirtyCount;
    }

    @Override
    public ManagedPanel getPalette() {
        return this.stateMachine;
    }

    int getBorderHelper() {
        return this.borderHelper;
    }

    float getScaleFactor() {
        return this.scaleFactor;
    }

    public boolean isResizableFlag() {
        return this.resizable;
    }

    /**
     * Scales the offsets and extents to a 4000-unit grid over the board, rounding half up. For
     * example, offsetX 120 on a 480-wide board gives 120 * 4000 / 480 = 1000, and extentY 144 on a
     * 288-high board gives 2000.
     */
    IntRect getStageBounds() throws Exception {
        this.getIndex();
        return new IntRect((int) (this.offsetX * 4000.0F / this.getIndex() + 0.5), (int) (this.offsetY * 4000.0F / this.getWidth() + 0.5),
                (int) (this.extentX * 4000.0F / this.getIndex() + 0.5), (int) (this.extentY * 4000.0F / this.getWidth() + 0.5));
    }

    public boolean isVisibleFlag() {
        return this.visibleFlag;
    }

    public boolean isMaximized() {
        return this.disposed;
    }

    /**
     * Offsets the full board size by half the line width, truncating the width first: 3.7 casts to
     * 3, and 3 / 2 = 1. The inset does not reduce the width or height.
     */
    IntRect getCenterBounds() throws Exception {
        this.contentPane.getPainter().validate();
        int inset = (int) this.contentPane.getPainter().getLineWidth() / 2;
        return new IntRect(inset, inset, this.getIndex(), this.getWidth());
    }

    @Override
    public LayoutSource getBounds() {
        return this.animator;
    }

    public int getPaddingValue() {
        return this.padding;
    }

    /**
     * Paints only the body, with passRunning set during the pass so that isPassRunning can report
     * it. Unlike draw, it adds no fill, outline, children or label. An exception from the painter
     * leaves passRunning true.
     */
    public void runPreviewPass() throws Exception {
        this.contentPane.getPainter().validate();
        this.contentPane.getTextRenderer().validate();
        this.passRunning = true;
        if (this.isPreviewMode()) {
            PreviewPainter.paint(this);
        } else {
            BoardPainter.paint(this);
        }

        this.passRunning = false;
    }

    boolean isPassRunning() {
        return this.passRunning;
    }

    /** The chart style number (1-48) that picks the theme colours of series and frames; 2 is the default style. */
    private int themeIndex = 2;

    /** The legend's bounds, trimmed by the layout when the plot area moves. */
    IntRect legendBounds = IntRect.empty();

    int getThemeIndex() {
        return this.themeIndex;
    }

    /** The chart's height (the value getWidth() reports under the SheetContext2 name). */
    public int getHeight() throws Exception {
        return this.getWidth();
    }

    /** The chart's size as the legend layout measures it: a legend takes at most half its height. */
    Table getLegend() throws Exception {
        return new Table(this.getIndex(), this.getWidth());
    }

    /** What setEnabled sets. */
    public boolean isEnabled() {
        return this.gridVisible;
    }

    /** The board's chart type code (e.g. 77), held in zoomLevel and read by getZoomFactor. */
    int getSheetType() {
        return this.getZoomFactor();
    }
    /**
     * The rectangle the board's fill and outline take within size (getData): the outline is drawn
     * on it, so with an enabled line it is inset by half the line width on every side.
     */
    static Rect getContentBounds(Board board, Table size, float lineWidth, boolean lineEnabled) {
        float inset = lineEnabled ? lineWidth / 2.0F : 0.0F;
        return new Rect(inset, inset, size.getWidth() - inset * 2.0F, size.getHeight() - inset * 2.0F);
    }
    /** The chart style number (getThemeIndex) as the text colour choice reads it: above 40 the dark styles. */
    int getWidthValue() {
        return this.getThemeIndex();
    }

    /** The chart style number (getThemeIndex) under the name the tool colours read it by. */
    int getVersion() {
        return this.getThemeIndex();
    }

    /**
     * The board's chart type code as its zoom factor holds it (ShapeFillStyle reads the pie and
     * doughnut codes 35, 36 and 44-49 there): a pie slice is shaded by its angle below 50.
     */
    int getComplexity() {
        return getZoomFactor();
    }

    /**
     * The most lines a rotated label shows (RotatedTextBox: 0 or less shows all); the board sets
     * no limit.
     */
    int getDisplayCount() {
        return 0;
    }

    /** The base unit of the board's date axis (0 days, 1 months, 2 years): the board keeps days. */
    int getUnit() {
        return 0;
    }

    /** The size of a legend entry's key: the legend's label size; empty when the legend is not a series legend. */
    SizeF getMarkerBounds() {
        // getBounds returns the animator field, so the empty size is used only when that field is
        // null.
        LayoutSource legend = this.getBounds();
        return legend instanceof SeriesGroup ? ((SeriesGroup) legend).getLabelSize() : new SizeF(0, 0);
    }

    /** The chart style the series and slice colours are allocated for (getThemeIndex). */
    int getColorBase() {
        return this.getThemeIndex();
    }

    /** The angle of the first pie slice: the view rotation (getPaddingValue). */
    int getDelay() {
        return this.getPaddingValue();
    }

    /** How empty and #N/A points are plotted (0 leaves #N/A points out), as getModeValue holds it. */
    int getIndexValue() {
        return this.getModeValue();
    }

    /** The explosion common to all pie slices; each slice's own comes from its format. */
    float getPlotSettings() {
        return 0.0F;
    }

    /** Whether the scatter layout keeps the points that lie outside the axes. */
    boolean unclipped;

    boolean isUnclipped() {
        return this.unclipped;
    }
}
