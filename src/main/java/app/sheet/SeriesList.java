package app.sheet;

import app.sheet.BlobBuffer;

/**
 * SeriesList is a dynamic list of series.
 * 
 */
public class SeriesList extends ListBase
{
    private Chart chart;

    SeriesList(Chart chart)
    {
        this.chart = chart;
    }

    /**
     * The chart whose series these are
     */
    Chart getChart()
    {
        return chart;
    }

    /**
     * How many series are drawn on the secondary (true) or primary (false) axes
     */
    int countOnAxis(boolean secondAxis)
    {
        int count = 0;
        for (int i = 0; i < getCount(); i++)
        {
            ChartSeriesSource group = get(i).getChartGroup();
            if (group != null && group.isSecondAxis() == secondAxis)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Add a series to the list
     * 
     * @param series
     *            series to add
     */
    void addSeries(Series series)
    {
        BlobBuffer.add(items, series);
    }

    /**
     * Get the series at an index
     * 
     * @param index
     *            index of series
     * @return the series element
     */
    @Override
    public Series get(int index)
    {
        // Every element is cast to Series; any other type in items throws ClassCastException.
        return (Series)items.get(index);
    }

    // The counters of the chart's series parts: the id the next trendline gets.
    static class State {
        int nextTrendlineId;
    }

    private final State state = new State();

    State getState() {
        return this.state;
    }

    /** Whether the series keep their own styles, so the layout's styles are not copied into them (ChartLayoutPass). */
    boolean synced;

    boolean isSynced()
    {
        return synced;
    }
}
