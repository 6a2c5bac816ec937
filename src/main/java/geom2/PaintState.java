package geom2;

/**
 * How a string is laid out in its box. Alignment along the line and across lines: 0 near,
 * 1 centre, 2 far. Flags: 1 right to left, 2 vertical, 4 fit the black box (no padding),
 * 0x800 measure trailing spaces, 0x1000 no wrap, 0x2000 whole lines only, 0x4000 no clip.
 */
public class PaintState {

    private int alignment;
    private int lineAlignment;
    private int flags;
    private int trimming;

    public PaintState() {
    }

    public PaintState(PaintState other) {
        alignment = other.alignment;
        lineAlignment = other.lineAlignment;
        flags = other.flags;
        trimming = other.trimming;
    }

    /**
     * The typographic default: near alignment, no padding, whole lines only, no clipping.
     */
    public static PaintState getDefault() {
        PaintState s = new PaintState();
        s.flags = 0x4 | 0x2000 | 0x4000;
        return s;
    }

    public static PaintState defaults() {
        return getDefault();
    }

    public static PaintState defaultState() {
        return getDefault();
    }

    public static PaintState defaultFlags() {
        return getDefault();
    }

    public static PaintState defaultPaint() {
        return getDefault();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMode(int flags) {
        setFlags(flags);
    }

    public void setTrimming(int trimming) {
        this.trimming = trimming;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setHAlign(int alignment) {
        this.alignment = alignment;
    }

    public void setHorizontalAlign(int alignment) {
        this.alignment = alignment;
    }

    public void setHorizontalAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setAlongLineAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * The alignment across lines.
     */
    public int getLineAlignment() {
        return lineAlignment;
    }

    public void setVAlign(int lineAlignment) {
        this.lineAlignment = lineAlignment;
    }

    public void setVerticalAlign(int lineAlignment) {
        this.lineAlignment = lineAlignment;
    }

    public void setVerticalAlignment(int lineAlignment) {
        this.lineAlignment = lineAlignment;
    }

    public void setAcrossLinesAlignment(int lineAlignment) {
        this.lineAlignment = lineAlignment;
    }

    public void setLineAlignment(int lineAlignment) {
        this.lineAlignment = lineAlignment;
    }

    public boolean isReversed() {
        return (flags & 1) != 0;
    }

    public boolean isVertical() {
        return (flags & 2) != 0;
    }

    public boolean isBounded() {
        return (flags & 4) != 0;
    }

    public boolean isSingleLine() {
        return (flags & 0x1000) != 0;
    }

    public boolean isWholeLinesOnly() {
        return (flags & 0x2000) != 0;
    }
}
