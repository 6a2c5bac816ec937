package app.sheet;

/**
 * The scale an axis of a chart drawing was laid out with (AxisModel of a Board, ChartAxis of
 * a Widget), which ChartLayoutPass copies into the chart's axis (Painter): the value the other axis
 * crosses at, the minimum, maximum, major and minor unit, and on a date axis (mode 1) its base,
 * major and minor time units (2 months, 3 years, else days).
 */
interface ElementMetrics {
    double getRotation();

    double getAlignmentValue();

    double getLineWidth();

    double getSpacingX();

    double getSpacingY();

    double getSpacingZ();

    /** 1 for a date axis, else 0; an axis without a date scale has no time units. */
    default int getMode() {
        return 0;
    }

    default int getStyleMode() {
        return 0;
    }

    default int getDirection() {
        return 0;
    }

    default int getMirror() {
        return 0;
    }
}
