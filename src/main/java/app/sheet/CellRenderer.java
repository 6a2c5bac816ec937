package app.sheet;

import geom2.DrawingPen;
import geom2.Rect;
import geom2.SizeF;

// Renders a shape element: fill, stroke, optional edge lines and the label area.
class CellRenderer extends DrawnShape {
    CellRenderer(RenderContext context, float x, float y, ShapeModel node) throws Exception {
        super(context, x, y, node);
    }

    /**
     * Paints the fill, then the stroke. The outline's start and end heads are zeroed only while the
     * stroke brush is built, then put back. The restore is not in a finally block, so an exception
     * thrown in between leaves both heads at 0.
     */
    private static void paintCell(RenderContext context, ShapeModel node) throws Exception {
        // fill the background unless the fill kind is none
        if (!node.getCellFormat().isDefault()) {
            // The path takes the same rect that is filled, so the resolved fill matches the
            // painted area.
            ShapePath path = new ShapePath();
            path.setRect(node.getRect());
            context.drawImage(ShapeTextRenderer2.resolveFillForPath(node.getCellFormat(), path), node.getRect());
        }
        
        // draw the stroke unless the stroke settings are empty
        if (!node.getSizing().isEmpty()) {
            // save the start and end heads temporarily
            int savedLeft = node.getSizing().getStartType();
            int savedTop = node.getSizing().getEndType();
            
            // no heads while the stroke style is created
            node.getSizing().setStartArrowType(0);
            node.getSizing().setEndArrowType(0);
            
            // setup stroke brush
            DrawingPen brush = ShapeTextRenderer2.createStrokeStyle(node.getSizing());
            // Both branches fill the same node box. The condition only decides whether the shadow
            // edges follow, and they need inset <= 1 on a shape that is neither mirrored nor
            // flipped.
            if (node.getSizing().getWeight() > 1.0f || node.isFlipHorizontal() || node.isFlipVertical()) {
                // only fill the area when inset is large or the shape is mirrored or flipped
                context.fillArea(brush, node.getX(), node.getY(), node.getWidth(), node.getHeight());
            } else {
                // otherwise fill specified area region
                context.fillArea(brush, node.getX(), node.getY(), node.getWidth(), node.getHeight());
                // outline shadow when set and inset <= 1
                if (node.context.getFormat().shadow != null) {
                    // Alpha 255 with three equal components of 105 gives an opaque mid gray.
                    DrawingPen outline = new DrawingPen(ArgbColor.fromArgbParts(255, 105, 105, 105));
                    // draw top edge
                    context.drawEllipse(outline,
                            node.getBounds().getX() + node.getSizing().getWeight(),
                            node.getBounds().getY() + node.getSizing().getWeight(),
                            node.getBounds().getX() + node.getWidth() - node.getSizing().getWeight(),
                            node.getBounds().getY() + node.getSizing().getWeight());
                    // draw left edge
                    context.drawEllipse(outline,
                            node.getBounds().getX() + node.getSizing().getWeight(),
                            node.getBounds().getY() + node.getSizing().getWeight(),
                            node.getBounds().getX() + node.getSizing().getWeight(),
                            node.getBounds().getY() + node.getHeight() - node.getSizing().getWeight());
                }
            }
            
            // restore the original heads
            node.getSizing().setStartArrowType(savedLeft);
            node.getSizing().setEndArrowType(savedTop);
        }
    }

    @Override
    void drawElement() throws Exception {
        // paint fill and stroke
        CellRenderer.paintCell(canvas, element);
        
        // without fill but with outline, adjust the canvas layer before drawing
        if (element.getCellFormat().isDefault() && !element.getSizing().isNone()) {
            canvas.getCanvasInfo();
            canvas.setLayerVisible(4, false);
        }
        
        // draw the shape content
        drawShape();
        
        // restore clip region when the layer was adjusted earlier
        if (element.getCellFormat().isDefault() && !element.getSizing().isNone()) {
            canvas.setClip(null);
        }
    }

    /**
     * Narrows and returns the same rect it was given, not a copy.
     */
    @Override
    Rect fitLabelRect(Rect rect) {
        SizeF labelSize;
        // in mode 1, center on the width of "A" when it is wider than the padded width
        if (1 == element.getLayoutMode() && (labelSize = canvas.loadFont("A", element.getTextStyle())).getWidth()
                > rect.getWidth() - element.getMargins().getLeft() - element.getMargins().getRight()) {
            // Example: x 10, width 20 and an "A" 30 wide give x 5 and width 30, so the label may
            // overhang the cell.
            rect.setX(rect.getX() + rect.getWidth() / 2.0f - labelSize.getWidth() / 2.0f);
            rect.setWidth(labelSize.getWidth());
        } else {
            // adjust label rect
            rect.setX(rect.getX() + (float) element.getMargins().getLeft());
            rect.setWidth(rect.getWidth() - (float) (element.getMargins().getLeft() + element.getMargins().getRight()));
        }
        
        // when the line height exceeds the padded height, apply only part of the vertical padding
        if (element.getTextStyle().getLineHeight() > rect.getHeight() - element.getMargins().getTop() - element.getMargins().getBottom()) {
            // Example: height 20, top and bottom pad 3, line height 16 > 14. Type 9 gives y+3 and
            // height 17, other nonzero types give y+3 and height 14, and type 0 keeps y with
            // height 17.
            if (9 == element.getVAlign()) {
                rect.setY(rect.getY() + (float) element.getMargins().getTop());
                rect.setHeight(rect.getHeight() - (float) element.getMargins().getTop());
            } else if (element.getVAlign() != 0) {
                rect.setY(rect.getY() + (float) element.getMargins().getTop());
                rect.setHeight(rect.getHeight() - (float) (element.getMargins().getTop() + element.getMargins().getBottom()));
            } else {
                rect.setHeight(rect.getHeight() - (float) element.getMargins().getTop());
            }
        } else {
            rect.setY(rect.getY() + (float) element.getMargins().getTop());
            rect.setHeight(rect.getHeight() - (float) (element.getMargins().getTop() + element.getMargins().getBottom()));
        }
        return rect;
    }
}
