package app.sheet;

/**
 * The settings a sparkline group draws its series with (SeriesRenderer): the chart style (0 line,
 * 1 column, 2 win/loss), how empty cells show (0 gap, 1 zero, 2 spanned by the line), the axis
 * bounds (mode 2 takes the custom minValue / maxValue), the line width in points, and the colours
 * of the series, the zero line and the highlighted points.
 */
class ChartModel {
    private int chartStyle;
    private int mode;
    private int minMode;
    private int maxMode;
    double minValue;
    double maxValue;
    private double lineWidth = 0.75;
    private boolean showZeroLine;
    private boolean reversed;
    private boolean colorPositive;
    private boolean colorNegative;
    private boolean highlightFirst;
    private boolean highlightLast;
    private boolean highlightMax;
    private boolean highlightMin;
    private ArgbColor seriesColor = ArgbColor.fromArgbParts(255, 54, 96, 146);
    private ArgbColor zeroLineColor = ArgbColor.fromArgbParts(255, 0, 0, 0);
    private ArgbColor positiveColor = ArgbColor.fromArgbParts(255, 54, 96, 146);
    private ArgbColor negativeColor = ArgbColor.fromArgbParts(255, 208, 0, 0);
    private ArgbColor firstColor = ArgbColor.fromArgbParts(255, 54, 96, 146);
    private ArgbColor lastColor = ArgbColor.fromArgbParts(255, 54, 96, 146);
    private ArgbColor maxColor = ArgbColor.fromArgbParts(255, 54, 96, 146);
    private ArgbColor minColor = ArgbColor.fromArgbParts(255, 54, 96, 146);

    int getChartStyle() {
        return this.chartStyle;
    }

    int getMode() {
        return this.mode;
    }

    int getMinMode() {
        return this.minMode;
    }

    int getMaxMode() {
        return this.maxMode;
    }

    double getLineWidth() {
        return this.lineWidth;
    }

    boolean isShowZeroLine() {
        return this.showZeroLine;
    }

    boolean isReversed() {
        return this.reversed;
    }

    boolean isColorPositive() {
        return this.colorPositive;
    }

    boolean isColorNegative() {
        return this.colorNegative;
    }

    boolean isHighlightFirst() {
        return this.highlightFirst;
    }

    boolean isHighlightLast() {
        return this.highlightLast;
    }

    boolean isHighlightMax() {
        return this.highlightMax;
    }

    boolean isHighlightMin() {
        return this.highlightMin;
    }

    ArgbColor getSeriesColor() {
        return this.seriesColor;
    }

    ArgbColor getZeroLineColor() {
        return this.zeroLineColor;
    }

    ArgbColor getPositiveColor() {
        return this.positiveColor;
    }

    ArgbColor getNegativeColor() {
        return this.negativeColor;
    }

    ArgbColor getFirstColor() {
        return this.firstColor;
    }

    ArgbColor getLastColor() {
        return this.lastColor;
    }

    ArgbColor getMaxColor() {
        return this.maxColor;
    }

    ArgbColor getMinColor() {
        return this.minColor;
    }
}
