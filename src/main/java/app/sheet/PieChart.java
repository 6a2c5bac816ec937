/*
 * Builds and draws a pie chart whose slices have depth. rebuildSlices turns the values into
 * PieSlice objects: each sweep is proportional to its value, exploded slices are pushed outward,
 * and a palette is cycled for colour. applyModel fills the start angle and explosion weights from
 * a sheet and then rebuilds. render draws every slice's shadow, then the depth-ordered pass
 * through resolveOverlaps when gap is positive, then every body. paintLabels places each slice's
 * label by its position code and may join it to the slice with a leader line. The slices field
 * stays null until rebuildSlices runs, so applyModel must come before render, paintLabels or
 * computeBounds.
 */
package app.sheet;
import app.util.ArrayUtils;
import geom2.DrawingPen;
import geom2.Path;

import java.util.ArrayList;

class PieChart implements Plot {
	protected float originX, originY, width, height;
	protected PieSlice[] slices;

	/**
	 * Fraction of the unit height given to the explode distance, since computeUnitSize multiplies
	 * the height by 1 - gap; any positive value also makes render run resolveOverlaps.
	 */
	protected float gap = 0;
	// used for pie chart to rotate the pie by the start angle
	protected float startAngle = 0;
	/**
	 * Original value index of each entry in slices, kept in the same order as slices by
	 * rebuildSlices.
	 */
	protected ArrayList sliceIndexes = new ArrayList();
	protected double[] values = new double[] {};
	protected PointList dataset = null;
	protected String[] labels;
	protected geom2.PlotStyle plotStyle;
    /**
     * Palette cycled by rebuildSlices: value i takes entry i modulo the array length, so with 12
     * entries the thirteenth value reuses the first colour.
     */
    protected ArgbColor[] labelPositions = new ArgbColor[] {ArgbColor.paletteColor1(), ArgbColor.paletteColor2(),
			ArgbColor.paletteColor3(), ArgbColor.paletteColor4(),ArgbColor.paletteColor5(),ArgbColor.paletteColor6(), 
			ArgbColor.paletteColor7(), ArgbColor.paletteColor8(), ArgbColor.paletteColor9(),ArgbColor.paletteColor10(), ArgbColor.paletteColor11(),
			ArgbColor.paletteColor12() };
	protected ArgbColor labelPosition = Defaults.defaultColor;
	/**
	 * Explosion fraction per value (the percentage divided by 100 in applyModel); rebuildSlices
	 * reuses the last entry for every value past the end of the array.
	 */
	protected float[] weights = { 0 };
	protected int borderWidth = 1;
	protected float labelScale = 1.0f;
	protected int colorIndex = 0;
	protected boolean layoutEnabled = false;

	/**
	 * Index of the value built through createExplodedSlice; -1 matches no index, so by default
	 * every slice goes through createSlice.
	 */
	protected int explodedIndex = -1;

	/**
	 * Set by the first disposeSlices call, so later calls, including the one from finalize, do
	 * nothing.
	 */
	private boolean disposed = false;

	protected PieChart() {

	}

	/**
	 * Stores geometry and values only; no slices exist until rebuildSlices runs.
	 */
	public PieChart(float originX, float originY, float width, float height,
			double[] vals) {
		this();
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		setValues(vals);
	}

	public PieChart(float originX, float originY, float width, float height,
			double[] vals, float gap) {
		this(originX, originY, width, height, vals);
		this.gap = gap;
	}

	public PieChart(float originX, float originY, float width, float height,
			double[] vals, ArgbColor[] labelPositions, float gap) {
		this(originX, originY, width, height, vals, gap);
		this.labelPositions = labelPositions;
	}

	public PieChart(float originX, float originY, float width, float height,
			double[] vals, ArgbColor[] labelPositions, float gap,
			String[] labels) {
		this(originX, originY, width, height, vals, labelPositions, gap);
		this.labels = labels;
	}

	public PieChart(float originX, float originY, float width, float height,
			double[] vals, ArgbColor[] labelPositions, float gap,
			String[] labels, PointList dataset) {
		this(originX, originY, width, height, vals, labelPositions, gap,
				labels);
		this.dataset = dataset;
	}

	// 1 to 8 give the side or corner of the label box beyond which the point
	// lies, 0 when the point is inside the box
	private int regionOf(geom2.FloatPoint point, geom2.Rect rect) {
		// A point exactly on an edge counts as within that edge's range. The results run 1 right,
		// 2 right with y past the bottom, 3 past the bottom, 4 left past the bottom, 5 left, 6
		// left above the top, 7 above the top, 8 right above the top.
		if (rect.getRight() < point.getX()) {
			if (rect.getBottom() < point.getY())
				return 2;
			else if (rect.getTop() > point.getY())
				return 8;
			else
				return 1;
		} else if (rect.getLeft() > point.getX()) {
			if (rect.getBottom() < point.getY())
				return 4;
			else if (rect.getTop() > point.getY())
				return 6;
			else
				return 5;
		} else {
			if (rect.getBottom() < point.getY())
				return 3;
			else if (rect.getTop() > point.getY())
				return 7;
			else
				return 0;
		}
	}

	/**
	 * computeLabelPoint returns the angle through a one-element array; that angle then chooses how
	 * adjustLabelPoint moves the point relative to the label box.
	 */
	private geom2.FloatPoint labelPoint(PieSlice slice, geom2.SizeF labelSize) {
		float[] angle = new float[] { 0 };
		geom2.FloatPoint point = slice.computeLabelPoint(0.5f, angle);
		float angleFinal = angle[0];
		geom2.FloatPoint[] pointA = new geom2.FloatPoint[] { point };
		adjustLabelPoint(slice, pointA, angleFinal, labelSize);
		return pointA[0];
	}

	private void adjustLabelPoint(PieSlice slice, geom2.FloatPoint[] point,
			float angle, geom2.SizeF labelSize) {
		// Sets the box's horizontal place from the angle: no shift on the right-hand side, a full
		// box width left between 112.5 and 247.5, and linear blends in the two 45-degree bands
		// between. For example, at 90 degrees with a 40-wide box the shift is 22.5 * 40 / 45 = 20,
		// which centres the box.
		if (angle > 67.5 && angle < 112.5) {
			point[0].setX((float) (point[0].getX() - ((angle - 67.5)
					* labelSize.getWidth()) / 45.0));
		} else if (angle >= 112.5 && angle <= 247.5) {
			point[0].setX(point[0].getX() - labelSize.getWidth());
		} else if (angle > 247.5 && angle < 292.5) {
			point[0].setX((float) (point[0].getX() - labelSize.getWidth() + ((angle - 247.5) * labelSize
					.getWidth()) / 45.0));
		}
		// Angles from 0 to 180 drop the point by the slice depth, and 225 to 315 lift it by a full
		// box height; the bands between blend. For example, at 200 degrees with a 12-high box it
		// rises 65 * 12 / 90, about 8.7. Angles outside 0 to 360 leave y unchanged.
		if (angle >= 0 && angle <= 180) {
			point[0].setY(point[0].getY() + slice.getDepth());
		} else if (angle < 225 && angle > 180) {
			point[0].setY(point[0].getY()
					- (angle - 135) * labelSize.getHeight() / 90);
		} else if (angle >= 225 && angle <= 315) {
			point[0].setY(point[0].getY() - labelSize.getHeight());
		} else if (angle > 315 && angle <= 360) {
			point[0].setY(point[0].getY() - labelSize.getHeight() + (angle - 315)
					* labelSize.getHeight() / 90);
		}

	}

	/**
	 * Adds each slice's top arc and the same arc moved down by its depth, so the bounds of the
	 * path cover the top and bottom faces; paintLabels uses them as the chart area.
	 */
	private Path outlinePath() {
		Path path = new Path();
		for (PieSlice slice : slices) {
			path.addArc(slice.getBounds().getX(), slice.getBounds().getY(),
					slice.getBounds().getWidth(), slice.getBounds().getHeight(), slice.getStartAngle(),
					slice.getSweepAngle());
			path.addArc(slice.getBounds().getX(), slice.getBounds().getY()
					+ slice.getDepth(), slice.getBounds().getWidth(),
					slice.getBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
		}
		return path;
	}

	private void drawLeaderLine(RenderContext gc, geom2.Rect chartBounds,
			PieSlice slice, LeaderLine leaderLine, geom2.Rect labelBounds,
			geom2.FloatPoint point) {
		// no line for no leader line style
		if (!leaderLine.isVisible())
			return;

		// Gap between a label edge and its docking point, 5% of the slice's radius; a 200-wide
		// slice gives 100 * 0.05 = 5.
		float delta = (slice.getBounds().getWidth() / 2) * .05f;
		geom2.FloatPoint center = new geom2.FloatPoint(chartBounds.getX()
				+ (chartBounds.getWidth() / 2), chartBounds.getY()
				+ (chartBounds.getHeight() / 2));

		geom2.FloatPoint sliceExtendedPoint = ArrayUtil.copyPoint(point);

		// Moves a copy of the anchor one unit away from the chart centre on each axis, and that
		// copy is the third point handed to isClear.
		sliceExtendedPoint
				.setX((point.getX() < center.getX()) ? sliceExtendedPoint
						.getX() - 1 : sliceExtendedPoint.getX() + 1);
		sliceExtendedPoint.setY((point.getY() < center.getY()) ? sliceExtendedPoint
				.getY() - 1 : sliceExtendedPoint.getY() + 1);
		geom2.FloatPoint leftLabelPoint = new geom2.FloatPoint(labelBounds.getLeft(),
				labelBounds.getTop() + (labelBounds.getHeight() / 2));
		geom2.FloatPoint topLabelPoint = new geom2.FloatPoint(labelBounds.getLeft()
				+ (labelBounds.getWidth() / 2), labelBounds.getTop());
		geom2.FloatPoint rightLabelPoint = new geom2.FloatPoint(labelBounds
				.getRight(), labelBounds.getTop() + (labelBounds.getHeight() / 2));
		geom2.FloatPoint bottomLabelPoint = new geom2.FloatPoint(
				labelBounds.getLeft() + (labelBounds.getWidth() / 2), labelBounds.getBottom());
		// where the point lies relative to the label box
		int corner = regionOf(point, labelBounds);

		// Filled by PointRegistry.isClear; a drawn path takes its pen from element 0, and only
		// isClear returning true sets path.
		ArrayList canvases = new ArrayList();
		geom2.FloatPoint.origin();
		geom2.FloatPoint dockingPoint = null;
		Path path = null;
		ArrayList points = new ArrayList();
		// Each region first tries the label side facing the point. The corner regions 2, 4, 6 and
		// 8 fall back to the top or bottom side, and regions 1, 3, 5 and 7 try a single side.
		// Region 0, a point inside the box, draws nothing.
		switch (corner) {
		case 1:
			dockingPoint = new geom2.FloatPoint(rightLabelPoint.getX()
					+ delta, rightLabelPoint.getY());
			points.clear();
			BlobBuffer.add(points, rightLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			// The docking point must also not pass the anchor, so the line never runs back over
			// the label; for this right-side dock its x must be at most the point's x.
			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getX() <= point.getX()) {
				path = new Path();
				path.addLine(rightLabelPoint, dockingPoint);
				break;
			}
			break;
		case 2:
			dockingPoint = new geom2.FloatPoint(rightLabelPoint.getX()
					+ delta, rightLabelPoint.getY());
			points.clear();
			BlobBuffer.add(points, rightLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getX() <= point.getX()) {
				path = new Path();
				path.addLine(rightLabelPoint, dockingPoint);
				break;
			}
			// otherwise dock on the bottom side
			dockingPoint = new geom2.FloatPoint(bottomLabelPoint
					.getX(), bottomLabelPoint.getY() + delta);
			points.clear();
			BlobBuffer.add(points, bottomLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getY() <= point.getY()) {
				path = new Path();
				path.addLine(bottomLabelPoint, dockingPoint);
				break;
			}
			break;
		case 3:
			dockingPoint = new geom2.FloatPoint(bottomLabelPoint
					.getX(), bottomLabelPoint.getY() + delta);
			points.clear();
			BlobBuffer.add(points, bottomLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getY() <= point.getY()) {
				path = new Path();
				path.addLine(bottomLabelPoint, dockingPoint);
				break;
			}
			break;
		case 4:
			dockingPoint = new geom2.FloatPoint(leftLabelPoint.getX()
					- delta, leftLabelPoint.getY());
			points.clear();
			BlobBuffer.add(points, leftLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getX() >= point.getX()) {
				path = new Path();
				path.addLine(leftLabelPoint, dockingPoint);
				break;
			}
			// otherwise dock on the bottom side
			dockingPoint = new geom2.FloatPoint(bottomLabelPoint
					.getX(), bottomLabelPoint.getY() + delta);
			points.clear();
			BlobBuffer.add(points, bottomLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getY() <= point.getY()) {
				path = new Path();
				path.addLine(bottomLabelPoint, dockingPoint);
				break;
			}
			break;
		case 5:
			dockingPoint = new geom2.FloatPoint(leftLabelPoint.getX()
					- delta, leftLabelPoint.getY());
			points.clear();
			BlobBuffer.add(points, leftLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getX() >= point.getX()) {
				path = new Path();
				path.addLine(leftLabelPoint, dockingPoint);
				break;
			}
			break;
		case 6:
			dockingPoint = new geom2.FloatPoint(leftLabelPoint.getX()
					- delta, leftLabelPoint.getY());
			points.clear();
			BlobBuffer.add(points, leftLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getX() >= point.getX()) {
				path = new Path();
				path.addLine(leftLabelPoint, dockingPoint);
				break;
			}
			// otherwise dock on the top side
			dockingPoint = new geom2.FloatPoint(topLabelPoint
					.getX(), topLabelPoint.getY() - delta);
			points.clear();
			BlobBuffer.add(points, topLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getY() >= point.getY()) {
				path = new Path();
				path.addLine(topLabelPoint, dockingPoint);
				break;
			}
			break;
		case 7:
			dockingPoint = new geom2.FloatPoint(topLabelPoint.getX(),
					topLabelPoint.getY() - delta);
			points.clear();
			BlobBuffer.add(points, topLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getY() >= point.getY()) {
				path = new Path();
				path.addLine(topLabelPoint, dockingPoint);
				break;
			}
			break;
		case 8:
			dockingPoint = new geom2.FloatPoint(rightLabelPoint.getX()
					+ delta, rightLabelPoint.getY());
			points.clear();
			BlobBuffer.add(points, rightLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getX() <= point.getX()) {
				path = new Path();
				path.addLine(rightLabelPoint, dockingPoint);
				break;
			}
			// otherwise dock on the top side
			dockingPoint = new geom2.FloatPoint(topLabelPoint
					.getX(), topLabelPoint.getY() - delta);
			points.clear();
			BlobBuffer.add(points, topLabelPoint);
			BlobBuffer.add(points, dockingPoint);
			BlobBuffer.add(points, sliceExtendedPoint);

			if (PointRegistry.isClear(gc, points, leaderLine, slices,
					canvases) && dockingPoint.getY() >= point.getY()) {
				path = new Path();
				path.addLine(topLabelPoint, dockingPoint);
				break;
			}
			break;
		default:
			break;
		}
		// The finished leader runs from the label edge midpoint to the docking point and then to
		// the anchor.
		if (path != null) {
			path.addLine(dockingPoint, point);
			gc.drawPath((DrawingPen) canvases.get(0), path);
			path.release();
		}

		// free canvases
		if (canvases.size() > 0 && canvases.get(0) != null)
			((DrawingPen) canvases.get(0)).dispose();
	}

	/**
	 * Scales every slice's size by width / bounds width and height / bounds height, and its depth
	 * by the height ratio, then shifts it by the gap between bounds and origin. For example, width
	 * 200 with bounds 250 wide shrinks each slice to 0.8 of its width. Positions are shifted but
	 * not scaled.
	 */
	protected void layoutSlices(geom2.Rect bounds) {
		float wRatio = width / bounds.getWidth();
		float hRatio = height / bounds.getHeight();
		float offsetX = bounds.getX() - originX;
		float offsetY = bounds.getY() - originY;
		for (PieSlice slice : slices) {
			slice.reposition(slice.getBounds().getX() - offsetX, slice.getBounds().getY() - offsetY, slice.getBounds().getWidth()
					* wRatio, slice.getBounds().getHeight() * hRatio, slice.getDepth() * hRatio);
		}
	}

	/**
	 * Turns an angle in degrees and an explosion fraction into an offset on an ellipse of half the
	 * unit size times the fraction. For example, angle 90 with fraction 0.5 and a unit height of
	 * 64 gives about (0, 64 * 0.5 / 2) = (0, 16).
	 */
	protected geom2.SizeF polarToOffset(float angle, float distance) {
		if (distance == 0)
			return geom2.SizeF.zero();
		double rx = computeUnitSize().getWidth() * distance / 2;
		double rad = (angle * Math.PI) / 180;
		float ox = (float) (rx * Math.cos(rad));
		float oy = (float) (computeUnitSize().getHeight() * distance / 2 * Math
				.sin(rad));
		return new geom2.SizeF(ox, oy);
	}

	/**
	 * Draws a label for each slice whose label is not empty. The label is sized by
	 * PieChartLayout.measureLabel, placed by the label style's count code, and drawn with
	 * drawLabel; code 9 can also get a leader line.
	 */
	public void paintLabels(RenderContext gc, SheetContext sheet) throws Exception {
		ChartUtils.prepare(sheet.getChartCollection());
		geom2.PaintState ps = new geom2.PaintState();
		ps.setTrimming(1);
		ps.setFlags(1);
		// dataset must be set here, since its model supplies the fonts, rotation and elevation.
		Widget chart = dataset.getModel();
		double sum = 0;
		for (double val : values)
			sum += val;
		// The outline is built only for its bounds and is released at once; areaRect then serves
		// as the chart bounds for leader lines.
		Path outline = outlinePath();
		geom2.Rect areaRect = geom2.Bounds.boundsOf(outline);
		outline.release();
		for (PieSlice slice : slices) {
		
			if (slice == null || slice.getLabel().length() < 1)
				continue;
			ChartPoint point = slice.getFormat();
			SheetContext sheet2 = point.getParentGroup().getContext();
			LabelStyle labelStyle = point.getShapeRenderer();
			// Share of the total taken by this point's absolute value, 0 when the values sum to 0;
			// values 1, 1 and 2 give 0.25, 0.25 and 0.5.
			double perc = sum == 0 ? 0 : Math
					.abs(point.getNumericValue()) / sum;
			boolean labelLines = chart.getPlotArea().isAutoPosition() ? labelStyle.getReader().getFont()
					.isBold() : labelStyle.getReader().getFont().isBold();
			// A bold label font gives 0.175 of the chart font size, otherwise 0.2; size 10 gives
			// 1.75 or 2.0.
			float fontRate = labelLines ? chart.getFont().getSize() * .175f
					: chart.getFont().getSize() * .2f;
			float rotation = chart.getRotation();
			geom2.SizeF labelSize = PieChartLayout.measureLabel(gc, chart.getDataSet(), sheet2.getIndex(),
					point.getIndexInParent(), perc, fontRate, rotation, 0.0);
			geom2.Rect.empty();
			geom2.FloatPoint lastPoint;
			float lastangle;
			switch (labelStyle.getCount()) {
			// Places the box centred on the point a quarter of the way along the slice's arc, by
			// moving it back half its width and half its height.
			case 1: {
				float[] anglea = new float[] { 0 };
				lastPoint = slice.computeLabelPoint(0.25f, anglea);
				lastangle = anglea[0];
				lastPoint.setX(lastPoint.getX() - labelSize.getWidth() / 2);
				lastPoint.setY(lastPoint.getY() - labelSize.getHeight() / 2);
				break;
			}
			case 3: {
				float[] angled = new float[] { 0 };
				lastPoint = slice.computeLabelPoint(0.5f, angled);
				lastangle = angled[0];
				// On the right half (angles past 270 or under 90) x moves left by width * cos; for
				// angles strictly between 0 and 180, y moves up by height * sin.
				double degree = (lastangle * Math.PI) / 180;
				if (lastangle > 270 || lastangle < 90)
					lastPoint.setX(lastPoint.getX() - (float) (labelSize.getWidth()
							* Math.cos(degree)));
				if (lastangle > 0 && lastangle < 180)
					lastPoint.setY(lastPoint.getY() - (float) (labelSize.getHeight()
							* Math.sin(degree)));
				break;
			}
			case 9: {
				// Sine of the elevation; 30 degrees gives 0.5, and this factor scales the
				// horizontal pull and the depth push below.
				float radius = (float) Math.sin(chart.getElevation()
						* Math.PI / 180);
				// A non-auto distance moves the arc fraction out by half the ratio; for example, a
				// distance offset of 100 gives ratio 0.2 and fraction 0.6.
				int iniPercent = labelStyle.getReader().isAutoPosition() ? 0 : labelStyle.getReader().getAngleOffset();
				float ratio = labelStyle.getReader().isAutoDistance() ? 0 : labelStyle.getReader().getDistanceOffset()
						/ 500f;

				float[] angleb = new float[] { 0 };
				geom2.FloatPoint point3 = slice.computeOffsetLabelPoint(0.5f + ratio / 2, iniPercent,
						angleb);
				lastangle = angleb[0];
				geom2.FloatPoint[] pointAR = new geom2.FloatPoint[] { point3 };
				adjustLabelPoint(slice, pointAR, lastangle, labelSize);
				point3 = pointAR[0];
				// These locals hide the fields of the same names and hold the chart centre, so the
				// next steps work in coordinates relative to that centre.
				float originX = getOriginX() + getWidth() / 2;
				float originY = getOriginY() + getHeight() / 2;
				point3.setX(point3.getX() - originX);
				point3.setY(point3.getY() - originY);

				geom2.FloatPoint initAngle = labelPoint(slice, labelSize);
				initAngle.setX(initAngle.getX() - originX);
				initAngle.setY(initAngle.getY() - originY);

				// Only x is blended: the offset point moves toward the plain labelPoint position
				// by radius, so radius 0.5 keeps half the horizontal distance.
				point3.setX(initAngle.getX() + (point3.getX() - initAngle.getX())
						* radius);
				// An inward distance on an unexploded slice moves the box further from the centre
				// vertically by depth * radius.
				if (labelStyle.getReader().getDistanceOffset() < 0
						&& weights[slice.getFormat().getIndexInParent()] == 0) {
					point3.setY(point3.getY() < 0 ? point3.getY()
							- slice.getDepth() * radius
							: point3.getY() + slice.getDepth()
									* radius);
				}
				point3.setX(point3.getX() + originX);
				point3.setY(point3.getY() + originY);
				lastPoint = point3;
				break;
			}
			default: {
				float[] anglea = new float[] { 0 };
				// the label is placed at the middle of the slice's arc
				geom2.FloatPoint point2 = slice.computeLabelPoint(0.5f, anglea);
				lastangle = anglea[0];
				geom2.FloatPoint[] pointa = new geom2.FloatPoint[] { point2 };
				adjustLabelPoint(slice, pointa, lastangle, labelSize);
				lastPoint = pointa[0];
				break;
			}
			}
			geom2.Rect labelRect = new geom2.Rect(lastPoint,
					labelSize);
			// draw!
			PieChartLayout.drawLabel(gc, chart, sheet2.getIndex(), point.getIndexInParent(), perc,
					labelRect, 0.0);
			// leader line for labels at position 9 when the sheet enables it
			if (point.getParentGroup().getContext().hasLeaderLines()
					&& labelStyle.getCount() == 9) {
				// The leader anchor is the middle of the slice's arc, dropped by the depth for
				// angles 0 to 180 to match adjustLabelPoint's vertical rule.
				float[] angles = new float[] { lastangle };
				geom2.FloatPoint point2 = slice.computeLabelPoint(0.5f, angles);
				float angle4 = angles[0];
				if (angle4 >= 0 && angle4 <= 180) {
					point2.setY(point2.getY() + slice.getDepth());
				}

				drawLeaderLine(gc, areaRect, slice, point.getParentGroup().getContext()
						.getLeaderLineStyle(), labelRect, point2);
			}
		}
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public void setWeights(float[] weights) {
		this.weights = weights;
	}

	public double[] getValues() {
		return values;
	}

	protected PieSlice createExplodedSlice(float originX, float originY,
			float width, float height, float gap, float startAngle,
			float sweepAngle, ArgbColor labelPosition, int colorIndex,
			int borderWidth, float labelScale, ChartPoint point) {
		// An exploded slice is drawn in its palette colour with brightness changed by
		// ColorUtils.lightFactor, and its data point is attached after construction.
		ArgbColor shade = ColorUtils.adjustBrightness(labelPosition, ColorUtils.lightFactor);
		PieSlice slice = new PieSlice(originX, originY, width, height, gap,
				startAngle % 360, sweepAngle, shade, colorIndex,
				borderWidth, labelScale);
		slice.setFormat(point);
		return slice;
	}

	public PointList getDataset() {
		return dataset;
	}

	/**
	 * Draws the slices in an order set by their angles, starting from slices[0], so at least one
	 * slice must exist.
	 */
	protected void resolveOverlaps(RenderContext gc) throws Exception {
		ArrayList list = new ArrayList();
		for (int i = 0; i < slices.length; i++)
			BlobBuffer.add(list, slices[i]);
		PieSlice headSlice = slices[0];
		int head = 1;
		// split the first slice at 0 or 180 degrees when it wraps around
		if ((slices[0].getStartAngle() > 90)
				&& (slices[0].getStartAngle() <= 270)
				&& ((slices[0].getStartAngle() + slices[0]
						.getSweepAngle()) > 450)) {
			// A split at 0 degrees keeps the first piece in place and inserts the remainder right
			// after it, but only if the remainder has a positive sweep.
			PieSlice prevSlice = (PieSlice) list.get(0);
			PieSlice[] s = prevSlice.split(0);
			list.set(0, s[0]);
			if (s[1].getSweepAngle() > 0)
				list.add(1, s[1]);
		} else if ((slices[0].getStartAngle() > 270)
				&& ((slices[0].getStartAngle() + slices[0]
						.getSweepAngle()) > 450)
				|| (slices[0].getStartAngle() < 90)
				&& ((slices[0].getStartAngle() + slices[0]
						.getSweepAngle()) > 270)) {
			// Because && binds tighter than ||, this branch covers a start above 270 with an end
			// past 450, or a start below 90 with an end past 270. The piece after 180 becomes the
			// head and the one before it moves to the end of the list.
			PieSlice prevSlice = (PieSlice) list.get(0);
			PieSlice[] s = prevSlice.split(180);
			list.set(0, s[1]);
			if (s[0].getSweepAngle() > 0)
				BlobBuffer.add(list, s[0]);
		}
		headSlice = (PieSlice) list.get(0);
		headSlice.draw(gc);
		int tail = list.size() - 1;

		// Two indexes close in from both ends; each step draws whichever end has the larger angle
		// measure, with values outside 0 to 180 counted as 0. The last remaining slice is drawn
		// after the loop.
		while (head < tail) {
			PieSlice tailSlice = (PieSlice) list.get(tail);
			float angleTail = (tailSlice.getStartAngle() - 90);
			if (angleTail > 180 || angleTail < 0)
				angleTail = 0;
			PieSlice headSlice2 = (PieSlice) list.get(head);
			// For example, a tail slice starting at 200 gives 110, and a head slice ending at 300
			// gives (450 - 300) % 360 = 150, so the head is drawn first.
			float angleHead = ((450 - headSlice2.getEndAngle()) % 360);
			if (angleHead > 180 || angleHead < 0)
				angleHead = 0;

			if (angleHead >= angleTail) {
				headSlice2.draw(gc);
				head++;
			} else if (angleHead < angleTail) {
				tailSlice.draw(gc);
				tail--;
			}
		}
		((PieSlice) list.get(tail)).draw(gc);
	}

	public float getWidth() {
		return width;
	}

	protected void updateSlices(RenderContext gc) throws Exception {
		for (PieSlice slice : slices)
			slice.drawShadow(gc);
	}

	/**
	 * Normalises the angle into 0 to 360; -90 becomes 270 and 450 becomes 90.
	 */
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle % 360;
		if (this.startAngle < 0)
			this.startAngle += 360;
	}

	public void setLabelPosition(ArgbColor labelPosition) {
		this.labelPosition = labelPosition;
	}

	/**
	 * Only the first call has any effect; with dispose false it just marks the chart disposed
	 * without releasing the slices.
	 */
	protected void disposeSlices(boolean dispose) {
		if (!disposed) {
			if (dispose) {
				for (PieSlice slice : slices)
					slice.dispose();
			}
			disposed = true;
		}
	}

	public float getHeight() {
		return height;
	}

	public void setArea(geom2.PlotStyle plotStyle) {
		this.plotStyle = plotStyle;
	}

	protected void paintSlices(RenderContext gc) throws Exception {
		for (PieSlice slice : slices)
			slice.drawBody(gc);
	}

	public float getOriginX() {
		return originX;
	}

	PieSlice[] getSlices() {
		return slices;
	}

	/**
	 * Union of all slice bounds; needs at least one slice, because slices[0] is read first.
	 */
	protected geom2.Rect computeBounds() {
		geom2.Rect bounds = slices[0].getBounds();
		for (int i = 1; i < slices.length; i++)
			bounds = geom2.Rect.union(bounds,
					slices[i].getBounds());
		return bounds;
	}

	public float getOriginY() {
		return originY;
	}

	/**
	 * Largest weight among the first values.length entries, never below 0.
	 */
	protected float maxWeight() {
		float maxWeight = 0;
		for (int i = 0; i < weights.length; i++) {

			if (i >= values.length)
				break;
			if (weights[i] > maxWeight)
				maxWeight = weights[i];
		}
		return maxWeight;
	}

	@Override
	public void dispose() {
		disposeSlices(true);
		Registry.remove(this);
	}

	@Override
	protected void finalize() throws Exception {
		disposeSlices(false);
	}

	/**
	 * Divides the size among one unit plus the largest explosion, then gives gap's share of the
	 * height away. Width 200, height 100, max weight 0.25 and gap 0.2 give 160 by 100 / 1.25 * 0.8
	 * = 64.
	 */
	protected geom2.SizeF computeUnitSize() {
		float proportion = maxWeight() + 1;
		float w = width / proportion;
		float h = height / proportion * (1 - gap);
		return new geom2.SizeF(w, h);
	}

	protected PieSlice createSlice(float originX, float originY, float width,
			float height, float gap, float startAngle, float sweepAngle,
			ArgbColor labelPosition, int color, int borderWidth,
			float labelScale, ChartPoint point) {
		return new PieSlice(originX, originY, width, height, gap,
				startAngle % 360, sweepAngle, labelPosition, color,
				borderWidth, labelScale, point);
	}

	/**
	 * Room the farthest explosion needs; with the figures above this is 160 * 0.25 = 40 by 64 *
	 * 0.25 = 16.
	 */
	protected geom2.SizeF computeExplodedSize() {
		float proportion = maxWeight();
		float w = computeUnitSize().getWidth() * proportion;
		float h = computeUnitSize().getHeight() * proportion;
		return new geom2.SizeF(w, h);
	}

	/**
	 * The share of the height that computeUnitSize removed; with the figures above this is 100 /
	 * 1.25 * 0.2 = 16, so 64 + 16 = 80 = 100 / 1.25.
	 */
	protected float computeExplodeDistance() {
		return height / (maxWeight() + 1) * gap;
	}

	/**
	 * Rebuilds slices and sliceIndexes from values, weights, startAngle and the palette. The list
	 * is rotated so it starts at the slice crossing 270 degrees.
	 */
	protected void rebuildSlices() {
		double sum = 0;
		for (double val : values)
			sum += val;
		double odegree = startAngle;
		geom2.SizeF unitSize = computeUnitSize();
		geom2.SizeF exploded = computeExplodedSize();
		PieSlice slice;
		int weightIndex = 0;
		int ltindex = weights.length - 1;
		maxWeight();
		int index = 0, gindex = 0, sliceStartIndex = -1;
		ArrayList slices2 = new ArrayList();
		sliceIndexes.clear();
		for (int i = 0; i < values.length; i++) {
			// With a zero sum the division gives NaN or infinity, so every sweep is forced to 0.
			double degree = values[i] / sum * 360;
			if (sum == 0)
				degree = 0;
			// A weight of 0 keeps the offset at 0; a positive weight is turned into an offset
			// along the slice's middle angle.
			float ox = weights[weightIndex];
			float oy = weights[weightIndex];
			if (weights[weightIndex] > 0) {
				geom2.SizeF p = polarToOffset(
						(float) (odegree + degree / 2),
						weights[weightIndex]);
				ox = p.getWidth();
				oy = p.getHeight();
			}
			// explode it
			if (index == explodedIndex) {
				ChartPoint point = null;
				if (dataset != null && index < dataset.getCount())
					point = dataset.getPointAt(index);
				// Every slice is shifted by half the exploded size, so the unexploded pie sits
				// centred in the space left for explosions.
				slice = createExplodedSlice(originX + exploded.getWidth() / 2 + ox,
						originY + exploded.getHeight() / 2 + oy, unitSize.getWidth(),
						unitSize.getHeight(), computeExplodeDistance(),
						(float) (odegree % 360), (float) degree,
						labelPositions[gindex], colorIndex, borderWidth,
						labelScale, point);
			} else {
				ChartPoint point = null;
				if (dataset != null && index < dataset.getCount())
					point = dataset.getPointAt(index);
				slice = createSlice(originX + exploded.getWidth() / 2 + ox,
						originY + exploded.getHeight() / 2 + oy, unitSize.getWidth(),
						unitSize.getHeight(), computeExplodeDistance(),
						(float) (odegree % 360), (float) degree,
						labelPositions[gindex], colorIndex, borderWidth,
						labelScale, point);
			}
			// labels must have at least as many entries as values.
			slice.setLabel(labels[index]);
			// from the slice crossing 270 degrees on, slices are kept at the front
			if (sliceStartIndex > -1 || odegree <= 270
					&& odegree + degree > 270
					|| odegree >= 270 && odegree + degree > 630) {
				// Once a slice crosses 270, it and every later slice go in at increasing positions
				// from the front. For example, values 1, 1 and 2 from angle 0 make slices of 90,
				// 90 and 180 degrees and end up ordered [third, first, second].
				sliceStartIndex++;
				slices2.add(sliceStartIndex, slice);
				sliceIndexes.add(sliceStartIndex, index);
			} else {
				BlobBuffer.add(slices2, slice);
				BlobBuffer.add(sliceIndexes, index);
			}
			if (weightIndex < ltindex)
				weightIndex++;
			gindex++;
			if (gindex >= labelPositions.length)
				gindex = 0;
			odegree += degree;
			// Only angles strictly above 360 are wrapped, so an accumulated 360 stays 360.
			if (odegree > 360)
				odegree -= 360;
			index++;
		}
		slices = new PieSlice[slices2.size()];
		for (int i = 0; i < slices2.size(); i++) {
			ArrayUtils.set(slices, (PieSlice) slices2.get(i), i);
		}
	}

	/**
	 * A sheet rotation of 0 becomes a start angle of -90, which setStartAngle turns into 270; each
	 * explosion percentage becomes a fraction, for example 25 becomes 0.25.
	 */
	void applyModel(SheetContext sheet) {
		PointList pointset = sheet.getChartCollection();
		// start angle rotates the pie by the given angle
		setStartAngle(sheet.getRotationAngle() - 90);
		// get weights for explode option
		float[] weights = new float[pointset.getCount()];
		for (int j = 0; j < pointset.getCount(); j++) {
			weights[j] = pointset.getPointAt(j).getExplosion() / 100.0f;
		}
		setWeights(weights);
		LabelStyle labelStyle = sheet.getLabelStyle();
		setArea(labelStyle.getReader().getFont());
		setLabelPosition(labelStyle.getReader().getColor());
		rebuildSlices();
		if (layoutEnabled)
			layoutSlices(computeBounds());
	}

	/**
	 * Shadows are drawn first for every slice; the ordered pass runs only when gap is positive,
	 * and the bodies are always drawn last.
	 */
	public void render(RenderContext gc) throws Exception {
		updateSlices(gc);
		if (gap > 0)
			resolveOverlaps(gc);
		paintSlices(gc);
	}

}
