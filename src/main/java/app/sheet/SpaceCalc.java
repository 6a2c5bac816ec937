package app.sheet;

import app.util.MathUtils;
import geom2.IntRect;
import java.util.ArrayList;

/**
 * Lays a board's axis out again once its scale changed (BarLayoutUtil widens the bubble axes by a
 * step): its tick values (AxisModel.children) from the maximum down to the minimum in steps of the
 * major unit, largest first, as the layouts read them.
 */
final class SpaceCalc {

    private SpaceCalc() {
    }

    static void layoutYAxis(RenderContext context, AxisModel axis, Block block, boolean measureOnly) {
        layoutTicks(axis);
    }

    static void layoutXAxis(RenderContext context, AxisModel axis, IntRect plotArea, IntRect clientArea, int count, boolean measureOnly, Block block) {
        layoutTicks(axis);
    }

    /** An axis without a positive step, or with more than 1000 steps, keeps its ticks. */
    private static void layoutTicks(AxisModel axis) {
        double max = axis.getTextValue();
        double min = axis.getRangeValue();
        double step = axis.getRawValue();
        if (!(step > 0.0) || !(max >= min) || (max - min) / step > 1000.0) {
            return;
        }
        ArrayList ticks = axis.children;
        ticks.clear();
        long steps = Math.round((max - min) / step);
        for (long i = 0; i <= steps; i++) {
            ticks.add(Double.valueOf(MathUtils.roundTo(max - i * step, 10)));
        }
    }

    /** The categories a category-axis label spans: one per leaf under it (TableRenderer). */
    static double span(FormulaValue node) {
        ChartValueList children = node.getStyle();
        if (children.getCount() == 0) {
            return 1;
        }
        double span = 0;
        for (int i = 0; i < children.getCount(); i++) {
            span += span((FormulaValue) children.get2(i));
        }
        return span;
    }
}
