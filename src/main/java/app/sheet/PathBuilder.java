/*
 * Turns a stream of path-drawing calls into a tree of path objects. startSegment opens a new
 * segment in a PathGroup, and later point and arc calls attach items to that segment's lazily
 * created item list. Consecutive points of the same kind with the same smooth and relative flags
 * are buffered in a pending run, and flushPending collapses that run into one item. Any change of
 * kind or flags, an arc, a new segment or the end of applyStyles flushes it. applyStyles drives
 * the builder by running each PathCommand with state carried over from the one before.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.Point;
import geom2.SizeF;

class PathBuilder extends AbstractChartElement {
    /**
     * Set to true in the static block, so every "!off &&" guard below is false and none of the
     * AssertionError branches can fire.
     */
    private static final boolean assertionsOff;
    private SheetOptions segment;
    private boolean filled;
    private PathGroup paths;
    private ItemList8 group;
    /**
     * Kind of the buffered run: 6 for line points, 7 for cubic points, 8 for point pairs, 5 after
     * an arc and 0 when nothing is pending.
     */
    private int pendingKind;
    /**
     * Null when no run is buffered; flushPending tests this, not pendingKind, to decide whether
     * there is work.
     */
    private ArrayList pendingPoints;
    private boolean smooth;
    private boolean relative;
    private PathShape options = new PathShape();

    static {
        assertionsOff = true;
    }

    /**
     * Readies the pending list for more points of the given kind; pointCount only feeds a guard.
     * Right after a reset pendingKind is 0, so the kind differs and flushPending runs, which does
     * nothing because no points are buffered then.
     */
    private void preparePending(int pointCount, boolean smooth, boolean relative, int kind) {
        boolean off = assertionsOff;
        if (!off && this.paths == null) {
            throw new AssertionError();
        } else if (!off && this.segment == null) {
            throw new AssertionError();
        } else if (!off && pointCount == 0) {
            throw new AssertionError();
        } else {
            // a change of kind or flags closes the pending run
            if (this.pendingKind != kind
                    || this.smooth != smooth
                    || this.relative != relative) {
                this.flushPending();
                this.pendingKind = kind;
                this.smooth = smooth;
                this.relative = relative;
            }

            if (this.pendingPoints == null) {
                this.pendingPoints = new ArrayList();
            }

        }
    }

    /**
     * Casts the argument to Point, so any other type throws ClassCastException.
     */
    static geom2.FloatPoint toFloatPoint(Object point) {
        Point p = (Point) point;
        return new geom2.FloatPoint(p.getX(), p.getY());
    }

    /**
     * Copies the list into a Point array in the same order; every element must be a Point.
     */
    static Point[] toPointArray(ArrayList list) {
        int size = list.size();
        Point[] result = new Point[size];

        for (int i = 0; i < size; ++i) {
            result[i] = (Point) list.get(i);
        }

        return result;
    }

    public void addCubic(Point first, Point second, Point third, boolean smooth,
        boolean relative) {
        // Kind 7 takes three points per call, so n calls in a row buffer 3n points. A single call
        // flushes as ControlPoints, and a longer run as one ItemArrayHolder.
        this.preparePending(3, smooth, relative, 7);
        this.pendingPoints.add(first);
        this.pendingPoints.add(second);
        this.pendingPoints.add(third);
    }

    public void addArc(Point start, Point end, SizeF radii, float startAngle,
        float sweepAngle, boolean largeArc, boolean sweep) {
        boolean off = assertionsOff;
        if (!off && this.paths == null) {
            throw new AssertionError();
        } else if (!off && this.segment == null) {
            throw new AssertionError();
        } else {
            // Flushing first keeps earlier buffered points ahead of the arc in the group.
            this.flushPending();
            if (this.group == null) {
                this.group = new ItemList8();
                this.segment.setLayout(this.group);
            }

            CurveSegment arc = new CurveSegment();
            arc.setStart(start);
            arc.setEnd(end);
            arc.setRadii(radii);
            arc.setStartAngle(startAngle);
            arc.setSweepAngle(sweepAngle);
            arc.setLargeArc(largeArc);
            arc.setSweep(sweep);
            this.group.addItem(arc);
            // Marking kind 5 makes the next line or cubic call see a kind change. Its flush does
            // nothing, because the arc left pendingPoints null.
            this.pendingKind = 5;
        }
    }

    SheetOptions getSegment() {
        return this.segment;
    }

    /**
     * Emits at most one item per call and resets pendingKind to 0 and pendingPoints to null, so a
     * second call in a row does nothing.
     */
    void flushPending() {
        if (this.pendingPoints != null) {
            boolean off = assertionsOff;
            if (!off && this.segment == null) {
                throw new AssertionError();
            }

            int size = this.pendingPoints.size();
            if (!off && size <= 0) {
                throw new AssertionError();
            }

            // Created when a segment's first item is emitted and registered as that segment's
            // layout; startSegment clears it so each segment gets its own list.
            if (this.group == null) {
                this.group = new ItemList8();
                this.segment.setLayout(this.group);
            }

            FlagHolder shape;
            switch (this.pendingKind) {
                case 6:
                    // Example: three addLinePoint calls with the same flags give one
                    // PolyCurveSegment of three points, while a lone point becomes an AnchorPoint
                    // holding a new FloatPoint.
                    if (size == 1) {
                        AnchorPoint anchor = new AnchorPoint();
                        shape = anchor;
                        anchor.setPoint(toFloatPoint(this.pendingPoints.get(0)));
                    } else {
                        PolyCurveSegment poly = new PolyCurveSegment();
                        shape = poly;
                        poly.setPoints(toPointArray(this.pendingPoints));
                    }
                    break;
                case 7:
                    if (size == 3) {
                        ControlPoints controls = new ControlPoints();
                        shape = controls;
                        controls.setStartPoint((Point) this.pendingPoints.get(0));
                        controls.setControlPoint((Point) this.pendingPoints.get(1));
                        controls.setEndPoint((Point) this.pendingPoints.get(2));
                    } else {
                        if (!off && size % 3 != 0) {
                            throw new AssertionError();
                        }

                        ItemArrayHolder holder = new ItemArrayHolder();
                        shape = holder;
                        holder.setItems(toPointArray(this.pendingPoints));
                    }
                    break;
                case 8:
                    // Kind 8 reads the list as pairs: exactly two points become a PageStyle with
                    // stroke and fill points, and longer even runs become a ClosePathSegment.
                    if (size == 2) {
                        PageStyle style = new PageStyle();
                        shape = style;
                        style.setStroke(toFloatPoint(this.pendingPoints.get(0)));
                        style.setFill(toFloatPoint(this.pendingPoints.get(1)));
                    } else {
                        if (!off && size % 2 != 0) {
                            throw new AssertionError();
                        }

                        ClosePathSegment close = new ClosePathSegment();
                        shape = close;
                        close.setPoints(toPointArray(this.pendingPoints));
                    }
                    break;
                default:
                    if (!off) {
                        throw new AssertionError();
                    }
                    shape = null;
            }

            // The run's relative flag is stored on the emitted item through setLocked.
            shape.setLocked(this.relative);
            this.group.addItem(shape);
            this.pendingPoints = null;
            this.pendingKind = 0;
        }

    }

    void setFilled(boolean filled) {
        boolean off = assertionsOff;
        if (!off && this.segment == null) {
            throw new AssertionError();
        } else {
            // Writes to the segment only on a change; startSegment resets both the field and the
            // segment to false so they start in step.
            if (filled != this.filled) {
                this.segment.setLocked(filled);
                this.filled = filled;
            }

        }
    }

    public void startSegment(Point start, boolean enabled, boolean visible) {
        if (!assertionsOff && this.segment != null && this.paths == null) {
            throw new AssertionError();
        } else {
            // The first call creates the group that collects every segment.
            if (this.segment == null && this.paths == null) {
                this.paths = new PathGroup();
            }

            // Must flush before group and segment are replaced, or the previous segment's buffered
            // points would be attached to the new one.
            this.flushPending();
            this.group = null;
            this.segment = new SheetOptions();
            this.filled = false;
            this.segment.setOwner(start);
            this.segment.setLocked(false);
            this.segment.setVisible(visible);
            this.segment.setEnabled(enabled);
            this.paths.add(this.segment);
            this.pendingKind = 0;
        }
    }

    /**
     * For each command, the current point and the new-subpath, first-command and closed flags are
     * written in, apply runs, and the updated values are read back for the next command. The
     * current point starts at the origin, and an empty array only triggers the final flush.
     */
    void applyStyles(PathCommand[] commands) {
        Point current = Point.origin();
        boolean closed = false;
        boolean newSubpath = true;
        boolean firstCommand = true;
        int length = commands.length;

        // each command starts from the state left by the previous one
        for (int i = 0; i < length; ++i) {
            PathCommand command = commands[i];
            command.currentPoint = current;
            command.newSubpath = newSubpath;
            command.firstCommand = firstCommand;
            command.closed = closed;
            command.apply();
            current = command.currentPoint;
            newSubpath = command.newSubpath;
            firstCommand = command.firstCommand;
            closed = command.closed;
        }

        // Final flush so the last buffered run reaches the current segment.
        this.flushPending();
    }

    PathGroup getPaths() {
        return this.paths;
    }

    public void addLinePoint(Point point, boolean smooth, boolean relative) {
        this.preparePending(1, smooth, relative, 6);
        this.pendingPoints.add(point);
    }

    // Drops a run that was never flushed; the built paths stay readable.
    public void dispose() {
        this.pendingPoints = null;
    }
}
