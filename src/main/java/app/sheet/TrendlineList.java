/*
 * Keeps a series' trendlines in order. addItem creates one, gives it the next id from the chart
 * state's counter and returns its position. copyFrom appends a new trendline for each source
 * entry, built from that entry's index and name, then copies the entry's contents into it.
 */
package app.sheet;

public class TrendlineList extends ListBase {
    private Series series;

    @Override
    public Trendline get(int index) {
        return (Trendline) items.get(index);
    }

    TrendlineList(Series series) {
        this.series = series;
    }

    int addItem(int kind) {
        Trendline trendline = new Trendline(series, kind);
        // Post-increment: the trendline takes the current counter value, and the counter moves on
        // by one.
        trendline.setSeriesIndex(series.getChart().getState()
                .nextTrendlineId++);
        BlobBuffer.add(items, trendline);
        return getCount() - 1;
    }

    void add(Trendline trendline) {
        BlobBuffer.add(items, trendline);
    }

    void copyFrom(TrendlineList source, CopyContext context) {
        for (int i = 0; i < source.getCount(); i++) {
            Trendline target = new Trendline(
                    series, source.get(i).getIndex(), source.get(i).getName());
            BlobBuffer.add(items, target);
            target.copyFrom(source.get(i), context);
        }
    }
}
