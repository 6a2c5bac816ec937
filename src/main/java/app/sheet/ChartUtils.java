package app.sheet;

/**
 * Checks the chart drawers make on a point's shape item before they draw it.
 */
class ChartUtils {

    private ChartUtils() {
    }

    /**
     * A hidden item (its visible flag off) is not drawn.
     */
    static boolean isHidden(ShapeItem item) {
        return !item.isVisible();
    }
}
