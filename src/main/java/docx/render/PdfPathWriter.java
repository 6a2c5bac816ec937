package docx.render;

import geom2.FloatPoint;
import geom2.AffineMatrix;

/**
 * Writes path construction operators (m, l, c, h) to a content stream, the points mapped by the
 * transform when there is one.
 */
public class PdfPathWriter implements Subpath.FigureSink {
    private final AffineMatrix transform;
    private final ContentOutput out;
    private final StringBuilder ops = new StringBuilder();

    public PdfPathWriter(AffineMatrix transform, ContentOutput out) {
        this.transform = transform;
        this.out = out;
    }

    /** Starts the figure at its start point. */
    public void applyFillState(Subpath figure) throws Exception {
        FloatPoint start = figure.getStart();
        if (start != null)
            moveTo(start.getXCoord(), start.getYCoord());
        flush();
    }

    public void addCurve(CurveSegment curves) throws Exception {
        curves.emit(this);
        flush();
    }

    public void addPathData(PathData lines) throws Exception {
        lines.emit(this);
        flush();
    }

    /** The whole figure: its start, its segments and h when it is closed. */
    public void applyTextState(Subpath figure) throws Exception {
        figure.emit(this);
        flush();
    }

    /** The outlines of every shape of the page. */
    public void writePageContent(DocumentNode page) throws Exception {
        for (Object child : page.getContent().getChildren()) {
            if (child instanceof FillShape) {
                for (Object figure : ((FillShape) child).getSubpaths())
                    ((Subpath) figure).emit(this);
            }
        }
        flush();
    }

    private void flush() throws Exception {
        if (ops.length() > 0) {
            out.write(ops.substring(0, ops.length() - 1));
            ops.setLength(0);
        }
    }

    private void point(float x, float y) {
        float[] p = { x, y };
        if (transform != null)
            transform.getMatrix().mapPoints(p);
        ops.append(PdfNumbers.format(p[0])).append(' ').append(PdfNumbers.format(p[1])).append(' ');
    }

    public void moveTo(float x, float y) {
        point(x, y);
        ops.append("m\n");
    }

    public void lineTo(float x, float y) {
        point(x, y);
        ops.append("l\n");
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        point(x1, y1);
        point(x2, y2);
        point(x3, y3);
        ops.append("c\n");
    }

    public void close() {
        ops.append("h\n");
    }
}
