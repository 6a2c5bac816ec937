/*
 * Keeps the chart points of one widget in the order they were created. createPoint appends a new
 * point, makes this list its parent group and applies its type defaults. The lookup methods return
 * null for any index outside 0 to count - 1 rather than throwing. sortedPoints returns a new list
 * ordered by sort key, and reset clears the points' layout children before a new layout.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.List;
import app.sheet.BlobBuffer;

class PointList extends ListBase implements ChartItemSource {
  private Widget widget;
  private SheetContext context;

    PointList(Widget widget, SheetContext context)  {
        this.widget = widget;
        this.context = context;
    }

    /**
     * Returns the new point's index, which is count - 1. createPoint does not use it.
     */
    private int addPoint(ChartPoint point)  {
    	BlobBuffer.add(this.items, point);
        point.setParentGroup(this);
        point.applyTypeDefaults();
        return (this.items.size() - 1);
    }

    @Override
    public ChartElement createPoint(double value)  {
        ChartPoint point = new ChartPoint(this.widget, value);
        this.addPoint(point);
        return ((ChartElement)point);
    }

    @Override
    public ChartElement getPoint(int n)  {
        // Any index below 0 or at or past the count gives null. For example, with 3 points,
        // indexes -1 and 3 both give null.
        if (n < 0 || n > this.getCount() - 1) {
            return (null);
        }
        return ((ChartPoint)this.items.get(n));
    }

    @Override
    public Object get(int i)  {
        return (this.getPoint(i));
    }

    public SheetContext getContext()  {
        return this.context;
    }

    public Widget getModel()  {
        return this.widget;
    }

    public ChartPoint getPointAt(int n)  {
        if (n < 0 || n > this.getCount() - 1) {
            return (null);
        }
        return ((ChartPoint)this.items.get(n));
    }

    /**
     * Returns the backing list itself, so callers see later additions and their changes reach this
     * list.
     */
    List getPoints()  {
        return this.items;
    }

    /**
     * Performs an insertion sort into a new list. Each point goes before the first one with a
     * strictly greater key, or at the end, so points with equal keys keep their creation order.
     * For example, keys 3, 1, 3, 2 give 1, 2, 3, 3, with the first 3 still ahead of the second.
     * The work grows with the square of the count.
     */
    ArrayList sortedPoints() {
        ArrayList points = new ArrayList();
        int nPoint = 0;
        while (nPoint < this.items.size()) {
            ChartPoint point = this.getPointAt(nPoint);
            boolean toAdd = false;
            if (nPoint != 0) {
                toAdd = false;
                int nTempPoint = 0;
                while (nTempPoint < points.size()) {
                    ChartPoint tempPoint = (ChartPoint)points.get(nTempPoint);
                    if (tempPoint.getSortKey() > point.getSortKey()) {
                        points.add(nTempPoint, point);
                        toAdd = true;
                        break;
                    }
                    ++nTempPoint;
                }
            }
            if (!toAdd) {
            	BlobBuffer.add(points, point);
            }
            ++nPoint;
        }
        return points;
    }

    /** The point of category cat (points stand in category order), or null past the last. */
    public ChartPoint getPointForCategory(int cat)  {
        return this.getPointAt(cat);
    }

    /** Drops the ring and marker points the last layout left on each point, before a new layout. */
    void reset() {
        for (int i = 0; i < this.getCount(); i++) {
            ChartPoint point = this.getPointAt(i);
            if (point != null) {
                point.markers.clear();
                point.children.clear();
            }
        }
    }
}
