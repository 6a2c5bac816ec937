package app.sheet;

import app.sheet.Casts;
import app.util.Strings;
import geom2.Rect;

/**
 * A DataPoint represents one point data in a series. It includes the cell entry
 * and the bounds of the actual data point rendered on the chart.
 * 
 */
class DataPoint implements Comparable
{
    private float xPos = 0f;
    private float yPos = 0f;
    /**
     * Bounds start as Rect.empty(), not null, until setBounds is called.
     */
    private Rect bounds = Rect.empty();
    private CellValue cell = null;
    private int index = 0;

    private DataPoint()
    {
    }

    /**
     * Constructor
     * 
     * @param index
     *            index of this point in the series
     * @param cell
     *            contains the line or point cell data
     */
    public DataPoint(int index, CellValue cell)
    {
        super();
        this.index = index;
        this.cell = cell;
    }

    /**
     * X coor of this point
     * 
     * @return X coor of this point
     */
    public float getXPos()
    {
        return xPos;
    }

    /**
     * X coor of this point
     * 
     * @param xPos
     *            X coor of this point
     */
    public void setXPos(float xPos)
    {
        this.xPos = xPos;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object other)
    {
        // Orders points by yPos ascending. A NaN yPos fails both comparisons, so it compares as 0
        // against every point.
        DataPoint point = Casts.tryCast(other, DataPoint.class);
        int greater = getYPos() > point.getYPos() ? 1 : 0;
        int result = getYPos() != point.getYPos() ? greater : 0;

        return getYPos() < point.getYPos() ? -1 : result;
    }

    /**
     * @param bounds
     *            the bounds to set
     */
    public void setBounds(Rect bounds)
    {
        this.bounds = bounds;
    }

    /**
     * Y coor of this point
     * 
     * @return the yPos
     */
    public float getYPos()
    {
        return yPos;
    }

    /**
     * Y coor of this point
     * 
     * @param yPos
     *            the yPos to set
     */
    public void setYPos(float yPos)
    {
        this.yPos = yPos;
    }

    /**
     * @return <code>true</code> if this point contains an error value
     */
    public boolean isNotAvailable()
    {
        // Agrees with getValue: a #N/A error has no value there, while any other type 2 error
        // counts as 0.0.
        return (cell != null) && (cell.type == 2)
            && "#N/A".equals(Strings.valueOf(cell.value));
    }

    /**
     * @return the value of this point
     */
    public Object getValue()
    {
        // No cell, so no value for this point
        if (cell == null)
        {
            // Null marks both a missing cell and #N/A, so callers cannot tell them apart from the
            // value alone.
            return null;
        }

        // Type 5 cells count as 0.0 whatever their stored value.
        if (cell.type == 5)
        {
            return 0.0;
        }

        // #N/A has no value, other errors count as 0.0
        if (cell.type == 2)
        {
            if ("#N/A".equals(Strings.valueOf(cell.value)))
            {
                return null;
            }

            return 0.0;
        }

        // only counted as 0.0 for the point with index 1
        if (cell.type == 3)
        {
            if (index != 1)
            {
                return null;
            }

            return 0.0;
        }

        // Return the cell contents
        return cell.value;
    }

    /**
     * @return the bounds
     */
    public Rect getBounds()
    {
        return bounds;
    }
}
