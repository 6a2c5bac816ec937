package app.sheet;

/**
 * A trendline of a series of a chart drawing (SheetContext.getTrendSources): its line, its label's
 * frame and its label's text as laid out, which ChartLayoutPass copies into the series' trendline.
 */
class TrendSource {
    private final LeaderLine lineInfo;
    private final LabelStyle labelInfo;
    String name = "";

    TrendSource(Widget widget, SheetContext series) {
        this.lineInfo = new LeaderLine(series);
        this.labelInfo = new LabelStyle(widget, series, 12);
    }

    LeaderLine getLineInfo() {
        return lineInfo;
    }

    LabelStyle getLabelInfo() {
        return labelInfo;
    }

    String getName() {
        return name;
    }
}
