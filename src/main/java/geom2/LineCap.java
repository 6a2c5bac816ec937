package geom2;

/**
 * A custom line end: a path filled and a path stroked at the end of a line, in line widths, with
 * the tip at the origin and the line running towards negative y. It also carries the caps, join
 * and miter limit the pen takes while the end is drawn.
 */
public class LineCap {

    private final Path fillPath;
    private final Path strokePath;
    private final int baseCap;
    private final float baseInset;
    private int startCap;
    private int endCap;
    private int join;
    private int fillRule;
    private float miterLimit = 10;

    public LineCap(Path fillPath, Path strokePath, int baseCap, float baseInset) {
        this.fillPath = fillPath;
        this.strokePath = strokePath;
        this.baseCap = baseCap;
        this.baseInset = baseInset;
    }

    public Path getFillPath() {
        return fillPath;
    }

    public Path getStrokePath() {
        return strokePath;
    }

    public int getBaseCap() {
        return baseCap;
    }

    public float getBaseInset() {
        return baseInset;
    }

    /**
     * The caps the pen draws the end's stroke path with.
     */
    public void setCapStyles(int startCap, int endCap) {
        this.startCap = startCap;
        this.endCap = endCap;
    }

    /**
     * Gives the start and end caps in slot 0 of the two arrays.
     */
    public void getCaps(int[] startCaps, int[] endCaps) {
        startCaps[0] = startCap;
        endCaps[0] = endCap;
    }

    public void setJoinStyle(int join) {
        this.join = join;
    }

    public int getJoinStyle() {
        return join;
    }

    /**
     * 0 alternate, 1 winding.
     */
    public void setFillRule(int fillRule) {
        this.fillRule = fillRule;
    }

    public int getFillRule() {
        return fillRule;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }
}
