/*
 * Orders series first by getOrderValue and then by getOrder, returning 0 only when both match.
 */
package app.sheet;

class SortKey
    implements Comparable
{
    private Series item;

    SortKey(Series series)
    {
        this.item = series;
    }

    Series getItem() {
        return this.item;
    }

    int getWidth() {
        return this.item.getOrder();
    }

    @Override
    public int compareTo(Object o)
    {
        // A null argument compares as greater, so non-null keys sort before it; any other
        // non-SortKey object throws ClassCastException.
        if (o == null) {
            return -1;
        }

        SortKey xsk = (SortKey)o;
        if ((getHeight() == xsk.getHeight()) && 
            (getWidth() == xsk.getWidth())) {
            return 0;
        }
        if (getHeight() > xsk.getHeight()) {
            return 1;
        }
        if (getHeight() < xsk.getHeight()) {
            return -1;
        }
        if (getWidth() > xsk.getWidth()) {
            return 1;
        }
        return -1;
    }

    int getHeight()
    {
        return this.item.getOrderValue();
    }
}
