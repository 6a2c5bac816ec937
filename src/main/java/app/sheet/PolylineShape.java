/*
 * Draws a five-sided shape whose outline and label area depend on the element's variant.
 * createPath builds a pentagon with a peak at the top for variants 2 and 3 and at the bottom for
 * variants 1 and 4, each peak taking 20% of the height. drawLabelText passes the parent a
 * rectangle trimmed to the remaining 80%, shifted down when the peak is on top.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

class PolylineShape extends DrawnShape {
    PolylineShape(RenderContext context, float x, float y, ShapeModel diagramNode) throws Exception {
        super(context, x, y, diagramNode);
    }

    private Rect adjustRect(Rect rect) {
        float x = rect.getX();
        float y = rect.getY();

        // Example: for variants 2 and 3, a rectangle at y 0 with height 100 gives a label box from
        // y 20 to 100; other variants keep y 0 and get a box from 0 to 80.
        if (this.element.getVariant() == 2 || this.element.getVariant() == 3) {
            y = rect.getY() + rect.getHeight() * 0.2f;
        }

        return new Rect(x, y, rect.getWidth(), rect.getHeight() * 0.8f);
    }

    @Override
    Path createPath(Rect rect) {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        FloatPoint[] points = new FloatPoint[5];

        switch (this.element.getVariant()) {
            case 2:
            case 3:
                points[0] = new FloatPoint(x, y + rect.getHeight() * 0.2f);
                points[1] = new FloatPoint(x + 0.5f * width, y);
                points[2] = new FloatPoint(x + width, y + 0.2f * height);
                points[3] = new FloatPoint(x + width, y + height);
                points[4] = new FloatPoint(x, y + height);
                break;
            case 1:
            case 4:
                points[0] = new FloatPoint(x, y);
                points[1] = new FloatPoint(x + width, y);
                points[2] = new FloatPoint(x + width, y + 0.8f * height);
                points[3] = new FloatPoint(x + width * 0.5f, y + height);
                points[4] = new FloatPoint(x, y + 0.8f * height);
        }

        Path path = new Path();
        path.setPoints(points);
        return path;
    }

    @Override
    void drawLabelText(Rect rect) throws Exception {
        super.drawLabelText(this.adjustRect(rect));
    }
}
