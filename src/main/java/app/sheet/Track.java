package app.sheet;

import app.util.ValueUtils;

/**
 * The line format of a chart part as the chart records store it (record 0x1007, written by
 * LineFormatRecord): a mode (0 automatic, 1 custom, 2 no line), a colour, a pattern (0 solid, 1 dash,
 * 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 none, 6-8 dark/medium/light grey) and a weight (-1 hairline,
 * 0 narrow, 1 medium, 2 wide).
 */
class Track {
    private final Object owner;
    private final Object parent;
    private int mode;
    private ArgbColor color = ArgbColor.empty();
    private boolean autoColor = true;
    private boolean autoWidth = true;
    private int pattern;
    private int weight = -1;

    Track(Object owner, Object parent) {
        this.owner = owner;
        this.parent = parent;
    }

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    ArgbColor getColor() {
        return color;
    }

    /**
     * An explicit colour ends the automatic colour.
     */
    void setColor(ArgbColor color) {
        this.color = color;
        this.autoColor = ValueUtils.isEmptyOrNull(color);
    }

    /**
     * A custom line of the given colour.
     */
    void setLineColor(ArgbColor color) {
        setColor(color);
        this.mode = 1;
    }

    boolean isAutoColor() {
        return autoColor;
    }

    void setAutoColor(boolean auto) {
        this.autoColor = auto;
    }

    boolean isAutoWidth() {
        return autoWidth;
    }

    void setAutoFit(boolean auto) {
        this.autoWidth = auto;
    }

    /**
     * Hiding sets mode 2 (no line); showing a hidden line gives it back the automatic mode.
     */
    void setVisible(boolean visible) {
        if (!visible) {
            this.mode = 2;
        } else if (this.mode == 2) {
            this.mode = 0;
        }
    }

    /**
     * True unless the line is switched off (mode 2); the record writes such a line as pattern 5.
     */
    boolean isCellStyle() {
        return mode != 2;
    }

    /**
     * True for the automatic line: the record sets its auto bit and leaves the colour to the chart.
     */
    boolean isLocked() {
        return mode == 0;
    }

    int getAlignment() {
        return pattern;
    }

    void setStyle(int pattern) {
        this.pattern = pattern;
    }

    int getParentIndex() {
        return weight;
    }

    void setLineWidth(int weight) {
        this.weight = weight;
        this.autoWidth = false;
    }

    /**
     * Takes a drawn line's pattern: types 0 dash, 10 dot, 1 dash-dot, 9 dash-dot-dot and 6 solid
     * map to the record's patterns; hatched lines (8, 11, 12) become the grey patterns.
     */
    void setLine(LeaderLine.Pattern line) {
        switch (line.getType()) {
            case 0:
                pattern = 1;
                break;
            case 10:
                pattern = 2;
                break;
            case 1:
                pattern = 3;
                break;
            case 9:
                pattern = 4;
                break;
            case 8:
                pattern = 6;
                break;
            case 12:
                pattern = 7;
                break;
            case 11:
                pattern = 8;
                break;
            default:
                pattern = 0;
        }
    }

    /**
     * Picks the weight for a width in points: up to 1/4 pt hairline, up to 1 pt narrow, up to 2 pt
     * medium, wider is wide. For example 1.5 pt gives 1 (medium).
     */
    void setWidthPoints(double points) {
        if (points <= 0.25D) {
            weight = -1;
        } else if (points <= 1.0D) {
            weight = 0;
        } else if (points <= 2.0D) {
            weight = 1;
        } else {
            weight = 2;
        }
    }

    /**
     * An automatic line: its record is written with the defaults, not from these settings.
     */
    boolean isDefaultFormat() {
        return mode == 0;
    }

    void copyFrom(Track src) {
        this.mode = src.mode;
        this.color = src.color;
        this.autoColor = src.autoColor;
        this.autoWidth = src.autoWidth;
        this.pattern = src.pattern;
        this.weight = src.weight;
    }

    /**
     * Set while a chart text record is applied to the line's text in one batch, and whether it set
     * the line (RunProperties.applyFormatting); nothing reads them yet.
     */
    boolean batchMode;
    boolean modified;

    void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }

    boolean isSameAs(Track other) {
        if (other == null) {
            return false;
        }
        return mode == other.mode && autoColor == other.autoColor && autoWidth == other.autoWidth
                && pattern == other.pattern && weight == other.weight
                && (color == null ? other.color == null : color.equals(other.color));
    }
}
