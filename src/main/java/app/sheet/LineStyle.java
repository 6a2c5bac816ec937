/*
 * Holds a line's drawing settings: name, dash pattern, stroke and four presence flags.
 * getDashPattern and addDash create the dash pattern on first need.
 */
package app.sheet;

class LineStyle {
    String name;

    DashPattern dashPattern;

    DashPattern getDashPattern() {
        if (this.dashPattern == null) {
            this.dashPattern = new DashPattern();
        }
        return this.dashPattern;
    }

    /**
     * Creates the pattern if it is absent, so the first added value never meets null.
     */
    void addDash(int value) {
        if (this.dashPattern == null) {
            this.dashPattern = new DashPattern();
        }
        this.dashPattern.add(value);
    }

    int countDashes() {
        if (this.dashPattern == null) {
            return 0;
        }
        int count = this.dashPattern.size();
        // Reports 0 when the pattern is empty or its entries array is exactly 20 long.
        // countDashesRaw returns size in either case.
        return count != 0 && this.dashPattern.entries.length != 20 ? count : 0;
    }

    int countDashesRaw() {
        return this.dashPattern == null ? 0 : this.dashPattern.size();
    }

    boolean hasDashes;

    boolean hasCaps;

    boolean hasJoins;

    boolean hasMiter;

    StrokeStyle stroke;

    /**
     * Creates the stroke on first use, as getDashPattern does the pattern.
     */
    StrokeStyle getStroke() {
        if (this.stroke == null) {
            this.stroke = new StrokeStyle();
        }
        return this.stroke;
    }
}
