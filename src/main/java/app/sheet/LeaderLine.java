package app.sheet;

import app.util.ValueUtils;

/**
 * The line a chart part is drawn with on the page (axes, drop and high-low lines, borders of
 * points, labels and the plot, pie leader lines): whether it is drawn, its colour, and its pattern
 * and width (see StrokeRenderer.createStrokeStyle). The flag code is 0 for no line, 1 for a line
 * with its own settings and 2 for the automatic line of the owner's style at the given index.
 */
class LeaderLine implements Options {
    private final Object owner;
    private int flagCode = 2;
    private int index = -1;
    private ArgbColor color = ArgbColor.black();
    private final Pattern pattern = new Pattern();

    /**
     * A line's dash pattern and width. Type 6 is solid; 0 dash, 10 dot, 1 dash-dot and
     * 9 dash-dot-dot get dash arrays; 8, 11 and 12 are hatched pens.
     */
    static final class Pattern {
        private int type = 6;
        private double width = 0.75D;

        int getType() {
            return type;
        }

        void setType(int type) {
            this.type = type;
        }

        double getWidth() {
            return width;
        }

        void setWidth(double width) {
            this.width = width;
        }

        /**
         * A solid line of the default width.
         */
        boolean isDefault() {
            return type == 6 && width == 0.75D;
        }

        boolean matches(Pattern other) {
            return type == other.type && width == other.width;
        }
    }

    LeaderLine(Object owner) {
        this.owner = owner;
    }

    Object getOwner() {
        return owner;
    }

    @Override
    public int getFlagCode() {
        return flagCode;
    }

    void setFlagCode(int flagCode) {
        this.flagCode = flagCode;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    int getIndex() {
        return index;
    }

    /**
     * An explicit colour makes the line one with its own settings.
     */
    @Override
    public void setColor(ArgbColor color) {
        this.color = color;
        if (flagCode == 2) {
            flagCode = 1;
        }
    }

    ArgbColor getColor() {
        return color;
    }

    boolean hasColor() {
        return !ValueUtils.isEmptyOrNull(color);
    }

    Pattern getPattern() {
        return pattern;
    }

    boolean isVisible() {
        return flagCode != 0;
    }

    void setVisible(boolean visible) {
        flagCode = visible ? (flagCode == 0 ? 2 : flagCode) : 0;
    }

    /**
     * Filling with the line's pen needs a drawn line with a colour.
     */
    boolean isFilled() {
        return isVisible() && hasColor();
    }

    boolean matches(LeaderLine other) {
        if (flagCode != other.flagCode || index != other.index || !pattern.matches(other.pattern)) {
            return false;
        }
        return color == null ? other.color == null : color.equals(other.color);
    }

    /** The line's width in points. */
    double getWeight() {
        return pattern.getWidth();
    }

    /** True for the automatic line of the owner's style (flag code 2). */
    boolean isAutomatic() {
        return flagCode == 2;
    }

    /** The line's dash pattern type (see Pattern). */
    int getStyle() {
        return pattern.getType();
    }

    /**
     * The arrowheads at the line's start (head) and end (tail); 0 is none (ShapeItem and Block set
     * them for their arrow shape kinds).
     */
    static final class ArrowFormat {
        private int head;
        private int tail;

        int getHead() {
            return head;
        }

        void setHead(int head) {
            this.head = head;
        }

        int getTail() {
            return tail;
        }

        void setTail(int tail) {
            this.tail = tail;
        }
    }

    private final ArrowFormat arrowFormat = new ArrowFormat();

    ArrowFormat getArrowFormat() {
        return arrowFormat;
    }

    /** Whether the line has settings of its own (flag code 1) rather than automatic or none. */
    boolean isExplicit() {
        return flagCode == 1;
    }

    /** The flag code under the name a text label clears its line by (0: no line). */
    @Override
    public void setMargin(int flagCode) {
        setFlagCode(flagCode);
    }
}
