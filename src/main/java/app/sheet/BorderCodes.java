package app.sheet;

/**
 * Which of two borders drawn on a shared cell edge shows: the heavier line wins, in Excel's
 * order of line styles (codes as WorkbookCellStyle numbers them).
 */
class BorderCodes {
    // Weight by line style code: none, thin, medium, dashed, dotted, thick, double, hair,
    // mediumDashed, dashDot, mediumDashDot, dashDotDot, mediumDashDotDot, slantDashDot.
    private static final int[] WEIGHTS = {0, 3, 11, 7, 4, 13, 14, 1, 10, 6, 9, 5, 8, 12};

    static int weightOf(int lineStyle) {
        return lineStyle >= 0 && lineStyle < WEIGHTS.length ? WEIGHTS[lineStyle] : 0;
    }

    /**
     * True when the neighbour's line (other) should replace this cell's line (current).
     */
    static boolean shouldReplace(int current, int other) {
        return weightOf(other) > weightOf(current);
    }
}
