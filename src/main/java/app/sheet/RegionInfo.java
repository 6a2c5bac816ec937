package app.sheet;

/**
 * The text of a chart region as PageRenderer lays it out and draws it in the region's frame: the
 * text, its rotation (0, 90, 255 stacked, or any other angle, the sign giving the direction), its
 * horizontal and vertical alignment codes (0 near, 1 centre, 2 far), its layout flags (1 right to
 * left) and whether the region is shown.
 */
class RegionInfo {
    private final Brush brush;
    private final String text;
    private final int angle;
    private final int hAlign;
    private final int vAlign;
    private final int extra;
    private final boolean visible;

    RegionInfo(Brush brush, String text, int angle, int hAlign, int vAlign, int extra, boolean visible) {
        this.brush = brush;
        this.text = text;
        this.angle = angle;
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.extra = extra;
        this.visible = visible;
    }

    Brush getBrush() {
        return brush;
    }

    /** The number of characters to draw; a region without any draws nothing. */
    int getCount() {
        return text == null ? 0 : text.length();
    }

    boolean isVisible() {
        return visible;
    }

    String getText() {
        return text;
    }

    int getAngle() {
        return angle;
    }

    int getHAlign() {
        return hAlign;
    }

    int getVAlign() {
        return vAlign;
    }

    /** The layout flags the text is measured and drawn with. */
    int getExtra() {
        return extra;
    }
}
