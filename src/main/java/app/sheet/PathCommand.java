package app.sheet;

import geom2.SizeF;
import java.util.ArrayList;

/**
 * One command of an enhanced path with its arguments, played into a PathBuilder (applyStyles runs
 * the commands in order, handing each the current point and state the last one left):
 * M moveto, L lineto, C curveto, Q quadratic curveto, Z close, N end of path, F no fill,
 * S no stroke, A/W arcto and B/V arc (box corners, then start and end point; A and B run
 * counter-clockwise, W and V clockwise), T/U an ellipse segment by centre, radii and angles in
 * degrees (T joins the current point, U starts a new figure), X/Y quarter ellipses that start
 * horizontally or vertically and alternate. Arguments come in the groups each command takes;
 * a group left incomplete is dropped.
 */
class PathCommand {
    private final char letter;
    private final PathBuilder builder;
    private final ArrayList arguments = new ArrayList();

    // The state handed from command to command.
    Point currentPoint = Point.origin();
    boolean newSubpath = true;
    boolean firstCommand = true;
    boolean closed;

    // Where the open figure started, for Z.
    private Point figureStart;

    PathCommand(char letter, PathBuilder builder) {
        this.letter = Character.toUpperCase(letter);
        this.builder = builder;
    }

    void addArgument(ValueSource value) {
        if (value != null) {
            this.arguments.add(value);
        }
    }

    private float arg(int index) {
        return ((ValueSource) this.arguments.get(index)).getValue();
    }

    private Point point(int index) {
        return new Point(arg(index), arg(index + 1));
    }

    private int groups(int size) {
        return this.arguments.size() / size;
    }

    /**
     * Makes sure a figure is open at the current point before a drawing command adds to it.
     */
    private void ensureFigure() {
        if (this.newSubpath || this.builder.getSegment() == null) {
            startFigure(this.currentPoint);
        }
    }

    private void startFigure(Point start) {
        this.builder.startSegment(start, true, true);
        this.figureStart = start;
        this.currentPoint = start;
        this.newSubpath = false;
        this.closed = false;
    }

    void apply() {
        switch (this.letter) {
            case 'M':
                for (int i = 0; i < groups(2); i++) {
                    if (i == 0) {
                        startFigure(point(0));
                    } else {
                        lineTo(point(2 * i));
                    }
                }
                break;
            case 'L':
                ensureFigure();
                for (int i = 0; i < groups(2); i++) {
                    lineTo(point(2 * i));
                }
                break;
            case 'C':
                ensureFigure();
                for (int i = 0; i < groups(6); i++) {
                    Point end = point(6 * i + 4);
                    this.builder.addCubic(point(6 * i), point(6 * i + 2), end, false, false);
                    this.currentPoint = end;
                }
                break;
            case 'Q':
                ensureFigure();
                for (int i = 0; i < groups(4); i++) {
                    Point control = point(4 * i);
                    Point end = point(4 * i + 2);
                    Point from = this.currentPoint;
                    // A quadratic curve as the cubic with the same shape.
                    Point c1 = new Point(from.getXCoord() + 2.0F / 3.0F * (control.getXCoord() - from.getXCoord()),
                            from.getYCoord() + 2.0F / 3.0F * (control.getYCoord() - from.getYCoord()));
                    Point c2 = new Point(end.getXCoord() + 2.0F / 3.0F * (control.getXCoord() - end.getXCoord()),
                            end.getYCoord() + 2.0F / 3.0F * (control.getYCoord() - end.getYCoord()));
                    this.builder.addCubic(c1, c2, end, false, false);
                    this.currentPoint = end;
                }
                break;
            case 'Z':
                if (this.builder.getSegment() != null && !this.newSubpath) {
                    this.builder.setFilled(true);
                    this.closed = true;
                    if (this.figureStart != null) {
                        this.currentPoint = this.figureStart;
                    }
                }
                this.newSubpath = true;
                break;
            case 'N':
                this.newSubpath = true;
                break;
            case 'F':
                if (this.builder.getSegment() != null) {
                    this.builder.getSegment().setEnabled(false);
                }
                break;
            case 'S':
                if (this.builder.getSegment() != null) {
                    this.builder.getSegment().setVisible(false);
                }
                break;
            case 'A':
            case 'B':
            case 'W':
            case 'V':
                for (int i = 0; i < groups(8); i++) {
                    arcTo(point(8 * i), point(8 * i + 2), point(8 * i + 4), point(8 * i + 6));
                }
                break;
            case 'T':
            case 'U':
                for (int i = 0; i < groups(6); i++) {
                    ellipseTo(arg(6 * i), arg(6 * i + 1), arg(6 * i + 2), arg(6 * i + 3), arg(6 * i + 4), arg(6 * i + 5),
                            this.letter == 'U' && i == 0);
                }
                break;
            case 'X':
            case 'Y':
                ensureFigure();
                for (int i = 0; i < groups(2); i++) {
                    boolean horizontalFirst = (this.letter == 'X') == (i % 2 == 0);
                    quadrantTo(point(2 * i), horizontalFirst);
                }
                break;
            default:
                break;
        }
        this.firstCommand = false;
    }

    private void lineTo(Point p) {
        this.builder.addLinePoint(p, false, false);
        this.currentPoint = p;
    }

    /**
     * The arc of the ellipse in the box (c1, c2) from the angle of start to that of end.
     */
    private void arcTo(Point c1, Point c2, Point start, Point end) {
        float left = Math.min(c1.getXCoord(), c2.getXCoord());
        float top = Math.min(c1.getYCoord(), c2.getYCoord());
        float width = Math.abs(c2.getXCoord() - c1.getXCoord());
        float height = Math.abs(c2.getYCoord() - c1.getYCoord());
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = left + width / 2.0F;
        float cy = top + height / 2.0F;
        float startAngle = angleOf(start, cx, cy, width, height);
        float endAngle = angleOf(end, cx, cy, width, height);
        boolean clockwise = this.letter == 'W' || this.letter == 'V';
        float sweep = endAngle - startAngle;
        if (clockwise) {
            if (sweep <= 0) {
                sweep += 360.0F;
            }
        } else if (sweep >= 0) {
            sweep -= 360.0F;
        }
        addArc(left, top, width, height, startAngle, sweep, this.letter == 'B' || this.letter == 'V');
    }

    private void ellipseTo(float x, float y, float rx, float ry, float from, float to, boolean newFigure) {
        if (rx <= 0 || ry <= 0) {
            return;
        }
        // The angles turn counter-clockwise as y grows upwards; on the page, where y grows
        // downwards, they are negated. Equal angles give the whole ellipse.
        float sweep = ((to - from) % 360.0F + 360.0F) % 360.0F;
        if (sweep == 0) {
            sweep = 360.0F;
        }
        addArc(x - rx, y - ry, 2 * rx, 2 * ry, -from, -sweep, newFigure);
    }

    private void addArc(float left, float top, float width, float height, float startAngle, float sweep, boolean newFigure) {
        double a0 = Math.toRadians(startAngle);
        double a1 = Math.toRadians(startAngle + sweep);
        float cx = left + width / 2.0F;
        float cy = top + height / 2.0F;
        Point start = new Point((float) (cx + width / 2.0F * Math.cos(a0)), (float) (cy + height / 2.0F * Math.sin(a0)));
        Point end = new Point((float) (cx + width / 2.0F * Math.cos(a1)), (float) (cy + height / 2.0F * Math.sin(a1)));
        if (newFigure || this.newSubpath || this.builder.getSegment() == null) {
            startFigure(start);
        } else {
            lineTo(start);
        }
        this.builder.addArc(new Point(left, top), end, new SizeF(width, height), startAngle, sweep, Math.abs(sweep) > 180.0F, sweep > 0);
        this.currentPoint = end;
    }

    // The parametric angle of p on the ellipse with the given centre and box, in degrees.
    private static float angleOf(Point p, float cx, float cy, float width, float height) {
        return (float) Math.toDegrees(Math.atan2((p.getYCoord() - cy) / (height / 2.0F), (p.getXCoord() - cx) / (width / 2.0F)));
    }

    /**
     * A quarter ellipse from the current point to p, leaving horizontally or vertically.
     */
    private void quadrantTo(Point p, boolean horizontalFirst) {
        final float k = 0.5522848F;
        Point from = this.currentPoint;
        float dx = p.getXCoord() - from.getXCoord();
        float dy = p.getYCoord() - from.getYCoord();
        Point c1;
        Point c2;
        if (horizontalFirst) {
            c1 = new Point(from.getXCoord() + k * dx, from.getYCoord());
            c2 = new Point(p.getXCoord(), p.getYCoord() - k * dy);
        } else {
            c1 = new Point(from.getXCoord(), from.getYCoord() + k * dy);
            c2 = new Point(p.getXCoord() - k * dx, p.getYCoord());
        }
        this.builder.addCubic(c1, c2, p, false, false);
        this.currentPoint = p;
    }
}
