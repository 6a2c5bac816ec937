/*
 * Polygon keeps its points in the growable parallel arrays xs and ys, of which only the first
 * npoints entries count, and serves them as a Shape. Bounds are computed lazily on the first
 * request and then widened point by point in addPoint. They therefore stay current only when
 * points are added through addPoint, not when the public fields are written directly. The inner
 * iterator walks the points as one move-to, then line-tos, then a single close.
 */
package shim.awt;

import geom.AffineTransform;
import geom.PathIterator;
import geom.Rectangle2D;
import java.io.Serializable;
import java.util.Arrays;

public class Polygon implements Shape, Serializable {
    /**
     * The total number of points.  The value of <code>npoints</code>
     * represents the number of valid points in this <code>Polygon</code>
     * and might be less than the number of elements in
     * {@link #xs xs} or {@link #ys ys}.
     *
     * @serial
     * @see #addPoint(int, int)
     */


    public int npoints;

    /**
     * Cached bounding box, null until getBoundingBox first computes it.
     */
    protected Rectangle bounds;

    public int[] xs = new int[4];

    public int[] ys = new int[4];


    @Override
    public Rectangle getBounds() {
      return getBoundingBox();
    }


    @Override
    public PathIterator getPathIterator(AffineTransform t) {
      return new PolygonPathIterator(this, t);
    }


    @Override
    public Rectangle2D getBounds2D() {
        return getBounds();
    }

    /**
     * Widens the cached box just enough to contain (x, y). For a box with x=10 and width=5, a
     * point at x=4 gives x=4 and width=11, while a point at x=20 gives width=10.
     */
    void updateBounds(int x, int y) {
        Rectangle box = bounds;
        int boxX = box.x;
        int width = box.width;
        if (x < boxX) {
            width += (boxX - x);
            boxX = x;
            box.width = width;
            box.x = boxX;
        } else {
            width = Math.max(width, x - boxX);
            box.width = width;
        }
        int boxY = box.y;
        int height = box.height;
        if (y < boxY) {
            height += (boxY - y);
            boxY = y;
            box.height = height;
            box.y = boxY;
        } else {
            height = Math.max(height, y - boxY);
            box.height = height;
        }
    }

    /**
     * Scans the first npoints entries for their minimum and maximum. Points (1,2) and (5,7) give a
     * box at (1,2) with width 4 and height 5.
     */
    void computeBounds(int[] xPoints, int[] yPoints, int npoints) {
        int maxX = -2147483648;
        int maxY = -2147483648;
        int minX = 2147483647;
        int minY = 2147483647;
        for (int i = 0; i < npoints; i++) {
            int x = xPoints[i];
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            int y = yPoints[i];
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }


    /**
     * An empty polygon gets a fresh zero box and leaves the cache null. Otherwise a copy of the
     * cache is returned, so callers cannot change it.
     */
    public Rectangle getBoundingBox() {
        if (npoints == 0) {
            return new Rectangle();
        }
        if (bounds == null) {
            computeBounds(xs, ys, npoints);
        }
        return bounds.getBounds();
    }

    public void addPoint(int x, int y) {
        // The new length is twice npoints, at least 4, rounded down to a power of two. That value
        // always stays above npoints, so the arrays always grow, for example from 4 to 8 and from
        // 8 to 16.
        if (npoints >= xs.length || npoints >= ys.length) {
            int newLength = npoints * 2;
            if (newLength < 4) {
                //最小长度为4
                newLength = 4;
            } else if ((newLength & (newLength - 1)) != 0) {
                //计算newLength的二进制中 最高位的1,即获取小于或者等于newLength的2的次幂值
                //如newLength == 27，则计算后得到的是16
                newLength = Integer.highestOneBit(newLength);
            }
            xs = Arrays.copyOf(xs, newLength);
            ys = Arrays.copyOf(ys, newLength);
        }
        xs[npoints] = x;
        ys[npoints] = y;
        npoints++;
        // Only an already cached box is widened here, because an uncached box is computed later
        // from all points.
        if (bounds != null) {
            updateBounds(x, y);
        }
    }

    class PolygonPathIterator implements PathIterator {

        Polygon polygon;

        AffineTransform transform;

        /**
         * Position in the segment sequence: 0 is the first point, 1 to npoints-1 are the others,
         * npoints is the close, and anything past npoints means done.
         */
        int index;


        public PolygonPathIterator(Polygon pg, AffineTransform at) {
            polygon = pg;
            transform = at;
            if (pg.npoints == 0) {

                // Prevent a spurious SEG_CLOSE segment
                index = 1;
            }
        }


        @Override
        public int getWindingRule() {
            // even-odd winding rule
            return 0;
        }


        @Override
        public int currentSegment(double[] coords) {
            if (index >= polygon.npoints) {
                // close segment
                return 4;
            }
            coords[0] = polygon.xs[index];
            coords[1] = polygon.ys[index];
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }
            // move-to for the first point, line-to for the others
            return (index == 0 ? 0 : 1);
        }


        @Override
        public int currentSegment(float[] coords) {
            if (index >= polygon.npoints) {
                // close segment
                return 4;
            }
            coords[0] = polygon.xs[index];
            coords[1] = polygon.ys[index];
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }
            // move-to for the first point, line-to for the others
            return (index == 0 ? 0 : 1);
        }


        @Override
        public boolean isDone() {
            return index > polygon.npoints;
        }


        @Override
        public void next() {
            index++;
        }
    }
}
