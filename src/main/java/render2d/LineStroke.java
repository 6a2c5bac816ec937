package render2d;

/**
 * A stroke of a given width with its cap (0 butt, 1 round, 2 square), join (0 miter, 1 round,
 * 2 bevel), miter limit and, for a dashed line, its dash lengths and the phase they start at.
 */
public class LineStroke implements StrokeStyle {
    private final float width;
    private final int cap;
    private final int join;
    private final float miterLimit;
    private final float[] dashes;
    private final float phase;

    public LineStroke(float width, int cap, int join, float miterLimit, float[] dashes, float phase) {
        this.width = width;
        this.cap = cap;
        this.join = join;
        this.miterLimit = miterLimit;
        this.dashes = dashes;
        this.phase = phase;
    }

    public LineStroke(float width, int cap, int join, float miterLimit) {
        this(width, cap, join, miterLimit, null, 0f);
    }
}
