package app.sheet;

import app.sheet.BlobBuffer;

/**
 * SeriesList is a dynamic list of series.
 * 
 */
public class SeriesList extends ListBase
{
    /**
     * Add a series to the list
     * 
     * @param series
     *            series to add
     */
    void addSeries(ColumnInfo series)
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
    public ColumnInfo get(int index)
    {
        // Every element is cast to ColumnInfo; any other type in items throws ClassCastException.
        return (ColumnInfo)items.get(index);
    }
}
