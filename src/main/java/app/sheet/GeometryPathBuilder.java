/*
 * Converts a path iterator's segments into a fill shape made of subpaths, passing every coordinate
 * through the renderer's scaleValue first. The three public entry points only obtain an iterator
 * and hand it to buildPath. buildPath walks the segments in order and tracks the current point,
 * the subpath's start and a pending run of straight-line points. It flushes buffered line points
 * through appendSegment as one point-data element, prefixed with the last anchor, when a new
 * subpath, curve, close or the end of the iteration arrives. Curves are added directly as curve
 * segments holding one bezier each.
 */
package app.sheet;

import geom2.Path;
import geom.PathIterator;
import app.sheet.Point;
import docx.render.FillShape;
import docx.render.Subpath;

public class GeometryPathBuilder {
	
	public static docx.render.FillShape buildPath(PathIterator iterator, AbstractRenderer renderer) {
		docx.render.FillShape shape = null;

		try {
			shape = new docx.render.FillShape();
			// Sized for the largest segment, three x,y pairs; all six slots are scaled on every
			// segment, even those the segment does not use.
			double[] coords = new double[6];
			int pointCount = 0;
			// Buffer of straight-line points awaiting a flush; setPoint grows it and reuses
			// existing Point objects, and pointCount, not the array length, marks how many entries
			// are valid.
			app.sheet.Point[] points = new app.sheet.Point[4];
			double currentX = 0.0D;
			double currentY = 0.0D;
			// Origin of the pending line run: the subpath's start point or the end of the last
			// curve; line segments do not move it.
			double anchorX = 0.0D;
			double anchorY = 0.0D;
			double startX = 0.0D;
			double startY = 0.0D;
			docx.render.Subpath element = null;
			docx.render.Subpath currentPath = null;

			while (true) {
				if (iterator.isDone()) {
					// Flushes lines still buffered when the iterator runs out, since no later
					// segment would trigger the flush.
					if (pointCount > 0) {
						appendSegment((docx.render.Subpath)currentPath, new app.sheet.Point(anchorX, anchorY), points, pointCount, 1.0D);
					}

					return shape;
				}

				int segmentType = iterator.currentSegment(coords);

				for (int k = 0; k < 6; ++k) {
					coords[k] = (double)renderer.scaleValue((float)coords[k]);
				}

				switch (segmentType) {
					// Type 0 starts a new open subpath; it becomes currentPath after
					// iterator.next(), so later segments attach to it.
					case 0:
						if (pointCount > 0) {
							appendSegment((docx.render.Subpath)currentPath, new app.sheet.Point(anchorX, anchorY), points, pointCount, 1.0D);
						}

						pointCount = 0;
						docx.render.Subpath subpath = new docx.render.Subpath();
						subpath.setClosed(false);
						shape.addElement(subpath);
						startX = coords[0];
						startY = coords[1];
						subpath.setStart(new geom2.FloatPoint(startX * 1.0D, startY * 1.0D));
						anchorX = coords[0];
						anchorY = coords[1];
						currentX = coords[0];
						currentY = coords[1];
						element = subpath;
						break;
					// Type 1 only buffers the end point; nothing reaches the subpath until a later
					// flush.
					case 1:
						int index = pointCount;
						element = currentPath;
						pointCount = pointCount + 1;
						points = setPoint(points, index, (float)coords[0], (float)coords[1]);
						currentX = coords[0];
						currentY = coords[1];
						break;
					case 2:
						if (pointCount > 0) {
							appendSegment((docx.render.Subpath)currentPath, new app.sheet.Point(anchorX, anchorY), points, pointCount, 1.0D);
						}

						// Quadratic segment, converted to a cubic one
						double controlX = coords[0];
						double controlY = coords[1];
						anchorX = coords[2];
						anchorY = coords[3];
						pointCount = 0;
						docx.render.CubicBezier bezier = new docx.render.CubicBezier();
						bezier.setStart(new geom2.FloatPoint(currentX * 1.0D, currentY * 1.0D));
						// Each cubic control lies two thirds of the way from an end point toward
						// the quadratic control; e.g. from (0,0) via control (3,3) to (6,0) the
						// controls are (2,2) and (4,2).
						bezier.setControl1(new geom2.FloatPoint((controlX + (currentX - controlX) / 3.0D) * 1.0D, (controlY + (currentY - controlY) / 3.0D) * 1.0D));
						bezier.setControl2(new geom2.FloatPoint((controlX + (anchorX - controlX) / 3.0D) * 1.0D, (controlY + (anchorY - controlY) / 3.0D) * 1.0D));
						bezier.setEnd(new geom2.FloatPoint(anchorX * 1.0D, anchorY * 1.0D));
						docx.render.CurveSegment segment = new docx.render.CurveSegment();
						segment.add(bezier);
						currentPath.addElement(segment);
						currentY = anchorY;
						currentX = anchorX;
						element = currentPath;
						break;
					case 3:
						if (pointCount > 0) {
							appendSegment((docx.render.Subpath)currentPath, new app.sheet.Point(anchorX, anchorY), points, pointCount, 1.0D);
						}

						bezier = new docx.render.CubicBezier();
						bezier.setStart(new geom2.FloatPoint(currentX * 1.0D, currentY * 1.0D));
						bezier.setControl1(new geom2.FloatPoint(coords[0] * 1.0D, coords[1] * 1.0D));
						bezier.setControl2(new geom2.FloatPoint(coords[2] * 1.0D, coords[3] * 1.0D));
						bezier.setEnd(new geom2.FloatPoint(coords[4] * 1.0D, coords[5] * 1.0D));
						pointCount = 0;
						segment = new docx.render.CurveSegment();
						segment.add(bezier);
						currentPath.addElement(segment);
						anchorY = coords[5];
						anchorX = coords[4];
						currentX = coords[4];
						currentY = coords[5];
						element = currentPath;
						break;
					case 4:
						if (pointCount > 0) {
							appendSegment((docx.render.Subpath)currentPath, new app.sheet.Point(anchorX, anchorY), points, pointCount, 1.0D);
						}

						// Type 4 marks the subpath closed and moves the current point back to the
						// subpath's start, so a following curve begins there.
						pointCount = 0;
						((docx.render.Subpath)currentPath).setClosed(true);
						currentX = startX;
						currentY = startY;
						element = currentPath;
					default:
						element = currentPath;
				}

				iterator.next();
				currentPath = element;
			}
		} catch (Exception e) {
			// Any exception, including a segment arriving while currentPath is still null, is
			// logged and the shape built so far is returned.
			app.core.RenderLog.logError(e);
		}

		return shape;
	}
	
	public static docx.render.FillShape buildPathFromSource(ShapeSource source, AbstractRenderer renderer) {
		PathIterator iterator = source.getPathIterator(null);
		return buildPath(iterator, renderer);
	}
	
	public static FillShape buildDefaultPath(Path path) {
		AbstractRenderer renderer = new DefaultFlattener();
		renderer.setPageUnit(2);
		return buildPathFromShape(path, renderer);
	}
	
	public static FillShape buildPathFromShape(Path path, AbstractRenderer renderer) {
		PathIterator iterator = path.getPathIterator(null);
		return buildPath(iterator, renderer);
	}
	
	private static void appendSegment(Subpath subpath, Point origin, Point[] points, int count, double scale) throws Exception {
		// Produces x,y pairs with the origin first, e.g. origin (1,2) and two points give
		// [1,2,x1,y1,x2,y2]; every caller passes a scale of 1.
		Point[] scaled = new Point[count + 1];
		scaled[0] = new Point(origin.getXCoord() * scale, origin.getYCoord() * scale);

		for (int k = 1; k <= count; ++k) {
			scaled[k] = new Point(points[k - 1].getXCoord() * scale, points[k - 1].getYCoord() * scale);
		}

		float[] values = new float[(count + 1) * 2];

		for (int k = 0; k < scaled.length; ++k) {
			values[k * 2] = scaled[k].getXCoord();
			values[k * 2 + 1] = scaled[k].getYCoord();
		}

		subpath.addElement(new docx.render.PathData(values));
	}
	
	private static Point[] setPoint(Point[] points, int index, float x, float y) {
		if (index >= points.length) {
			// Doubles from the requested index, so index 4 on a full array of 4 grows it to 8;
			// callers ask for one slot past the end at most, so the new array always fits.
			Point[] grown = new Point[index << 1];
			System.arraycopy(points, 0, grown, 0, points.length);
			points = grown;
		}

		if (points[index] == null) {
			points[index] = new Point(x, y);
		} else {
			points[index].setXCoord(x);
			points[index].setYCoord(y);
		}

		return points;
	}
	
}
