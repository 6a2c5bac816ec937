/*
 * Carries a chart element's manual layout as text and writes it onto different chart parts as
 * fixed-point numbers: the data label frame, a title's text style, an axis, the chart data, a sub
 * chart and a text style. Each apply method reads the string fields, parses the ones it needs with
 * DoubleParser, scales them, and calls the target's setters. The fields must be filled before an
 * apply call. A null coordinate is skipped. The mode strings are compared with equals on the
 * literal, so a null mode never matches "edge".
 */
package app.sheet;

/**
 * Each coordinate is scaled by 4000 and gets 0.5 added before truncation. 0.1234 gives 494, but
 * -0.1 gives -399 because the cast truncates toward zero.
 */
class ManualLayout {
    /**
     * Only "inner" is tested. In applyTo it chooses margins over positions, and elsewhere it turns
     * on the target's inside flag.
     */
    String layoutTarget;
    /**
     * The methods test for null, "factor" and "edge". Any other value leaves the matching
     * coordinate unused in every branch that checks the mode.
     */
    String xMode;
    String yMode;
    String wMode;
    String hMode;
    /**
     * Coordinates are kept as text and parsed only when the mode check lets them through.
     */
    String x;
    String y;
    String w;
    String h;

    /**
     * "inner" writes margins, otherwise positions. x and y apply only in "edge" mode, w and h only
     * with no mode or "factor".
     */
    void applyTo(Chart chart) {
        // Both branches below write this one frame. Only the setters called differ.
        TextFrame frame = chart.getDataLabelSettings();
        if (!"inner".equals(this.layoutTarget)) {
            if ("edge".equals(this.xMode) && this.x != null) {
                // For example, x = "0.25" gives 0.25 * 4000 + 0.5 = 1000.5, which is cast to 1000.
                frame.setLeftValue((int) (DoubleParser.parse(this.x) * 4000.0 + 0.5));
                frame.setLeftFactor(false);
                frame.setLeftEnabled(true);
            }
            if ("edge".equals(this.yMode) && this.y != null) {
                frame.setTopValue((int) (DoubleParser.parse(this.y) * 4000.0 + 0.5));
                frame.setTopFactor(false);
                frame.setTopEnabled(true);
            }
            if ((this.wMode == null || "factor".equals(this.wMode)) && this.w != null) {
                frame.setRightValue((int) (DoubleParser.parse(this.w) * 4000.0 + 0.5));
                frame.setRightFactor(false);
            }
            if ((this.hMode == null || "factor".equals(this.hMode)) && this.h != null) {
                frame.setBottomValue((int) (DoubleParser.parse(this.h) * 4000.0 + 0.5));
                frame.setBottomFactor(false);
            }
        } else {
            if ("edge".equals(this.xMode) && this.x != null) {
                // Here left and top go straight into the frame's margin fields, while right and
                // bottom go through setMarginRight and setMarginBottom.
                frame.marginLeft = (int) (DoubleParser.parse(this.x) * 4000.0 + 0.5);
                frame.setLeftFactor(false);
                frame.setLeftEnabled(true);
            }
            if ("edge".equals(this.yMode) && this.y != null) {
                frame.marginTop = (int) (DoubleParser.parse(this.y) * 4000.0 + 0.5);
                frame.setTopFactor(false);
                frame.setTopEnabled(true);
            }
            if ((this.wMode == null || "factor".equals(this.wMode)) && this.w != null) {
                frame.setMarginRight((int) (DoubleParser.parse(this.w) * 4000.0 + 0.5));
                frame.setRightFactor(false);
            }
            if ((this.hMode == null || "factor".equals(this.hMode)) && this.h != null) {
                frame.setMarginBottom((int) (DoubleParser.parse(this.h) * 4000.0 + 0.5));
                frame.setBottomFactor(false);
            }
        }
        // Always sets bits 8 and 16 and keeps the other flags, even when no coordinate was
        // applied.
        chart.setFlags((byte) ((chart.getFlags() & 255) | 24));
    }

    /**
     * Unlike applyTo, x and y are taken only with no mode or "factor". Alignment is set to 9
     * whether or not anything else was applied.
     */
    void applyToTitle(Chart chart, TextStyle style) {
        // x goes to the left position and y to the right position. Either one sets the vertical
        // value to 2007.
        if ((this.xMode == null || "factor".equals(this.xMode)) && this.x != null) {
            style.setLeftPosition((int) (DoubleParser.parse(this.x) * 4000.0 + 0.5));
            style.setVerticalValue(2007);
        }
        if ((this.yMode == null || "factor".equals(this.yMode)) && this.y != null) {
            style.setRightPosition((int) (DoubleParser.parse(this.y) * 4000.0 + 0.5));
            style.setVerticalValue(2007);
        }
        style.setAlignmentValue(9);
    }

    void applyToBar(Chart chart, NumberUnitsAxis axis) {
        // The inside flag is only ever set, never cleared, so a true from an earlier call stays
        // when the target is not "inner".
        if ("inner".equals(this.layoutTarget)) {
            axis.setInside(true);
        }
        // Only x and y, and only in "edge" mode, reach the axis. w and h are never read here.
        if ("edge".equals(this.xMode) && this.x != null) {
            axis.setLeftValue((int) (DoubleParser.parse(this.x) * 4000.0 + 0.5));
            axis.setLeftFactor(false);
            axis.setLeftEnabled(true);
        }
        if ("edge".equals(this.yMode) && this.y != null) {
            axis.setTopValue((int) (DoubleParser.parse(this.y) * 4000.0 + 0.5));
            axis.setTopFactor(false);
            axis.setTopEnabled(true);
        }
    }

    void applyToLine(Chart chart, ChartData data) {
        if ("inner".equals(this.layoutTarget)) {
            data.setInside(true);
        }
        // x must be applied before w below, because the edge branch for w subtracts the left value
        // as it stands at that point.
        if ("edge".equals(this.xMode) && this.x != null) {
            data.setLeftValue((int) (DoubleParser.parse(this.x) * 4000.0 + 0.5));
            data.setLeftFactor(false);
            data.setLeftEnabled(true);
        }
        if ("edge".equals(this.yMode) && this.y != null) {
            data.setTopValue((int) (DoubleParser.parse(this.y) * 4000.0 + 0.5));
            data.setTopFactor(false);
            data.setTopEnabled(true);
        }
        if ((this.wMode == null || "factor".equals(this.wMode)) && this.w != null) {
            data.setRightValue((int) (DoubleParser.parse(this.w) * 4000.0 + 0.5));
            data.setRightFactor(false);
        } else if ("edge".equals(this.wMode) && this.w != null) {
            data.setRightValue((int) (DoubleParser.parse(this.w) * 4000.0 + 0.5) - data.getLeftValue());
            data.setRightFactor(false);
        }
        if ((this.hMode == null || "factor".equals(this.hMode)) && this.h != null) {
            data.setBottomValue((int) (DoubleParser.parse(this.h) * 4000.0 + 0.5));
            data.setBottomFactor(false);
        } else if ("edge".equals(this.hMode) && this.h != null) {
            data.setBottomValue((int) (DoubleParser.parse(this.h) * 4000.0 + 0.5) - data.getTopValue());
            data.setBottomFactor(false);
        }
    }

    void applyToPlot(Chart chart, SubChart shape) {
        if ("inner".equals(this.layoutTarget)) {
            shape.setInside(true);
        }
        // Offsets apply only when both modes are factor-like (left and top disabled) or both are
        // "edge" (enabled, auto flag off). Mixed modes change nothing but the inside flag.
        if ((this.xMode == null || "factor".equals(this.xMode)) && (this.yMode == null || "factor".equals(this.yMode))) {
            // In the factor-like case left and top are explicitly disabled, while the "edge" case
            // below enables them.
            if (this.x != null) {
                shape.setLeftValue((int) (DoubleParser.parse(this.x) * 4000.0 + 0.5));
                shape.setLeftFactor(false);
                shape.setLeftEnabled(false);
            }
            if (this.y != null) {
                shape.setTopValue((int) (DoubleParser.parse(this.y) * 4000.0 + 0.5));
                shape.setTopFactor(false);
                shape.setTopEnabled(false);
            }
            return;
        }
        if ("edge".equals(this.xMode) && "edge".equals(this.yMode)) {
            shape.setAutoFlag(false);
            if (this.x != null) {
                shape.setLeftValue((int) (DoubleParser.parse(this.x) * 4000.0 + 0.5));
                shape.setLeftFactor(false);
                shape.setLeftEnabled(true);
            }
            if (this.y != null) {
                shape.setTopValue((int) (DoubleParser.parse(this.y) * 4000.0 + 0.5));
                shape.setTopFactor(false);
                shape.setTopEnabled(true);
            }
        }
    }

    /**
     * True only when neither x nor y parses to a negative number.
     */
    boolean hasValidOffsets() {
        // x is checked first, and a negative x returns before y is parsed. A parsed -0.0 is not
        // below 0.0, so it counts as valid.
        if (DoubleParser.parse(this.x) < 0.0) {
            return false;
        }
        return !(DoubleParser.parse(this.y) < 0.0);
    }

    /**
     * w and h go to top and bottom, and no mode is checked.
     */
    void applyToText(Chart chart, TextStyle style) {
        // w and h both switch off the same factor mode on the style, so either one alone is enough
        // to turn it off.
        if (this.w != null) {
            style.setTopValue((int) (DoubleParser.parse(this.w) * 4000.0 + 0.5));
            style.setFactorMode(false);
            style.setTopEnabled(true);
        }
        if (this.h != null) {
            style.setBottomValue((int) (DoubleParser.parse(this.h) * 4000.0 + 0.5));
            style.setFactorMode(false);
            style.setBottomEnabled(true);
        }
    }
}
