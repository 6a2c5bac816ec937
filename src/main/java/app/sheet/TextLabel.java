/*
 * Chart text label that measures and draws either its text string or, while its latch list holds
 * fragments, a RotatedTextBox built from them. measure stores the unrotated size in the size field
 * and returns the bounding box of the rotated text. draw reuses that stored size to centre rotated
 * text, so rotated text needs a measure call before draw. Rotation, font size, spacing, bold,
 * vertical and align are set through Labeled and read by both paths. dispose releases the
 * TextElement2 once and unregisters the label from Registry.
 */
package app.sheet;

import geom2.Rect;
import geom2.Table;
import geom2.SizeF;

class TextLabel implements Labeled {
    /**
     * Starts true and is cleared only by setRotation.
     */
    boolean dirty = true;
    private boolean bold = false;
    private boolean vertical = false;
    private int align = 0;
    private boolean highlighted = false;
    /**
     * Unrotated size from the last measure, used by draw to centre rotated text. It stays
     * Table.empty() until measure stores a size.
     */
    private Table size = Table.empty();
    /**
     * Set once release has run, so later release calls do nothing. isPending does not read it.
     */
    private boolean pending = false;
    private TextElement2 context;
    private int rotation;
    private String text;
    private int fontSize;
    private int spacing;
    /**
     * While this list is non-empty, isPending is true and measure and draw lay out these fragments
     * instead of the text string.
     */
    private TextFragmentList latch;

    /**
     * Starts with empty text, rotation 0, font size and spacing 1, the element's text renderer
     * alpha at 0 and its layout margin at 0.
     */
    TextLabel(Board board, Object source, int first, int second) {
        super();

        this.context = new TextElement2(board, source, first, second);
        this.rotation = 0;
        this.text = "";

        this.context.getTextRenderer().setAlpha(0);
        this.fontSize = 1;
        this.spacing = 1;
        this.context.getLayout().setMargin(0);
        this.latch = new TextFragmentList();
    }

    /**
     * Despite its name, unused supplies the available width and height on every path. Both caps
     * modes upper-case the whole string the same way.
     */
    Table measure(SizeF unused) throws Exception {
        Table size = Table.empty();
        if (!isPending()) {
            String text = getText();
            if (getElement().getBorder().isAllCaps()) {
                text = text.toUpperCase();
            } else if (getElement().getBorder().isSmallCaps()) {
                text = text.toUpperCase();
            }

            if (!isBold() && !isVertical()) {
                SizeF bounds = unused;
                // At plus or minus 90 degrees the available width and height are swapped before
                // layout.
                if (java.lang.Math.abs(getRotation()) == 90) {
                    bounds = new SizeF(unused.getHeight(), unused.getWidth());
                }

                size = TextRenderer.layoutText(getElement().getContext().getGraphics(), text, 0, getElement().getPaint(), bounds, getFontSize(), getSpacing(), getStyleFlags());

                // Two units are added to the laid-out height before the size is stored and
                // rotated.
                size.setHeight(size.getHeight() + 2);
                this.size = size;
                // bounding box of the rotated text
                double theta = this.rotation * java.lang.Math.PI / 180.0;
                // Example: 100 by 20 at 45 degrees gives 100 × 0.707 + 20 × 0.707 ≈ 84.9, which
                // +0.5 and truncation turn into 85 for both sides. At 90 degrees the result is 20
                // by 100.
                int width = (int) (size.getWidth() * java.lang.Math.abs(java.lang.Math.cos(theta)) + size.getHeight() * java.lang.Math.abs(java.lang.Math.sin(theta)) + 0.5);
                int height = (int) (size.getWidth() * java.lang.Math.abs(java.lang.Math.sin(theta)) + size.getHeight() * java.lang.Math.abs(java.lang.Math.cos(theta)) + 0.5);
                return new Table(width, height);
            }

            // Bold or vertical text is laid out with style 255 in the unswapped bounds and
            // returned as is, without rotation and without updating size.
            size = TextRenderer.layoutText(getElement().getContext().getGraphics(), text, 255, getElement().getPaint(), unused, getFontSize(), getSpacing(), getStyleFlags());
            return size;
        }

        // The fragment path measures with a 1 by 1 Dimensions, whereas draw passes the scaled font
        // size and spacing.
        Dimensions textPosition = new Dimensions();
        textPosition.setWidth(1);
        textPosition.setHeight(1);

        Rect bounds = new Rect(0.0F, 0.0F, unused.getWidth(), unused.getHeight());
        Rect result = new RotatedTextBox(bounds, textPosition, getLatch(), getElement().getPaint(), needsShaping()).layout(getElement().getContext().getGraphics(), getElement().getContext().getDisplayCount());
        // The result is rounded to whole units, stored as size and then rotated as in the plain
        // path.
        size = new Table((int) (result.getWidth() + 0.5), (int) (result.getHeight() + 0.5));
        this.size = size;
        double theta = this.rotation * java.lang.Math.PI / 180.0;
        int width = (int) (size.getWidth() * java.lang.Math.abs(java.lang.Math.cos(theta)) + size.getHeight() * java.lang.Math.abs(java.lang.Math.sin(theta)) + 0.5);
        int height = (int) (size.getWidth() * java.lang.Math.abs(java.lang.Math.sin(theta)) + size.getHeight() * java.lang.Math.abs(java.lang.Math.cos(theta)) + 0.5);
        return new Table(width, height);
    }

    /**
     * Does nothing when text is null or empty, even with fragments queued. It also does nothing
     * when the owner is an AxisModel whose overlay scroll is scrollable.
     */
    void draw() throws Exception {
        if (hasText()) {
            Object label = this.context.getOwner();
            if ((label instanceof AxisModel) && this.context.getContext().getOverlayScroll().isScrollable()) {
                return;
            }

            RenderContext gfx = this.context.getContext().getGraphics();
            gfx.getCanvasInfo();

            // Layer 4 is hidden when both the content pane's and this element's text renderers are
            // enabled and the graphics count is not 4.
            if (this.context.getContext().getContentPane().getTextRenderer().isEnabled() && this.context.getTextRenderer().isEnabled() && gfx.getCount() != 4) {
                gfx.setLayerVisible(4, false);
            }

            // Layout bounds are refreshed first so that the rectangle and the rotation centre use
            // current positions.
            this.context.updateLayoutBounds();

            Rect rect = new Rect(this.context.layoutBounds.getX(), this.context.layoutBounds.getY(), this.context.layoutBounds.getWidth(), this.context.layoutBounds.getHeight());
            // For rotated plain text, the origin moves to the centre of the layout bounds and
            // turns by minus rotation. The rectangle becomes the measured size centred on that
            // origin.
            if (getRotation() != 0 && !isBold() && !isVertical()) {
                int centerX = this.context.layoutBounds.getX() + this.context.layoutBounds.getWidth() / 2;
                int centerY = this.context.layoutBounds.getY() + this.context.layoutBounds.getHeight() / 2;
                rect = new Rect(-this.size.getWidth() / 2, -this.size.getHeight() / 2, this.size.getWidth(), this.size.getHeight());
                gfx.translate(centerX, centerY);
                gfx.rotate(-getRotation());
            }

            this.context.getTextRenderer().setBounds(rect);
            this.context.getPainter().setBounds(rect);

            if (!isPending()) {
                String text = getText();
                if (getElement().getBorder().isAllCaps()) {
                    text = text.toUpperCase();
                } else if (getElement().getBorder().isSmallCaps()) {
                    text = text.toUpperCase();
                }

                // Uses the same style choice as measure: 0 for plain text, 255 when bold or
                // vertical.
                int style = !isBold() && !isVertical() ? 0 : 255;

                TextRenderer.drawText(gfx, rect, text, style, this.context.getPaint(), this.context.getFill(), getFontSize(), getSpacing(), getStyleFlags(), getAlign());
            } else {
                Dimensions textPosition = new Dimensions();
                textPosition.setWidth(TextRenderer.scaleFontSize(getFontSize()));
                textPosition.setHeight(TextRenderer.scaleFontSize(getSpacing()));

                new RotatedTextBox(rect, textPosition, getLatch(), getElement().getPaint(), needsShaping()).render(gfx, getElement().getContext().getDisplayCount());
            }

            // Undoes the transform in reverse order, rotating back first and then translating by
            // the negated centre.
            if (getRotation() != 0 && !isBold() && !isVertical()) {
                gfx.rotate(getRotation());
                gfx.translate(-(this.context.layoutBounds.getX() + this.context.layoutBounds.getWidth() / 2), -(this.context.layoutBounds.getY() + this.context.layoutBounds.getHeight() / 2));
            }

            // The clip is cleared on exit, whatever it was before.
            gfx.setClip(null);
        }
    }

    @Override
    public DrawingSettings getDrawingSettings() {
        return this.context;
    }

    @Override
    public void setRotation(int value) {
        // Also clears dirty.
        this.rotation = value;
        this.dirty = false;
    }

    @Override
    public void setText(String value) {
        this.text = value;
    }

    @Override
    public void setHighlighted(boolean value) {
        this.highlighted = value;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public void setFontSize(int value) {
        this.fontSize = value;
    }

    @Override
    public void setBold(boolean value) {
        this.bold = value;
    }

    @Override
    public void setSpacing(int value) {
        this.spacing = value;
    }

    @Override
    public void setVertical(boolean value) {
        this.vertical = value;
    }

    @Override
    public boolean isHighlighted() {
        return this.highlighted;
    }

    @Override
    public ItemProvider getLatch() {
        return this.latch;
    }

    @Override
    public void setAlign(int value) {
        this.align = value;
    }

    /**
     * The body runs once. With disposing false, as from finalize, it only marks the label
     * released. With disposing true it also disposes the TextElement2 when present.
     */
    protected void release(boolean disposing) {
        if (!this.pending) {
            if (!disposing) {
                this.pending = true;
                return;
            }

            if (this.context != null) {
                this.context.dispose();
            }

            this.pending = true;
        }
    }

    @Override
    public void dispose() {
        // Releases resources before removing the label from Registry.
        release(true);
        Registry.unregister(this);
    }

    public int getRotation() {
        return this.rotation;
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    public int getSpacing() {
        return this.spacing;
    }

    TextElement2 getElement() {
        return this.context;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * Bold takes precedence over vertical: 1 for bold, 2 for vertical only, 0 otherwise.
     */
    int getStyleFlags() {
        if (isBold()) {
            return 1;
        }

        if (isVertical()) {
            return 2;
        }

        return 0;
    }

    public int getAlign() {
        return this.align;
    }

    public boolean isBold() {
        return this.bold;
    }

    /**
     * True while latch holds fragments, independent of the pending field.
     */
    boolean isPending() {
        return this.latch.getCount() > 0;
    }

    /**
     * The result is passed to RotatedTextBox but is computed from the text string, not the
     * fragments.
     */
    public boolean needsShaping() {
        return ArrayUtil.containsComplexScript(getText());
    }

    boolean hasText() {
        if (this.text == null) {
            return false;
        }

        return this.text.length() > 0;
    }

    /** Shown: its element is enabled. */
    boolean isVisible() {
        return this.context.isEnabled();
    }

    /** Placed by hand over the plot rather than at the automatic top position. */
    boolean isFloating() {
        return !this.context.isAutoTop();
    }
}
