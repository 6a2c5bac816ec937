/*
 * Builds FillShape outlines, each made of one or more Subpaths of straight PathData segments and
 * EllipticArc segments. buildArc converts two points on an ellipse's bounding box into start and
 * sweep angles, and the ellipse, arrow and rounded-rectangle builders share it. Polyline and
 * polygon builders delegate to Subpath factories, with one Subpath per point array.
 */
package docx.render;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;
import gfx.EllipticArc;

public class PathFactory
{
	/**
	 * Both points are the origin, so their angles match, the sweep is 0 and buildArc makes it a
	 * full 360-degree ellipse.
	 */
	public static FillShape buildEllipse(Rect box)
	{
		FillShape shape = new FillShape();

		Subpath path = new Subpath();
		shape.add(path);

		EllipticArc arc = buildArc(box, FloatPoint.getOrigin(), FloatPoint.getOrigin());

		path.moveTo(arc.getStartPoint());
		path.add(arc);

		return shape;
	}

	public static FillShape buildArrow(Rect box, FloatPoint startPoint, FloatPoint endPoint)
	{
		FillShape shape = new FillShape();

		Subpath path = new Subpath();
		shape.add(path);

		EllipticArc arc = buildArc(box, startPoint, endPoint);

		path.moveTo(arc.getStartPoint());
		path.add(arc);

		return shape;
	}

	/**
	 * Traces the outline from the top edge just after the top-left corner, then runs top line,
	 * top-right arc, right line, bottom-right arc, bottom line, bottom-left arc, left line and
	 * top-left arc. Each corner arc sits in a box of the full corner size, so its radii are half
	 * of corner. For example, box (0,0,100,50) with corner (20,10) starts at (10,0), lines to
	 * (90,0), then arcs in box (80,0,20,10) to (100,5).
	 */
	public static FillShape buildRoundedRect(Rect box, SizeF corner)
	{
		FillShape shape = new FillShape();

		Subpath path = new Subpath();
		shape.add(path);

		SizeF halfCorner = new SizeF(corner.getWidth() / 2f, corner.getHeight() / 2f);

		path.moveTo(new FloatPoint(box.getLeft() + halfCorner.getWidth(), box.getTop()));

		{
			PathData line = new PathData();
			line.getPoints().add(new FloatPoint(box.getRight() - halfCorner.getWidth(), box.getTop()));
			path.add(line);
		}

		{
			Rect cornerBox = new Rect(box.getRight() - corner.getWidth(), box.getTop(), corner.getWidth(), corner.getHeight());

			EllipticArc arc = buildArc(cornerBox,
										  new FloatPoint(box.getRight() - halfCorner.getWidth(), box.getTop()),
										  new FloatPoint(box.getRight(), box.getTop() + halfCorner.getHeight()));

			path.add(arc);
		}

		{
			PathData line = new PathData();
			line.getPoints().add(new FloatPoint(box.getRight(), box.getBottom() - halfCorner.getHeight()));
			path.add(line);
		}

		{
			Rect cornerBox = new Rect(box.getRight() - corner.getWidth(), box.getBottom() - corner.getHeight(), corner.getWidth(),
									 corner.getHeight());

			EllipticArc arc = buildArc(cornerBox,
										  new FloatPoint(box.getRight(), box.getBottom() - halfCorner.getHeight()),
										  new FloatPoint(box.getRight() - halfCorner.getWidth(), box.getBottom()));

			path.add(arc);
		}

		{
			PathData line = new PathData();
			line.getPoints().add(new FloatPoint(box.getLeft() + halfCorner.getWidth(), box.getBottom()));
			path.add(line);
		}

		{
			Rect cornerBox = new Rect(box.getLeft(), box.getBottom() - corner.getHeight(), corner.getWidth(), corner.getHeight());

			EllipticArc arc = buildArc(cornerBox,
										  new FloatPoint(box.getLeft() + halfCorner.getWidth(), box.getBottom()),
										  new FloatPoint(box.getLeft(), box.getBottom() - halfCorner.getHeight()));

			path.add(arc);
		}

		{
			PathData line = new PathData();
			line.getPoints().add(new FloatPoint(box.getLeft(), box.getTop() + halfCorner.getHeight()));
			path.add(line);
		}

		{
			Rect cornerBox = new Rect(box.getLeft(), box.getTop(), corner.getWidth(), corner.getHeight());

			EllipticArc arc = buildArc(cornerBox,
										  new FloatPoint(box.getLeft(), box.getTop() + halfCorner.getHeight()),
										  new FloatPoint(box.getLeft() + halfCorner.getWidth(), box.getTop()));

			path.add(arc);
		}

		return shape;
	}

	public static FillShape buildPolyline(FloatPoint[] points)
	{
		FillShape shape = new FillShape();

		shape.add(Subpath.polyline(points));

		return shape;
	}

	public static FillShape buildPath(FloatPoint[] points, boolean closed)
	{
		FillShape shape = new FillShape();

		shape.add(Subpath.fromPoints(points, closed));

		return shape;
	}

	/**
	 * Every polygon gets its own Subpath with the same closed flag; an empty array yields an empty
	 * shape.
	 */
	public static FillShape buildMultiPath(FloatPoint[][] polys, boolean closed)
	{
		FillShape shape = new FillShape();

		for (int i = 0; i < polys.length; i++)
		{
			FloatPoint[] points = polys[i];
			shape.add(Subpath.fromPoints(points, closed));
		}

		return shape;
	}

	/**
	 * Unlike buildArrow, adds a segment from the arc's last point to the path's last point and
	 * marks the subpath closed.
	 */
	public static FillShape buildClosedArrow(Rect box, FloatPoint startPoint, FloatPoint endPoint)
	{
		FillShape shape = new FillShape();

		Subpath path = new Subpath();
		shape.add(path);

		EllipticArc arc = buildArc(box, startPoint, endPoint);

		path.moveTo(arc.getStartPoint());
		path.add(arc);

		PathData line = new PathData();
		line.getPoints().add(arc.getLastPoint());
		line.getPoints().add(path.getLastPoint());
		path.add(line);

		path.setClosed(true);

		return shape;
	}

	public static FillShape buildOpenArrow(Rect box, FloatPoint startPoint, FloatPoint endPoint)
	{
		FillShape shape = new FillShape();

		Subpath path = new Subpath();
		shape.add(path);

		EllipticArc arc = buildArc(box, startPoint, endPoint);

		path.moveTo(arc.getStartPoint());
		path.add(arc);

		PathData line = new PathData();
		line.getPoints().add(path.getLastPoint());
		path.add(line);

		return shape;
	}

	/**
	 * Angles are measured with y negated (center.y minus point.y), then negated again when
	 * converted to degrees. If the end angle is below the start, 2π is added, so the sweep lies in
	 * [0, 2π). For example, start 0 and end π/2 give a sweep of π/2, stored as -90 degrees. A
	 * sweep of exactly 0 means a full 360-degree turn.
	 */
	private static EllipticArc buildArc(Rect box, FloatPoint startPoint, FloatPoint endPoint)
	{
		SizeF radii = new SizeF(box.getWidth() / 2f, box.getHeight() / 2f);
		FloatPoint center = new FloatPoint(box.getX() + radii.getWidth(), box.getY() + radii.getHeight());

		float startAngle = (float) Math
			.atan2(center.getYCoord() - startPoint.getYCoord(), startPoint.getXCoord() - center.getXCoord());
		float endAngle = (float) Math
			.atan2(center.getYCoord() - endPoint.getYCoord(), endPoint.getXCoord() - center.getXCoord());

		EllipticArc arc = new EllipticArc();

		arc.setLocation(box.getLocation());
		arc.setSize(new SizeF(box.getFrameWidth(), box.getFrameHeight()));
		arc.setStartAngle((float) (Math.toDegrees(-startAngle)));

		float sweepAngle = (endAngle < startAngle) ? endAngle + (float) (Math.PI * 2f) : endAngle;
		sweepAngle -= startAngle;
		arc.setSweepAngle(sweepAngle == 0f ? 360 : (float) Math.toDegrees(-sweepAngle));

		return arc;
	}
}
