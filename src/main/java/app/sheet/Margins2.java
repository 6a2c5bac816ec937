/*
 * Holds six layout values as ints and converts them in the accessors. Left and top are stored
 * multiplied by CellConstants.emusPerPoint, right and bottom by 1000, and gap and zoom are kept as
 * given. copyFrom and isSameAs each cover all six fields, so a new field must be added to both.
 */
package app.sheet;

public class Margins2
{
    private int left = 0;
    private int top = 0;
    private int right = 100000;
    private int bottom = 100000;
    private int gap = 0;
    private int zoom = 7;

    void copyFrom(Margins2 src)
    {
        this.left = src.left;
        this.right = src.right;
        this.top = src.top;
        this.bottom = src.bottom;
        this.gap = src.gap;
        this.zoom = src.zoom;
    }

    boolean isSameAs(Margins2 other)
    {
        if (left != other.left) return false;
        if (right != other.right) return false;
        if (top != other.top) return false;
        if (bottom != other.bottom) return false;
        if (gap != other.gap) return false;
        return zoom == other.zoom;
    }

    public int getZoom()
    {
        return zoom;
    }

    public int getGap()
    {
        return gap;
    }

    public double getLeft()
    {
        return left / CellConstants.emusPerPoint;
    }

    public double getTop()
    {
        return top / CellConstants.emusPerPoint;
    }

    public double getRight()
    {
        return right / 1000.0;
    }

    public double getBottom()
    {
        return bottom / 1000.0;
    }

    public void setZoom(int zoom)
    {
        this.zoom = zoom;
    }

    public void setGap(int gap)
    {
        this.gap = gap;
    }

    public void setLeft(double left)
    {
        this.left = (int) (left * CellConstants.emusPerPoint + 0.5);
    }

    public void setTop(double top)
    {
        this.top = (int) (top * CellConstants.emusPerPoint + 0.5);
    }

    public void setRight(double right)
    {
        // Example: setRight(2.5) stores 2500 and getRight returns 2.5, and the default 100000
        // reads back as 100.0. Adding 0.5 before the cast rounds to the nearest value for
        // non-negative input.
        this.right = (int) (right * 1000.0 + 0.5);
    }

    public void setBottom(double bottom)
    {
        this.bottom = (int) (bottom * 1000.0 + 0.5);
    }
}
