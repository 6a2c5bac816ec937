package app.sheet;

import geom2.Bounds;
import geom2.AffineMatrix;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.SizeF;

/**
 * A renderer's text measurer: the wrapped sink measures in points, the renderer works in its page
 * unit, so widths given go to the sink as points and the sizes it gives come back in the page
 * unit. Regions pass through as they are.
 */
class SinkAdapter implements DrawingSink {
    private final AbstractRenderer renderer;
    private final DrawingSink sink;

    SinkAdapter(AbstractRenderer renderer, DrawingSink sink) {
        this.renderer = renderer;
        this.sink = sink;
    }

    // Points per page unit.
    private float points() {
        return this.renderer.scaleValue(1f) / this.renderer.unitScale;
    }

    private SizeF toPageUnit(SizeF size) {
        if (size == null)
            return null;
        float k = points();
        return new SizeF(size.getWidth() / k, size.getHeight() / k);
    }

    public Bounds getPathBounds(ShapeSource pathToDraw) {
        return this.sink.getPathBounds(pathToDraw);
    }

    public void setMode(int mode) {
        this.sink.setMode(mode);
    }

    public float measure(PlotStyle aShape) {
        return this.sink.measure(aShape) / points();
    }

    public SizeF addTextShape(String text, PlotStyle plotShape, SizeF controlBounds, PaintState p) {
        SizeF bounds = controlBounds == null ? null
                : new SizeF(controlBounds.getWidth() * points(), controlBounds.getHeight() * points());
        return toPageUnit(this.sink.addTextShape(text, plotShape, bounds, p));
    }

    public SizeF addShapeByType(String text, PlotStyle plotShape, int shapeType, PaintState p) {
        int width = shapeType <= 0 ? shapeType : Math.max(1, Math.round(shapeType * points()));
        return toPageUnit(this.sink.addShapeByType(text, plotShape, width, p));
    }

    public void applyStyle(AffineMatrix matrix2) {
        this.sink.applyStyle(matrix2);
    }

    public SizeF addShapeAtPoint(String text, PlotStyle plotShape, Point point, PaintState p) {
        return toPageUnit(this.sink.addShapeAtPoint(text, plotShape, point, p));
    }

    public SizeF addTextBox(String text, PlotStyle plotShape) {
        return toPageUnit(this.sink.addTextBox(text, plotShape));
    }

    public boolean isHitTest(ShapeSource pathToDraw) {
        return this.sink.isHitTest(pathToDraw);
    }

    public void dispose() {
        this.sink.dispose();
    }
}
