/*
 * Draws lines and the last figure of a path with start and end caps through a RenderContext. For
 * each end it builds a filled cap shape and/or a stroked cap shape, works out the direction of
 * that end from its neighbouring points, and draws the shape rotated and scaled by pen width at
 * the end point. It then pulls the end point back by the cap length so the line body stops short
 * of the cap before the body is drawn. drawLine and drawCell share drawCaps and drawCap. drawBox
 * and drawCellArray forward to the context without caps. Pen width, caps and miter limit are
 * changed during drawing and restored afterwards.
 */
package app.sheet;

import geom2.DrawingPen;
import docx.render.LineDecoration;
import geom2.ColorFill;
import geom2.FloatPoint;
import app.sheet.ArrowCap;
import geom2.LineCap;
import geom2.AffineMatrix;
import geom2.Path;

class LineCapRenderer implements LineCapPainter {

    /**
     * Returns null for a null cap or an unfilled ArrowCap. A filled ArrowCap becomes a shape in
     * cap-local coordinates with its tip at the origin and its base at y = -height: a triangle
     * when inset is zero, otherwise a five-point outline whose base is notched toward the tip.
     * LineDecoration supplies its start-ending path, and any other LineCap type throws
     * IllegalArgumentException.
     */
    private Path createFilledCap(LineCap lineCap, DrawingPen canvas2) {
        Path path = null;
        if (null == lineCap) {
            return null;
        }
        if (lineCap instanceof ArrowCap) {
            ArrowCap arrowCap = (ArrowCap) lineCap;
            if (arrowCap.isFilled()) {
                path = new Path();
                if (0.0f == arrowCap.getInset()) {
                    path.setPoints(new FloatPoint[]{new FloatPoint(-arrowCap.getWidth() / 2.0f, -arrowCap.getHeight()), new FloatPoint(arrowCap.getWidth() / 2.0f, -arrowCap.getHeight()), new FloatPoint(0.0f, 0.0f)});
                } else {
                    // atan2 is the half-angle at the tip, and width is the notch depth: (halfWidth
                    // - 0.5) / tan(halfAngle), scaled by inset / height. Example with width 4,
                    // height 4, inset 2: tan = 2/4 = 0.5, (2 - 0.5) / 0.5 = 3, times 2/4 = 1.5, so
                    // the inner points sit at y = -4 + 1.5 = -2.5.
                    double atan2 = Math.atan2(arrowCap.getWidth() / 2.0f, arrowCap.getHeight());
                    double width = (((arrowCap.getWidth() / 2.0f) - 0.5d) / Math.tan(atan2)) * arrowCap.getInset() / arrowCap.getHeight();
                    FloatPoint[] capPoints = new FloatPoint[5];
                    capPoints[0] = new FloatPoint(-arrowCap.getWidth() / 2.0f, -arrowCap.getHeight());
                    capPoints[1] = new FloatPoint(-0.5f, (float) ((-arrowCap.getHeight()) + width));
                    capPoints[2] = new FloatPoint(0.5f, (float) ((-arrowCap.getHeight()) + width));
                    capPoints[3] = new FloatPoint(arrowCap.getWidth() / 2.0f, -arrowCap.getHeight());
                    capPoints[4] = new FloatPoint(0.0f, 0.0f);
                    path.setPoints(capPoints);
                }
                // For pens at most 1 unit wide the cap geometry is doubled here; drawCap then
                // scales by 1 rather than by the pen width.
                if (canvas2.getLineWidth() <= 1.0f) {
                    path.transform(new AffineMatrix(2.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f));
                }
            }
            return path;
        } else if (lineCap instanceof LineDecoration) {
            return ((LineDecoration) lineCap).getStartEnding();
        } else {
            throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
        }
    }

    /**
     * Draws one end's cap at endPoint[0] and then shortens the line there. endPoint and nextPoint
     * are one-element holders so the caller sees moved or replaced points. Both cap paths are
     * transformed in place, so each path object must be used for one end only.
     */
    private void drawCap(RenderContext context, DrawingPen canvas2, Path fillPath, Path strokePath, double angle, LineCap lineCap, int mode, FloatPoint[] endPoint, FloatPoint[] nextPoint) {
        FloatPoint floatPoint = endPoint[0];
        // Radians to degrees, dividing by pi/180.
        double degrees = angle / 0.017453292519943295d;
        // Pull-back distance: ArrowCap height plus pen width, pen width alone for LineDecoration,
        // and zero for a null or other cap.
        float width = lineCap instanceof ArrowCap ? ((ArrowCap) lineCap).getHeight() + canvas2.getLineWidth() : lineCap instanceof LineDecoration ? canvas2.getLineWidth() : 0.0f;
        float lineWidth = canvas2.getLineWidth();
        if (canvas2.getLineWidth() <= 1.0f) {
            lineWidth = 1.0f;
        }
        if (null != fillPath) {
            AffineMatrix matrix2 = new AffineMatrix();
            // The fill path is scaled by lineWidth*1000 while the context is scaled by 0.001, so
            // the net cap size is lineWidth. The end point's translation is therefore multiplied
            // by 1000 to land in the right place. The -90 degree offset turns the cap, which is
            // modelled along the y axis, onto the end's direction.
            float scale = lineWidth * 1000.0f;
            matrix2.scale(scale, scale);
            matrix2.rotate((float) (degrees + -90.0d));
            fillPath.transform(matrix2);
            context.setScale(0.001f, 0.001f);
            context.translate(floatPoint.getXCoord() * 1000.0f, floatPoint.getYCoord() * 1000.0f);
            // The pen is drawn at width 1 for the fill and then restored. The translation and
            // scale are undone in reverse order so the context is left as it was found.
            float savedLineWidth = canvas2.getLineWidth();
            canvas2.setLineWidth(1.0f);
            if (degrees == 0.0d) {
                context.clipPath(canvas2, fillPath);
            }
            context.drawFrame(new ColorFill(canvas2.getColor()), fillPath);
            canvas2.setLineWidth(savedLineWidth);
            context.translate(-floatPoint.getXCoord() * 1000.0f, -floatPoint.getYCoord() * 1000.0f);
            context.setScale(1000.0f, 1000.0f);
        }
        // The stroke path is scaled by lineWidth with no 1000 factor. During clipPath the pen's
        // start cap, end cap and miter limit are replaced by the LineCap's own values, then
        // restored.
        if (null != strokePath) {
            AffineMatrix matrix22 = new AffineMatrix();
            matrix22.scale(lineWidth, lineWidth);
            matrix22.rotate((float) (degrees + -90.0d));
            strokePath.transform(matrix22);
            context.translate(floatPoint.getXCoord(), floatPoint.getYCoord());
            int startCap = canvas2.getStartCap();
            int endCap = canvas2.getEndCap();
            int miterLimit = canvas2.getMiterLimit();
            if (null != lineCap) {
                int[] startCaps = new int[1];
                int[] endCaps = new int[1];
                // getCaps writes its results into these one-element arrays.
                lineCap.getCaps(startCaps, endCaps);
                int capStart = startCaps[0];
                int capEnd = endCaps[0];
                canvas2.setStartCap(capStart);
                canvas2.setEndCap(capEnd);
                canvas2.setMiterLimit(lineCap.getMiterLimit());
            }
            context.clipPath(canvas2, strokePath);
            canvas2.setStartCap(startCap);
            canvas2.setEndCap(endCap);
            canvas2.setMiterLimit(miterLimit);
            context.translate(-floatPoint.getXCoord(), -floatPoint.getYCoord());
        }
        // Pull the line end back by the cap length; modes 1 and 2 move the neighbouring point instead.
        if (mode != 0) {
            // In mode 1 only nextPoint's x moves, by width*cos(angle), and mode 2 moves only its
            // y, by width*sin(angle). In both modes that neighbour then becomes the end point.
            if (mode == 1) {
                nextPoint[0].setXCoord((float) (nextPoint[0].getXCoord() - (width * Math.cos(angle))));
                endPoint[0] = nextPoint[0];
                return;
            } else if (mode == 2) {
                nextPoint[0].setYCoord((float) (nextPoint[0].getYCoord() - (width * Math.sin(angle))));
                endPoint[0] = nextPoint[0];
                return;
            } else if (mode != 3) {
                return;
            }
        }
        // Modes 0 and 3 move the end point along both axes. Example: angle 0, width 5 and end (10,
        // 0) give (5, 0). Mode 3 then makes nextPoint alias the same moved point.
        FloatPoint floatPoint2 = endPoint[0];
        floatPoint2.setXCoord((float) (endPoint[0].getXCoord() - (width * Math.cos(angle))));
        FloatPoint floatPoint3 = endPoint[0];
        floatPoint3.setYCoord((float) (endPoint[0].getYCoord() - (width * Math.sin(angle))));
        if (3 == mode) {
            nextPoint[0] = endPoint[0];
        }
    }

    /**
     * Runs drawCap on points[0] with its neighbour points[1] for the start, then on the last point
     * with the one before it for the end. After each call the holder contents are written back
     * into the array, so the caller sees the shortened ends.
     */
    private void drawCaps(RenderContext context, DrawingPen canvas2, Path startFill, Path endFill, Path startStroke, Path endStroke, double startAngle, double endAngle, LineCap startCap, LineCap endCap, int startMode, int endMode, FloatPoint[] points) {
        new FloatPoint();
        new FloatPoint();
        FloatPoint[] endHolder = {points[0]};
        FloatPoint[] nextHolder = {points[1]};
        drawCap(context, canvas2, startFill, startStroke, startAngle, startCap, startMode, endHolder, nextHolder);
        FloatPoint floatPoint3 = endHolder[0];
        FloatPoint floatPoint4 = nextHolder[0];
        points[0] = floatPoint3;
        points[1] = floatPoint4;
        FloatPoint floatPoint5 = points[points.length - 1];
        FloatPoint floatPoint6 = points[points.length - 2];
        endHolder[0] = floatPoint5;
        nextHolder[0] = floatPoint6;
        drawCap(context, canvas2, endFill, endStroke, endAngle, endCap, endMode, endHolder, nextHolder);
        FloatPoint floatPoint7 = endHolder[0];
        FloatPoint floatPoint8 = nextHolder[0];
        points[points.length - 1] = floatPoint7;
        points[points.length - 2] = floatPoint8;
    }

    /**
     * Finds the direction of an end from its neighbour (floatPoint2) toward the end point
     * (floatPoint). height is twice the ArrowCap height plus pen width, or pen width for
     * LineDecoration. If end and neighbour coincide, the angle comes from how the neighbour lines
     * up with the third point and the mode is 3. If none of the four axis cases match, angleOut
     * keeps its prior value. The else branch leaves modeOut unchanged when it falls back to atan2,
     * so callers initialise it to 0.
     */
    private void computeCapAngle(DrawingPen canvas2, FloatPoint floatPoint, FloatPoint floatPoint2, FloatPoint floatPoint3, LineCap lineCap, double[] angleOut, int[] modeOut) {
        double xCoord = floatPoint.getXCoord() - floatPoint2.getXCoord();
        double yCoord = floatPoint.getYCoord() - floatPoint2.getYCoord();
        float height = lineCap instanceof ArrowCap ? (((ArrowCap) lineCap).getHeight() * 2.0f) + canvas2.getLineWidth() : lineCap instanceof LineDecoration ? canvas2.getLineWidth() : 0.0f;
        if (0.0d == xCoord && 0.0d == yCoord) {
            // Neighbour and third point share x, and the neighbour's y is smaller: -pi/2; the
            // following branches cover larger y, then shared y with smaller or larger x.
            if (floatPoint2.getXCoord() == floatPoint3.getXCoord() && floatPoint2.getYCoord() < floatPoint3.getYCoord()) {
                angleOut[0] = -1.5707963267948966d;
            } else if (floatPoint2.getXCoord() == floatPoint3.getXCoord() && floatPoint2.getYCoord() > floatPoint3.getYCoord()) {
                angleOut[0] = 1.5707963267948966d;
            } else if (floatPoint2.getYCoord() == floatPoint3.getYCoord() && floatPoint2.getXCoord() < floatPoint3.getXCoord()) {
                angleOut[0] = 3.141592653589793d;
            } else if (floatPoint2.getYCoord() == floatPoint3.getYCoord() && floatPoint2.getXCoord() > floatPoint3.getXCoord()) {
                angleOut[0] = 0.0d;
            }
            modeOut[0] = 3;
        } else {
            // A short purely vertical end segment gets asin(dy / height) and mode 1. Example: dy =
            // 3 with height 6 gives asin(0.5) = pi/6. A short horizontal one below gets acos(dx /
            // height) and mode 2.
            if (0.0d == xCoord && 0.0d != yCoord && Math.abs(yCoord) < height) {
                angleOut[0] = Math.asin(yCoord / height);
                modeOut[0] = 1;
                return;
            }
            if (0.0d == yCoord && Math.abs(xCoord) < height) {
                angleOut[0] = Math.acos(xCoord / height);
                modeOut[0] = 2;
                return;
            }
            angleOut[0] = Math.atan2(yCoord, xCoord);
        }
    }

    /**
     * Scans type bytes backward from the last index down to 1. At the first index whose unsigned
     * type is 129, it returns a copy of the points after it. Example: 6 points with type 129 at
     * index 2 give the 3 points at indices 3 to 5. If no such index is found (index 0 is never
     * tested), the full array from getPoints is returned.
     */
    private FloatPoint[] getLastFigurePoints(Path path) {
        FloatPoint[] points = path.getPoints();
        int pointCount = path.getPointCount() - 1;
        // Keep only the points after the last point whose type byte is 129.
        while (true) {
            if (pointCount <= 0) {
                break;
            } else if (129 == (path.getTypes()[pointCount] & 255)) {
                points = new FloatPoint[((path.getPointCount() - 1) - pointCount)];
                System.arraycopy(path.getPoints(), pointCount + 1, points, 0, points.length);
                break;
            } else {
                pointCount--;
            }
        }
        return points;
    }

    /**
     * Returns null for a null cap or a filled ArrowCap, so an ArrowCap is drawn either filled or
     * stroked, never both. An open ArrowCap becomes two lines from the base corners to the tip at
     * the origin. LineDecoration supplies its end-ending path, and other types throw
     * IllegalArgumentException.
     */
    private Path createStrokeCap(LineCap lineCap, DrawingPen canvas2) {
        if (null == lineCap) {
            return null;
        }
        if (lineCap instanceof ArrowCap) {
            ArrowCap arrowCap = (ArrowCap) lineCap;
            if (arrowCap.isFilled()) {
                return null;
            }
            Path path = new Path();
            path.addLine(new FloatPoint(arrowCap.getWidth() / 2.0f, -arrowCap.getHeight()), new FloatPoint(0.0f, 0.0f));
            path.addLine(new FloatPoint(-arrowCap.getWidth() / 2.0f, -arrowCap.getHeight()), new FloatPoint(0.0f, 0.0f));
            if (canvas2.getLineWidth() <= 1.0f) {
                path.transform(new AffineMatrix(2.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f));
            }
            return path;
        } else if (lineCap instanceof LineDecoration) {
            return ((LineDecoration) lineCap).getEndEnding();
        } else {
            throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
        }
    }

    /**
     * Returns early for a null or empty path, or when the last figure has fewer than 2 points.
     * With exactly 2 points, the two ends use opposite atan2 angles and mode 0. With more points,
     * computeCapAngle derives each end's angle and mode from three points.
     */
    @Override
    public void drawCell(RenderContext context, DrawingPen canvas2, LineCap lineCap, LineCap lineCap2, Path path) {
        if (path == null || path.getPointCount() == 0) {
            return;
        }
        FloatPoint[] points = getLastFigurePoints(path);
        if (points == null || points.length < 2) {
            return;
        }
        Path startFill = createFilledCap(lineCap, canvas2);
        Path endFill = createFilledCap(lineCap2, canvas2);
        Path startStroke = createStrokeCap(lineCap, canvas2);
        Path endStroke = createStrokeCap(lineCap2, canvas2);
        if (2 > points.length) {
            return;
        }
        if (2 == points.length) {
            // The start angle points from point 1 out through point 0, and the end angle points
            // from point 0 out through point 1.
            double atan2 = Math.atan2(points[0].getYCoord() - points[1].getYCoord(), points[0].getXCoord() - points[1].getXCoord());
            drawCaps(context, canvas2, startFill, endFill, startStroke, endStroke, atan2, Math.atan2(points[1].getYCoord() - points[0].getYCoord(), points[1].getXCoord() - points[0].getXCoord()), lineCap, lineCap2, 0, 0, points);
        } else {
            double[] startAngle = {0.0d};
            int[] startMode = {0};
            computeCapAngle(canvas2, points[0], points[1], points[2], lineCap, startAngle, startMode);
            double angle = startAngle[0];
            int mode = startMode[0];
            int last = points.length - 1;
            double[] endAngle = {0.0d};
            int[] endMode = {0};
            computeCapAngle(canvas2, points[last], points[last - 1], points[last - 2], lineCap2, endAngle, endMode);
            drawCaps(context, canvas2, startFill, endFill, startStroke, endStroke, angle, endAngle[0], lineCap, lineCap2, mode, endMode[0], points);
        }
        // The shortened points belong to the trailing figure, so they are copied over the last
        // points.length entries of the array from getPoints. They are then drawn with the path's
        // original types.
        FloatPoint[] allPoints = path.getPoints();
        System.arraycopy(points, 0, allPoints, allPoints.length - points.length, points.length);
        context.clipPath(canvas2, new Path(allPoints, path.getTypes()));
    }

    /**
     * Both ends use mode 0, and the segment is drawn between the moved points. Example: (0,0) to
     * (10,0) with ArrowCaps of height 2 and pen width 1 gives angles pi and 0 and pull-back 3, so
     * the segment runs from (3,0) to (7,0).
     */
    @Override
    public void drawLine(RenderContext context, DrawingPen canvas2, LineCap lineCap, LineCap lineCap2, float x1, float y1, float x2, float y2) {
        Path startFill = createFilledCap(lineCap, canvas2);
        Path endFill = createFilledCap(lineCap2, canvas2);
        Path startStroke = createStrokeCap(lineCap, canvas2);
        Path endStroke = createStrokeCap(lineCap2, canvas2);
        double atan2 = Math.atan2(y1 - y2, x1 - x2);
        double atan22 = Math.atan2(y2 - y1, x2 - x1);
        FloatPoint[] points = {new FloatPoint(x1, y1), new FloatPoint(x2, y2)};
        drawCaps(context, canvas2, startFill, endFill, startStroke, endStroke, atan2, atan22, lineCap, lineCap2, 0, 0, points);
        context.drawSegment(canvas2, points[0], points[1]);
    }

    /**
     * The two caps are ignored; the six floats go straight to drawCurveFill.
     */
    @Override
    public void drawBox(RenderContext context, DrawingPen canvas2, LineCap lineCap, LineCap lineCap2, float f, float f2, float f3, float f4, float f5, float f6) {
        context.drawCurveFill(canvas2, f, f2, f3, f4, f5, f6);
    }

    /**
     * The caps are ignored here as well; the points, range and tension go straight to
     * drawShapeBatch.
     */
    @Override
    public void drawCellArray(RenderContext context, DrawingPen canvas2, LineCap lineCap, LineCap lineCap2, FloatPoint[] points, int offset, int count, float tension) {
        context.drawShapeBatch(canvas2, points, offset, count, tension);
    }
}
