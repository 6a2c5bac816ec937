package app.sheet;
import geom2.Path;

import java.util.ArrayList;
import java.util.List;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Bounds;
import geom2.Shape;
import geom2.DrawingPen;
import app.sheet.ShapePath;
import geom2.Bounds;
import geom2.DrawingPen;
import java.util.HashMap;
import geom2.IntRect;
import app.sheet.BlobBuffer;
import app.sheet.PointMath;
import app.sheet.ValueMath;
import app.sheet.BlobBuffer;
import geom2.DrawingPen;
import geom2.Bounds;
import app.sheet.Point;
import geom2.Rect;
import app.sheet.IntText;
import app.sheet.StringUtil;
import geom2.SizeF;

final class ChartLayout
{

	private static final float FALLBACK_BAR_SPACING = 0.2f;
	private static void layoutCircular(final RenderContext rc, final Widget chart, final float axisScreenY, final double axisVal) throws Exception
	{
		final DataSet childrenContainer = chart.getDataSet();
		final int seriesCount = childrenContainer.getCount();
		final ChartAxis catOpt = chart.peekLeftBorder();
		final ChartAxis legend = chart.peekHeaderBorder();
		final ArrayList labelQueue = new ArrayList();

		final int rawCatStart = (int)legend.getMaximum();
		final int rawCatEnd = (int)legend.getMinimum();
		final int xLayout = legend.getTickCount();

		final int totalGroups = AxisPainter.countUnits(xLayout, rawCatStart, rawCatEnd, chart.isUnlocked());
		// One more slot than the index distance, so both range ends get a cell. A distance of 4
		// over 500 px gives 5 cells of 100 px.
		final int totalSlots = totalGroups + 1;
		final float cellPx = chart.getController().getWidth() / totalSlots;

		double vMax, vMin;
		if(catOpt.isLogScale())
		{
			vMax = ArrayUtil.log10(catOpt.getMaximum());
			vMin = ArrayUtil.log10(catOpt.getMinimum());
		}
		else
		{
			vMax = catOpt.getMaximum();
			vMin = catOpt.getMinimum();
		}

		double axisPos = axisVal;
		if(catOpt.isLogScale())
		{
			axisPos = ArrayUtil.log10(axisVal);
		}

		final float barPx = chart.getController().getBarWidth(false, totalSlots, seriesCount);
		final float chartLeft = chart.getController().getInset();
		// Padding is getMaxHeight() percent of the bar width: 50 with a 20 px bar gives 10 px,
		// half of which shifts every group right.
		final float groupPaddingPx = ((float)chart.getGapWidth() * barPx) / 100.0f;

		final ArrayList categoryDisplayOrder = AxisIndex.expand(chart.getDataSet().getCategories(), chart.isUnlocked());
		final int numCategories = categoryDisplayOrder.size();

		for(int catLoop = 0; catLoop < numCategories; catLoop++)
		{
			int catVisualPosition;
			// Above 180 degrees categories and series are visited last to first. Only the drawing
			// order changes, since positions come from the entry itself.
			if(chart.getRotation() > 180)
			{
				catVisualPosition = (numCategories - 1) - catLoop;
			}
			else
			{
				catVisualPosition = catLoop;
			}

			final Object categoryEntry = categoryDisplayOrder.get(catVisualPosition);
			final int rawCatIndex = PointMath.toIndex(ValueMath.unwrap(categoryEntry));
			final int displayCatIndex = AxisPainter.slotIndex(xLayout, rawCatIndex, chart.isUnlocked());

			// Slots are counted from the range end, so cells follow the axis direction rather than
			// the raw category index.
			final int displaySlot = AxisPainter.countUnits(xLayout, displayCatIndex, (int)legend.getMinimum(), chart.isUnlocked());

			final float catCenterPx = (displaySlot * cellPx) + (chart.getController().getMarginLeft() + (groupPaddingPx / 2.0f));

			final List series1toN = childrenContainer.getAllSeries();
			// This resets to 1.0 for every category here, while the linear layout carries it
			// across all categories.
			double prevValue = 1.0;

			for(int sLoop = 0; sLoop < series1toN.size(); sLoop++)
			{
				int serieSortPos;
				if (chart.getRotation()>180) {
				serieSortPos = series1toN.size()-1-sLoop;
				} else {
				serieSortPos = sLoop;
				}
				final SheetContext series = (SheetContext)series1toN.get(serieSortPos);
				final int seriesIndex = series.getIndex();
				// The x position uses the sorted series slot, not the loop counter, so each series
				// keeps its column whichever direction the loop runs.
				final float screenX = catCenterPx + (serieSortPos * barPx);
				final PointList currentPointList = series.getChartCollection();

				int queriedIndex;
				if(legend.isReversed())
				{
					// A reversed legend reads points from the opposite end of each series; the
					// screen slot still follows the visual position.
					queriedIndex = (numCategories - 1) - catVisualPosition;
				}
				else
				{
					queriedIndex = catVisualPosition;
				}

				final ChartPoint currentElem = currentPointList.getPointAt(queriedIndex);

				// Null, empty and error points get neither a bar nor a label and leave prevValue
				// unchanged.
				if(currentElem == null || currentElem.isBlank() || currentElem.isErrorValue())
				{
					continue;
				}

				final double pointValue = currentElem.getNumericValue();
				// Offset of the point from the axis, scaled to plot height. With axis 0, value 50,
				// range start 100, end 0 and height 200: (0 - 50) / 100 * 200 = -100. Assumes
				// range start and end differ.
				final float pdnHeightPercentage = (float)( ( (axisPos - catOpt.clampToRange(pointValue)) / (vMax - vMin) ) *  chart.getController().getHeight());
				// A reversed value axis mirrors the offset around the axis line.
				final float pNstartToDrawPx = catOpt.isReversed() ? -pdnHeightPercentage : pdnHeightPercentage;
				// The one-element array lets drawSeriesByType hand back the value that the next
				// point receives as prevValue.
				final double[] prevValueRef = new double[]{ prevValue };
				drawSeriesByType(rc, currentElem, chart, screenX, barPx, chartLeft, axisScreenY, pNstartToDrawPx, Double.NaN, prevValueRef);
				prevValue = prevValueRef[0];

				final FloatPoint labelPos = createLabelBox(chart, screenX, barPx, axisScreenY, pNstartToDrawPx);
				BlobBuffer.add(labelQueue, new Object[] { seriesIndex, queriedIndex, labelPos });
			}
		}

		placeLabels(rc, chart, labelQueue);
	}

static void layoutLinear(final RenderContext rc, final Widget chart, final float axisScreenY, final double axisVal, final int categoryCount) throws Exception
	{
		final DataSet childrenContainer = chart.getDataSet();
		final int seriesCount = childrenContainer.getCount();
		final ChartAxis catOpt = chart.peekLeftBorder();
		final ChartAxis legend = chart.peekHeaderBorder();
		// Mode 2 switches to the category-range layout, and categoryCount is then not used.
		if (legend.getScaleMode() == 2)
		{
		    layoutCircular(rc, chart, axisScreenY, axisVal);
			return;
		}	
	    final ArrayList labelQueue = new ArrayList();

		double vMax, vMin;
		if(catOpt.isLogScale())
		{
			vMax = ArrayUtil.log10(catOpt.getMaximum());
			vMin = ArrayUtil.log10(catOpt.getMinimum());
		}
		else
		{
			vMax = catOpt.getMaximum();
			vMin = catOpt.getMinimum();
		}
		double axisPos = axisVal;
		if(catOpt.isLogScale())
		{
			axisPos = ArrayUtil.log10(axisVal);
		}

		final float cellPx = chart.getController().getWidth() / categoryCount;
		final float barPx = chart.getController().getBarWidth(false, categoryCount, seriesCount);
		final float chartLeft = chart.getController().getInset();
		final float groupPaddingPx = ((float)chart.getGapWidth() * barPx) / 100.0f;
		double prevValue = 1.0;
		for(int c = 0; c < categoryCount; c++)
		{
			int catSortPos;
			if (chart.getRotation()>180) {
				catSortPos = categoryCount-1-c;
			} else {
				catSortPos = c;
			}
			final List series1toN = childrenContainer.getAllSeries();
			for(int s = 0; s < series1toN.size(); s++)
			{
				int serieSortPos;
				if (chart.getRotation()>180) {
					serieSortPos = series1toN.size()-1-s;
				} else {
					serieSortPos = s;
				}
				final SheetContext series = (SheetContext)series1toN.get(serieSortPos);
				final int seriesIndex = series.getIndex();
				final float offsetFromTheStart = ( cellPx * catSortPos) + (groupPaddingPx / 2.0f);
				final float screenX = chart.getController().getMarginLeft() + (offsetFromTheStart + serieSortPos*barPx);
				final PointList currentPointList = series.getChartCollection();

				int queriedIndex;
				if(legend.isReversed())
				{
					queriedIndex = (categoryCount - 1) - catSortPos;
				}
				else
				{
					queriedIndex = catSortPos;
				}

				final ChartPoint currentElem = currentPointList.getPointAt(queriedIndex);
				if(currentElem == null || currentElem.isBlank() || currentElem.isErrorValue())
				{
					continue;
				}

				final double pointValue = currentElem.getNumericValue();
				final float pdnHeightPercentage = (float)( ( (axisPos - catOpt.clampToRange(pointValue)) / (vMax - vMin) ) *  chart.getController().getHeight());
				final float pNstartToDrawPx = catOpt.isReversed() ? -pdnHeightPercentage : pdnHeightPercentage;

				final double[] prevValueRef = new double[]{ prevValue };
				drawSeriesByType(rc, currentElem, chart, screenX, barPx, chartLeft, axisScreenY, pNstartToDrawPx, Double.NaN, prevValueRef);
				prevValue = prevValueRef[0];

				final FloatPoint labelPos = createLabelBox(chart, screenX, barPx, axisScreenY, pNstartToDrawPx);
				BlobBuffer.add(labelQueue, new Object[] { seriesIndex, queriedIndex, labelPos });
			}
		}

		placeLabels(rc, chart, labelQueue);
	}

	private static void layoutSpaced(final RenderContext rc, final Widget chart, final float axisScreenY, final double axisVal, final int subType, final double defaultValLines) throws Exception
	{
		final DataSet childrenContainer = chart.getDataSet();
		final ChartAxis catOpt = chart.peekLeftBorder();
		final ChartAxis legend = chart.peekHeaderBorder();
		final ArrayList labelQueue = new ArrayList();

		final int rawCatStart = (int)legend.getMaximum();
		final int rawCatEnd = (int)legend.getMinimum();
		final int xLayout = legend.getTickCount();

		final int totalLegends = AxisPainter.countUnits(xLayout, rawCatStart, rawCatEnd, chart.isUnlocked());
		final int totalPositions = totalLegends + 1;
		final float cellPx = chart.getController().getWidth() / totalPositions;

		double vMax, vMin;
		if(catOpt.isLogScale())
		{
			vMax = ArrayUtil.log10(catOpt.getMaximum());
		}
		else
		{
			vMax = catOpt.getMaximum();
		}
		if(catOpt.isLogScale())
		{
			vMin = ArrayUtil.log10(catOpt.getMinimum());
		}
		else
		{
			vMin = catOpt.getMinimum();
		}

		if(catOpt.isLogScale())
		{
			ArrayUtil.log10(axisVal);
		}

		// Width is computed for a single series because every series in a category shares one
		// column at catCenterPx.
		final float barPx = chart.getController().getBarWidth(false, totalPositions, 1);
		final float chartLeft = chart.getController().getInset();

		final float groupPaddingPx = ((float)chart.getGapWidth() * barPx) / 100.0f;

		final ArrayList categoryDisplayOrder = AxisIndex.expand(chart.getDataSet().getCategories(), chart.isUnlocked());
		final int numCategories = categoryDisplayOrder.size();

		for(int catLoop = 0; catLoop < numCategories; catLoop++)
		{
			int catVisualPosition;
			if(chart.getRotation() > 180)
			{
				catVisualPosition = (numCategories - 1) - catLoop;
			}
			else
			{
				catVisualPosition = catLoop;
			}

			final Object categoryEntry = categoryDisplayOrder.get(catVisualPosition);
			final int displayCatIndex = AxisPainter.slotIndex(xLayout, PointMath.toIndex(ValueMath.unwrap(categoryEntry)), chart.isUnlocked());

			final int displaySlot = AxisPainter.countUnits(xLayout, displayCatIndex, (int)legend.getMinimum(), chart.isUnlocked());

			final float catCenterPx = (displaySlot * cellPx) + (chart.getController().getMarginLeft() + (groupPaddingPx / 2.0f));

			final ArrayList pending = new ArrayList();

			final List series1toN = childrenContainer.getAllSeries();
			for(int sLoop = 0; sLoop < series1toN.size(); sLoop++)
			{
				final SheetContext series = (SheetContext)series1toN.get(sLoop);
				final int seriesIndex = series.getIndex();
				final PointList currentPointList = series.getChartCollection();

				int queriedIndex;
				if(legend.isReversed())
				{
					queriedIndex = (numCategories - 1) - catVisualPosition;
				}
				else
				{
					queriedIndex = catVisualPosition;
				}

				final ChartPoint currentElem = currentPointList.getPointAt(queriedIndex);
				if(currentElem == null || currentElem.isBlank() || currentElem.isErrorValue())
				{
					continue;
				}

				final double[] valArr = new double[] { currentElem.getNumericValue() };
				final double[] defArr = new double[] { 0.0 };
				// Fills the stacked value and its base line through the arrays. Points it reports
				// as not positive get no bar and no label.
				final boolean positive = PointRegistry.resolveStackedValue(valArr, defArr, series1toN, sLoop, queriedIndex, catOpt.getMaximum(), catOpt.getMinimum());
				double pointValue = valArr[0];
				final double defaultValLine = defArr[0];
				if(positive)
				{
					// Under subtype 1 or 2, only the first series is shifted down by
					// defaultValLines.
					if( (subType == 1 && sLoop == 0) || (subType == 2 && sLoop == 0) )
					{
						pointValue = pointValue - defaultValLines;
					}
					final double range = vMax - vMin;
					final double ratio = pointValue / range;
					float height = (float)(chart.getController().getHeight() * ratio);
					final float chartHeight = chart.getController().getHeight();
					final boolean inverted = catOpt.isReversed();
					final float defaultPosition = (float)( (defaultValLine - defaultValLines) / range * chartHeight) - height;
					float startPx;
					// Screen y grows downward, so on a normal axis the height is negated to make
					// the bar rise from its start.
					if(inverted)
					{
						startPx = axisScreenY + defaultPosition;
					}
					else
					{
						startPx = axisScreenY - defaultPosition;
						height = -height;
					}
					float endPx = height + startPx;
					// Keep both ends inside the plot area.
					if(startPx > chart.getController().getBottom())
					{
						startPx = chart.getController().getBottom();
					}
					if(startPx < chart.getController().getBottom() - chart.getController().getHeight())
					{
						startPx = chart.getController().getBottom() - chart.getController().getHeight();
					}
					if(endPx > chart.getController().getBottom())
					{
						endPx = chart.getController().getBottom();
					}
					if(endPx < chart.getController().getBottom() - chart.getController().getHeight())
					{
						endPx = chart.getController().getBottom() - chart.getController().getHeight();
					}
					final float pNHeight = endPx - startPx;
					final float pNLeft = catCenterPx;
					// Bars wait here ordered by value, so they are drawn after all series of the
					// category, in value order rather than series order.
					insertSorted(pointValue, new Object[] { currentElem, pNLeft, startPx, pNHeight, defaultValLine }, pending, catOpt);
					final FloatPoint labelPos = createAnchoredBox(chart, pNLeft, barPx, chartLeft, startPx, pNHeight);
					BlobBuffer.add(labelQueue, new Object[] { seriesIndex, queriedIndex, labelPos });
				}
			}

			// The previous-value chain starts over for each category.
			double prevValue = 1.0;
			for(int k = 0; k < pending.size(); k++)
			{
				final Object[] t = (Object[]) pending.get(k);
				final ChartPoint wtdElem = (ChartPoint) t[0];
				final double[] prevValueRef = new double[]{ prevValue };
				drawSeriesByType(rc, wtdElem, chart, (Float) t[1], barPx, chartLeft, (Float) t[2], (Float) t[3], (Double) t[4], prevValueRef);
				prevValue = prevValueRef[0];
			}
			pending.clear();

			// Labels are placed once per category.
			placeLabels(rc, chart, labelQueue);
			// Clearing keeps this category's labels from being placed again with the next one.
			labelQueue.clear();
		}
	}

	/**
	 * Each entry holds series index, point index, Rect, ChartAxis and Boolean, in that order.
	 */
	static void drawLabels(final RenderContext rc, final Widget chart, final ArrayList labelQueue) throws Exception
	{
		for(int i = 0; i < labelQueue.size(); i++)
		{
			final Object[] t = (Object[]) labelQueue.get(i);
			final int seriesIndex    = (Integer) t[0];
			final int queriedIndex   = (Integer) t[1];
			final Rect box          = (Rect) t[2];
			// The offset truncates toward zero: chart index 7 gives 1.4, passed as 1.
			positionSideLabel(rc, (ChartAxis) t[3], seriesIndex, queriedIndex, box, (Boolean) t[4], (int)(chart.getWidth() * FALLBACK_BAR_SPACING));
		}
	}

	/**
	 * Each non-null entry is an Object[] of a ChartPoint and its FloatPoint[] outline. At least
	 * two entries are needed to draw anything.
	 */
	private static void connectLines(final RenderContext rc, final Widget chart, final List linePoints) throws Exception
	{
		if(linePoints.size() > 1)
		{
			FloatPoint[] prevLineData = null;
			{
				// The first non-null entry only seeds the previous outline; edges start from the
				// one after it.
				int first = 0;
				while(first < linePoints.size())
				{
					if(linePoints.get(first) != null)
					{
						prevLineData = (FloatPoint[])((Object[])linePoints.get(first))[1];
						first++;
						break;
					}
					first++;
				}

				for(; first < linePoints.size(); first++)
				{
					if(linePoints.get(first) != null)
					{
						final Object[] sub = (Object[]) linePoints.get(first);
						final ChartPoint lineChartDef = (ChartPoint) sub[0];
						final FloatPoint[] currentLineData = (FloatPoint[]) sub[1];
						drawEdgeGradient(rc, chart, lineChartDef, prevLineData, currentLineData);
						prevLineData = currentLineData;
					}
					else
					{
						// A null entry breaks the line, so no edge joins the points on either side
						// of the gap.
						prevLineData = null;
					}
				}
			}
		}
	}


    /**
     * Holds only static drawing code and keeps no state.
     */
    // Strokes the edges between the eight points, then fills faces: only the face of the
    // first four points when gap2 is zero, else two faces chosen by the widget's angle and
    // one face chosen by the sign of its gap. Each shape and canvas is released after use.
	private static void tileQuads(final RenderContext context, final Widget gauge, final ChartPoint p2, final FloatPoint[] expanded, final float gap2) throws Exception {
        try {
            // This one image handle from p2 is the source for every face image built below.
            final ObjectHandle image = p2.getTextLayout();
            // This single canvas strokes all edges and takes every clip; it is flushed only once,
            // at the end.
            final DrawingPen canvas = StrokeRenderer.createStrokeStyle(p2.getStyleHelper());
            try {
                // Front quad outline 0-1-2-3, closed by the 0-3 edge.
                context.drawSegment(canvas, expanded[0], expanded[1]);
                context.drawSegment(canvas, expanded[1], expanded[2]);
                context.drawSegment(canvas, expanded[2], expanded[3]);
                context.drawSegment(canvas, expanded[0], expanded[3]);
                // When gap2 is zero, only points 0 to 3 are read, here and in the face block,
                // which returns before touching the rest. In that case expanded needs just four
                // entries; otherwise it needs eight.
                if (gap2 != 0.0f) {
                    // Back quad 4-5-6-7, then the four edges joining each front point i to back
                    // point i+4.
                    context.drawSegment(canvas, expanded[4], expanded[5]);
                    context.drawSegment(canvas, expanded[5], expanded[6]);
                    context.drawSegment(canvas, expanded[6], expanded[7]);
                    context.drawSegment(canvas, expanded[4], expanded[7]);
                    context.drawSegment(canvas, expanded[0], expanded[4]);
                    context.drawSegment(canvas, expanded[1], expanded[5]);
                    context.drawSegment(canvas, expanded[2], expanded[6]);
                    context.drawSegment(canvas, expanded[3], expanded[7]);
                }
                // The label lets angles of 360 and above skip the angle faces and still reach the
                // cap face.
                faces: {
                    ShapePath dataShape;
                    if (gap2 == 0.0f) {
                        float wgap = 0.6666667f;
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[2], expanded[3] });
                        Rect bounds;
                        // Both branches take the same bounds; only the scale differs. It is
                        // 0.6666667 for a positive gap and 0 for a zero or negative one.
                        if (gauge.getElevation() > 0) {
                            bounds = Bounds.boundsOf(dataShape);
                        }
                        else {
                            bounds = Bounds.boundsOf(dataShape);
                            wgap = 0.0f;
                        }
                        final Shape buf = PageImages.createScaledImage(image, bounds, wgap);
                        context.drawFrame(buf, dataShape);
                        if (buf != null) {
                            buf.release();
                        }
                        // Unlike the angle branches, this single face is clipped whatever the
                        // canvas mode.
                        context.clipPath(canvas, dataShape);
                        // Returning here skips the cap face below, but the outer finally still
                        // flushes the stroke canvas.
                        return;
                    }
                    // Each 45-degree range picks two faces. The data face is filled from the full
                    // image and the side face at scale 0.5. In every range the ellipse spans the
                    // edge the two faces share, for example 1 to 5 here, where faces 0,1,5,4 and
                    // 1,2,6,5 meet. Negative angles also land here, since only the upper bound is
                    // tested. 360 is grouped with this first range rather than the last.
                    if (gauge.getRotation() <= 45 || gauge.getRotation() == 360) {
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            // Without a visible border the shared edge is drawn with the data
                            // face's image. With one, both faces are outlined on the stroke canvas
                            // after the side face is filled. Each branch does exactly one of the two.
                            if (!p2.getStyleHelper().isVisible()) {
                                // The image canvas is flushed in the finally, so this happens
                                // before drawFrame uses the image and also when drawSegment
                                // throws.
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[1].getXCoord();
                                    final float sy = expanded[1].getYCoord();
                                    final float ex = expanded[5].getXCoord();
                                    final float ey = expanded[5].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            // The face image is closed after it is framed, and also when framing
                            // throws; a null image is skipped.
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        // Side faces use half scale, while the data face they meet along the
                        // ellipse edge uses the unscaled image.
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getRotation() > 45 && gauge.getRotation() <= 90) {
                        // Angles in (45, 90]: data face 1,2,6,5 and side face 0,1,5,4, sharing
                        // edge 1 to 5.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (!p2.getStyleHelper().isVisible()) {
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[1].getXCoord();
                                    final float sy = expanded[1].getYCoord();
                                    final float ex = expanded[5].getXCoord();
                                    final float ey = expanded[5].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getRotation() > 90 && gauge.getRotation() <= 135) {
                        // Angles in (90, 135]: data face 1,2,6,5 and side face 2,3,7,6, sharing
                        // edge 2 to 6.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (!p2.getStyleHelper().isVisible()) {
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[2].getXCoord();
                                    final float sy = expanded[2].getYCoord();
                                    final float ex = expanded[6].getXCoord();
                                    final float ey = expanded[6].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getRotation() > 135 && gauge.getRotation() <= 180) {
                        // Angles in (135, 180]: data face 2,3,7,6 and side face 1,2,6,5, sharing
                        // edge 2 to 6.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (!p2.getStyleHelper().isVisible()) {
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[2].getXCoord();
                                    final float sy = expanded[2].getYCoord();
                                    final float ex = expanded[6].getXCoord();
                                    final float ey = expanded[6].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[1], expanded[2], expanded[6], expanded[5] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getRotation() > 180 && gauge.getRotation() <= 225) {
                        // Angles in (180, 225]: data face 2,3,7,6 and side face 3,0,4,7, sharing
                        // edge 3 to 7.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (!p2.getStyleHelper().isVisible()) {
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[3].getXCoord();
                                    final float sy = expanded[3].getYCoord();
                                    final float ex = expanded[7].getXCoord();
                                    final float ey = expanded[7].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getRotation() > 225 && gauge.getRotation() <= 270) {
                        // Angles in (225, 270]: data face 3,0,4,7 and side face 2,3,7,6, sharing
                        // edge 3 to 7.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (!p2.getStyleHelper().isVisible()) {
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[3].getXCoord();
                                    final float sy = expanded[3].getYCoord();
                                    final float ex = expanded[7].getXCoord();
                                    final float ey = expanded[7].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[2], expanded[3], expanded[7], expanded[6] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else if (gauge.getRotation() > 270 && gauge.getRotation() <= 315) {
                        // Angles in (270, 315]: data face 3,0,4,7 and side face 0,1,5,4, sharing
                        // edge 0 to 4.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (!p2.getStyleHelper().isVisible()) {
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[0].getXCoord();
                                    final float sy = expanded[0].getYCoord();
                                    final float ex = expanded[4].getXCoord();
                                    final float ey = expanded[4].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                    else {
                        // Angles up to 315 are taken by the earlier branches. The second test
                        // sends angles of 360 and above out of the block with no angle faces,
                        // though the cap face below still runs. Only angles strictly between 315
                        // and 360 reach the fill.
                        if (gauge.getRotation() <= 315) {
                            break faces;
                        }
                        if (gauge.getRotation() >= 360) {
                            break faces;
                        }
                        // Angles in (315, 360): data face 0,1,5,4 and side face 3,0,4,7, sharing
                        // edge 0 to 4.
                        dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[5], expanded[4] });
                        final Shape buf = PageImages.createImage(image, Bounds.boundsOf(dataShape));
                        try {
                            if (!p2.getStyleHelper().isVisible()) {
                                final DrawingPen canvas2 = new DrawingPen(buf);
                                final DrawingPen it = canvas2;
                                try {
                                    final DrawingPen buf2 = it;
                                    final float sx = expanded[0].getXCoord();
                                    final float sy = expanded[0].getYCoord();
                                    final float ex = expanded[4].getXCoord();
                                    final float ey = expanded[4].getYCoord();
                                    context.drawSegment(buf2, new FloatPoint(sx, sy), new FloatPoint(ex, ey));
                                }
                                finally {
                                    it.close();
                                }
                            }
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        final ShapePath edgeShape = new ShapePath();
                        edgeShape.setPoints(new FloatPoint[] { expanded[3], expanded[0], expanded[4], expanded[7] });
                        final Shape buf3 = PageImages.createScaledImage(image, Bounds.boundsOf(edgeShape), 0.5f);
                        try {
                            context.drawFrame(buf3, edgeShape);
                        }
                        finally {
                            if (buf3 != null) {
                                buf3.close();
                            }
                        }
                        if (p2.getStyleHelper().isVisible()) {
                            context.clipPath(canvas, dataShape);
                            context.clipPath(canvas, edgeShape);
                        }
                    }
                }
                // gap2 is never zero here, since that case returned above. The cap face depends on
                // whether the widget's gap and gap2 share a sign. If they match, the front quad
                // 0..3 is filled at scale 0. If they differ, the back quad 4..7 is filled at scale
                // 0.6666667. A gap of zero adds no cap face.
                if (gauge.getElevation() > 0) {
                    if (gap2 <= 0.0f) {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[4], expanded[5], expanded[6], expanded[7] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.6666667f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        // The cap face is clipped in every canvas mode, unlike the angle faces.
                        context.clipPath(canvas, dataShape);
                    }
                    else {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[2], expanded[3] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.0f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        context.clipPath(canvas, dataShape);
                    }
                }
                else if (gauge.getElevation() < 0) {
                    if (gap2 <= 0.0f) {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[0], expanded[1], expanded[2], expanded[3] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.0f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        context.clipPath(canvas, dataShape);
                    }
                    else {
                        final ShapePath dataShape = new ShapePath();
                        dataShape.setPoints(new FloatPoint[] { expanded[4], expanded[5], expanded[6], expanded[7] });
                        final Shape buf = PageImages.createScaledImage(image, Bounds.boundsOf(dataShape), 0.6666667f);
                        try {
                            context.drawFrame(buf, dataShape);
                        }
                        finally {
                            if (buf != null) {
                                buf.close();
                            }
                        }
                        context.clipPath(canvas, dataShape);
                    }
                }
            }
            finally {
                // Flushes the shared stroke canvas on every exit, including the early return for a
                // flat quad and any exception.
                if (canvas != null) {
                    canvas.close();
                }
            }
        }
        catch (Throwable thrown) {
            // Every Throwable from the body, including flush and close failures, passes through
            // rethrow$. The throw statement ends this path for the compiler.
            throw rethrow$(thrown);
        }
    }


  /**
   * Fills the quadrilateral near[0], far[0], far[1], near[1] and strokes its four edges. The fill
   * is plain or shaded at 0.6666667, depending on the widget angle and on which side of the
   * near[1]-far[1] line far[0] lies. A null array or element draws nothing.
   */
  private static void drawEdgeGradient(RenderContext canvas, Widget widget, ChartPoint element, FloatPoint[] near, FloatPoint[] far) throws Exception {
      if (near == null || far == null || element == null) return;

      ObjectHandle layout = element.getTextLayout();
      Path path = new Path();
      path.addPolygon(new FloatPoint[]{near[0], far[0], far[1], near[1]});
      Shape fill = null;
      DrawingPen stroke = StrokeRenderer.createStrokeStyle(element.getStyleHelper());

      try {
          Rect area;
          if (widget.getRotation() != 0 && widget.getRotation() != 360 && widget.getRotation() != 180) {
              if (widget.getRotation() != 90 && widget.getRotation() != 270) {
                  // An edge sharing an x or a y coordinate skips the side test and falls back to
                  // the plain fill below.
                  if (near[1].getXCoord() != far[1].getXCoord() && near[1].getYCoord() != far[1].getYCoord()) {
                      // Line through near[1] and far[1] (y flipped), compared with far[0].
                      float slope = (0.0F - near[1].getYCoord() - (0.0F - far[1].getYCoord())) / (near[1].getXCoord() - far[1].getXCoord());
                      // Example: near[1] at (0,0) and far[1] at (10,-10) give slope 1 and
                      // intercept 0 with y flipped, so far[0] is above the line when its flipped y
                      // exceeds its x.
                      float intercept = 0.0F - far[1].getYCoord() - far[1].getXCoord() * slope;
                      float pointY = 0.0F - far[0].getYCoord();
                      float lineY = slope * far[0].getXCoord() + intercept;
                      // Between 0 and 90 or 270 and 360, far[0] above the line gets the shaded
                      // fill. Between 90 and 270 the test is reversed, so the shaded side turns
                      // with the angle.
                      if (widget.getRotation() > 0 && widget.getRotation() < 90 || widget.getRotation() > 270 && widget.getRotation() < 360) {
                          if (!(pointY > lineY)) {
                              area = Bounds.of(path);
                              fill = PageImages.createImage(layout, area);
                          } else {
                              area = Bounds.of(path);
                              fill = PageImages.createScaledImage(layout, area, 0.6666667F);
                          }
                      } else if (widget.getRotation() > 90 && widget.getRotation() < 270) {
                          if (!(pointY < lineY)) {
                              area = Bounds.of(path);
                              fill = PageImages.createImage(layout, area);
                          } else {
                              area = Bounds.of(path);
                              fill = PageImages.createScaledImage(layout, area, 0.6666667F);
                          }
                      }
                  }
              } else if (far[0].getYCoord() > near[0].getYCoord()) {
                  area = Bounds.of(path);
                  fill = PageImages.createImage(layout, area);
              } else {
                  area = Bounds.of(path);
                  fill = PageImages.createScaledImage(layout, area, 0.6666667F);
              }
          } else if (far[1].getYCoord() > far[0].getYCoord()) {
              if (widget.getRotation() != 0 && widget.getRotation() != 360) {
                  area = Bounds.of(path);
                  fill = PageImages.createImage(layout, area);
              } else {
                  area = Bounds.of(path);
                  fill = PageImages.createScaledImage(layout, area, 0.6666667F);
              }
          } else if (widget.getRotation() == 0 || widget.getRotation() == 360) {
              area = Bounds.of(path);
              fill = PageImages.createImage(layout, area);
          } else {
              area = Bounds.of(path);
              fill = PageImages.createScaledImage(layout, area, 0.6666667F);
          }

          // Fill is still null here for such an edge, or for an angle outside 0 to 360, such as
          // 400 or -10.
          if (fill == null) {
              fill = PageImages.createImage(layout, Bounds.of(path));
          }
          canvas.drawFrame(fill, path);
          canvas.drawSegment(stroke, near[0], far[0]);
          canvas.drawSegment(stroke, far[0], far[1]);
          canvas.drawSegment(stroke, far[1], near[1]);
          canvas.drawSegment(stroke, near[1], near[0]);
          if (fill != null) {
              fill.release();
          }
      } finally {
          if (stroke != null) {
              stroke.dispose();
          }
      }
  }

  /**
   * The fill is drawn only when the brush fill has entries, then the stroke if visible. bounds is
   * changed in place, so the caller sees the narrowed width and a height of at least 1.
   */
  private static void drawBox(RenderContext canvas, Brush brush, Rect bounds) throws Exception {
      if (brush.getFill().getFillType() != 0) {
          Shape fill = PageImages.createImage(brush.getFill(), bounds);
          try {
              canvas.drawImage(fill, bounds);
          } finally {
              if (fill != null) {
                  fill.dispose();
              }

          }
      }

      if (brush.getStroke().isVisible()) {
          // Keep the outline inside the box.
          if (bounds.getWidth() > brush.getStroke().getPattern().getWidth() / 2.0) {
              bounds.setWidth(bounds.getWidth() - (float) brush.getStroke().getPattern().getWidth() / 2.0F);
          }

          // A box shorter than 1 is outlined at height 1.
          if (bounds.getHeight() < 1.0F) {
              bounds.setHeight(1.0F);
          }

          StrokeRenderer.drawStrokedBounds(canvas, bounds, brush.getStroke());
      }

  }

  /**
   * Draws a ring as shaded side slices plus a face and its outline. Nothing is drawn for an empty
   * widget. The two indexes come from topPoints only and are used for both arcs.
   */
  private static void drawRing(RenderContext canvas, ChartPoint element, HashMap topPoints, HashMap basePoints, float depth, int startAngle, int endAngle) throws Exception {
      Widget widget = element.getContext();
      if (widget.getDataSet().getCount() == 0) {
          return;
      }
      element.getParentGroup().getContext();
      ObjectHandle layout = element.getTextLayout();
      int angle = widget.getRotation();
      FloatPoint[] topEndHolder = new FloatPoint[]{null};
      FloatPoint[] topStartHolder = new FloatPoint[]{null};
      int[] firstIndexHolder = new int[]{0};
      int[] secondIndexHolder = new int[]{0};
      findHorizontalExtremes(topPoints, topEndHolder, topStartHolder, firstIndexHolder, secondIndexHolder);
      FloatPoint topEnd = topEndHolder[0];
      FloatPoint topStart = topStartHolder[0];
      int firstIndex = firstIndexHolder[0];
      int secondIndex = secondIndexHolder[0];
      FloatPoint[] baseEndHolder = new FloatPoint[]{null};
      FloatPoint[] baseStartHolder = new FloatPoint[]{null};
      findHorizontalExtremes(basePoints, baseEndHolder, baseStartHolder, new int[]{0}, new int[]{0});
      FloatPoint baseEnd = baseEndHolder[0];
      FloatPoint baseStart = baseStartHolder[0];
      // Only a nonzero depth gets a side wall.
      if (depth != 0.0F) {
          // The side wall is drawn in angular slices, each shaded by its angle.
          float step = 360.0F / (topEnd.getXCoord() - topStart.getXCoord());
          if (step > 10.0F) {
              step = 10.0F;
          } else if (step < 1.0F) {
              step = 1.0F;
          }

          float first = startAngle + angle;
          float current = first;
          float shade = 0.5F;
          int end = endAngle + angle;
          float last = end;

          while (current <= last) {
              // Keys are whole degrees taken as current modulo 360 and truncated, so a negative
              // current looks up a negative key.
              int index = (int) (current % 360.0F);
              FloatPoint topFrom = (FloatPoint) topPoints.get(index);
              FloatPoint baseFrom = (FloatPoint) basePoints.get(index);
              if (current == first) {
                  // The first slice starts on the exact extreme points rather than on the
                  // whole-degree entry.
                  topFrom = topStart;
                  baseFrom = baseStart;
              }

              float offset = current - startAngle;
              float sliceWidth;
              // At these offsets, chosen by angle, the slice is doubled so it covers two steps.
              if (offset == 45.0F && angle <= 30 || offset == 135.0F && angle > 30 || offset == 90.0F || offset == 180.0F
                      || offset == 225.0F && angle > 120 || offset == 270.0F || offset == 315.0F && angle > 210 || offset == 360.0F
                      || offset == 405.0F && angle > 300 || offset == 450.0F) {
                  sliceWidth = 2.0F * step;
              } else {
                  sliceWidth = step;
              }

              if (current == first) {
                  // The first slice is shortened so that later offsets land on whole multiples of
                  // step, and offset already includes angle. With angle 25 and step 10 the first
                  // slice spans 5 degrees and the next one starts at offset 30. This alignment is
                  // what lets the exact equality tests against 45, 90 and so on ever match.
                  sliceWidth = step - angle % step;
              }

              float next = current + sliceWidth;
              int nextIndex;
              if (next > last) {
                  nextIndex = end % 360;
              } else {
                  nextIndex = (int) (next % 360.0F);
              }

              FloatPoint topTo = (FloatPoint) topPoints.get(nextIndex);
              FloatPoint baseTo = (FloatPoint) basePoints.get(nextIndex);
              // A slice that reaches or passes the end is closed on the exact end points, so the
              // wall stops at endAngle.
              if (next >= last) {
                  baseTo = baseEnd;
                  topTo = topEnd;
              }

              Path slice = new Path();
              slice.addSegment(topFrom, topTo);
              slice.addSegment(topTo, baseTo);
              slice.addSegment(baseTo, baseFrom);
              slice.addSegment(baseFrom, topFrom);
              float shadeBase;
              float shadeDelta;
              // Shade rises linearly with offset up to a turning offset and then falls, and both
              // formulas give 1.0 there, so the shade has no jump. For angle 60, offset 90 gives
              // 0.875 and offset 135 gives 1.0. Negative angles and angles above 360 match no
              // inner branch and keep the previous slice's shade, starting from 0.5.
              if (angle < 0 || angle > 30) {
                  shadeBase = 0.625F;
                  if (angle > 30 && angle <= 120) {
                      shadeDelta = offset / 180.0F * 0.5F;
                      if (offset < 135.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  } else if (angle > 120 && angle <= 210) {
                      shadeDelta = (offset - 90.0F) / 180.0F * 0.5F;
                      if (offset < 225.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  } else if (angle > 210 && angle <= 300) {
                      shadeDelta = (offset - 180.0F) / 180.0F * 0.5F;
                      if (offset < 315.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  } else if (angle > 300 && angle <= 360) {
                      shadeDelta = (offset - 270.0F) / 180.0F * 0.5F;
                      if (offset < 405.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  }
              } else if (!(offset < 45.0F)) {
                  shade = 1.125F - offset / 180.0F * 0.5F;
              } else {
                  shadeBase = 0.75F;
                  shadeDelta = offset / 90.0F * 0.5F;
                  shade = shadeDelta + shadeBase;
              }

              // A shade of exactly 1.0 is never passed on; it is lowered by 1/90 to about 0.989.
              if (shade == 1.0F) {
                  shade -= 0.011111111F;
              }

              Shape fill = PageImages.createScaledImage(layout, Bounds.of(slice), shade);

              try {
                  canvas.clipPath(new DrawingPen(fill), slice);
                  canvas.drawFrame(fill, slice);
              } finally {
                  if (fill != null) {
                      fill.dispose();
                  }
              }
              slice.reset();
              // This advances by sliceWidth.
              current = current + (sliceWidth - step) + step;
          }
      }

      DrawingPen stroke = StrokeRenderer.createStrokeStyle(element.getStyleHelper());

      try {
          Path topPath = new Path();
          Path basePath = new Path();
          FloatPoint[] topArray = new FloatPoint[topPoints.size()];
          FloatPoint[] baseArray = new FloatPoint[topPoints.size()];
          ArrayUtil.populate(topArray);
          ArrayUtil.populate(baseArray);

          // Both maps need an Integer key for every whole degree 0 to 360. The arrays are sized
          // from topPoints, so fewer than 361 entries throws ArrayIndexOutOfBoundsException.
          for (int degree = 0; degree <= 360; ++degree) {
              topArray[degree] = (FloatPoint) topPoints.get(degree);
              baseArray[degree] = (FloatPoint) basePoints.get(degree);
          }

          topPath.addPolyline(topArray);
          basePath.addPolyline(baseArray);
          // The signs of gap and depth choose which face is filled and which point set gets the
          // arc. Shade bounds always come from basePath, even when topPath is filled. A gap of
          // exactly zero draws only the two outlines.
          if (widget.getElevation() > 0) {
              if (depth < 0.0F) {
                  Shape fill = PageImages.createScaledImage(layout, Bounds.of(basePath), 0.7F);

                  try {
                      canvas.drawFrame(fill, basePath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, basePath);
                  drawArc(canvas, firstIndex, secondIndex, topPoints, stroke);
              } else if (!(depth > 0.0F)) {
                  Shape fill = PageImages.createScaledImage(layout, Bounds.of(basePath), 0.7F);

                  try {
                      canvas.drawFrame(fill, topPath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, topPath);
              } else {
                  Shape fill = PageImages.createScaledImage(layout, Bounds.of(basePath), 0.0F);

                  try {
                      canvas.drawFrame(fill, topPath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, topPath);
                  drawArc(canvas, firstIndex, secondIndex, basePoints, stroke);
              }
          } else if (widget.getElevation() >= 0) {
              canvas.drawSegment(stroke, topStart, topEnd);
              canvas.drawSegment(stroke, baseStart, baseEnd);
          } else if (!(depth < 0.0F)) {
              if (depth > 0.0F) {
                  Shape fill = PageImages.createScaledImage(layout, Bounds.of(basePath), 0.7F);

                  try {
                      canvas.drawFrame(fill, basePath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, basePath);
                  drawArc(canvas, firstIndex, secondIndex, topPoints, stroke);
              } else {
                  Shape fill = PageImages.createScaledImage(layout, Bounds.of(basePath), 0.0F);

                  try {
                      canvas.drawFrame(fill, topPath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, topPath);
              }
          } else {
              Shape fill = PageImages.createScaledImage(layout, Bounds.of(basePath), 0.0F);

              try {
                  canvas.drawFrame(fill, topPath);
              } finally {
                  if (fill != null) {
                      fill.dispose();
                  }
              }
              canvas.clipPath(stroke, topPath);
              drawArc(canvas, firstIndex, secondIndex, basePoints, stroke);
          }

          if (depth != 0.0F) {
              canvas.drawSegment(stroke, topStart, baseStart);
              canvas.drawSegment(stroke, topEnd, baseEnd);
          }
      } finally {
          if (stroke != null) {
              stroke.dispose();
          }

      }
  }

  /**
   * Draws one bar with fill, outline and optional shadow. bounds is changed in place: left may be
   * truncated, top moves up 0.5 when filled, and height shrinks where the bar crosses the
   * baseline.
   */
  private static void drawBarSegment(RenderContext canvas, ChartPoint element, Rect bounds, ArgbColor color, float baseline, ChartAxis options) throws Exception {
      if (element.getTextLayout().getFillType() != 0 || element.getStyleHelper().isVisible()) {
          // The element keeps a copy taken before those adjustments, and only when there is a fill
          // or a visible stroke.
          element.setBounds(new Rect(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight()));
      }

      // Bars narrower than 10 have their left edge truncated to a whole number.
      if (bounds.getWidth() < 10.0F) {
          bounds.setLeft((int) bounds.getLeft());
      }

      boolean fixed = element.getParentGroup().getContext().getPrintSetupModel().isEnabled();
      // The print setup flag applies unless the layout is past its initial state, in which case
      // its own fixed flag wins.
      if (!element.getTextLayout().automatic) {
          fixed = element.getTextLayout().isEnabled();
      }

      int reachesBaseline = 0;
      // The 2-unit margin keeps a bar that ends at the baseline from counting as inverted; which
      // side counts depends on isReversed.
      boolean inverted = bounds.getBottom() - 2.0F > baseline && fixed && !options.isReversed() || bounds.getTop() + 2.0F < baseline && fixed && options.isReversed();
      if (element.getTextLayout().getFillType() != 0) {
          Shape fill = PageImages.createImageWithOption(element.getTextLayout(), bounds, inverted);

          try {
              // The raised top stays for the outline and shadow below.
              bounds.setTop(bounds.getTop() - 0.5F);
              canvas.drawImage(fill, bounds);
          } finally {
              if (fill != null) {
                  fill.dispose();
              }
          }
      }

      // When the midpoint is above the baseline and the bottom below it, height loses half the
      // line width, but only if it is taller than that.
      if (bounds.getTop() + bounds.getHeight() / 2.0F < baseline && bounds.getBottom() > baseline && bounds.getHeight() > element.getStyleHelper().getPattern().getWidth() / 2.0) {
          bounds.setHeight(bounds.getHeight() - (float) element.getStyleHelper().getPattern().getWidth() / 2.0F);
      }

      StrokeRenderer.drawStrokedBounds(canvas, bounds, element.getStyleHelper());
      // This test uses the height as adjusted above; a bottom less than 2 past the baseline counts
      // as reaching it.
      if (bounds.getBottom() - 2.0F < baseline) {
          reachesBaseline = 1;
      }

      // Only hidden elements with a fill or a stroke type other than 0 get a shadow.
      if (element.isHidden() && (element.getTextLayout().getFillType() != 0 || element.getStyleHelper().isVisible())) {
          float shadowWidth = 2.0F;
          DrawingPen shadow = new DrawingPen(ArgbColor.shadowColor(), shadowWidth);

          try {
              // Shadow along the right edge and, unless at the baseline, the bottom edge.
              Path path = new Path();
              path.addLine(bounds.getRight() + 1.0F, bounds.getTop() + shadowWidth, bounds.getRight() + 1.0F, bounds.getBottom() + 1.0F);
              if (reachesBaseline == 0) {
                  path.addLine(bounds.getLeft() + shadowWidth, bounds.getBottom() + 1.0F, bounds.getRight() + 1.0F, bounds.getBottom() + 1.0F);
              }

              canvas.clipPath(shadow, path);
          } finally {
              shadow.dispose();
          }
      }

  }

  /**
   * Zoom levels 0 to 2 lay out rings and 3 to 5 bar groups; any other level draws nothing and
   * leaves ratioHolder unchanged. ratioHolder carries the ratio from one element to the next, so a
   * zero-valued element reuses it for both ends.
   */
  private static void drawSeriesByType(RenderContext canvas, ChartPoint element, Widget widget, float x, float y, float width, float height, float offset, double value, double[] ratioHolder) throws Exception {
      SheetContext context = element.getParentGroup().getContext();
      double nextRatio = 1.0D;
      switch (context.getZoomLevel()) {
          case 0:
              layoutRings(canvas, element, widget, x, y, width, height, offset, 1.0F, 1.0F);
              break;
          case 1: {
              // Without a value range or sign sums, ratio stays 0 and nextRatio 1, and 0 is
              // carried to the next element.
              double ratio = 0.0D;
              if (context.usesValueRange() || context.usesSignSums()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getNumericValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getNumericValue() > 0.0D) {
                      if (positiveTotal == 0.0D) {
                          ratio = 1.0D;
                      } else {
                          // ratio is the share of the total left after value, nextRatio the share
                          // left before this element's own value. With a total of 100, value 60
                          // and element value 20, ratio is 0.4 and nextRatio 0.6. A zero total
                          // gives ratio 1 and leaves nextRatio at 1.
                          ratio = (positiveTotal - value) / positiveTotal;
                      }

                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getNumericValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getNumericValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              layoutRings(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
          case 2: {
              double ratio;
              // Totals come from findValueRange when a value range is used and from sumSigns when
              // only sign sums are. Otherwise deviationRatio is used, narrowed to float, with
              // nextRatio 1.
              if (context.usesValueRange()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  findValueRange(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getNumericValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getNumericValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getNumericValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getNumericValue())) / negativeTotal;
                      }
                  }
              } else if (!context.usesSignSums()) {
                  ratio = (float) deviationRatio(element);
              } else {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getNumericValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getNumericValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getNumericValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getNumericValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              layoutRings(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
          case 3:
              // Level 3 resets the carried ratio to 1; level 0 leaves it as it was.
              ratioHolder[0] = 1.0D;
              drawBarGroup(canvas, element, widget, x, y, width, height, offset, 1.0F, 1.0F);
              break;
          case 4: {
              // Same rules as level 1, so the carried ratio can become 0 here too.
              double ratio = 0.0D;
              if (context.usesValueRange() || context.usesSignSums()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getNumericValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getNumericValue() > 0.0D) {
                      if (positiveTotal == 0.0D) {
                          ratio = 1.0D;
                      } else {
                          ratio = (positiveTotal - value) / positiveTotal;
                      }

                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getNumericValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getNumericValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              drawBarGroup(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
          case 5: {
              double ratio;
              if (context.usesValueRange()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  findValueRange(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getNumericValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getNumericValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getNumericValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getNumericValue())) / negativeTotal;
                      }
                  }
              } else if (!context.usesSignSums()) {
                  ratio = (float) deviationRatio(element);
              } else {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getNumericValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getNumericValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getNumericValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getNumericValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              drawBarGroup(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
      }

  }


    /**
     * Static helpers that lay out bar and segment corner points, and draw point runs and leader lines.
     */

    private static void drawBarGroup(RenderContext ctx, ChartPoint point, Widget chartCtx, float start, float barSpacing, float spacing, float sliceParam, float barGap, float innerRatio, float outerRatio)
        throws Exception
    {
        FloatPoint[] foo = new FloatPoint[8];
        // the inner slots are only adjusted below, so every slot needs an instance first
        ArrayUtil.populate(foo);
        float center = chartCtx.getController().getCenter();
        FloatPoint.origin();
        // The ratios centre a narrower bar within its spacing, e.g. start 10, barSpacing 20 and
        // innerRatio 0.5 give innerPos 10 + 0.5*20/2 = 15.
        float innerPos = start + (1.0F - innerRatio) * barSpacing / 2.0F;
        float outerPos = start + (1.0F - outerRatio) * barSpacing / 2.0F;
        int slotOffset = 3;
        // Two passes fill the eight slots as rings. slotOffset is 3 and then 1, so outer corners
        // go into slots 0 and 3, then 1 and 2. Inner corners go into 4 and 7, then 5 and 6. Each
        // group of four therefore runs around the bar in order.
        for(int i = 0; i < 2; i++)
        {
            float height;
            float width;
            FloatPoint naughty;
            if(outerPos <= center)
            {
                // Height is twice the distance from the controller centre, so positions equally
                // far on either side get the same height. The side decides whether corner indices
                // 0/3 or 1/2 are used.
                height = (center - outerPos) * 2.0F;
                width = spacing * outerRatio;
                foo[i] = slicePoint(chartCtx, sliceParam, height, width, 0);
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, width, 3);
            } else
            {
                height = (outerPos - center) * 2.0F;
                width = spacing * outerRatio;
                foo[i] = slicePoint(chartCtx, sliceParam, height, width, 1);
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, width, 2);
            }
            if(innerPos <= center)
            {
                height = (center - innerPos) * 2.0F;
                width = spacing * innerRatio;
                naughty = slicePoint(chartCtx, sliceParam, height, width, 0);
                foo[i + 4].setXCoord(naughty.getXCoord());
                // Only the inner corners are shifted by barGap in y.
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                naughty = slicePoint(chartCtx, sliceParam, height, width, 3);
                foo[slotOffset + i + 4].setXCoord(naughty.getXCoord());
                foo[slotOffset + i + 4].setYCoord(naughty.getYCoord() + barGap);
            } else
            {
                height = (innerPos - center) * 2.0F;
                width = spacing * innerRatio;
                naughty = slicePoint(chartCtx, sliceParam, height, width, 1);
                foo[i + 4].setXCoord(naughty.getXCoord());
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                naughty = slicePoint(chartCtx, sliceParam, height, width, 2);
                foo[slotOffset + i + 4].setXCoord(naughty.getXCoord());
                foo[slotOffset + i + 4].setYCoord(naughty.getYCoord() + barGap);
            }
            outerPos += barSpacing * outerRatio;
            innerPos += barSpacing * innerRatio;
            slotOffset = 1;
        }

        // Outer corners go to children and inner ones to markers, each as a fresh copy, before
        // tileQuads receives the same array.
        BlobBuffer.add(point.children, new FloatPoint(foo[0].getXCoord(), foo[0].getYCoord()));
        BlobBuffer.add(point.children, new FloatPoint(foo[1].getXCoord(), foo[1].getYCoord()));
        BlobBuffer.add(point.children, new FloatPoint(foo[2].getXCoord(), foo[2].getYCoord()));
        BlobBuffer.add(point.children, new FloatPoint(foo[3].getXCoord(), foo[3].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[4].getXCoord(), foo[4].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[5].getXCoord(), foo[5].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[6].getXCoord(), foo[6].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[7].getXCoord(), foo[7].getYCoord()));
        tileQuads(ctx, chartCtx, point, foo, barGap);
    }

    private static void drawByStyle(RenderContext ctx, ChartPoint point, Widget chartCtx, float barWidth, float barGap, float tileWidth, float tileOffset, float thickness, int index, int total)
        throws Exception
    {
        // Unlisted types, including 2, draw nothing. Arguments are passed by position, so barWidth
        // arrives as sliceParam, tileWidth as start and tileOffset as barSpacing in the callees.
        switch(point.getParentGroup().getContext().getZoomLevel())
        {
        case 0:
            // The last argument is flat. With 1, innerPos equals start and the inner edge keeps
            // the outer spacing. With 0, innerPos moves half a spacing and both inner points share
            // one offset.
            drawOffsetSegments(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 1.0F);
            break;

        case 4:
            layoutSpokes(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 0.0F);
            break;

        default:
            break;

        case 1:
            drawOffsetSegments(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 0.0F);
            break;

        case 3:
            layoutSpokes(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 1.0F);
            break;
        }
    }

    private static void drawOffsetSegments(RenderContext ctx, ChartPoint point, Widget chartCtx, float sliceParam, float barGap, float start, float barSpacing, float strokeWidth, int index, int total, float flat)
        throws Exception
    {
        // strokeWidth is a percentage of the max width here, e.g. maxWidth 200 and strokeWidth 5
        // give gap 10.
        float gap = chartCtx.getGapDepth() * strokeWidth / 100.0F;
        FloatPoint[] foo = new FloatPoint[8];
        ArrayUtil.populate(foo);
        float center = chartCtx.getController().getCenter();
        ChartAxis axis = chartCtx.getCategoryAxis();
        float innerPos = start + (1.0F - flat) * barSpacing / 2.0F;
        float extent = chartCtx.getController().getExtent();
        float count = total;
        float step = extent / count;
        float half = count / 2.0F;
        // A reversed axis mirrors the slot, so index 1 of 4 becomes 4. flag1 is set only for the
        // first half on a non-reversed axis.
        float slotPos = axis.isReversed() ? total + 1 - index : index;
        boolean flag1;
        if(slotPos <= half && !axis.isReversed())
            flag1 = true;
        else
            flag1 = false;
        // Worked example: total 4 and extent 100 give step 25 and half 2. With index 1, gap 10 and
        // strokeWidth 5, offset is ((1-2)*25 - 5 - 5)*2 = -70, which flag1 turns into current 70.
        float offset = ((slotPos - half) * step - gap / 2.0F - strokeWidth) * 2.0F;
        float current;
        int farSide;
        int nearSide;
        if(flag1)
        {
            current = -offset;
            farSide = 1;
            nearSide = 0;
        } else
        {
            current = offset;
            farSide = 2;
            nearSide = 3;
        }
        FloatPoint.origin();
        int slotOffset = 3;
        for(int i = 0; i < 2; i++)
        {
            float height;
            float doubled;
            FloatPoint naughty;
            if(start <= center)
            {
                height = (center - start) * 2.0F;
                foo[i] = slicePoint(chartCtx, sliceParam, height, current, nearSide);
                doubled = strokeWidth * 2.0F;
                // The second outer point is two stroke widths from the first: subtracted when
                // flag1 is set, added otherwise.
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, flag1 ? current - doubled : current + doubled, nearSide);
            } else
            {
                height = (start - center) * 2.0F;
                foo[i] = slicePoint(chartCtx, sliceParam, height, current, farSide);
                doubled = strokeWidth * 2.0F;
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, flag1 ? current - doubled : current + doubled, farSide);
            }
            float innerOffset;
            if(flag1)
                innerOffset = -offset;
            else
                innerOffset = offset;
            if(innerPos <= center)
            {
                height = (center - innerPos) * 2.0F;
                current = offset;
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), nearSide);
                foo[i + 4].setXCoord(naughty.getXCoord());
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                // Only flat 1 spreads the two inner points apart; with flat 0 both use the same
                // offset.
                if(flat == 1.0F)
                {
                    if(flag1)
                        innerOffset -= strokeWidth * 2.0F;
                    else
                        innerOffset += strokeWidth * 2.0F;
                }
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), nearSide);
                foo[i + slotOffset + 4].setXCoord(naughty.getXCoord());
                foo[i + slotOffset + 4].setYCoord(naughty.getYCoord() + barGap);
            } else
            {
                current = offset;
                height = (innerPos - center) * 2.0F;
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), farSide);
                foo[i + 4].setXCoord(naughty.getXCoord());
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                if(flat == 1.0F)
                {
                    if(flag1)
                        innerOffset -= strokeWidth * 2.0F;
                    else
                        innerOffset += strokeWidth * 2.0F;
                }
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), farSide);
                foo[i + slotOffset + 4].setXCoord(naughty.getXCoord());
                foo[i + slotOffset + 4].setYCoord(naughty.getYCoord() + barGap);
            }
            start += barSpacing;
            innerPos += barSpacing * flat;
            // current ends each pass with the value it started with, so both passes use the same
            // width. Only start and innerPos move.
            offset = current;
            if(flag1)
                current = -offset;
            slotOffset = 1;
        }

        BlobBuffer.add(point.children, new FloatPoint(foo[0].getXCoord(), foo[0].getYCoord()));
        BlobBuffer.add(point.children, new FloatPoint(foo[1].getXCoord(), foo[1].getYCoord()));
        BlobBuffer.add(point.children, new FloatPoint(foo[2].getXCoord(), foo[2].getYCoord()));
        BlobBuffer.add(point.children, new FloatPoint(foo[3].getXCoord(), foo[3].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[4].getXCoord(), foo[4].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[5].getXCoord(), foo[5].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[6].getXCoord(), foo[6].getYCoord()));
        BlobBuffer.add(point.markers, new FloatPoint(foo[7].getXCoord(), foo[7].getYCoord()));
        tileQuads(ctx, chartCtx, point, foo, barGap);
    }

    private static void drawSeriesGroup(RenderContext dc, PointList group, FloatPoint p[], float f, int i, int j, ArrayList e)
    {
        int k = 0;
        // Walks data indices after i up to j, skipping excluded ones and those past the group. k
        // counts drawn points and picks the segment of p for each one; once k reaches the last
        // point of p, nothing more is drawn.
        for(int l = i + 1; l <= j; l++)
        {
            if(e.contains(l) || l >= group.getCount())
                continue;
            ChartPoint c = group.getPointAt(l);
            if(c != null)
            {
                DrawingPen dcolor = StrokeRenderer.createStrokeStyle(c.getStyleHelper());
                try
                {
                    if(k < p.length - 1)
                        if(p.length <= 2)
                            dc.drawShapeRun(dcolor, p);
                        else
                            dc.drawShapeBatch(dcolor, p, k, 1, f);
                }
                finally
                {
                    // The style is released even when drawing throws.
                    if(dcolor != null)
                        dcolor.release();
                }
                k++;
            }
        }

    }

    private static void drawPointRuns(RenderContext dc, DrawingPen color, List pathPoints, IntRect rect, int i, int j, 
            ArrayList e, SheetContext ctx)
    {
        // Short paths are drawn whole, with no bounds splitting.
        if(pathPoints.size() < 3)
        {
            FloatPoint[] points = toPointArray(pathPoints);
            if(!ctx.hasSeriesGroup())
            {
                if(points.length <= 2)
                    dc.drawShapeRun(color, points);
                else
                    dc.drawPolygonBatch(color, points, 0.5F);
            } else
            {
                drawSeriesGroup(dc, ctx.getChartCollection(), points, 0.5F, i, j, e);
            }
        } else
        {
            ArrayList subPoints = new ArrayList();
            // k tracks the data index of the current point and i the index where the current run
            // starts. Both feed drawSeriesGroup so segments line up with their data points.
            int k = i;
            int outsideRun = 0;
            int insideRun = 0;
            for(int pos = 0; pos < pathPoints.size(); pos++)
            {
                FloatPoint point = (FloatPoint)pathPoints.get(pos);
                BlobBuffer.add(subPoints, point);
                if(subPoints.size() != 1)
                {
                    // skip indices that are excluded
                    do
                        k++;
                    while(e.contains(k));
                } else
                {
                    i = k;
                }
                if(subPoints.size() >= 3)
                {
                    // The bounds check runs only when the new slope is at least 2 and its rise is
                    // at least 8 times the previous rise in the same direction, e.g. rises of 1
                    // then 10. A skipped point leaves the run flags unchanged. NaN results fail
                    // both comparisons, so such points are checked.
                    FloatPoint pointN = (FloatPoint)subPoints.get(subPoints.size() - 3);
                    FloatPoint pointNplus1 = (FloatPoint)subPoints.get(subPoints.size() - 2);
                    float slope1 = (pointNplus1.getYCoord() - pointN.getYCoord()) / (pointNplus1.getXCoord() - pointN.getXCoord());
                    float slope2 = (point.getYCoord() - pointNplus1.getYCoord()) / (point.getXCoord() - pointNplus1.getXCoord());
                    float diffN = pointNplus1.getYCoord() - pointN.getYCoord();
                    float diffNplus1 = point.getYCoord() - pointNplus1.getYCoord();
                    Math.abs(Math.abs(slope2) - Math.abs(slope1));
                    // only a steep jump gets the bounds check
                    if(Math.abs(slope2) < 2.0F || diffNplus1 / diffN < 8F)
                        continue;
                }
                boolean flag1 = StrokeRenderer.isPointOutsideRect(point, rect);
                if(flag1)
                {
                    if(insideRun != 0)
                    {
                        // split indexes the point just before the one that left the rect.
                        int split = subPoints.size() - 1 - 1;
                        while(true)
                        {
                            // Following outside points are pulled into this run. The pos-- makes
                            // the outer loop resume at the first point back inside.
                            pos++;
                            if(pos >= pathPoints.size())
                                break;
                            FloatPoint p = (FloatPoint)pathPoints.get(pos);
                            if(!StrokeRenderer.isPointOutsideRect(p, rect))
                                break;
                            BlobBuffer.add(subPoints, p);
                        }
                        pos--;
                        if(subPoints.size() != 2 && split != 0)
                        {
                            if(subPoints.size() > 2)
                            {
                                // Both halves include the split point, so the normally drawn part
                                // and the scaled part meet there.
                                FloatPoint[] pointsToScale = subPointArray(subPoints, 0, split);
                                if(!ctx.hasSeriesGroup())
                                {
                                    if(pointsToScale.length <= 2)
                                        dc.drawShapeRun(color, pointsToScale);
                                    else
                                        dc.drawPolygonBatch(color, pointsToScale, 0.5F);
                                } else
                                {
                                    drawSeriesGroup(dc, ctx.getChartCollection(), pointsToScale, 0.5F, i, i + split, e);
                                }
                                drawScaledPoints(dc, color, subPointArray(subPoints, split, subPoints.size() - 1), 0.3F, split + i, k, e, ctx);
                                // Each restart keeps the current point as the first of the next
                                // run, so consecutive runs stay joined.
                                subPoints.clear();
                                BlobBuffer.add(subPoints, point);
                                i = k;
                                insideRun = 0;
                                outsideRun = 0;
                            }
                        } else
                        {
                            drawScaledPoints(dc, color, toPointArray(subPoints), 0.3F, i, k, e, ctx);
                            subPoints.clear();
                            BlobBuffer.add(subPoints, point);
                            i = k;
                            insideRun = 0;
                            outsideRun = 0;
                        }
                    }
                } else
                if(outsideRun != 0)
                {
                    FloatPoint[] pointsToScale = toPointArray(subPoints);
                    // Runs that touched an outside point go through drawScaledPoints with
                    // tolerance 0.3. Runs fully inside use 0.5.
                    drawScaledPoints(dc, color, pointsToScale, 0.3F, i, k, e, ctx);
                    subPoints.clear();
                    BlobBuffer.add(subPoints, point);
                    i = k;
                    insideRun = 0;
                    outsideRun = 0;
                }
                if(flag1)
                    outsideRun = 1;
                else
                    insideRun = 1;
            }

            if(subPoints.size() > 1)
            {
                FloatPoint[] pointsToDraw = toPointArray(subPoints);
                // A run that ends outside the rect still takes the scaled path.
                if(outsideRun != 0)
                    drawScaledPoints(dc, color, pointsToDraw, 0.3F, i, k, e, ctx);
                else
                if(!ctx.hasSeriesGroup())
                {
                    if(pointsToDraw.length <= 2)
                        dc.drawShapeRun(color, pointsToDraw);
                    else
                        dc.drawPolygonBatch(color, pointsToDraw, 0.5F);
                } else
                {
                    drawSeriesGroup(dc, ctx.getChartCollection(), pointsToDraw, 0.5F, i, k, e);
                }
            }
        }
    }

    private static void drawScaledPoints(RenderContext dc, DrawingPen dcolor, FloatPoint points[], float p, int i, int j, ArrayList e, SheetContext ctx)
    {
        // With no points, the extents stay 0.
        float xMin = 0.0F;
        float xMax = 0.0F;
        float yMin = 0.0F;
        float yMax = 0.0F;
        for(int i1 = 0; i1 < points.length; i1++)
            if(i1 == 0)
            {
                xMax = points[i1].getXCoord();
                yMax = points[i1].getYCoord();
                yMin = yMax;
                xMin = xMax;
            } else
            {
                if(points[i1].getXCoord() < xMin)
                    xMin = points[i1].getXCoord();
                if(points[i1].getXCoord() > xMax)
                    xMax = points[i1].getXCoord();
                if(points[i1].getYCoord() < yMin)
                    yMin = points[i1].getYCoord();
                if(points[i1].getYCoord() > yMax)
                    yMax = points[i1].getYCoord();
            }

        // If digits comes out as 6, p is scaled by 10^(4-6), so 0.3 becomes 0.003.
        int xDigits = ArrayUtil.digitCount(xMax - xMin);
        int digits = ArrayUtil.digitCount(yMax - yMin);
        if(xDigits > digits)
            digits = xDigits;
        // large extents get a proportionally smaller tolerance
        if(digits > 4)
            p *= (float)Math.pow(10D, 4 - digits);
        if(!ctx.hasSeriesGroup())
            if(points.length <= 2)
                dc.drawShapeRun(dcolor, points);
            else
                dc.drawPolygonBatch(dcolor, points, p);
        else
            drawSeriesGroup(dc, ctx.getChartCollection(), points, p, i, j, e);
    }

    private static void drawLeaderLines(RenderContext dc, FloatPoint points[], ChartPoint d, IntRect rect)
    {
        // This branch needs at least two points; a short path is drawn as one clamped line.
        if(points.length < 3)
        {
            FloatPoint foo = points[0];
            FloatPoint bar = points[1];
            FloatPoint p1[] = {
                foo
            };
            FloatPoint p2[] = {
                bar
            };
            // The one-element arrays act as holders, and the line is drawn from whatever
            // clipToBounds leaves in slot 0.
            clipToBounds(rect, p1, p2);
            StrokeRenderer.drawStrokedLine(dc, p1[0], p2[0], d.getStyleHelper());
        } else
        {
            // Wrapped so removeDuplicatePoints can replace the array. It always leaves at least
            // two points, so points[1] exists.
            FloatPoint pointArrays[][] = {
                points
            };
            removeDuplicatePoints(pointArrays);
            points = pointArrays[0];
            ArrayList subPoints = new ArrayList();
            FloatPoint pointN = points[0];
            FloatPoint pointNplus1 = points[1];
            BlobBuffer.add(subPoints, pointN);
            BlobBuffer.add(subPoints, pointNplus1);
            for(int i = 2; i < points.length; i++)
            {
                FloatPoint pointNplus2 = points[i];
                double ang = angleBetween(pointN, pointNplus1, pointNplus2);
                // Converts radians to degrees.
                ang = (ang * 180D) / 3.1415926535897931D;
                // a sharp bend starts a new leader
                if(ang < 30.0)
                {
                    drawLeader(dc, subPoints, d);
                    // The bending segment is also drawn on its own, and the next run still starts
                    // with that same segment.
                    StrokeRenderer.drawStrokedLine(dc, pointNplus1, pointNplus2, d.getStyleHelper());
                    subPoints.clear();
                    BlobBuffer.add(subPoints, pointNplus1);
                }
                BlobBuffer.add(subPoints, pointNplus2);
                pointN = pointNplus1;
                pointNplus1 = pointNplus2;
            }

            if(subPoints.size() > 1)
                drawLeader(dc, subPoints, d);
        }
    }

    /**
     * Drops each point that lies within 1 unit on both axes of the last kept point, but never goes
     * below two points. E.g. (10,10),(10.5,10.4),(20,20),(20.2,20) becomes (10,10),(20,20).
     * Removed slots are set to the origin and left out by the isZero filter when compacting.
     */
    private static void removeDuplicatePoints(FloatPoint points[][])
    {
        FloatPoint foo = FloatPoint.origin();
        if(points[0].length > 0)
            foo = points[0][0];
        int i = 0;
        for(int j = 1; j < points[0].length; j++)
        {
            FloatPoint bar = points[0][j];
            if(points[0].length - i <= 2)
                break;
            if(Math.abs(foo.getXCoord() - bar.getXCoord()) < 1F && Math.abs(foo.getYCoord() - bar.getYCoord()) < 1F)
            {
                points[0][j] = FloatPoint.origin();
                i++;
            } else
            {
                foo = points[0][j];
            }
        }

        if(i > 0)
        {
            FloatPoint p[] = new FloatPoint[points[0].length - i];
            int k = 0;
            for(int l = 0; l < points[0].length; l++)
                if(!points[0][l].isZero())
                    p[k++] = points[0][l];

            points[0] = p;
        }
    }

    private static boolean clipToBounds(int pointSize, IntRect rect, float x1[], float y1[], float x2[], float y2[])
    {
        // The margin is 1.5 point sizes, e.g. pointSize 4 gives 6.
        float offset = pointSize * 1.5F;
        // Returns false only when both ends lie beyond the same edge by at least the margin.
        if(x1[0] + offset <= rect.getXPos() && x2[0] + offset <= rect.getXPos() || x1[0] - offset >= rect.getRight() && x2[0] - offset >= rect.getRight())
            return false;
        if(y1[0] + offset <= rect.getYPos() && y2[0] + offset <= rect.getYPos() || y1[0] - offset >= rect.getBottom() && y2[0] - offset >= rect.getBottom())
            return false;
        // Otherwise each coordinate is clamped on its own to the margin outside the rect. For
        // example, x1 of -20 against a left edge of 0 becomes -6. This can change the segment's
        // direction.
        if(x1[0] + offset < rect.getXPos())
            x1[0] = rect.getXPos() - offset;
        if(x1[0] - offset > rect.getRight())
            x1[0] = rect.getRight() + offset;
        if(x2[0] + offset < rect.getXPos())
            x2[0] = rect.getXPos() - offset;
        if(x2[0] - offset > rect.getRight())
            x2[0] = rect.getRight() + offset;
        if(y1[0] + offset < rect.getYPos())
            y1[0] = rect.getYPos() - offset;
        if(y1[0] - offset > rect.getBottom())
            y1[0] = rect.getBottom() + offset;
        if(y2[0] + offset < rect.getYPos())
            y2[0] = rect.getYPos() - offset;
        if(y2[0] - offset > rect.getBottom())
            y2[0] = rect.getBottom() + offset;
        return true;
    }

    /**
     * Hidden points are out; otherwise the point is in range when bottomY <= position <= topY,
     * both inclusive. A NaN position passes both checks.
     */
    private static boolean isInRange(ChartPoint c, double topY, double bottomY)
    {
        if(c.isHidden())
            return false;
        if(c.getNumericValue() > topY)
            return false;
        return !(c.getNumericValue() < bottomY);
    }

    private static FloatPoint[] toPointArray(List path)
    {
        FloatPoint[] pointsToDraw = new FloatPoint[path.size()];
        ArrayUtil.populate(pointsToDraw);
        for(int i = 0; i < path.size(); i++)
            pointsToDraw[i] = (FloatPoint)path.get(i);

        return pointsToDraw;
    }

    private static FloatPoint[] subPointArray(List path, int startIndex, int endIndex)
    {
        // Both ends are inclusive: start 2 and end 5 give 4 points.
        FloatPoint[] pointsToDraw = new FloatPoint[(endIndex - startIndex) + 1];
        ArrayUtil.populate(pointsToDraw);
        for(int i = startIndex; i <= endIndex; i++)
            pointsToDraw[i - startIndex] = (FloatPoint)path.get(i);

        return pointsToDraw;
    }


    // Bar + stacked series coordinate computation.
    /**
     * Returns two slice points for one whisker bar: index 0 at the computed width, index 1
     * narrowed (front) or widened (back) by twice whiskerLength.
     */
    static FloatPoint[] computeBarCoordinatesForWhiskers(
            RenderContext dc,
            Widget chartWidget,
            float writeStartPos,
            float totalBarLength,
            float currentBarBeginPosD,
            float whiskerLength,
            int seriesOrder,
            int seriesCount
    ) {

        // barWidth is whiskerLength percent of the widget's maximum width, e.g. 10 percent of 200
        // gives 20.
        float barWidth = (chartWidget.getGapDepth()
                * whiskerLength)
                / 100.0F;
        FloatPoint[] whiskerResult = new FloatPoint[2];
        ArrayUtil.populate(whiskerResult);

        float startTest = chartWidget.getController()
                .getStart();
        ChartAxis options = chartWidget.peekCenterBorder();
        float widthTest = chartWidget.getController()
                .getWidth();

        //Calculate the ordering for this set of bars
        float count = seriesCount;
        float num1 = widthTest / count;
        float num2 = count / 2.0F;
        // Reversed options mirror the order, so with 4 series order 1 becomes 4. Reversed options
        // always take the back-series branch below, because the front test also requires
        // isReversed to be false.
        float num3 = options.isReversed() ? seriesCount + 1 - seriesOrder : seriesOrder;

        if (num3 <= num2
                && !options.isReversed())
            //If this is a front series bar (top-left or bottom-right bars)
        {
            // Full width of a front bar pair, twice the half-width measured from the group centre.
            // With width 100 over 4 series (num1 25, num2 2), order 1, barWidth 20 and
            // whiskerLength 10 this is (25 + 10 + 10) * 2 = 90; the inner point below uses 90 - 20
            // = 70.
            float grouppedBarWidth = ((num2 - num3) * num1
                    + barWidth / 2.0F
                    + whiskerLength) * 2.0F;

            // The bar length is twice the distance between the stack end and the controller start,
            // on whichever side of the start the bar lies.
            if (currentBarBeginPosD <= startTest) {
                //Create the top-left front bar
                float barTotalLength = (startTest - currentBarBeginPosD) * 2.0F;

                // Both points share position and length and differ only in width; the last
                // argument selects the corner named in the comment above.
                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth,
                        0);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth
                                - whiskerLength * 2.0F,
                        0);
            } else {
                //Create the bottom-right front bar
                float barTotalLength = (currentBarBeginPosD - startTest) * 2.0F;

                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth,
                        1);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth
                                - whiskerLength * 2.0F,
                        1);
            }
        } else
        //Else this is a back series bar (bottom-left or top-right bars)
        {
            // Back bars measure outward on the other side of the group centre, so the half bar and
            // whisker are subtracted and the second point adds 2 * whiskerLength back. With order
            // 4 of 4 and the same numbers, (2 * 25 - 10 - 10) * 2 = 60, and the second point uses
            // 80.
            float offsetWidthTest = ((num3 - num2) * num1
                    - barWidth / 2.0F
                    - whiskerLength) * 2.0F;

            if (currentBarBeginPosD <= startTest) {
                //Create the bottom-left back bar
                float barTotalLength = (startTest - currentBarBeginPosD) * 2.0F;

                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest,
                        3);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest
                                + whiskerLength * 2.0F,
                        3);
            } else {
                //Create the top-right back bar
                float barTotalLength = (currentBarBeginPosD - startTest) * 2.0F;

                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest,
                        2);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest
                                + whiskerLength * 2.0F,
                        2);
            }
        }
        return whiskerResult;
    }

    /**
     * Lays out one series of a stacked bar or column chart: for each category it computes and
     * clips the segment rectangle, draws it, adds error bars and collects records for labels.
     */
    private static ArrayList computeBars(RenderContext dc, SheetContext dataChart, IntRect layoutRect)
            throws Exception {
        //0. Init vars
        Widget widget = dataChart.getWorkbook();
        int chartGroup = dataChart.getWriteMode();
        int seriesMask = 16;
        widget.getDataSet().getCount();
        DataSet DataSet = widget.getDataSet();
        // Both percentages become fractions, e.g. 50 gives 0.5.
        float widthScale = dataChart.getDefaultWidth() / 100.0F;
        float overlapScale = dataChart.getPageScale() / 100.0F;
        ChartAxis categoryAxis;
        ChartAxis valueAxis;
        int seriesTotalCount;
        ArrayList xValueList;
        //1. Determine consistent values according to whether we are drawing
        //a column or a bar chart.
        if (chartGroup == 1) {
            //If we are drawing a column then:
            categoryAxis = widget.getCategoryAxis();
            valueAxis = widget.getValueAxis();

            //The number of series is the number of series in this chart
            seriesTotalCount = DataSet.countSeries(1, seriesMask);

            xValueList = widget.getDataSet()
                    .getCategories();
        } else {
            //If we are drawing a bar then:
            categoryAxis = widget.getSecondaryCategoryAxis();
            valueAxis = widget.getSecondaryValueAxis();

            //The number of series is the number of series in this chart
            seriesTotalCount = DataSet.countSeries(2, seriesMask);

            xValueList = widget.getDataSet()
                    .getSecondaryCategories();
        }

        ArrayList xPositions = AxisIndex.expand(xValueList, dataChart.getWorkbook()
                .isUnlocked());

        //2.  Calculate the position of the value axis origin
        float valueOriginPos = !valueAxis.isReversed()
                ? layoutRect.getYPos() + (float) valueAxis.getMaximum()
                / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * layoutRect.getHeight()
                : layoutRect.getBottom() - (float) valueAxis.getMaximum()
                / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * layoutRect.getHeight();
        valueAxis.getMinimum();
        valueAxis.getMaximum();

        ArrayList allBars = new ArrayList();

        int categoryCount = xPositions.size();
        int scaleType = categoryAxis.getTickCount();
        int axisMin = (int) categoryAxis.getMinimum();
        int axisMax = (int) categoryAxis.getMaximum();

        //Number of category steps that share the layout width
        int stepCount;
        if (!categoryAxis.isCrossBetween()
                && !widget.usesSimpleLayout()) {
            stepCount = AxisPainter.countUnits(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWorkbook()
                            .isUnlocked());
            // Keeps barGroupWidth from dividing by zero when the axis has no steps.
            if (stepCount == 0)
                stepCount = 1;
        } else {
            // Centered categories get one extra slot, so each group is narrower than for the same
            // axis uncentered.
            stepCount = AxisPainter.countUnits(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWorkbook()
                            .isUnlocked()) + 1;
        }

        // Width given to one category, e.g. 600 units over 6 steps gives 100.
        double barGroupWidth = (double) layoutRect.getWidth() / stepCount;

        ArrayList refIndex = new ArrayList();
        for (int i = 0; i < categoryCount; i++) {
            ChartPoint annotation = dataChart.getChartCollection()
                    .getPointAt(i);
            //a. Calculate the width of one bar unit of this category
            float barUnit = (float) (barGroupWidth
                    / (seriesTotalCount
                    - (seriesTotalCount - 1)
                    * widthScale
                    + overlapScale));

            //b. Width and gap of the bar in the same units
            float barUnitsW = barUnit * widthScale;
            // With barGroupWidth 100, 3 series, widthScale 0.5 and overlapScale 1.0 the divisor
            // above is 3 - 1 + 1 = 3, so barUnit is about 33.3, barUnitsW 16.7 and the gap 33.3.
            float barUnitGap = barUnit * overlapScale;

            //c. Calculate the base position of this category
            float basePointPos = (float) (AxisPainter.countUnits(scaleType,
                    AxisPainter.slotIndex(scaleType,
                            PointMath.toIndex(ValueMath.toDouble(xPositions.get(i))),
                            dataChart.getWorkbook()
                                    .isUnlocked()),
                    axisMin,
                    dataChart.getWorkbook()
                            .isUnlocked()) * barGroupWidth);

            // Uncentered categories sit on step boundaries, so the base moves back half a group.
            if (!categoryAxis.isCrossBetween()
                    && !widget.usesSimpleLayout())
                basePointPos -= (float) (barGroupWidth / 2.0);

            //d. Add the unit gap so that we are in the section of this bar on a category.
            float barBasePos;
            // Reversed axes mirror from the right edge and also subtract barUnit, because the
            // rectangle still extends rightward from barBasePos. The 1.0 moves the bar one unit
            // inward either way.
            if (categoryAxis.isReversed())
                barBasePos = layoutRect.getXPos()
                        + layoutRect.getWidth()
                        - basePointPos
                        - barUnitGap
                        / 2.0F
                        - barUnit
                        - 1.0F;
            else barBasePos = layoutRect.getXPos()
                    + basePointPos
                    + barUnitGap
                    / 2.0F
                    + 1.0F;

            // Both calls use the same group and mask, so indexInTheChart addresses
            // seriesInThisChart.
            List seriesInThisChart = DataSet.seriesOfType(chartGroup, new int[]{seriesMask});
            int indexInTheChart = DataSet.indexOfSeries(dataChart, chartGroup, new int[]{seriesMask});
            // indexInTheChart does not depend on the category, so a series missing from its own
            // group returns an empty list on the first pass, before any bar is collected.
            if (indexInTheChart == -1)
                return new ArrayList();
            int currentOrder = dataChart.getIndex();

            //Shift the bar next to the bars of the previous series
            if (categoryAxis.isReversed())
                barBasePos -= indexInTheChart
                        * (barUnit - barUnitsW);
            else barBasePos += indexInTheChart
                    * (barUnit - barUnitsW);

            //Get the value for this bar, its final position in the axis and its height
            ArrayList allSeriesArrayForThisBar = new ArrayList();
            if (annotation != null) {
                double pointValue = annotation.getNumericValue();
                double currentBarBeginPosD;

                if (pointValue >= 0.0) {
                    currentBarBeginPosD = pointValue;
                    // Positive points stack on the sum of earlier positive values at this
                    // category, negative points on the sum of earlier non-positive ones, so the
                    // two directions grow independently. With earlier values 10, -5, 20 and this
                    // value 7 the stack end is 37; with this value -3 it is -8.
                    for (int k = 0; k < indexInTheChart; k++) {
                        ChartPoint annot0 = ((SheetContext) seriesInThisChart.get(k))
                                .getChartCollection()
                                .getPointAt(i);
                        if (annot0 != null) {
                            double annotValue = annot0.getNumericValue();
                            if (annotValue > 0.0)
                                currentBarBeginPosD += annotValue;
                        }
                    }
                } else {
                    currentBarBeginPosD = pointValue;
                    for (int k = 0; k < indexInTheChart; k++) {
                        ChartPoint annot0 = ((SheetContext) seriesInThisChart.get(k))
                                .getChartCollection()
                                .getPointAt(i);
                        if (annot0 != null) {
                            double annotValue = annot0.getNumericValue();
                            if (annotValue <= 0.0)
                                currentBarBeginPosD += annotValue;
                        }
                    }
                }

                double noSuppressBarTotal = 0.0;

                for (int j = 0; j < seriesInThisChart.size(); j++) {
                    ChartPoint annot = ((SheetContext) seriesInThisChart.get(j))
                            .getChartCollection()
                            .getPointAt(i);
                    if (annot != null) {
                        noSuppressBarTotal += Math.abs(annot.getNumericValue());
                    }
                }
                // A category whose points are all zero or missing is skipped before barRatio
                // divides by the total, and connectSeriesEnds is not called for it.
                if (noSuppressBarTotal == 0.0)
                    continue;

                if (noSuppressBarTotal == 0.0)
                    continue;

                // Each bar is sized by its share of the category's absolute total, in percent,
                // divided by the value-axis span. With value 20, total 80 and an axis from 0 to
                // 100 the ratio is 20 * 100 / 80 / 100 = 0.25, so a 400-unit layout gives a
                // 100-unit bar.
                double barRatio = Math.abs(pointValue)
                        * 100.0
                        / noSuppressBarTotal
                        / (valueAxis.getMaximum() - valueAxis.getMinimum());
                float totalBarLength = (float) (layoutRect.getHeight() * barRatio);

                // Same scaling as barRatio, applied to the stack end: the distance from the origin
                // to the far end of this segment.
                float currentBarBeginPos = (float) (Math.abs(currentBarBeginPosD)
                        * 100.0
                        / noSuppressBarTotal
                        / (valueAxis.getMaximum() - valueAxis.getMinimum())
                        * layoutRect.getHeight());
                boolean isEmptyBar = totalBarLength == 0.0F;
                SeriesData box = dataChart.getCellFormat();
                float barValueAxisL;
                // Error bars are added only for unsuppressed points when the box type is not 2;
                // both branches lay the bar out from the same origin.
                if (box != null && box.getLevel() != 2 && !annotation.isBlank()) {
                    barValueAxisL = valueOriginPos;
                    // The whisker sits at the horizontal centre of the bar.
                    FloatPoint bestWhisker = new FloatPoint(barUnit / 2.0F + barBasePos, barValueAxisL);

                    double upValue;
                    double downValue;
                    switch (box.getMode()) {
                        case 0:
                            // Per-point plus and minus lists may be shorter than the category
                            // count; missing entries count as 0.
                            upValue = box.getSuffixList().size() > i
                                    ? box.toNumber(box.getSuffixList().get(i)) : 0.0;
                            downValue = box.getPrefixList().size() > i
                                    ? box.toNumber(box.getPrefixList().get(i)) : 0.0;
                            break;
                        case 1:
                            downValue = box.getScale();
                            upValue = downValue;
                            break;
                        case 2:
                            // box.getValue() acts as a percentage of the point value here, e.g. 10
                            // of 50 gives 5 in both directions.
                            downValue = box.getScale() * pointValue / 100.0;
                            upValue = downValue;
                            break;
                        default:
                            downValue = 0.0;
                            upValue = downValue;
                            break;
                    }

                    //Calculate the whisker lengths in layout units
                    double downRatio = downValue * 100.0 / noSuppressBarTotal;
                    // Whisker lengths use the same percent-of-total scaling as the bars, so they
                    // match the bar heights.
                    float upLength = (float) (upValue * 100.0 / noSuppressBarTotal)
                            / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * layoutRect.getHeight();
                    float downLength = (float) downRatio
                            / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * layoutRect.getHeight();

                    //Move the whisker point to the top of the stack
                    bestWhisker.setYCoord((!valueAxis.isReversed() ? !(pointValue <= 0.0) : pointValue <= 0.0)
                            ? bestWhisker.getYCoord() - currentBarBeginPos
                            : bestWhisker.getYCoord() + currentBarBeginPos);
                    box.addShape(bestWhisker, upLength, downLength);
                } else {
                    barValueAxisL = valueOriginPos;
                }

                //Find where the box will start
                float barTop = (!valueAxis.isReversed() ? !(pointValue < 0.0) : pointValue < 0.0)
                        ? barValueAxisL - currentBarBeginPos
                        : barValueAxisL + currentBarBeginPos - totalBarLength;

                // With a label the bar is one unit shorter; the rectangle adds 1 back, so its
                // height is totalBarLength + 1 without a label and totalBarLength with one.
                if (annotation.getShapeRenderer()
                        .hasContent())
                    totalBarLength -= 1.0F;

                // On a normal axis a positive segment's top is the origin minus the stack end; a
                // negative segment's top is the origin plus the stack end minus its length, the
                // end nearer the origin.
                Rect barArea = new Rect(barBasePos,
                        barTop,
                        barUnit,
                        totalBarLength + 1.0F);

                //keep a copy for the labels
                Rect allBarArea = new Rect(barArea.getX(),
                        barArea.getY(),
                        barArea.getWidth(),
                        barArea.getHeight());

                //1. Trim the box vertically
                if (barArea.getY()
                        < layoutRect.getYPos()) {
                    barArea.setHeight(barArea.getHeight()
                            - (layoutRect.getYPos() - barArea.getY()));
                    barArea.setY(layoutRect.getYPos());
                }

                // Bottom overflow of up to one unit is tolerated; beyond that the height is cut so
                // the bar ends exactly at the layout bottom.
                if (barArea.getBottom()
                        > layoutRect.getBottom() + 1) {
                    barArea.setHeight(barArea.getHeight()
                            - (barArea.getBottom() - layoutRect.getBottom()));
                }

                //2. Check if it still fits in the area horizontally
                if (barArea.getRight() >= layoutRect.getXPos()
                        && barArea.getLeft() <= layoutRect.getRight()) {
                    // Only one horizontal side is trimmed; a bar wider than the whole layout keeps
                    // its right overflow.
                    if (barArea.getX()
                            < layoutRect.getXPos()) {
                        barArea.setWidth(barArea.getWidth()
                                - (layoutRect.getXPos() - barArea.getX()));
                        barArea.setX(layoutRect.getXPos());
                    } else if (barArea.getRight()
                            > layoutRect.getRight()) {
                        barArea.setWidth(barArea.getWidth()
                                - (barArea.getRight() - layoutRect.getRight()));
                    }

                    // Bars clipped narrower than about a third of their unit are dropped entirely:
                    // not drawn, not recorded for labels and not passed on for grid lines. With
                    // barUnit 31 the test needs width + 1 >= 10.
                    if (barArea.getWidth() + 1.0F
                            >= (barUnit - 1.0F) / 3.0F) {
                        // Empty or suppressed bars are not drawn, but an empty unsuppressed bar is
                        // still recorded below.
                        if (!isEmptyBar && !annotation.isBlank()) {
                            //Draw the bar box with the series color
                            ArgbColor color = widget
                                    .getPalette(dataChart.getIndex())
                                    .colorAt(currentOrder);

                            drawBarSegment(dc,
                                    annotation,
                                    barArea,
                                    color,
                                    barValueAxisL,
                                    valueAxis);
                        }

                        //Record the bar so that labels and trendlines can use it
                        Object[] barInfoRec = new Object[5];
                        // Uses the unclipped rectangle, so a bar partly outside the layout keeps
                        // its true side of the origin; a zero value counts as above on a normal
                        // axis.
                        boolean aboveOrigin = allBarArea.getY()
                                + allBarArea.getHeight() / 2.0F
                                < barValueAxisL
                                || pointValue == 0.0 && !valueAxis.isReversed();
                        // Record layout: order, category index, clipped rectangle, category axis,
                        // above-origin flag.
                        barInfoRec[0] = currentOrder;
                        barInfoRec[1] = i;
                        barInfoRec[2] = barArea;
                        barInfoRec[3] = categoryAxis;
                        barInfoRec[4] = aboveOrigin;

                        //skip adding suppressed labels
                        if (!annotation.isBlank())
                            BlobBuffer.add(allBars, barInfoRec);

                        // Grid data hold at most one rectangle and flag pair per category, since
                        // the list is rebuilt for each category.
                        if (dataChart.isShowGrid()) {
                            BlobBuffer.add(allSeriesArrayForThisBar, barArea);
                            BlobBuffer.add(allSeriesArrayForThisBar, aboveOrigin);
                        }
                    }
                }
            }

            // refIndex travels in a one-element array so connectSeriesEnds can replace it; the
            // result carries over to the next category.
            ArrayList[] ref = {refIndex};
            connectSeriesEnds(dc, dataChart, ref, allSeriesArrayForThisBar);
            refIndex = ref[0];
        }

        return allBars;

    }

    /**
     * Lays out the stacked points of dataChart and its sibling series, draws dataChart's line,
     * error bars and markers, and the high-low lines and up-down bars per category. Returns label
     * records of series index, category, point and category axis.
     */
    private static ArrayList computeStackedBars(
            RenderContext dc,
            SheetContext dataChart,
            IntRect layoutRect,
            float xPositionsInL)
            throws Exception {

        //0. Init vars
        Widget widget = dataChart.getWorkbook();
        int[] targetFormats = {39, 42};
        int chartGroup = dataChart.getWriteMode();
        DataSet DataSet = widget.getDataSet();
        int seriesCount = DataSet.getCount();
        dataChart.getDefaultWidth();
        float overlapScale = dataChart.getPageScale() / 100.0F;
        ChartAxis catAxisL;
        ChartAxis valAxisL;
        ArrayList xSeries;

        if (chartGroup == 1) {
            catAxisL = widget.getCategoryAxis();
            valAxisL = widget.getValueAxis();
            xSeries = widget.getDataSet()
                    .getCategories();
        } else {
            catAxisL = widget.getSecondaryCategoryAxis();
            valAxisL = widget.getSecondaryValueAxis();
            xSeries = widget.getDataSet()
                    .getSecondaryCategories();
        }
        ArrayList xPositions = AxisIndex.expand(xSeries, dataChart.getWorkbook()
                .isUnlocked());

        //Calculate the position of the value axis origin
        float valueOriginPos = !valAxisL.isReversed()
                ? layoutRect.getYPos() + (float) valAxisL.getMaximum()
                / (float) (valAxisL.getMaximum() - valAxisL.getMinimum()) * layoutRect.getHeight()
                : layoutRect.getBottom() - (float) valAxisL.getMaximum()
                / (float) (valAxisL.getMaximum() - valAxisL.getMinimum()) * layoutRect.getHeight();

        double valueMin = valAxisL.getMinimum();
        double valueMax = valAxisL.getMaximum();
        boolean showBarLines = dataChart.isSmartTags();
        LeaderLine lineFormat = dataChart.getNumberFormat();
        LeaderLine leader2Line = dataChart.getAlignmentStyle();
        Brush headerBrush = dataChart.getHeaderCells();
        Brush trailerBrush = dataChart.getFooterCells();

        int categoryCount = xPositions.size();
        int scaleType = catAxisL.getTickCount();
        int axisMin = (int) catAxisL.getMinimum();
        int axisMax = (int) catAxisL.getMaximum();

        //Number of category steps that share the layout width
        int stepCount;
        if (!catAxisL.isCrossBetween()
                && !widget.usesSimpleLayout()) {
            stepCount = AxisPainter.countUnits(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWorkbook()
                            .isUnlocked());
            if (stepCount == 0)
                stepCount = 1;
        } else {
            stepCount = AxisPainter.countUnits(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWorkbook()
                            .isUnlocked()) + 1;
        }

        double barGroupWidth = (double) layoutRect.getWidth() / stepCount;

        ArrayList allLabels = new ArrayList();
        ArrayList allBarPoints = new ArrayList();
        ArrayList allBarCoordinates = new ArrayList();
        List siblingList = DataSet.seriesOfType(chartGroup,
                targetFormats);
        float lastRangeWidth = 0.0F;

        // Siblings are laid out so the stack sums and high-low lines can use their points, but
        // only dataChart draws its line, markers, labels and error bars.
        siblingwhile:
        for (int s = 0; s < siblingList.size(); s++) {
            SheetContext currentSeries =
                    (SheetContext) siblingList.get(s);
            // With a series (depth) axis each series stands in its own row, so only dataChart is processed.
            if (widget.hasSeriesAxis() && !currentSeries.equals(dataChart))
                continue siblingwhile;
            // Without up-down bars or all-series lines the other siblings are not needed, so only
            // dataChart is processed.
            if (!dataChart.hasUpDownBars() && !dataChart.hasHighLowLines()
                    && !currentSeries.equals(dataChart))
                continue siblingwhile;

            // Uses the same group and formats as siblingList, so seriesOrder indexes that list and
            // bounds the stack sum below.
            int seriesOrder =
                    DataSet.indexOfSeries(currentSeries,
                            chartGroup,
                            targetFormats);
            int seriesIndex = currentSeries.getIndex();

            //Points and their category indexes for this series
            ArrayList labels = new ArrayList();
            ArrayList labelIndexes = new ArrayList();

            //iterate by point inside each series
            for (int j = 0; j < categoryCount; j++) {
                //Get the data point for this bar
                ChartPoint annotation = currentSeries.getChartCollection()
                        .getPointAt(j);

                if (annotation != null) {
                    int bOrder = AxisPainter.slotIndex(scaleType,
                            PointMath.toIndex(ValueMath.toDouble(xPositions.get(j))),
                            dataChart.getWorkbook().isUnlocked());

                    //Calculate the base position of this category
                    float basePointPos = (float) (AxisPainter.countUnits(scaleType,
                            bOrder,
                            axisMin,
                            dataChart.getWorkbook()
                                    .isUnlocked()) * barGroupWidth);

                    // Width of one category range starting at bOrder; only the value from the last
                    // non-null point survives the loops, and it sizes the up-down bars.
                    lastRangeWidth = (float) (AxisPainter.countUnits(scaleType,
                            AxisPainter.addUnits(catAxisL.getTickCount(),
                                    catAxisL.getTickCount(),
                                    (int) catAxisL.getMajorUnit(),
                                    bOrder,
                                    dataChart.getWorkbook().isUnlocked()),
                            bOrder,
                            dataChart.getWorkbook()
                                    .isUnlocked()) * barGroupWidth);

                    // Centered categories shift to the middle of their group.
                    if (catAxisL.isCrossBetween()
                            || widget.usesSimpleLayout())
                        basePointPos += (float) (barGroupWidth / 2.0);

                    float barBasePos =
                            catAxisL.isReversed() ? layoutRect.getXPos()
                                    + layoutRect.getWidth() - basePointPos
                                    : layoutRect.getXPos() + basePointPos;

                    //Find the total of the stacked values below this point
                    double barTotal = annotation.getNumericValue();
                    double currentBarBeginPosD = barTotal;

                    // Same stacking rule as computeBars: positives on earlier positives, negatives
                    // on earlier non-positives.
                    if (barTotal >= 0.0) {
                        for (int k = 0; k < seriesOrder; k++) {
                            ChartPoint aAnnotation = ((SheetContext) siblingList.get(k))
                                    .getChartCollection()
                                    .getPointAt(j);
                            if (aAnnotation != null) {
                                double annotValue = aAnnotation.getNumericValue();
                                if (annotValue > 0.0)
                                    currentBarBeginPosD += annotValue;
                            }
                        }
                    } else {
                        for (int k = 0; k < seriesOrder; k++) {
                            ChartPoint aAnnotation = ((SheetContext) siblingList.get(k))
                                    .getChartCollection()
                                    .getPointAt(j);
                            if (aAnnotation != null) {
                                double annotValue = aAnnotation.getNumericValue();
                                if (annotValue <= 0.0)
                                    currentBarBeginPosD += annotValue;
                            }
                        }
                    }

                    double noSuppressBarTotal = 0.0;

                    for (int k = 0; k < siblingList.size(); k++) {
                        ChartPoint aAnnotation = ((SheetContext) siblingList.get(k))
                                .getChartCollection()
                                .getPointAt(j);
                        if (aAnnotation != null) {
                            noSuppressBarTotal +=
                                    Math.abs(aAnnotation.getNumericValue());
                        }
                    }

                    float currentBarBeginPos;
                    // An all-zero or empty category puts the point on the origin instead of
                    // dividing by zero.
                    if (noSuppressBarTotal == 0.0)
                        currentBarBeginPos = 0.0F;
                    else
                        currentBarBeginPos = (float) Math.abs(currentBarBeginPosD)
                                * 100.0F
                                / (float) noSuppressBarTotal
                                / (float) (valAxisL.getMaximum() - valAxisL.getMinimum())
                                * layoutRect.getHeight();

                    SeriesData box = dataChart.getCellFormat();
                    if (box != null && box.getLevel() != 2 && currentSeries.equals(dataChart)) {
                        // The whisker sits at the point's x, as these series have no bar width.
                        FloatPoint bestWhisker = new FloatPoint(barBasePos, valueOriginPos);
                        float upLength;
                        float downLength;
                        // Suppressed points get zero lengths and no shape.
                        if (!annotation.isBlank()) {
                            double upVal;
                            double downVal;
                            switch (box.getMode()) {
                                case 0:
                                    upVal = box.getSuffixList().size() > j
                                            ? box.toNumber(box.getSuffixList().get(j)) : 0.0;
                                    if (box.getPrefixList().size() > j)
                                        downVal = box.toNumber(box.getPrefixList().get(j));
                                    else
                                        downVal = 0.0;
                                    break;
                                case 1:
                                    downVal = box.getScale();
                                    upVal = downVal;
                                    break;
                                case 2:
                                    // Percentage of the point value, e.g. 10 of 50 gives 5.
                                    downVal = box.getScale() * barTotal / 100.0;
                                    upVal = downVal;
                                    break;
                                default:
                                    downVal = 0.0;
                                    upVal = downVal;
                                    break;
                            }

                            //Calculate the whisker lengths in layout units
                            double downRatio = downVal * 100.0 / noSuppressBarTotal;
                            float upRatio = (float) (upVal * 100.0 / noSuppressBarTotal);
                            upLength = upRatio
                                    / (float) (valAxisL.getMaximum() - valAxisL.getMinimum())
                                    * layoutRect.getHeight();
                            downLength = (float) downRatio
                                    / (float) (valAxisL.getMaximum() - valAxisL.getMinimum())
                                    * layoutRect.getHeight();

                            //Move the whisker point to the top of the stack
                            bestWhisker.setYCoord((!valAxisL.isReversed() ? !(barTotal < 0.0) : barTotal < 0.0)
                                    ? bestWhisker.getYCoord() - currentBarBeginPos
                                    : bestWhisker.getYCoord() + currentBarBeginPos);
                        } else {
                            upLength = 0.0F;
                            downLength = 0.0F;
                        }
                        if (currentSeries.equals(dataChart) && !annotation.isBlank())
                            box.addShape(bestWhisker, upLength, downLength);
                    }

                    // The point sits at the stack end: above the origin for non-negative values on
                    // a normal axis, below otherwise; a reversed axis flips both.
                    float barTop = (!valAxisL.isReversed() ? !(barTotal < 0.0) : barTotal < 0.0)
                            ? valueOriginPos - currentBarBeginPos
                            : valueOriginPos + currentBarBeginPos;
                    FloatPoint basePoint = new FloatPoint(barBasePos, barTop);
                    PointRegistry.insertPoint(basePoint, labels, labelIndexes, j, catAxisL.isReversed());

                    if (currentSeries.equals(dataChart)) {
                        //Draw the line from the point down to the given position
                        if (showBarLines)
                            StrokeRenderer.drawStrokedRect(dc,
                                    barBasePos,
                                    barTop,
                                    barBasePos,
                                    xPositionsInL,
                                    lineFormat);

                        // For dataChart exactly one entry is added per category, null for
                        // suppressed or missing points, so drawVisibleMarkers can index it by category.
                        if (!annotation.isBlank())
                            BlobBuffer.add(allBarCoordinates, basePoint);
                        else
                            BlobBuffer.add(allBarCoordinates, null);

                        // Labels only for unsuppressed points whose value lies within the
                        // value-axis range.
                        if (!annotation.isBlank()
                                && isInRange(annotation, valueMax, valueMin))
                            BlobBuffer.add(allLabels,
                                    new Object[]{seriesIndex, j, basePoint, catAxisL});
                    }
                } else {
                    // Missing points still take a slot, at the front on a reversed axis and at the
                    // end otherwise, so labels and labelIndexes stay aligned.
                    if (catAxisL.isReversed()) {
                        labels.add(0, null);
                        labelIndexes.add(0, Integer.valueOf(j));
                    } else {
                        BlobBuffer.add(labels, null);
                        BlobBuffer.add(labelIndexes, j);
                    }
                    if (currentSeries.equals(dataChart))
                        BlobBuffer.add(allBarCoordinates, null);
                }
            }

            // The canvas is created per series and disposed right after its line is drawn.
            if (currentSeries.equals(dataChart)) {
                DrawingPen canvas = StrokeRenderer.createStrokeStyle(currentSeries.getRowFillStyle());
                groupCloseLabels(dc, currentSeries, labels, labelIndexes, canvas, layoutRect);
                canvas.dispose();
            }
            // One list per series that passed the filters, in siblingList order.
            BlobBuffer.add(allBarPoints, labels);
        }

        //Draw the high-low lines and up-down bars of each category
        for (int i = 0; i < categoryCount; i++) {
            boolean hasSecond = false;
            float startX = 0.0F;
            float maxY = 0.0F;
            float minY = 0.0F;
            boolean hasFirst = false;
            boolean hasStart = false;
            boolean hasEnd = false;
            float startY = 0.0F;
            float endY = 0.0F;
            for (int k = 0; k < allBarPoints.size(); k++) {
                ArrayList seriesPoints = (ArrayList) allBarPoints.get(k);
                ChartPoint annotation = ((SheetContext) siblingList.get(k))
                        .getChartCollection()
                        .getPointAt(i);
                // A point counts toward the category's range only if its slot in the series list
                // is non-null.
                if ((annotation == null
                        || !annotation.isPrintable() && !annotation.isErrorValue())
                        && seriesPoints.size() > i && seriesPoints.get(i) != null) {
                    FloatPoint point = (FloatPoint) seriesPoints.get(i);
                    startX = point.getXCoord();
                    // The first point sets maxY, the second orders the pair, later points widen
                    // the range. maxY is the larger coordinate, not the larger value.
                    if (!hasFirst) {
                        maxY = point.getYCoord();
                        hasFirst = true;
                    } else if (!hasSecond) {
                        if (maxY < point.getYCoord()) {
                            float y = point.getYCoord();
                            minY = maxY;
                            maxY = y;
                        } else {
                            minY = point.getYCoord();
                        }
                        hasSecond = true;
                    } else {
                        if (maxY < point.getYCoord())
                            maxY = point.getYCoord();
                        if (minY > point.getYCoord())
                            minY = point.getYCoord();
                    }
                    // The up-down bar opens at the first series' point and closes at the point of
                    // the series at position seriesCount - 1, where seriesCount is the data set's
                    // full count.
                    if (k == 0) {
                        startY = point.getYCoord();
                        hasStart = true;
                    } else if (k == seriesCount - 1) {
                        endY = point.getYCoord();
                        hasEnd = true;
                    }
                }
            }

            // A high-low line needs at least two points.
            if (dataChart.hasHighLowLines() && hasFirst && hasSecond) {
                float[] xs = {startX};
                float[] tops = {maxY};
                xs[0] = startX;
                float[] bottoms = {minY};
                // The arrays carry the ends in and out of clipLineToArea; one x array serves both
                // ends because the line is vertical.
                boolean visible = clipToBounds(valAxisL.getBorderWidth(),
                        layoutRect, xs, tops, xs, bottoms);
                float top = tops[0];
                startX = xs[0];
                float bottom = bottoms[0];
                if (visible)
                    StrokeRenderer.drawStrokedRect(dc,
                            startX,
                            top,
                            startX,
                            bottom,
                            leader2Line);
            }

            if (dataChart.hasUpDownBars() && hasStart && hasEnd) {
                // Bar width shrinks with the overlap percent and is truncated to whole units, e.g.
                // 100 with overlapScale 0.5 gives 66.
                int barWidth = (int) (lastRangeWidth / (overlapScale + 1.0F));
                Rect bar = new Rect();
                // Height is never negative; the trailer brush is used when startY <= endY, the
                // header brush otherwise.
                if (startY <= endY) {
                    bar.setWidth(barWidth);
                    bar.setHeight(endY - startY);
                    bar.setX(startX - bar.getWidth() / 2.0F);
                    bar.setY(startY);
                    drawBox(dc, trailerBrush, bar);
                } else {
                    bar.setWidth(barWidth);
                    bar.setHeight(startY - endY);
                    bar.setX(startX - bar.getWidth() / 2.0F);
                    bar.setY(endY);
                    drawBox(dc, headerBrush, bar);
                }
            }
        }

        // Markers are drawn after the series line, high-low lines and up-down bars.
        drawVisibleMarkers(dc, dataChart, allBarCoordinates, layoutRect);
        return allLabels;

    }

    /**
     * Returns the angle at point2 between the lines to point1 and point3, in radians from 0 to π.
     * For (1,0), (0,0), (0,1) the sides are 1, 1 and √2, giving acos(0) = π/2. If point2 coincides
     * with another point the denominator is 0 and the result is NaN.
     */
    private static double angleBetween(
            FloatPoint point1,
            FloatPoint point2,
            FloatPoint point3) {
        //Calculate line lengths for the triangle
        double firstLine, secondLine, thirdLine;
        double numerator, denominator;
        firstLine = Math.sqrt(
                Math.pow(point2.getYCoord() - point1.getYCoord(), 2.0)
                        + Math.pow(point2.getXCoord() - point1.getXCoord(), 2.0));
        secondLine = Math.sqrt(
                Math.pow(point3.getYCoord() - point2.getYCoord(), 2.0)
                        + Math.pow(point3.getXCoord() - point2.getXCoord(), 2.0));
        thirdLine = Math.sqrt(
                Math.pow(point3.getYCoord() - point1.getYCoord(), 2.0)
                        + Math.pow(point3.getXCoord() - point1.getXCoord(), 2.0));

        //Using the law of cosines solved for the angle
        numerator = Math.pow(firstLine, 2.0) + Math.pow(secondLine, 2.0) - Math.pow(thirdLine, 2.0);
        denominator = firstLine * 2.0 * secondLine;

        return Math.acos(numerator / denominator);
    }


    /**
     * Lays out line-type chart points in plot coordinates. It draws drop lines, high-low lines and
     * up-down bars, registers error bars, and returns hit entries for points within the value axis
     * range.
     */
	private static ArrayList layoutStackedPoints(RenderContext renderContext, SheetContext chartSeries, IntRect plotArea, float originY, double originValue)
		throws Exception
	{
		ArrayList result = new ArrayList();
		Widget widget = chartSeries.getWorkbook();
		int[] vertical_scatter_plots_ = {37, 40};

		int axisGroup = chartSeries.getWriteMode();
		DataSet dataset = widget.getDataSet();
		int seriesCount = dataset.getCount();
		ChartAxis axisborder, valueborder;
		float gapRatio = chartSeries.getDefaultWidth() / 100F;
		ArrayList categories;
		if(axisGroup == 1)
		{
			axisborder = widget.peekHeaderBorder();
			valueborder = widget.peekLeftBorder();
			categories = widget.getDataSet().getCategories();
		} else
		{
			axisborder = widget.peekFooterBorder();
			valueborder = widget.peekRightBorder();
			categories = widget.getDataSet().getSecondaryCategories();
		}
		ArrayList categoryValues = AxisIndex.expand(categories, chartSeries.getWorkbook().isUnlocked());
		double guideline1 = valueborder.isLogarithmic() ? ArrayUtil.log10(valueborder.getMaximum()) : valueborder.getMaximum();
		double guideline2 = valueborder.isLogarithmic() ? ArrayUtil.log10(valueborder.getMinimum()) : valueborder.getMinimum();
		double zeroPos = valueborder.isLogarithmic() ? ArrayUtil.log10(originValue) : originValue;
		boolean drawOriginLine = chartSeries.isSmartTags();
		LeaderLine mainOrigin = chartSeries.getNumberFormat();
		LeaderLine oppOrigin = chartSeries.getAlignmentStyle();
		Brush brush = chartSeries.getHeaderCells();
		Brush brush1 = chartSeries.getFooterCells();
		int pointCount = categoryValues.size();
		int axisType = axisborder.getTickCount();
		int divisions2 = (int)axisborder.getMinimum();
		int divisions1 = (int)axisborder.getMaximum();
		int entries;
		// Entries is the number of axis units between the truncated axis minimum and maximum. It
		// gets one extra slot when categories sit between ticks or are centered, and is otherwise
		// at least 1.
		if(axisborder.isCrossBetween() || widget.usesSimpleLayout())
			entries = AxisPainter.countUnits(axisType, divisions1, divisions2, chartSeries.getWorkbook().isUnlocked()) + 1;
		else
		{
			entries = AxisPainter.countUnits(axisType, divisions1, divisions2, chartSeries.getWorkbook().isUnlocked());
			if(entries == 0)
				entries = 1;
		}
		double pointSpacing = (double)plotArea.getWidth() / (double)entries;
		ArrayList cumulativeYForEachSeries = new ArrayList();
		ArrayList floatpoints1 = new ArrayList();
		List series_ = dataset.seriesOfType(axisGroup, vertical_scatter_plots_);
		float totalBarHeight = 0.0F;
		for(int seriesNo = 0; seriesNo < series_.size(); seriesNo++)
		{
			SheetContext series_entry = (SheetContext)series_.get(seriesNo);
			if(widget.hasSeriesAxis() && !series_entry.equals(chartSeries))
				continue;
			if(!chartSeries.hasUpDownBars() && !chartSeries.hasHighLowLines() && !series_entry.equals(chartSeries))
				continue;
			int series_nr = series_entry.getIndex();
			ArrayList seriesPoints = new ArrayList();
			ArrayList pointIndices = new ArrayList();
			ArrayList pointNumbers = new ArrayList();
			for(int pointNo = 0; pointNo < pointCount; pointNo++)
			{
				ChartPoint point = series_entry.getChartCollection().getPointAt(pointNo);
				if(point == null)
				{
					if(axisborder.isReversed())
					{
						seriesPoints.add(0, null);
						pointIndices.add(0, Integer.valueOf(pointNo));
					} else
					{
						BlobBuffer.add(seriesPoints, null);
						BlobBuffer.add(pointIndices, pointNo);
					}
					if(series_entry.equals(chartSeries))
						BlobBuffer.add(floatpoints1, null);
					continue;
				}
				boolean pointVisible = !point.isBlank() && !point.isHidden();
				int seriesIndex = AxisPainter.slotIndex(axisType, PointMath.toIndex(ValueMath.toNumber(categoryValues.get(pointNo))), chartSeries.getWorkbook().isUnlocked());
				// The x offset counts axis units from the axis minimum rather than using the point
				// index, so gaps in the category values leave gaps on the axis.
				int totalPosition = AxisPainter.countUnits(axisType, seriesIndex, divisions2, chartSeries.getWorkbook().isUnlocked());
				float barWidth = (float)((double)totalPosition * pointSpacing);
				// totalBarHeight is the pixel width of one major unit after this point. The
				// up-down bars take it from the last point laid out.
				int basePosition = AxisPainter.addUnits(axisborder.getTickCount(), axisborder.getTickCount(), (int)axisborder.getMajorUnit(), seriesIndex, chartSeries.getWorkbook().isUnlocked());
				totalBarHeight = (float)((double)AxisPainter.countUnits(axisType, basePosition, seriesIndex, chartSeries.getWorkbook().isUnlocked()) * pointSpacing);
				float xCoordinate = axisborder.isCrossBetween() || widget.usesSimpleLayout() ? barWidth + (float)(pointSpacing / 2D) : barWidth;
				if(axisborder.isReversed())
					xCoordinate = plotArea.getXPos() + plotArea.getWidth() - xCoordinate;
				else
					xCoordinate += plotArea.getXPos();
				double pointValue = (float)point.getNumericValue();
				float yCoordinate = (float)(plotArea.getHeight() * ((valueborder.scaleValue(pointValue) - zeroPos) / (guideline1 - guideline2)));
				SeriesData lineBreaks = chartSeries.getCellFormat();
				boolean isBar = lineBreaks != null && 2 != lineBreaks.getLevel();
				// In this layout error bars are registered only for visible points.
				if(isBar && pointVisible)
				{
					FloatPoint barPoint = new FloatPoint(xCoordinate, originY);
					double totalLow = 0.0D;
					double totalHigh = totalLow;
					switch(lineBreaks.getMode())
					{
					case 2:
						totalLow = (lineBreaks.getScale() * pointValue) / 100D;
						totalHigh = totalLow;
						break;

					case 1:
						totalLow = lineBreaks.getScale();
						totalHigh = totalLow;
						break;

					case 0:
						if(lineBreaks.getSuffixList().size() > pointNo)
							totalLow = lineBreaks.toNumber(lineBreaks.getSuffixList().get(pointNo));
						if(lineBreaks.getPrefixList().size() > pointNo)
							totalHigh = lineBreaks.toNumber(lineBreaks.getPrefixList().get(pointNo));
						break;
					}
					float totalRangeHeight = (float)(guideline1 - guideline2);
					float totalLowHeight = ((float)totalLow / totalRangeHeight) * (float)plotArea.getHeight();
					float totalHighHeight = ((float)totalHigh / totalRangeHeight) * (float)plotArea.getHeight();
					if(!valueborder.isReversed())
						barPoint.setYCoord(barPoint.getYCoordf() - yCoordinate);
					else
						barPoint.setYCoord(barPoint.getYCoordf() + yCoordinate);
					if(series_entry.equals(chartSeries))
						lineBreaks.addShape(barPoint, totalLowHeight, totalHighHeight);
				}
				if(valueborder.isReversed())
					yCoordinate = originY + yCoordinate;
				else
					yCoordinate = originY - yCoordinate;
				FloatPoint point1 = new FloatPoint(xCoordinate, yCoordinate);
				// Blank or hidden points are still positioned so neighbours stay aligned. They are
				// listed in pointNumbers and dropped from seriesPoints by removeHidden after the
				// loop.
				if(!pointVisible)
					BlobBuffer.add(pointNumbers, pointNo);
				PointRegistry.insertPoint(point1, seriesPoints, pointIndices, pointNo, axisborder.isReversed());
				// Only visible points of this series get drop lines, markers and hit entries; a
				// hidden one holds its place in the marker list with null.
				if(!series_entry.equals(chartSeries))
					continue;
				if(drawOriginLine && pointVisible)
					StrokeRenderer.drawStrokedRect(renderContext, xCoordinate, yCoordinate, xCoordinate, originY, mainOrigin);
				if(pointVisible)
					BlobBuffer.add(floatpoints1, point1);
				else
					BlobBuffer.add(floatpoints1, null);
				if(pointVisible)
				{
					Object hitInfo[] = { Integer.valueOf(series_nr), Integer.valueOf(pointNo), point1, axisborder
					};
					if(isInRange(point, guideline1, guideline2))
						BlobBuffer.add(result, hitInfo);
				}
			}

			PointRegistry.removeHidden(seriesPoints, pointIndices, pointNumbers);
			if(series_entry.equals(chartSeries))
			{
				// The canvas is made from this series' style only for label grouping and is
				// disposed right after.
				DrawingPen graphicscontext = StrokeRenderer.createStrokeStyle(series_entry.getRowFillStyle());
				groupCloseLabels(renderContext, chartSeries, seriesPoints, pointIndices, graphicscontext, plotArea);
				graphicscontext.dispose();
			}
			BlobBuffer.add(cumulativeYForEachSeries, seriesPoints);
		}

		for(int pointNo = 0; pointNo < pointCount; pointNo++)
		{
			float xCoord = 0.0F;
			float largestY = 0.0F;
			boolean existsLine = false;
			float smallestY = 0.0F;
			boolean secondFound = false;
			float yPosOfFirstPoint = 0.0F;
			boolean firstfound = false;
			float yPosOfLastPoint = 0.0F;
			boolean lastfound = false;
			for(int seriesNo = 0; seriesNo < cumulativeYForEachSeries.size(); seriesNo++)
			{
				ArrayList points2 = (ArrayList)cumulativeYForEachSeries.get(seriesNo);
				ChartPoint element = ((SheetContext)series_.get(seriesNo)).getChartCollection().getPointAt(pointNo);
				// Excluded or hidden points do not take part in the high-low line or the up-down
				// bar of this category.
				if(element != null && (element.isBlank() || element.isHidden()))
					continue;
				if(points2.size() > pointNo && points2.get(pointNo) != null)
				{
					FloatPoint seriesPoint = (FloatPoint)points2.get(pointNo);
					xCoord = seriesPoint.getXCoordf();
					if(!existsLine)
					{
						largestY = seriesPoint.getYCoordf();
						existsLine = true;
					} else
					if(!secondFound)
					{
						if(largestY < seriesPoint.getYCoordf())
						{
							smallestY = largestY;
							largestY = seriesPoint.getYCoordf();
							secondFound = true;
						} else
						{
							smallestY = seriesPoint.getYCoordf();
							secondFound = true;
						}
					} else
					{
						if(largestY < seriesPoint.getYCoordf())
							largestY = seriesPoint.getYCoordf();
						if(smallestY > seriesPoint.getYCoordf())
							smallestY = seriesPoint.getYCoordf();
					}
					if(seriesNo == 0)
					{
						yPosOfFirstPoint = seriesPoint.getYCoordf();
						firstfound = true;
						continue;
					}
					// The last series is matched against the data set's series count, not the
					// number of series laid out.
					if(seriesNo == seriesCount - 1)
					{
						yPosOfLastPoint = seriesPoint.getYCoordf();
						lastfound = true;
					}
				}
			}

			if(chartSeries.hasHighLowLines() && existsLine && secondFound)
			{
				float oycoord[] = { xCoord
				};
				float uycoord[] = { largestY
				};
				float lycoord[] = { smallestY
				};
				boolean grisdrawed = clipToBounds(valueborder.getBorderWidth(), plotArea, oycoord, uycoord, oycoord, lycoord);
				float my = uycoord[0];
				xCoord = oycoord[0];
				smallestY = lycoord[0];
				if(grisdrawed)
					StrokeRenderer.drawStrokedRect(renderContext, xCoord, my, xCoord, smallestY, oppOrigin);
			}
			if(chartSeries.hasUpDownBars() && firstfound && lastfound)
			{
				int columnWidth = (int)(totalBarHeight / (gapRatio + 1.0F));
				Rect rct = new Rect();
				if(yPosOfFirstPoint <= yPosOfLastPoint)
				{
					rct.setWidth(columnWidth);
					rct.setHeight(yPosOfLastPoint - yPosOfFirstPoint);
					rct.setLeft(xCoord - rct.getWidthf() / 2F);
					rct.setTop(yPosOfFirstPoint);
					drawBox(renderContext, brush1, rct);
				} else
				{
					rct.setWidth(columnWidth);
					rct.setHeight(yPosOfFirstPoint - yPosOfLastPoint);
					rct.setLeft(xCoord - rct.getWidthf() / 2F);
					rct.setTop(yPosOfLastPoint);
					drawBox(renderContext, brush, rct);
				}
			}
		}

		drawVisibleMarkers(renderContext, chartSeries, floatpoints1, plotArea);
		return result;
	}

	// Share of the largest deviation from the cross value, on the point's side, that is left after the point's own deviation.
	static double deviationRatio(ChartPoint point)
	{
		ChartAxis valueborder = point.getContext().peekLeftBorder();
		double crossValue = valueborder.getCrossValue();
		DataSet dataset = point.getContext().getDataSet();
		// The data set is refreshed before the scan, so the maxima use current values.
		dataset.refresh();
		double maxBelow = 0.0D;
		double maxAbove = 0.0D;
		for(int pointNo = 0; pointNo < point.getParentGroup().getCount(); pointNo++)
		{
			for(int seriesNo = 0; seriesNo < dataset.getCount(); seriesNo++)
			{
				ChartPoint other = dataset.getSeries(seriesNo).getChartCollection().getPointAt(pointNo);
				if(other != null)
				{
					double value = other.getNumericValue();
					// A value equal to the cross value counts toward neither side.
					if(value > crossValue)
					{
						double deviation = value - crossValue;
						if(maxAbove < deviation)
							maxAbove = deviation;
					}
					if(value < crossValue)
					{
						double deviation = crossValue - value;
						if(maxBelow < deviation)
							maxBelow = deviation;
					}
				}
			}
		}
		double axisValue = valueborder.scaleValue(point.getNumericValue());
		double value = point.getNumericValue();
		double whole = 1.0D;
		// With cross 0, a largest deviation above of 80 and a point axis value of 20, the ratio is
		// (80 - 20) / 80 = 0.75. When no value lies on that side, the ratio is 1.
		if(value >= crossValue)
			return maxAbove != 0.0D ? (maxAbove - (axisValue - crossValue)) / maxAbove : whole;
		return maxBelow != 0.0D ? (maxBelow - (crossValue - axisValue)) / maxBelow : whole;
	}

	/**
	 * Moves distance by barHeight * (1 - xratio): subtracted for the main Y, added otherwise. With
	 * barHeight 40 and xratio 0.75, the shift is 10.
	 */
	private static float offsetPosition(float distance, boolean isMainY, float barHeight, float xratio)
	{
		float totalBarHeight = barHeight * (1.0F - xratio);
		return !isMainY ? distance + totalBarHeight : distance - totalBarHeight;
	}

    static ArrayList layoutPoints(RenderContext renderContext, SheetContext chartSeries, IntRect plotArea, float originY, double originValue, int pointCount)
		throws Exception
	{
		ArrayList result = new ArrayList();
		Widget widget = chartSeries.getWorkbook();
		int[] vertical_scatter_plots_ = { 37, 40 };
		int axisGroup = chartSeries.getWriteMode();
		ChartAxis axisborder, valueborder;
		if(axisGroup == 1)
		{
			axisborder = widget.peekHeaderBorder();
			valueborder = widget.peekLeftBorder();
		} else
		{
			axisborder = widget.peekFooterBorder();
			valueborder = widget.peekRightBorder();
		}
		// Category type 2 is laid out by unit counts in layoutStackedPoints rather than by point
		// index.
		if(axisborder.getScaleMode() == 2)
			return layoutStackedPoints(renderContext, chartSeries, plotArea, originY, (float)originValue);
		DataSet dataset = widget.getDataSet();
		dataset.getCount();
		float gapRatio = chartSeries.getDefaultWidth() / 100F;
		// On a logarithmic axis the bounds and the origin are taken as log10 so the linear mapping
		// below can be applied.
		double guideline1 = !valueborder.isLogarithmic() ? valueborder.getMaximum() : ArrayUtil.log10(valueborder.getMaximum());
		double guideline2 = !valueborder.isLogarithmic() ? valueborder.getMinimum() : ArrayUtil.log10(valueborder.getMinimum());
		double zeroPos = !valueborder.isLogarithmic() ? originValue : ArrayUtil.log10(originValue);
		boolean drawOriginLine = chartSeries.isSmartTags();
		LeaderLine mainOrigin = chartSeries.getNumberFormat();
		LeaderLine oppOrigin = chartSeries.getAlignmentStyle();
		Brush brush = chartSeries.getHeaderCells();
		Brush brush1 = chartSeries.getFooterCells();
		// On-tick categories need one slot fewer than points: 5 points over 400 px give 4 gaps of
		// 100 px. Between-tick or centered categories use 5 slots of 80 px and are shifted half a
		// slot (40 px). The clamp to 1 keeps a single point from dividing by zero.
		int divisions2 = axisborder.hasMaxLimit() ? (int)axisborder.getMaximum() : pointCount;
		if(!axisborder.isCrossBetween() && !widget.usesSimpleLayout())
		{
			divisions2--;
			if(divisions2 == 0)
				divisions2 = 1;
		}
		double pointSpacing = (double)plotArea.getWidth() / (double)divisions2;
		ArrayList cumulativeYForEachSeries = new ArrayList();		// Holds the points for each series
		ArrayList floatpoints1 = new ArrayList();

		List list = dataset.seriesOfType(axisGroup, vertical_scatter_plots_);
		for(int seriesNo = 0; seriesNo < list.size(); seriesNo++)
		{
			SheetContext series_entry = (SheetContext)list.get(seriesNo);
			// Other series are laid out only to feed high-low lines and up-down bars. In
			// a chart with a series (depth) axis, or when neither is enabled, only this series is processed.
			if(widget.hasSeriesAxis() && !series_entry.equals(chartSeries))
				continue;
			if(!chartSeries.hasUpDownBars() && !chartSeries.hasHighLowLines() && !series_entry.equals(chartSeries))
				continue;
			int series_nr = series_entry.getIndex();
			ArrayList seriesPoints = new ArrayList();
			ArrayList pointIndices = new ArrayList();
			PointList points = series_entry.getChartCollection();
			for(int pointNo = 0; pointNo < pointCount; pointNo++)
			{
				ChartPoint point = points.getPointAt(pointNo);
				if(point == null || point.isBlank() || point.isHidden())
				{
					// A null placeholder keeps seriesPoints and pointIndices aligned with pointNo.
					// The second pass reads points2.get(pointNo) directly. A null also goes into
					// the marker list, which keeps one entry per category.
					BlobBuffer.add(seriesPoints, null);
					BlobBuffer.add(pointIndices, pointNo);
					if(series_entry.equals(chartSeries))
						BlobBuffer.add(floatpoints1, null);
					continue;
				}
				double x = (float)pointSpacing * pointNo + 1.0F;
				if(axisborder.isCrossBetween() || widget.usesSimpleLayout())
					x += (float)(pointSpacing / 2D);
				if(axisborder.isReversed())
					x = plotArea.getXPos() + plotArea.getWidth() - x;
				else
					x += plotArea.getXPos();
				double y = originY;
				double yValueOfPoint = point.getNumericValue();
				// Maps the value onto the plot height as (value - origin) / (max - min). For min
				// 0, max 100, origin 0, value 25 and height 200 this gives 50 px above originY; a
				// reversed value axis puts it 50 px below instead.
				double preY = (zeroPos - valueborder.scaleValue(yValueOfPoint)) / (guideline2 - guideline1);
				preY *= plotArea.getHeight();
				SeriesData lineBreaks = chartSeries.getCellFormat();
				// Error bars are handled for every display mode but 2. Only this series registers
				// them with addBar.
				boolean isBar = lineBreaks != null && 2 != lineBreaks.getLevel();
				FloatPoint barPoint;
				if(isBar)
				{
					barPoint = new FloatPoint((float)x, originY);
					double totalLow = 0.0D;
					double totalHigh = totalLow;
					switch(lineBreaks.getMode())
					{
					// Type 2 is a percentage of the point value, type 1 a fixed amount, and type 0
					// per-point plus/minus lists. A missing list entry leaves that side at 0. The
					// amounts are scaled by height / (max - min) into pixels.
					case 2:
						totalLow = (lineBreaks.getScale() * yValueOfPoint) / 100D;
						totalHigh = totalLow;
						break;

					case 1:
						totalLow = lineBreaks.getScale();
						totalHigh = totalLow;
						break;

					case 0:
						if(lineBreaks.getSuffixList().size() > pointNo)
						{
							Object put = lineBreaks.getSuffixList().get(pointNo);
							totalLow = lineBreaks.toNumber(put);
						}

						if(lineBreaks.getPrefixList().size() > pointNo)
						{
							Object put = lineBreaks.getPrefixList().get(pointNo);
							totalHigh = lineBreaks.toNumber(put);
						}

						break;
					}

					float totalRangeHeight = (float)(guideline1 - guideline2);
					float totalLowHeight = ((float)totalLow / totalRangeHeight) * (float)plotArea.getHeight();
					float totalHighHeight = ((float)totalHigh / totalRangeHeight) * (float)plotArea.getHeight();
					if(!valueborder.isReversed())
						barPoint.setYCoord(barPoint.getYCoordf() - (float)preY);
					else
						barPoint.setYCoord(barPoint.getYCoordf() + (float)preY);
					if(series_entry.equals(chartSeries))
						lineBreaks.addShape(barPoint, totalLowHeight, totalHighHeight);
				}
				if(valueborder.isReversed())
					preY = y + preY;
				else
					preY = y - preY;
				FloatPoint point1 = new FloatPoint((float)x, (float)preY);
				BlobBuffer.add(seriesPoints, point1);
				BlobBuffer.add(pointIndices, pointNo);
				if(!series_entry.equals(chartSeries))
					continue;
				if(drawOriginLine)
					StrokeRenderer.drawStrokedRect(renderContext, (float)x, (float)preY, (float)x, originY, mainOrigin);
				BlobBuffer.add(floatpoints1, point1);
				// A hit entry holds the series index, point number, screen position and category
				// axis. It is kept only when the point lies within the axis range.
				Object hitInfo[] = { Integer.valueOf(series_nr), Integer.valueOf(pointNo), point1, axisborder
				};
				if(isInRange(point, guideline1, guideline2))
					BlobBuffer.add(result, hitInfo);
			}

			if(series_entry.equals(chartSeries))
			{
				DrawingPen graphicscontext = StrokeRenderer.createStrokeStyle(series_entry.getRowFillStyle());
				groupCloseLabels(renderContext, chartSeries, seriesPoints, pointIndices, graphicscontext, plotArea);
				graphicscontext.dispose();
			}
			BlobBuffer.add(cumulativeYForEachSeries, seriesPoints);
		}

		for(int pointNo = 0; pointNo < pointCount; pointNo++)
		{
			float xCoord = 0.0F;
			float largestY = 0.0F;
			boolean existsLine = false;
			float smallestY = 0.0F;
			boolean secondFound = false;
			float yPosOfFirstPoint = 0.0F;
			boolean firstfound = false;
			float yPosOfLastPoint = 0.0F;
			boolean lastfound = false;
			// Collects the largest and smallest screen y of this category across every laid-out
			// series. It also records the y of the first and last series for the up-down bar.
			for(int seriesNo = 0; seriesNo < cumulativeYForEachSeries.size(); seriesNo++)
			{
				ArrayList points2 = (ArrayList)cumulativeYForEachSeries.get(seriesNo);
				if(points2.size() > pointNo && points2.get(pointNo) != null)
				{
					FloatPoint seriesPoint = (FloatPoint)points2.get(pointNo);
					xCoord = seriesPoint.getXCoordf();
					if(!existsLine)
					{
						largestY = seriesPoint.getYCoordf();
						existsLine = true;
					} else
					if(!secondFound)
					{
						if(largestY < seriesPoint.getYCoordf())
						{
							smallestY = largestY;
							largestY = seriesPoint.getYCoordf();
							secondFound = true;
						} else
						{
							smallestY = seriesPoint.getYCoordf();
							secondFound = true;
						}
					} else
					{
						if(largestY < seriesPoint.getYCoordf())
							largestY = seriesPoint.getYCoordf();
						if(smallestY > seriesPoint.getYCoordf())
							smallestY = seriesPoint.getYCoordf();
					}
					if(seriesNo == 0)
					{
						yPosOfFirstPoint = seriesPoint.getYCoordf();
						firstfound = true;
						// The continue means the first series can never also count as the last, so
						// a single laid-out series draws no up-down bar.
						continue;
					}
					if(seriesNo == cumulativeYForEachSeries.size() - 1)
					{
						yPosOfLastPoint = seriesPoint.getYCoordf();
						lastfound = true;
					}
				}
			}

			if(chartSeries.hasHighLowLines() && existsLine && secondFound)
			{
				float oycoord[] = { xCoord
				};
				float uycoord[] = { largestY
				};
				float lycoord[] = { smallestY
				};
				// The same x array is passed for both ends, so the line stays vertical. The call
				// may move the ends into the plot area and returns false when nothing is left to
				// draw.
				boolean grisdrawed = clipToBounds(valueborder.getBorderWidth(), plotArea, oycoord, uycoord, oycoord, lycoord);
				float my = uycoord[0];
				xCoord = oycoord[0];
				smallestY = lycoord[0];
				if(grisdrawed)
					StrokeRenderer.drawStrokedRect(renderContext, xCoord, my, xCoord, smallestY, oppOrigin);
			}
			if(chartSeries.hasUpDownBars() && firstfound && lastfound)
			{
				// Bar width shrinks with the gap width: spacing 100 and gap 150 (ratio 1.5) give
				// 100 / 2.5 = 40 px.
				int columnWidth = (int)(pointSpacing / (gapRatio + 1.0F));
				Rect rct = new Rect();
				// A smaller y is higher on screen. When the first series lies at or above the
				// last, the bar spans from the first y down and uses the alternate brush;
				// otherwise it uses the bar brush.
				if(yPosOfFirstPoint <= yPosOfLastPoint)
				{
					rct.setWidth(columnWidth);
					rct.setHeight(yPosOfLastPoint - yPosOfFirstPoint);
					rct.setLeft(xCoord - rct.getWidthf() / 2F);
					rct.setTop(yPosOfFirstPoint);
					drawBox(renderContext, brush1, rct);
				} else
				{
					rct.setWidth(columnWidth);
					rct.setHeight(yPosOfFirstPoint - yPosOfLastPoint);
					rct.setLeft(xCoord - rct.getWidthf() / 2F);
					rct.setTop(yPosOfLastPoint);
					drawBox(renderContext, brush, rct);
				}
			}
		}

		drawVisibleMarkers(renderContext, chartSeries, floatpoints1, plotArea);

		return result;
	}

    // One section of the ChartLayout class. It lays out the points of stacked series and the
    // bars of stacked columns and collects where their labels go. These members are declared
    // in other sections and are used here:
    //   private static void drawBox(RenderContext ctx, Brush brush, Rect rect) throws Exception
    //   private static void drawBarSegment(RenderContext ctx, ChartPoint point, Rect rect, ArgbColor color, float baseY, ChartAxis axis) throws Exception
    //   private static boolean clipToBounds(int mode, IntRect bounds, float[] xs, float[] highs, float[] xs2, float[] lows)
    //   private static boolean isInRange(ChartPoint point, double max, double min)
    //   private static ArrayList computeBars(RenderContext ctx, SheetContext sheet, IntRect bounds) throws Exception
    //   private static ArrayList computeStackedBars(RenderContext ctx, SheetContext sheet, IntRect bounds, float baseY) throws Exception
    //   static void groupCloseLabels(RenderContext ctx, SheetContext sheet, List points, ArrayList indices, DrawingPen canvas, IntRect bounds)
    //   static void drawVisibleMarkers(RenderContext ctx, SheetContext sheet, List points, IntRect bounds)
    //   private static void connectSeriesEnds(RenderContext ctx, SheetContext sheet, ArrayList[] lists, ArrayList list)
    static ArrayList layoutSeries(RenderContext ctx, SheetContext chart, IntRect rect,
                                  float baseY, int barCount) throws Exception {
        Widget widget = chart.getWorkbook();
        int[] barTypes = {39, 42};
        int direction = chart.getWriteMode();
        ChartAxis barOption = null;
        ChartAxis lineOption = null;
        switch (direction) {
            case 1:
                barOption = widget.peekHeaderBorder();
                lineOption = widget.peekLeftBorder();
                break;
            default:
                barOption = widget.peekFooterBorder();
                lineOption = widget.peekRightBorder();
                break;
        }
        // Kind 2 category axes are laid out by computeStackedBars instead.
        if (barOption.getScaleMode() == 2) {
            return computeStackedBars(ctx, chart, rect, baseY);
        }
        // Screen y of the value 0. The axis max is measured down from the top, or up from the
        // bottom when reversed. Example: max 100, min 0, height 200 puts it at the bottom edge.
        float y = !lineOption.isReversed() ?
                rect.getYPos()
                        + (float) lineOption.getMaximum()
                        / (float) (lineOption.getMaximum()
                        - lineOption.getMinimum())
                        * rect.getHeight()
                : rect.getBottom()
                - (float) lineOption.getMaximum()
                / (float) (lineOption.getMaximum()
                - lineOption.getMinimum())
                * rect.getHeight();
        DataSet children = widget.getDataSet();
        int seriesCount = children.getCount();
        float barLeftWidth = chart.getDefaultWidth() / 100.0F;
        double minValue = lineOption.getMinimum();
        double maxValue = lineOption.getMaximum();
        boolean markAnalysis = chart.isSmartTags();
        LeaderLine borderStyle = chart.getNumberFormat();
        LeaderLine rangeStyle = chart.getAlignmentStyle();
        Brush barFill = chart.getHeaderCells();
        Brush footerFill = chart.getFooterCells();
        ArrayList pointsList = new ArrayList();
        int size;
        if (barOption.hasMaxLimit())
            size = (int) barOption.getMaximum();
        else
            size = barCount;
        // Without edge alignment or fullscreen, points sit on slot boundaries, so n categories
        // need n - 1 slots. A single category would leave 0 slots, so it is forced to 1 to keep
        // the division below finite.
        if (!barOption.isCrossBetween() && !widget.isLocked() && --size == 0)
            size = 1;
        double width2 = (double) rect.getWidth() / size;
        ArrayList seriesPoints = new ArrayList();
        ArrayList centerPoints = new ArrayList();
        List list = children.seriesOfType(direction, barTypes);
        for (int l = 0; l < list.size(); ++l) {
            SheetContext series = (SheetContext) list.get(l);
            if (widget.hasSeriesAxis() && !series.equals(chart))
                continue;
            if (!chart.hasUpDownBars() && !chart.hasHighLowLines() && !series.equals(chart))
                continue;
            int seriesIndex = children.indexOfSeries(series, direction, barTypes);
            int seriesNumber = series.getIndex();
            ArrayList rects = new ArrayList();
            ArrayList counts = new ArrayList();
            PointList currentChartData = series.getChartCollection();
            for (int m = 0; m < barCount; m++) {
                ChartPoint element = currentChartData.getPointAt(m);
                if (element != null) {
                    // Points start one pixel into the slot. Edge-aligned axes move them to the
                    // slot centre.
                    double pointX1 = (float) width2 * m + 1.0F;
                    if (barOption.isCrossBetween() || widget.isLocked())
                        pointX1 += (float) (width2 / 2.0);
                    // On a reversed category axis, x is measured from the right edge.
                    double n = !barOption.isReversed() ? rect.getXPos() + pointX1
                            : rect.getXPos() + rect.getWidth() - pointX1;
                    double value;
                    double value2 = value = element.getNumericValue();
                    // Positive values stack on earlier positive values, and negative values on
                    // earlier non-positive ones. This keeps the two signs in separate stacks on
                    // either side of the baseline.
                    if (value >= 0.0D) {
                        for (int q = 0; q < seriesIndex; q++) {
                            ChartPoint element3 = ((SheetContext) list.get(q)).getChartCollection().getPointAt(m);
                            if (element3 != null) {
                                double value3 = element3.getNumericValue();
                                if (value3 > 0.0D)
                                    value += value3;
                            }
                        }
                    } else
                        for (int q = 0; q < seriesIndex; q++) {
                            ChartPoint element3 = ((SheetContext) list.get(q)).getChartCollection().getPointAt(m);
                            if (element3 != null) {
                                double value3 = element3.getNumericValue();
                                if (value3 <= 0.0D)
                                    value += value3;
                            }
                        }
                    double total = 0.0D;
                    for (int q = 0; q < list.size(); ++q) {
                        ChartPoint element3 = ((SheetContext) list.get(q)).getChartCollection().getPointAt(m);
                        if (element3 != null)
                            total += Math.abs(element3.getNumericValue());
                    }
                    float scaledHeight;
                    // A category whose points are all zero or missing gets no height instead of
                    // dividing by zero.
                    if (total == 0.0D)
                        scaledHeight = 0.0F;
                    else
                        scaledHeight = (float) Math.abs(value) * 100.0F / (float) total / (float) (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight();
                    SeriesData currentTrendLabel = chart.getCellFormat();
                    if (currentTrendLabel != null && currentTrendLabel.getMode() != 2) {
                        FloatPoint bar = new FloatPoint((float) n, y);
                        float upperOffset;
                        float lowerOffset;
                        if (!element.isBlank()) {
                            double accumulator;
                            double percent;
                            // Level selects the amounts. 0 takes per-category values from the two
                            // lists, using 0 past their end. 1 uses a fixed scale. 2 uses the
                            // scale as a percent of the point's value.
                            switch (currentTrendLabel.getLevel()) {
                                case 0:
                                    if (currentTrendLabel.getSuffixList().size() > m)
                                        accumulator = currentTrendLabel.toNumber(currentTrendLabel.getSuffixList().get(m));
                                    else
                                        accumulator = 0.0D;
                                    if (currentTrendLabel.getPrefixList().size() > m)
                                        percent = currentTrendLabel.toNumber(currentTrendLabel.getPrefixList().get(m));
                                    else
                                        percent = 0.0D;
                                    break;
                                case 1:
                                    percent = currentTrendLabel.getScale();
                                    accumulator = percent;
                                    break;
                                case 2:
                                    percent = currentTrendLabel.getScale() * value2 / 100.0D;
                                    accumulator = percent;
                                    break;
                                default:
                                    percent = 0.0D;
                                    accumulator = percent;
                                    break;
                            }
                            // The amounts are put on the same percent-of-total scale as the bar,
                            // then into pixels.
                            double d6 = percent * 100.0D / total;
                            float upperPercent = (float) (accumulator * 100.0D / total);
                            upperOffset = upperPercent / (float) (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight();
                            lowerOffset = (float) d6 / (float) (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight();
                            // On a normal axis non-negative values go up, toward smaller y. A
                            // reversed axis flips this.
                            if (!lineOption.isReversed() ? !(value2 < 0.0D) : value2 < 0.0D)
                                bar.setYCoord(bar.getYCoord() - scaledHeight);
                            else
                                bar.setYCoord(bar.getYCoord() + scaledHeight);
                        } else {
                            lowerOffset = 0.0F;
                            upperOffset = 0.0F;
                        }
                        // Only the chart's own series records shapes; the values worked out for
                        // other series are discarded.
                        if (series.equals(chart) && !element.isBlank())
                            currentTrendLabel.addShape(bar, upperOffset, lowerOffset);
                    }
                    float pointY2;
                    if (!lineOption.isReversed() ? !(value2 < 0.0D) : value2 < 0.0D)
                        pointY2 = y - scaledHeight;
                    else
                        pointY2 = y + scaledHeight;
                    float pointX2 = (float) n;
                    FloatPoint a2 = new FloatPoint(pointX2, pointY2);
                    // rects and counts receive one entry per category, with null for a missing
                    // point. This keeps index m equal to the category in every series list read
                    // below.
                    BlobBuffer.add(rects, a2);
                    BlobBuffer.add(counts, m);
                    if (series.equals(chart)) {
                        if (markAnalysis)
                            StrokeRenderer.drawStrokedRect(ctx, pointX2,
                                    pointY2, pointX2,
                                    baseY, borderStyle);
                        BlobBuffer.add(centerPoints, a2);
                        // Each label entry is {series index, category, point, category axis}.
                        // Skipped and out-of-range points get none.
                        if (!element.isBlank() && isInRange(element, maxValue, minValue))
                            BlobBuffer.add(pointsList, new Object[]{
                                    seriesNumber, m,
                                    a2, barOption});
                    }
                } else {
                    BlobBuffer.add(rects, null);
                    BlobBuffer.add(counts, m);
                    if (series.equals(chart))
                        BlobBuffer.add(centerPoints, null);
                }
            }
            // Labels are grouped only for the chart's own series, and the stroke canvas is
            // disposed right after.
            if (series.equals(chart)) {
                DrawingPen canvas = StrokeRenderer.createStrokeStyle(
                        series.getRowFillStyle());
                groupCloseLabels(ctx, series, rects, counts, canvas, rect);
                canvas.dispose();
            }
            BlobBuffer.add(seriesPoints, rects);
        }
        // For each category, collect the highest and lowest y across series for the range line,
        // and the y of the first and last series for the box.
        for (int m = 0; m < barCount; m++) {
            float lastY = 0.0F;
            boolean hasSecond = false;
            float pointX = 0.0F;
            float maxY = 0.0F;
            float minY = 0.0F;
            boolean hasFirst = false;
            boolean hasStart = false;
            boolean hasEnd = false;
            float firstY = 0.0F;
            for (int q = 0; q < seriesPoints.size(); ++q) {
                ArrayList counts1 = (ArrayList) seriesPoints.get(q);
                ChartPoint p4 = ((SheetContext) list.get(q))
                        .getChartCollection().getPointAt(m);
                if ((p4 == null || !p4.isPrintable()
                        && !p4.isErrorValue())
                        && counts1.size() > m && counts1.get(m) != null) {
                    FloatPoint point = (FloatPoint) counts1.get(m);
                    pointX = point.getXCoord();
                    // The first point sets maxY and the second orders the pair. Later points only
                    // widen the range, so minY is valid only once hasSecond is set.
                    if (!hasFirst) {
                        maxY = point.getYCoord();
                        hasFirst = true;
                    } else if (!hasSecond) {
                        if (maxY < point.getYCoord()) {
                            minY = maxY;
                            maxY = point.getYCoord();
                        } else
                            minY = point.getYCoord();
                        hasSecond = true;
                    } else {
                        if (maxY < point.getYCoord())
                            maxY = point.getYCoord();
                        if (minY > point.getYCoord())
                            minY = point.getYCoord();
                    }
                    if (q == 0) {
                        firstY = point.getYCoord();
                        hasStart = true;
                    } else if (q == seriesCount - 1) {
                        lastY = point.getYCoord();
                        hasEnd = true;
                    }
                }
            }
            // A range line needs at least two points. clipToBounds may change the arrays in place,
            // and its result decides whether to draw. Both ends share one x array.
            if (chart.hasHighLowLines() && hasFirst && hasSecond) {
                float[] xs = {pointX};
                float[] highs = {maxY};
                float[] lows = {minY};
                boolean include = clipToBounds(
                        lineOption.getWidth(), rect,
                        xs, highs, xs, lows);
                float fv = highs[0];
                pointX = xs[0];
                float bv = lows[0];
                if (include)
                    StrokeRenderer.drawStrokedRect(ctx, pointX, fv, pointX,
                            bv, rangeStyle);
            }
            if (chart.hasUpDownBars() && hasStart && hasEnd) {
                // Box width is the slot reduced by the gap. Example: slot 100 and default width
                // 150 give 100 / 2.5 = 40.
                int width3 = (int) (width2 / (barLeftWidth + 1.0F));
                Rect element = new Rect();
                // The fill depends on which end is lower on screen: footerFill when the last
                // series lies at or below the first, otherwise barFill.
                if (firstY <= lastY) {
                    element.setWidth(width3);
                    element.setHeight(lastY - firstY);
                    element.setX(pointX - element.getWidth() / 2.0F);
                    element.setY(firstY);
                    drawBox(ctx, footerFill, element);
                } else {
                    element.setWidth(width3);
                    element.setHeight(firstY - lastY);
                    element.setX(pointX - element.getWidth() / 2.0F);
                    element.setY(lastY);
                    drawBox(ctx, barFill, element);
                }
            }
        }
        drawVisibleMarkers(ctx, chart, centerPoints, rect);
        return pointsList;
    }

    // Moves base by offset; the side depends on the angle and on whether the axis is reversed.
    private static float offsetByAngle(int direction, boolean reversed,
                                       float base, float offset) {
        if (!reversed) {
            if (direction <= 180)
                return base + offset;
            else
                return base - offset;
        } else {
            if (direction <= 180)
                return base - offset;
            else
                return base + offset;
        }
    }

    static ArrayList layoutColumns(RenderContext ctx, SheetContext chart, IntRect rect,
                                   int width1) throws Exception {
        Widget widget = chart.getWorkbook();
        int direction = chart.getWriteMode();
        DataSet children = widget.getDataSet();
        children.getCount();
        int slotCount;
        ChartAxis barOption = null;
        ChartAxis lineOption = null;
        switch (direction) {
            case 1:
                barOption = widget.peekHeaderBorder();
                lineOption = widget.peekLeftBorder();
                slotCount = children.countSeries(1, 16);
                break;
            default:
                barOption = widget.peekFooterBorder();
                lineOption = widget.peekRightBorder();
                slotCount = children.countSeries(2, 16);
                break;
        }
        // Kind 2 category axes are laid out by computeBars instead.
        if (barOption.getScaleMode() == 2)
            return computeBars(ctx, chart, rect);
        float baseY;
        if (!lineOption.isReversed())
            baseY = rect.getYPos() + (float) lineOption.getMaximum() / (float) (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight();
        else
            baseY = rect.getBottom() - (float) lineOption.getMaximum() / (float) (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight();
        float pageScale = chart.getPageScale() / 100.0F;
        float widthScale = chart.getDefaultWidth() / 100.0F;
        ArrayList result = new ArrayList();
        if (barOption.hasMaxLimit())
            width1 = (int) barOption.getMaximum();
        if (!barOption.isCrossBetween() && !widget.isLocked() && --width1 == 0)
            width1 = 1;
        double width2 = (double) rect.getWidth() / width1;
        List seriesList = children.seriesOfType(direction, new int[]{16});
        int seriesIndex = children.indexOfSeries(chart, direction, new int[]{16});
        // A chart that is not among the type-16 series lays out nothing.
        if (seriesIndex == -1)
            return result;
        int index2 = chart.getIndex();
        PointList currentChartData = chart.getChartCollection();
        ArrayList points = new ArrayList();
        for (int l = 0; l < currentChartData.getCount(); l++) {
            ChartPoint element = currentChartData.getPointAt(l);
            float slotWidth = (float) width2;
            // Bar width in a slot: slotCount bars, each later one overlapping the previous by
            // pageScale, plus widthScale bar-widths of gap. Example: slot 100, 2 slots, pageScale
            // 0, widthScale 1.5 gives 100 / 3.5 ≈ 28.6.
            float width3 = slotWidth / (slotCount - (slotCount - 1) * pageScale + widthScale);
            // Offset inside the category: half the gap, then one unoverlapped step per earlier
            // series. With the numbers above, seriesIndex 1 starts at 100 * l + 21.4 + 28.6.
            float a2 = slotWidth * l + width3 * widthScale / 2.0F + seriesIndex * (width3 - width3 * pageScale);
            // Not edge aligned means categories are centred on slot boundaries, so the bar group
            // shifts back half a slot.
            if (!barOption.isCrossBetween() && !widget.isLocked())
                a2 -= (float) (width2 / 2.0D);
            float x;
            // Mirrored from the right edge; subtracting width3 keeps x as the bar's left edge.
            if (barOption.isReversed())
                x = rect.getXPos() + rect.getWidth() - a2 - width3;
            else
                x = rect.getXPos() + a2;
            ArrayList labelItems = new ArrayList();
            double value = element.getNumericValue();
            double stacked = value;
            if (value >= 0.0D) {
                for (int p30 = 0; p30 < seriesIndex; p30++) {
                    ChartPoint p32 = ((SheetContext) seriesList.get(p30)).getChartCollection().getPointAt(l);
                    if (p32 != null) {
                        double value3 = p32.getNumericValue();
                        if (value3 > 0.0D)
                            stacked += value3;
                    }
                }
            } else {
                for (int p30 = 0; p30 < seriesIndex; p30++) {
                    ChartPoint p32 = ((SheetContext) seriesList.get(p30)).getChartCollection().getPointAt(l);
                    if (p32 != null) {
                        double value3 = p32.getNumericValue();
                        if (value3 <= 0.0D)
                            stacked += value3;
                    }
                }
            }
            double sum = 0.0D;
            for (int l2 = 0; l2 < seriesList.size(); ++l2) {
                ChartPoint p31 = ((SheetContext) seriesList.get(l2)).getChartCollection().getPointAt(l);
                if (p31 != null)
                    sum += Math.abs(p31.getNumericValue());
            }
            // A category whose sum is zero is skipped completely. It gets no bar and no label, and
            // connectSeriesEnds is not called for it.
            if (sum == 0.0D)
                continue;
            double ratio = Math.abs(value) * 100.0D / sum / (lineOption.getMaximum() - lineOption.getMinimum());
            float barHeight = (float) (rect.getHeight() * ratio);
            float stackHeight = (float) (Math.abs(stacked) * 100.0D / sum / (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight());
            // Emptiness is taken before the active-style adjustment below. A zero-height active
            // bar is therefore still skipped when drawing, but it can still be labelled.
            boolean empty = barHeight == 0.0F;
            SeriesData currentTrendLabel = chart.getCellFormat();
            if (currentTrendLabel != null && currentTrendLabel.getMode() != 2) {
                FloatPoint bar = new FloatPoint(x + width3 / 2.0F, baseY);
                double percent;
                double accumulator;
                switch (currentTrendLabel.getLevel()) {
                    case 0:
                        if (currentTrendLabel.getSuffixList().size() > l)
                            accumulator = currentTrendLabel.toNumber(currentTrendLabel.getSuffixList().get(l));
                        else
                            accumulator = 0.0D;
                        if (currentTrendLabel.getPrefixList().size() > l)
                            percent = currentTrendLabel.toNumber(currentTrendLabel.getPrefixList().get(l));
                        else
                            percent = 0.0D;
                        break;
                    case 1:
                        percent = currentTrendLabel.getScale();
                        accumulator = percent;
                        break;
                    case 2:
                        percent = currentTrendLabel.getScale() * value / 100.0D;
                        accumulator = percent;
                        break;
                    default:
                        percent = 0.0D;
                        accumulator = percent;
                        break;
                }
                double d2 = percent * 100.0D / sum;
                float upperPercent = (float) (accumulator * 100.0D / sum);
                float d6 = upperPercent / (float) (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight();
                float d7 = (float) d2 / (float) (lineOption.getMaximum() - lineOption.getMinimum()) * rect.getHeight();
                if (!lineOption.isReversed() ? !(value <= 0.0D) : value <= 0.0D)
                    bar.setYCoord(bar.getYCoord() - stackHeight);
                else
                    bar.setYCoord(bar.getYCoord() + stackHeight);
                currentTrendLabel.addShape(bar, d6, d7);
            }
            float top;
            // The bar spans from the outer end of the stack inward by its own height. Example:
            // stack 60, bar 20 on a normal axis gives top = baseY - 60 and bottom = baseY - 40.
            // For a negative value the bar ends at baseY + 60.
            if (!lineOption.isReversed() ? !(value < 0.0D) : value < 0.0D)
                top = baseY - stackHeight;
            else
                top = stackHeight + baseY - barHeight;
            // Active bars lose the extra pixel that the rectangle below adds to every bar.
            if (element.getStyleHelper().isVisible())
                barHeight -= 1.0F;
            Rect element2 = new Rect(x, top, width3, barHeight + 1.0F);
            // Unclipped copy; the label flag below is decided from the bar's full extent, not from
            // the clipped one.
            Rect p23 = new Rect(element2.getX(), element2.getY(), element2
                    .getWidth(), element2.getHeight());
            if (element2.getY() < rect.getYPos()) {
                element2.setHeight(element2.getHeight() - (rect.getYPos() - element2.getY()));
                element2.setY(rect.getYPos());
            }
            // One pixel of overhang below the plot is tolerated before the bar is cut to the
            // bottom edge.
            if (element2.getBottom() > rect.getBottom() + 1) {
                element2.setHeight(element2.getHeight() - (element2
                        .getBottom() - rect.getBottom()));
            }
            // Bars lying wholly outside the plot horizontally are neither drawn nor labelled. Only
            // one side is clipped, left taking precedence.
            if (element2.getRight() >= rect.getXPos() && element2.getLeft() <= rect
                    .getRight()) {
                if (element2.getX() < rect.getXPos()) {
                    element2.setWidth(element2.getWidth() - (rect.getXPos() - element2.getX()));
                    element2.setX(rect.getXPos());
                } else if (element2.getRight() > rect.getRight()) {
                    element2.setWidth(element2.getWidth() - (element2.getRight() - rect.getRight()));
                }
                // A bar clipped to less than about a third of its width, or one with negative
                // height, is dropped.
                if (element2.getWidth() + 1.0F >= (width3 - 1.0F) / 3.0F && element2.getHeight() >= 0.0F) {
                    if (!empty) {
                        drawBarSegment(ctx, element, element2,
                                widget.getHandles(chart.getSeriesOrder()).getColor(index2),
                                baseY, lineOption);
                    }
                    // True when the unclipped bar's centre lies above the baseline on screen, or
                    // when the value is zero on a non-reversed axis.
                    boolean below = p23.getY() + p23.getHeight() / 2.0F < baseY
                            || value == 0.0D
                            && !lineOption.isReversed();
                    Object[] label = new Object[]{index2, l,
                            element2, barOption,
                            below};
                    // Skipped points are still drawn but get no label entry.
                    if (!element.isBlank())
                        BlobBuffer.add(result, label);
                    if (chart.isShowGrid()) {
                        BlobBuffer.add(labelItems, element2);
                        BlobBuffer.add(labelItems, below);
                    }
                }
            }
            // The array lets connectSeriesEnds hand back a different list. Reading it back carries
            // that list into the next category.
            ArrayList[] lists = {points};
            connectSeriesEnds(ctx, chart, lists, labelItems);
            points = lists[0];
        }
        return result;
    }


    /**
     * Lays out one stacked-bar series across every category, drawing each visible bar. Returns
     * {seriesPos, idx, clipped box, axis, isLowValue} entries for non-empty points.
     */
    private static ArrayList layoutBarLabels(RenderContext renderContext, SheetContext sheetContext, IntRect bounds) throws Exception {
        Widget widget = sheetContext.getWorkbook();
        int orientation = sheetContext.getWriteMode();
        int chartType = 15;
        widget.getDataSet().getCount();
        DataSet childList = widget.getDataSet();
        float pctWidth = (float) sheetContext.getPageScale() / 100;
        float stubWidth = (float) sheetContext.getDefaultWidth() / 100;
        ArrayList series;
        ChartAxis horizontalAxis;
        ChartAxis verticalAxis;
        int seriesCount;
        if (orientation == 1) {
            horizontalAxis = widget.peekHeaderBorder();
            verticalAxis = widget.peekLeftBorder();
            seriesCount = childList.countSeries(1, chartType);
            series = widget.getDataSet().getCategories();
        } else {
            horizontalAxis = widget.peekFooterBorder();
            verticalAxis = widget.peekRightBorder();
            seriesCount = childList.countSeries(2, chartType);
            series = widget.getDataSet().getSecondaryCategories();
        }

        ArrayList index = AxisIndex.expand(series, sheetContext.getWorkbook().isUnlocked());
        float baseline;
        if (!verticalAxis.isReversed()) {
            // This is the pixel row of value zero, found from the share of the range above zero.
            // Example: min -50, max 150, height 200 puts the baseline 150 px below the top. A
            // reversed axis measures the same distance up from the bottom.
            baseline = bounds.getYPos() + (float) verticalAxis.getMaximum() / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();
        } else {
            baseline = bounds.getBottom() - (float) verticalAxis.getMaximum() / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();
        }

        verticalAxis.getMinimum();
        verticalAxis.getMaximum();

        ArrayList result = new ArrayList();
        int size = index.size();
        int axisTicks = horizontalAxis.getTickCount();
        int axisTicks2 = (int) horizontalAxis.getMinimum();
        int axisTicks3 = (int) horizontalAxis.getMaximum();

        int roundedLabels = 0;
        if (horizontalAxis.isCrossBetween() || widget.isLocked()) {
            // Centred or fullscreen axes get one extra slot. Otherwise at least one slot is used,
            // so the division below never divides by zero.
            roundedLabels = AxisPainter.countUnits(axisTicks, axisTicks3, axisTicks2, sheetContext.getWorkbook().isUnlocked()) + 1;
        } else {
            roundedLabels = AxisPainter.countUnits(axisTicks, axisTicks3, axisTicks2, sheetContext.getWorkbook().isUnlocked());
            if (roundedLabels == 0) {
                roundedLabels = 1;
            }
        }

        double roundedTicks = (double) bounds.getWidth() / roundedLabels;

        ArrayList pendingEntries = new ArrayList();
        for (int idx = 0; idx < size; idx++) {

            ChartPoint point = sheetContext.getChartCollection().getPointAt(idx);
            // Slot width divided into bars with overlap. Example: slot 120, seriesCount 3,
            // pctWidth 0.5 and stubWidth 1.0 give a denominator of 3 - 1 + 1 = 3, so yBase is 40,
            // barWidth is 20 and gapWidth is 40.
            float yBase = (float) (roundedTicks / (seriesCount - (seriesCount - 1) * pctWidth + stubWidth));
            float barWidth = yBase * pctWidth;
            float gapWidth = yBase * stubWidth;

            int appliedValue = PointMath.toIndex(ValueMath.parse(index.get(idx)));
            int axisIdx = AxisPainter.slotIndex(
                    axisTicks, appliedValue, sheetContext.getWorkbook().isUnlocked());
            float centerOffset = (float) (AxisPainter.countUnits(axisTicks, axisIdx, axisTicks2,
                    sheetContext.getWorkbook().isUnlocked()) * roundedTicks);
            // Without centring, ticks sit on slot edges, so the offset is pulled back half a slot.
            if (!horizontalAxis.isCrossBetween() && !widget.isLocked()) {
                centerOffset -= (float) (roundedTicks / 2);
            }

            float xPos;
            if (horizontalAxis.isReversed()) {
                // Mirrored from the right edge. Subtracting yBase makes xPos the bar's left edge.
                xPos = bounds.getXPos() + bounds.getWidth() - centerOffset - gapWidth / 2 - yBase - 1;
            } else {
                xPos = bounds.getXPos() + centerOffset + gapWidth / 2 + 1;
            }

            List siblings = childList.seriesOfType(orientation, new int[]{chartType});
            int siblingIdx = childList.indexOfSeries(sheetContext, orientation, new int[]{chartType});
            // If this series is not among the chart type's series, the labels gathered so far are
            // returned and the remaining categories are skipped.
            if (siblingIdx == -1) {
                return result;
            }

            int seriesPos = sheetContext.getIndex();
            float xStart;
            if (horizontalAxis.isReversed()) {
                // Each later series shifts by yBase - barWidth. With yBase 40 and barWidth 20,
                // series 0, 1 and 2 start 0, 20 and 40 px apart, moving left on a reversed axis.
                xStart = xPos - siblingIdx * (yBase - barWidth);
            } else {
                xStart = xPos + siblingIdx * (yBase - barWidth);
            }

            ArrayList elemText = new ArrayList();
            if (point != null) {
                double currValue = point.getNumericValue();
                double prevValue = currValue;
                // Stack on top of the preceding series values that share the sign of this one.
                if (currValue >= 0) {
                    for (int i = 0; i < siblingIdx; i++) {
                        SheetContext sub = (SheetContext) siblings.get(i);
                        ChartPoint subPoint = sub.getChartCollection().getPointAt(idx);
                        if (subPoint == null || subPoint.getNumericValue() <= 0) {
                            continue;
                        }
                        prevValue += subPoint.getNumericValue();
                    }
                } else {
                    for (int i = 0; i < siblingIdx; i++) {
                        SheetContext sub = (SheetContext) siblings.get(i);
                        ChartPoint subPoint = sub.getChartCollection().getPointAt(idx);
                        if (subPoint == null || subPoint.getNumericValue() > 0) {
                            continue;
                        }
                        prevValue += subPoint.getNumericValue();
                    }
                }

                float barHeight = (float) (Math.abs(currValue) / (verticalAxis.getMaximum() - verticalAxis.getMinimum())
                        * bounds.getHeight());
                float prevHeight = (float) (Math.abs(prevValue) / (verticalAxis.getMaximum() - verticalAxis.getMinimum())
                        * bounds.getHeight());
                // Zero-height bars are not filled, but they still produce a label entry.
                boolean nullBar = barHeight == 0 ? true : false;

                SeriesData data = sheetContext.getCellFormat();
                if (null != data && data.getMode() != 2) {

                    FloatPoint startPoint = new FloatPoint(xStart + yBase / 2, baseline);
                    float startCycle = 0;
                    float endCycle = 0;

                    switch (data.getLevel()) {
                        case 0 -> {
                            // Per-category values come from the lists. A category past the end of
                            // a list gets 0.
                            startCycle = (float) (data.getSuffixList().size() > idx ? data.toNumber(data.getSuffixList().get(idx)) : 0);
                            endCycle = (float) (data.getPrefixList().size() > idx ? data.toNumber(data.getPrefixList().get(idx)) : 0);
                        }

                        case 1 -> {
                            double scaledValue = data.getScale();
                            startCycle = (float) scaledValue;
                            endCycle = (float) scaledValue;
                        }
                        case 2 -> {
                            // Percent of the point value. Example: scale 10 and value 50 give 5.
                            double scaledValue = data.getScale() * currValue / 100.0;
                            endCycle = (float) scaledValue;
                            startCycle = (float) scaledValue;
                        }
                    }

                    float startHeight = startCycle / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();
                    float endHeight = endCycle / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();

                    if (!verticalAxis.isReversed()) {
                        if (currValue <= 0) {
                            startPoint.setYCoord(startPoint.getYCoord() + prevHeight);
                        } else {
                            startPoint.setYCoord(startPoint.getYCoord() - prevHeight);
                        }
                    } else if (currValue <= 0) {
                        startPoint.setYCoord(startPoint.getYCoord() - prevHeight);
                    } else {
                        startPoint.setYCoord(startPoint.getYCoord() + prevHeight);
                    }

                    // Anchored at the bar centre, at the outer end of the stack.
                    data.addShape(startPoint, startHeight, endHeight);
                }

                float yStart;
                if (!verticalAxis.isReversed()) {
                    if (currValue < 0) {
                        // A negative bar hangs below the earlier negatives. Its top edge is the
                        // stack end minus its own height.
                        yStart = baseline + prevHeight - barHeight;
                    } else {
                        yStart = baseline - prevHeight;
                    }
                } else if (currValue < 0) {
                    yStart = baseline - prevHeight;
                } else {
                    yStart = baseline + prevHeight - barHeight;
                }

                // Together with the + 1 below, wide lines keep the exact height and all other bars
                // grow by 1 px.
                if (point.getStyleHelper().isVisible()) {
                    barHeight = barHeight - 1;
                }

                Rect fillBox = new Rect(xStart, yStart, yBase, barHeight + 1);
                // Unclipped copy. isLowValue is judged from it, so clipping cannot flip the
                // result.
                Rect workBox = new Rect(fillBox.getLeft(), fillBox.getTopEdge(), fillBox.getWidth(), fillBox.getHeight());

                // Clip the bar to the plot area.
                if (fillBox.getTopEdge() < bounds.getYPos()) {
                    fillBox.setHeight(fillBox.getHeight() - (bounds.getYPos() - fillBox.getTopEdge()));
                    fillBox.setTop(bounds.getYPos());
                }

                // The bottom gets 1 px of slack before it is trimmed, which matches the extra
                // pixel added to every bar.
                if (fillBox.getBottomEdge() > bounds.getBottom() + 1) {
                    fillBox.setHeight(fillBox.getHeight() - (fillBox.getBottomEdge() - bounds.getBottom()));
                }

                // Bars entirely outside the plot are neither drawn nor labelled. Only one
                // horizontal side is trimmed.
                if (fillBox.getRightEdge() >= bounds.getXPos() && fillBox.getLeftEdge() <= bounds.getRight()) {
                    if (fillBox.getLeft() < bounds.getXPos()) {
                        fillBox.setWidth(fillBox.getWidth() - (bounds.getXPos() - fillBox.getLeft()));
                        fillBox.setLeft(bounds.getXPos());
                    } else if (fillBox.getRightEdge() > bounds.getRight()) {
                        fillBox.setWidth(fillBox.getWidth() - (fillBox.getRightEdge() - bounds.getRight()));
                    }

                    // Bars clipped to under about a third of the slot are dropped. Example: with
                    // yBase 40 the clipped width needs width + 1 >= 13.
                    if (fillBox.getWidth() + 1 >= (yBase - 1) / 3) {
                        if (!nullBar) {
                            ArgbColor barColor = widget.getHandles(sheetContext.isStackedGroup()).colorAt(seriesPos);
                            drawBarSegment(renderContext, point, fillBox, barColor, baseline, verticalAxis);
                        }

                        // True when the middle of the unclipped bar lies above the baseline on
                        // screen, or when the value is zero on a non-reversed axis.
                        boolean isLowValue = workBox.getTopEdge() + workBox.getHeight() / 2 < baseline
                                || currValue == 0 && !verticalAxis.isReversed() ? true : false;
                        Object[] entry = new Object[]{
                            seriesPos, idx, fillBox, horizontalAxis, isLowValue
                        };

                        // Empty points can still be drawn but get no label entry.
                        if (!point.isBlank()) {
                            BlobBuffer.append(result, entry);
                        }

                        if (sheetContext.isShowGrid()) {
                            BlobBuffer.append(elemText, fillBox);
                            BlobBuffer.append(elemText, isLowValue);
                        }
                    }
                }
            }

            // The one-element holder lets connectSeriesEnds replace the pending list. The
            // replacement is read back before the next category.
            ArrayList[] elementRef = new ArrayList[]{pendingEntries};
            connectSeriesEnds(renderContext, sheetContext, elementRef, elemText);

            pendingEntries = elementRef[0];
        }
        return result;
    }

    /**
     * Places the points of a stacked line series. It also processes the other series of the same
     * types, so that spans between stacked points and first-to-last drop boxes can be drawn.
     * Returns {seriesPos, i, point, axis} for the current series' in-range, non-empty points.
     */
    private static ArrayList layoutStackedLabels(RenderContext renderContext, SheetContext sheetContext, IntRect bounds, float zeroLine) throws Exception {
        ArrayList labels = new ArrayList();
        Widget widget = sheetContext.getWorkbook();
        int[] chartTypes = new int[]{38, 41};
        int orientation = sheetContext.getWriteMode();
        DataSet childList = widget.getDataSet();
        int count = childList.getCount();
        float pct = (float) sheetContext.getDefaultWidth() / 100;
        ArrayList series;
        ChartAxis horizontalAxis;
        ChartAxis verticalAxis;
        if (orientation == 1) {
            horizontalAxis = widget.peekHeaderBorder();
            verticalAxis = widget.peekLeftBorder();
            series = widget.getDataSet().getCategories();
        } else {
            horizontalAxis = widget.peekFooterBorder();
            verticalAxis = widget.peekRightBorder();
            series = widget.getDataSet().getSecondaryCategories();
        }

        ArrayList index = AxisIndex.expand(series, sheetContext.getWorkbook().isUnlocked());
        float baseline;
        if (!verticalAxis.isReversed()) {
            baseline = bounds.getYPos() + (float) verticalAxis.getMaximum() / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();
        } else {
            baseline = bounds.getBottom() - (float) verticalAxis.getMaximum() / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();
        }

        double minValue = verticalAxis.getMinimum();
        double maxValue = verticalAxis.getMaximum();

        boolean isSmartTag = sheetContext.isSmartTags();
        LeaderLine strokeStyle = sheetContext.getNumberFormat();
        LeaderLine strokeStyle1 = sheetContext.getAlignmentStyle();
        Brush headerBrush = sheetContext.getHeaderCells();
        Brush footerBrush = sheetContext.getFooterCells();

        int size = index.size();
        int axisTicks = horizontalAxis.getTickCount();
        int axisTicks2 = (int) horizontalAxis.getMinimum();
        int axisTicks3 = (int) horizontalAxis.getMaximum();

        int roundedLabels = 0;
        if (horizontalAxis.isCrossBetween() || widget.isLocked()) {
            roundedLabels = AxisPainter.countUnits(axisTicks, axisTicks3, axisTicks2, sheetContext.getWorkbook().isUnlocked()) + 1;
        } else {
            roundedLabels = AxisPainter.countUnits(axisTicks, axisTicks3, axisTicks2, sheetContext.getWorkbook().isUnlocked());
            if (roundedLabels == 0) {
                roundedLabels = 1;
            }
        }

        double roundedTicks = (double) bounds.getWidth() / roundedLabels;

        ArrayList seriesRef = new ArrayList();
        ArrayList labelsRef = new ArrayList();

        List siblings = childList.seriesOfType(orientation, chartTypes);
        float forkWidth = 0;
        for (int idx = 0; idx < siblings.size(); idx++) {
            SheetContext sub = (SheetContext) siblings.get(idx);
            // With a series (depth) axis, only the current series is processed.
            if (widget.hasSeriesAxis() && !sub.equals(sheetContext)) {
                continue;
            }

            // Other series are needed only for the value spans or percent boxes drawn later.
            if (!sheetContext.hasHighLowLines() && !sheetContext.hasUpDownBars() && !sub.equals(sheetContext)) {
                continue;
            }

            int siblingIdx = childList.indexOfSeries(sub, orientation, chartTypes);
            int seriesPos = sub.getIndex();

            ArrayList prevX = new ArrayList();
            ArrayList prevY = new ArrayList();
            for (int i = 0; i < size; i++) {
                ChartPoint point = sub.getChartCollection().getPointAt(i);
                if (point == null) {
                    // On a reversed axis the entries are prepended, so prevX and prevY end up in
                    // reverse category order.
                    if (horizontalAxis.isReversed()) {
                        prevX.add(0, null);
                        prevY.add(0, i);
                    } else {
                        BlobBuffer.append(prevX, null);
                        BlobBuffer.append(prevY, i);
                    }

                    if (!sub.equals(sheetContext)) {
                        continue;
                    }

                    // Keeps one seriesRef entry per category for the current series, even where
                    // the point is missing.
                    BlobBuffer.append(seriesRef, null);
                    continue;
                }

                int appliedValue = PointMath.toIndex(ValueMath.parse(index.get(i)));
                int axisIdx = AxisPainter.slotIndex(
                        axisTicks, appliedValue, sheetContext.getWorkbook().isUnlocked());
                float centerOffset = (float) (AxisPainter.countUnits(axisTicks, axisIdx, axisTicks2, sheetContext.getWorkbook().isUnlocked()) * roundedTicks);
                int spanValue = AxisPainter.addUnits(horizontalAxis.getTickCount(), horizontalAxis.getTickCount(), (int) horizontalAxis.getMajorUnit(), axisIdx, sheetContext.getWorkbook().isUnlocked());
                // Reassigned for every point. The percent boxes below use the value from the last
                // point processed.
                forkWidth = (float) (AxisPainter.countUnits(axisTicks, spanValue, axisIdx, sheetContext.getWorkbook().isUnlocked()) * roundedTicks);
                if (horizontalAxis.isCrossBetween() || widget.isLocked()) {
                    centerOffset += (float) (roundedTicks / 2);
                }

                float xPos;
                if (horizontalAxis.isReversed()) {
                    xPos = bounds.getXPos() + bounds.getWidth() - centerOffset;
                } else {
                    xPos = bounds.getXPos() + centerOffset;
                }

                double prevValue;

                double currValue = point.getNumericValue();
                prevValue = currValue;
                // Both branches add every preceding series value whatever its sign. prevValue is
                // the running total, and its sign picks the direction from the baseline.
                if (currValue >= 0) {
                    for (int k = 0; k < siblingIdx; k++) {
                        SheetContext sheet = (SheetContext) siblings.get(k);
                        ChartPoint subPoint = sheet.getChartCollection().getPointAt(i);
                        if (subPoint == null) {
                            continue;
                        }

                        prevValue += subPoint.getNumericValue();
                    }
                } else {
                    for (int k = 0; k < siblingIdx; k++) {
                        SheetContext sheet = (SheetContext) siblings.get(k);
                        ChartPoint subPoint = sheet.getChartCollection().getPointAt(i);
                        if (subPoint == null) {
                            continue;
                        }

                        prevValue += subPoint.getNumericValue();
                    }
                }

                double reference = Math.abs(prevValue) / (verticalAxis.getMaximum() - verticalAxis.getMinimum());
                float barHeight = (float) (bounds.getHeight() * reference);

                float startCycle = 0;
                float endCycle = 0;
                SeriesData data = sheetContext.getCellFormat();
                float startY;
                if (data != null && data.getMode() != 2) {

                    // startY is the baseline on both paths. The point is moved only for non-empty
                    // points.
                    FloatPoint startPoint = new FloatPoint(xPos, startY = baseline);
                    if (!point.isBlank()) {
                        switch (data.getLevel()) {
                            case 0 -> {
                                startCycle = (float) (data.getSuffixList().size() > i ? data.toNumber(data.getSuffixList().get(i)) : 0);
                                endCycle = (float) (data.getPrefixList().size() > i ? data.toNumber(data.getPrefixList().get(i)) : 0);
                            }

                            case 1 -> {
                                double scaledValue = data.getScale();
                                startCycle = (float) scaledValue;
                                endCycle = (float) scaledValue;
                            }
                            case 2 -> {
                                double scaledValue = data.getScale() * currValue / 100.0;
                                endCycle = (float) scaledValue;
                                startCycle = (float) scaledValue;
                            }
                        }

                        // Converts the cycle values from axis units to pixels, in place.
                        startCycle = startCycle / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();
                        endCycle = endCycle / (float) (verticalAxis.getMaximum() - verticalAxis.getMinimum()) * bounds.getHeight();

                        if (!verticalAxis.isReversed()) {
                            if (prevValue < 0) {
                                startPoint.setYCoord(startPoint.getYCoord() + barHeight);
                            } else {
                                startPoint.setYCoord(startPoint.getYCoord() - barHeight);
                            }
                        } else if (prevValue < 0) {
                            startPoint.setYCoord(startPoint.getYCoord() - barHeight);
                        } else {
                            startPoint.setYCoord(startPoint.getYCoord() + barHeight);
                        }
                    }

                    if (sub.equals(sheetContext)) {
                        if (!point.isBlank()) {
                            data.addShape(startPoint, startCycle, endCycle);
                        }
                    }
                } else {
                    startY = baseline;
                }

                float yStart;
                if (!verticalAxis.isReversed()) {
                    if (prevValue < 0) {
                        yStart = startY + barHeight;
                    } else {
                        yStart = startY - barHeight;
                    }
                } else if (prevValue < 0) {
                    yStart = startY - barHeight;
                } else {
                    yStart = startY + barHeight;
                }

                FloatPoint fp = null;
                fp = new FloatPoint(xPos, yStart);
                // Registered for every series before the filter below, so prevX and prevY cover
                // the other series too.
                PointRegistry.insertPoint(fp, prevX, prevY, i, horizontalAxis.isReversed());

                if (!sub.equals(sheetContext)) {
                    continue;
                }

                if (isSmartTag) {
                    // Vertical line from the point down to zeroLine.
                    StrokeRenderer.drawStrokedRect(renderContext, xPos, yStart, xPos, zeroLine, strokeStyle);
                }

                if (!point.isBlank()) {
                    BlobBuffer.append(seriesRef, fp);
                } else {
                    BlobBuffer.append(seriesRef, null);
                }

                if (!point.isBlank()) {
                    // Out-of-range points are placed and connected but get no label.
                    if (isInRange(point, maxValue, minValue)) {
                        BlobBuffer.append(labels, new Object[]{
                            seriesPos, i, fp, horizontalAxis
                        });
                    } else {
                        continue;
                    }
                }
            }

            if (sub.equals(sheetContext)) {
                DrawingPen cres = StrokeRenderer.createStrokeStyle(sub.getRowFillStyle());
                groupCloseLabels(renderContext, sub, prevX, prevY, cres, bounds);
                // Disposed once groupCloseLabels has used it.
                cres.dispose();
            }

            // Entry k is read together with siblings.get(k) in the per-category pass below.
            BlobBuffer.append(labelsRef, prevX);
        }

        // Per category: span between the stacked points and the drop from the first to the last series.
        for (int idx = 0; idx < size; idx++) {
            int markPos = 0;
            float maxY = 0;

            float minY = 0;
            float refX = 0;

            boolean initLead = false;
            boolean initTag = false;

            boolean initMark = false;
            boolean initMain = false;

            float leadHead = 0;
            float markTail = 0;
            for (int k = 0; k < labelsRef.size(); k++) {
                ArrayList entries = (ArrayList) labelsRef.get(k);
                SheetContext sub = (SheetContext) siblings.get(k);
                ChartPoint point = sub.getChartCollection().getPointAt(idx);
                // Printable and error-value points take no part in the span or the drop box.
                if (point != null && (point.isPrintable() || point.isErrorValue())) {
                    continue;
                }

                if (entries.size() <= idx || entries.get(idx) == null) {
                    continue;
                }

                FloatPoint fp = (FloatPoint) entries.get(idx);
                refX = fp.getXCoord();
                // The first point sets maxY. The second orders the pair, and later points widen
                // the span. A span needs at least two points.
                if (!initLead) {
                    maxY = fp.getYCoord();
                    initLead = true;
                } else if (!initTag) {
                    if (maxY < fp.getYCoord()) {
                        minY = maxY;
                        maxY = fp.getYCoord();
                    } else {
                        minY = fp.getYCoord();
                    }

                    initTag = true;
                } else {
                    if (maxY < fp.getYCoord()) {
                        maxY = fp.getYCoord();
                    }

                    if (minY > fp.getYCoord()) {
                        minY = fp.getYCoord();
                    }
                }

                // leadHead comes only from list entry 0, and markTail only from entry count - 1,
                // where count is the number of children.
                if (k == 0) {
                    leadHead = fp.getYCoord();
                    initMark = true;
                } else if (k == count - 1) {
                    markTail = fp.getYCoord();
                    initMain = true;
                }
            }

            if (sheetContext.hasHighLowLines() && initLead && initTag) {
                // One x array is passed for both ends, so the span stays vertical. The clipped
                // values are read back.
                float[] xRef = new float[]{refX};
                float[] maxRef = new float[]{maxY};
                xRef[0] = refX;

                float[] minRef = new float[]{minY};
                boolean visible = clipToBounds(
                        verticalAxis.getBorderWidth(), bounds, xRef, maxRef, xRef, minRef);
                maxY = maxRef[0];
                refX = xRef[0];
                minY = minRef[0];

                if (visible) {
                    StrokeRenderer.drawStrokedRect(renderContext, refX, maxY, refX, minY, strokeStyle1);
                }
            }

            if (!sheetContext.hasUpDownBars() || !initMark || !initMain) {
                continue;
            }

            // Box width. Example: forkWidth 60 and pct 0.5 give 40.
            markPos = (int) (forkWidth / (pct + 1));

            Rect rect = new Rect();
            // The footer brush is used when the first series is higher on screen than, or level
            // with, the last series. Otherwise the header brush is used.
            if (leadHead <= markTail) {
                rect.setWidth(markPos);
                rect.setHeight(markTail - leadHead);
                rect.setLeft(refX - rect.getWidth() / 2);
                rect.setTop(leadHead);
                drawBox(renderContext, footerBrush, rect);
            } else {
                rect.setWidth(markPos);
                rect.setHeight(leadHead - markTail);
                rect.setLeft(refX - rect.getWidth() / 2);
                rect.setTop(markTail);
                drawBox(renderContext, headerBrush, rect);
            }
        }

        drawVisibleMarkers(renderContext, sheetContext, seriesRef, bounds);
        return labels;
    }

    /**
     * Largest positive and smallest negative per-category sums, over all categories. Both start at
     * 0, so max >= 0 and min <= 0. With no series both stay 0. Example: sums (+30, -10) and (+50,
     * -40) give 50 and -40.
     */
    static void findValueRange(DataSet data, int count, double[] maxRes, double[] minRes) {
        double maxMax = 0;
        double minMin = 0;
        int categories = categoryCount(data);
        for (int i = 0; i < categories; i++) {
            double[] posRes = new double[1];
            double[] negRes = new double[1];
            sumSigns(data, i, posRes, negRes);
            double posSync = posRes[0];
            double negSync = negRes[0];

            if (posSync > maxMax) {
                maxMax = posSync;
            }

            if (negSync < minMin) {
                minMin = negSync;
            }
        }

        maxRes[0] = maxMax;
        minRes[0] = minMin;
    }


    // Lays out the bar, stacked bar and label segments of a chart. These members are declared in
    // other parts of the class:
    // drawBarSegment(RenderContext context, ChartPoint element, Bounds bounds, ArgbColor color, float baseline, ChartAxis axis) throws Exception
    // drawSeriesByType(RenderContext context, ChartPoint element, Widget widget, float slotStart, float groupWidth, float barWidth, float segStart, float segLength, double upperValue, double[] scaleBox) throws Exception
    // static Point createAnchoredBox(Widget widget, float slotStart, float groupWidth, float barWidth, float segStart, float segLength)
    // static void placeLabels(RenderContext context, Widget widget, ArrayList placements) throws Exception
    // private static void insertSorted(double lowerVal, Object[] item, ArrayList pending, ChartAxis axis)

	/**
	 * Draws the segments of each category side by side, each sized by its share of the category
	 * total kj. A header axis of kind 2 goes to drawStackedBars instead. Labels for a group are
	 * placed after all of its segments are drawn.
	 */
	static void drawBars(RenderContext context, Widget outerSheetContext, double juan, int groupCount) throws Exception {
		DataSet ds = outerSheetContext.getDataSet();

		ChartAxis co = outerSheetContext.peekLeftBorder();
		ChartAxis hb = outerSheetContext.peekHeaderBorder();
		float vertLoc;

		// Baseline on the value axis: the fraction max/(max-min) of the span, measured from the
		// top or the bottom depending on reversal. Example: min -50, max 150, span 400, controller
		// max 500, not reversed: 100 + 0.75 * 400 = 400.
		vertLoc = outerSheetContext.peekLeftBorder().isReversed() ?
			outerSheetContext.getController().getMax() - (float)Math.abs(co.getMaximum() / (float)(co.getMaximum() - co.getMinimum())) * outerSheetContext.getController().getSpan() :
			(outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan()) + ((float)Math.abs(co.getMaximum() / (float)(co.getMaximum() - co.getMinimum())) * outerSheetContext.getController().getSpan());

		if (hb.getScaleMode() == 2) {
			drawStackedBars(context, outerSheetContext, vertLoc, juan);
			return;
		}

		ArrayList toInspect = new ArrayList();

		float pagePos;
		float pageLen = (outerSheetContext.getController().getLength() / groupCount);
		double gp = co.isLogScale() ? ArrayUtil.log10(co.getMaximum()) : co.getMaximum();
		double gm;

		if (co.isLogScale()) {
			gm = ArrayUtil.log10(co.getMinimum());
		}
		else
			gm = co.getMinimum();

		if (co.isLogScale())
			ArrayUtil.log10(juan);

		int groupNum;
		float margin;
		float width;
		float borderThickness;

		float groupWidth = outerSheetContext.getController().getGroupWidth(false, groupCount, 1);
		float barWidth = outerSheetContext.getController().getBarWidth();
		// Group padding as a percentage of getMaxHeight; each group starts half of it in. Example:
		// maxHeight 20 and groupWidth 50 give 10, so segments start 5 units into the group.
		float borderWidth = ((outerSheetContext.getGapWidth() * groupWidth) / 100);

		for (groupNum = 0; groupNum < groupCount; groupNum++) {
			int groupNumA;

			if (outerSheetContext.getRotation() > 180) {
				groupNumA = ((groupCount - 1) - groupNum);
			}
			else {
				groupNumA = groupNum;
			}

			pagePos = outerSheetContext.getController().getStart() + (groupNumA * pageLen) + (borderWidth / 2);

			ArrayList bottomDistro = new ArrayList();
			List seriesRendering = ds.getAllSeries();

			int i = 0;

			while (i < seriesRendering.size()) {
				SheetContext sc = (SheetContext) seriesRendering.get(i);
				int index = sc.getIndex();

				PointList styleSeries = sc.getChartCollection();
				int groupNum0;

				if (hb.isReversed()) {
					groupNum0 = ((groupCount - 1) - groupNumA);
				}
				else {
					groupNum0 = groupNumA;
				}

				ChartPoint pdw = styleSeries.getPointAt(groupNum0);

				if ((pdw != null) && (!pdw.isBlank()) && (!pdw.isErrorValue())) {
					double kj = PointRegistry.sumAt(seriesRendering, groupNum0);

					if (kj != 0) {
						double value = pdw.getNumericValue();
						double[] lowerBox = { value };
						double[] upperBox = { value };
						boolean fits = PointRegistry.fitBounds(lowerBox, upperBox, seriesRendering, i, groupNum0, co, kj);
						double juan0 = lowerBox[0];
						double juanB = upperBox[0];

						if (fits) {
							double huhah = gp - gm;
							// Lower and upper cumulative values become pixel offsets, as a
							// percentage of the category total over the axis range. Example: juan0
							// 20, juanB 50, kj 100, range 100, span 400 give 80 and 200.
							margin = (float)(outerSheetContext.getController().getSpan() * ((((juan0 * 100) / kj) / huhah)));
							borderThickness = (float)(outerSheetContext.getController().getSpan() * ((((juanB * 100) / kj) / huhah)));

							float extent = borderThickness - margin;
							float upperY;
							if (co.isReversed()) {
								upperY = extent + vertLoc;
							}
							else {
								upperY = vertLoc - extent;
								margin = -margin;
							}
							float lowerY = (margin + upperY);

							// Both edges are clamped into [max - span, max], so segments stay
							// within the plot vertically.
							if (upperY > outerSheetContext.getController().getMax())
								upperY = outerSheetContext.getController().getMax();

							if (upperY < (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan()))
								upperY = (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan());

							if (lowerY > outerSheetContext.getController().getMax())
								lowerY = (outerSheetContext.getController().getMax());

							if (lowerY < (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan()))
								lowerY = (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan());

							width = (lowerY - upperY);
							// bottomDistro is kept ordered through insertSorted by juan0 and drawn
							// in list order below, so drawing order follows the lower values, not
							// series order.
							insertSorted(juan0, new Object[] { pdw, pagePos, upperY, width, juanB }, bottomDistro, co);

							FloatPoint gappy = createAnchoredBox(outerSheetContext, pagePos, groupWidth, barWidth, upperY, width);

							Object gduh[] = { index, groupNum0, gappy };

							BlobBuffer.add(toInspect, gduh);

						}
					}
				}

				i++;
			}

			int i0 = 0;
			// drawSeriesByType reads and writes unk through a one-element array. The value one
			// segment leaves is handed to the next segment of the same group, and it restarts at 1
			// for every group.
			double unk = 1.0;

			while (i0 < bottomDistro.size()) {
				Object[] gl = (Object[]) (bottomDistro.get(i0));
				ChartPoint hawku = (ChartPoint)gl[0];
				double[] unkp = { unk };
				drawSeriesByType(context, hawku, outerSheetContext, (Float) gl[1], groupWidth, barWidth, (Float) gl[2], (Float) gl[3], (Double) gl[4], unkp);
				unk = unkp[0];
				i0++;
			}

			// toInspect lives across groups, so it must be cleared after placeLabels or a later
			// group would place earlier labels again.
			bottomDistro.clear();
			placeLabels(context, outerSheetContext, toInspect);
			toInspect.clear();

		}
	}

	/**
	 * Used by buildSegments for a category axis of kind 2. Each point is placed at the slot of its
	 * category value from the filtered primary or secondary list, not at its index. Returns one
	 * label record per drawn or flat bar.
	 */
	private static ArrayList layoutLabels(RenderContext context, SheetContext sc, Rect geom, float min, double max) throws Exception {
		Widget outerSheetContext = sc.getWorkbook();
		outerSheetContext.getDataSet().getCount();
		DataSet ds = outerSheetContext.getDataSet();
		int pr = sc.getWriteMode();
		SheetContext timewasted = outerSheetContext.getDataSet().findSeries(pr, sc.getStateCode());
		float width;
		float margin;

		// Overlap and gap come from the series as percentages. Without the series they default to
		// no overlap and a gap of 1.5.
		if (timewasted != null) {
			margin = (float)timewasted.getPageScale() / 100;
			width = (float)timewasted.getDefaultWidth() / 100;
		}
		else {
			width = 1.5f;
			margin = 0;
		}

		ArrayList it;
		ChartAxis b, bb;
		int u;

		// Write mode 1 selects the header and left axes, slot count 1 and the primary list. Any
		// other value selects the footer and right axes, slot count 2 and the secondary list.
		if (pr == 1) {
			b = outerSheetContext.peekHeaderBorder();
			bb = outerSheetContext.peekLeftBorder();
			u = ds.countSeries(1, sc.getStateCode());
			it = outerSheetContext.getDataSet().getCategories();
		}
		else {
			b = outerSheetContext.peekFooterBorder();
			bb = outerSheetContext.peekRightBorder();
			u = ds.countSeries(2, sc.getStateCode());
			it = outerSheetContext.getDataSet().getSecondaryCategories();
		}

		ArrayList aa = AxisIndex.expand(it, sc.getWorkbook().isUnlocked());

		double gp;

		if (bb.isLogScale() == false)
			gp = bb.getMaximum();
		else
			gp = ArrayUtil.log10(bb.getMaximum());

		double gm;

		if (bb.isLogScale() == false)
			gm = bb.getMinimum();
		else
			gm = ArrayUtil.log10(bb.getMinimum());

		double lj;

		if (bb.isLogScale() == false)
			lj = max;
		else
			lj = ArrayUtil.log10(max);

		ArrayList it2 = new ArrayList();

		int as;
		as = aa.size();

		int type = b.getTickCount();
		int min0 = (int) b.getMinimum();
		int max0 = (int) b.getMaximum();
		int slotD;

		if (!b.isCrossBetween() && !outerSheetContext.isLocked()) {
			slotD = AxisPainter.countUnits(type, max0, min0, sc.getWorkbook().isUnlocked());

			if (slotD == 0)
				slotD = 1;
		}
		else {
			slotD = AxisPainter.countUnits(type, max0, min0, sc.getWorkbook().isUnlocked());
			slotD = slotD + 1;
		}

		double widthHeap;

		widthHeap = geom.getWidth();
		widthHeap /= slotD;

		int pdi;
		ChartPoint pdw;

		for (pdi = 0; pdi < as; pdi++) {
			pdw = sc.getChartCollection().getPointAt(pdi);
			float hw;
			// Bar width for u bars per slot that overlap by margin, plus a gap of width bars.
			// Example: slot 120, u 3, margin 0, width 1.5: hw = 120 / 4.5 ≈ 26.7 and boot = 40.
			// With margin 0.5, hw = 120 / 3.5 ≈ 34.3.
			hw = (float)(widthHeap / (u - (u - 1) * margin + width));
			float wide;
			wide = (hw * margin);
			float boot;
			boot = (hw * width);

			float wsum;

			wsum = (float)(AxisPainter.countUnits(type, AxisPainter.slotIndex(type, PointMath.toIndex(ValueMath.toDouble(aa.get(pdi))), sc.getWorkbook().isUnlocked()), min0, sc.getWorkbook().isUnlocked()) * widthHeap);

			if ((b.isCrossBetween() == false) && (outerSheetContext.isLocked() == false))
				wsum -= (float)(widthHeap / 2);

			float scsd;

			// Reversed axes mirror the start from the right edge and also subtract the bar width,
			// so the bar covers the mirrored span.
			if (b.isReversed()) {
				scsd = (geom.getXPos() + geom.getWidth() - wsum - (boot / 2) - hw - 1);
			}
			else {
				scsd = (geom.getXPos() + wsum + (boot / 2) + 1);
			}

			// A series with no position (-1) ends the layout and returns the records gathered so
			// far.
			int lastSlot = ds.indexOfSeries(sc, pr, new int[] { 14 });

			if (lastSlot == -1)
				return it2;

			int seriesD = sc.getIndex();

			// shift the bar to its series' place within the group
			float barX;

			if (b.isReversed())
				barX = scsd - lastSlot * (hw - wide);
			else
				barX = scsd + lastSlot * (hw - wide);

			if (pdw != null && !pdw.isBlank()) {

				double value = pdw.getNumericValue();

				double range = gp - gm;
				// Signed pixel distance from the value to lj. Example: height 300, lj 0, value 40,
				// range 120 give f = -100.
				float f = (float)(geom.getHeight() * ((lj - value) / range));

				boolean flat = f == 0;

				SeriesData si = sc.getCellFormat();

				// A cell format in mode 2 gets no extra shape. Level 0 reads per-point values from
				// the suffix and prefix lists, using 0 past their end. Level 1 uses the scale for
				// both values. Level 2 takes the scale as a percent of the value. Example: scale
				// 10 and value 40 give 4; with range 120 and height 300, py = 10.
				if ((si != null) && (si.getMode() != 2)) {
					FloatPoint gb_ = new FloatPoint(barX + hw / 2, min);
					int mode;
					double upper;
					double lower;
					mode = si.getLevel();

					switch (mode) {
					case 0:
						if (si.getSuffixList().size() > pdi)
							upper = si.toNumber(si.getSuffixList().get(pdi));
						else
							upper = 0;

						if (si.getPrefixList().size() > pdi)
							lower = si.toNumber(si.getPrefixList().get(pdi));
						else
							lower = 0;
						break;

					case 1:
						upper = si.getScale();
						lower = upper;
						break;

					case 2:
						upper = si.getScale() * value / 100;
						lower = upper;
						break;

					default:
						upper = 0;
						lower = upper;
						break;
					}

					float span = (float) range;
					float py = (float) upper / span * geom.getHeight();
					float px = (float) lower / span * geom.getHeight();

					if (bb.isReversed() == false)
						gb_.setYCoord(gb_.getYCoord() + f);
					else
						gb_.setYCoord(gb_.getYCoord() - f);

					si.addShape(gb_, py, px);
				}

				float minimum_f, minimum_y;

				// Turns the signed f into a top y and a positive height, so the bar runs |f| from
				// min in the direction set by the axis reversal.
				if (bb.isReversed() == false) {
					if (f < 0) {
						minimum_f = -f;
						minimum_y = min - minimum_f;
					}
					else {
						minimum_f = f;
						minimum_y = min;
					}
				}
				else {
					if (f < 0) {
						minimum_y = min;
						minimum_f = -f;
					}
					else {
						minimum_f = f;
						minimum_y = min - minimum_f;
					}

				}

				// The extra pixel keeps a zero-length bar one pixel high. gb_ keeps the unclipped
				// bounds for label placement.
				Bounds gb = new Bounds(barX, minimum_y, hw, minimum_f + 1);
				Bounds gb_ = new Bounds(gb.getX(), gb.getY(), gb.getWidth(), gb.getHeight());

				if (gb.getY() < geom.getYPos()) {
					gb.setHeight(gb.getHeight() - (geom.getYPos() - gb.getY()));
					gb.setY(geom.getYPos());
				}

				// An overshoot of up to 1 pixel at the bottom is tolerated.
				if (gb.getBottom() > (geom.getBottom() + 1))
					gb.setHeight(gb.getHeight() - (gb.getBottom() - geom.getBottom()));

				// Bars wholly outside the plot horizontally are skipped and get no label record.
				// Otherwise at most one side is clipped.
				if (gb.getRight() >= geom.getXPos() && gb.getLeft() <= geom.getRight()) {
					if (gb.getX() < geom.getXPos()) {
						gb.setWidth(gb.getWidth() - (geom.getXPos() - gb.getX()));
						gb.setX(geom.getXPos());
					} else if (gb.getRight() > geom.getRight())
						gb.setWidth(gb.getWidth() - (gb.getRight() - geom.getRight()));
				} else {
					continue;
				}

				// Bars clipped below about a third of the full width are neither drawn nor
				// labeled. Example: hw 31 needs a clipped width of at least 9.
				if ((gb.getWidth() + 1) >= ((hw - 1) / 3)) {

					// A flat bar (f == 0) is not drawn but still gets a label record.
					if (!flat) {

						drawBarSegment(context, pdw, gb, outerSheetContext.getHandles(sc.isStacked()).getHandle(seriesD), min, bb);
					}

					Object ligi[] = new Object[5]; // series index, point index, unclipped bounds, category axis, placement flag
					ligi[0] = seriesD;
					ligi[1] = pdi;
					ligi[2] = gb_;
					ligi[3] = b;
					boolean thoul;
					// The flag is set when the unclipped top lies above min, or for a zero value
					// on a non-reversed axis.
					thoul = gb_.getY() < min || (value == 0 && bb.isReversed() == false);
					ligi[4] = thoul;
					BlobBuffer.add(it2, ligi);
				}
			}
		}

		return it2;
	}


	/**
	 * Stacked variant. There is one group per category value in the filtered primary list, placed
	 * at that value's slot, and segments are measured from the baseline juankat.
	 */
	private static void drawStackedBars(RenderContext context, Widget outerSheetContext, float juankat, double m) throws Exception {
		DataSet ds = outerSheetContext.getDataSet();
		ChartAxis gyu = outerSheetContext.peekLeftBorder();
		ChartAxis cou = outerSheetContext.peekHeaderBorder();
		ArrayList groups = new ArrayList();

		int u, df;

		float visibleSpan;
		float segmentWidth;
		double kp, cj;

		int debug;

		u = (int) cou.getMaximum();
		df = (int) cou.getMinimum();
		debug = cou.getTickCount();
		u = AxisPainter.countUnits(debug, u, df, outerSheetContext.isUnlocked());

		// One slot more than calcSlots reports; visibleSpan is the length of one slot.
		u = u + 1;

		visibleSpan = (outerSheetContext.getController().getLength() / u);

		if (gyu.isLogScale()) {
			cj = ArrayUtil.log10(gyu.getMaximum());
		}
		else {
			cj = gyu.getMaximum();
		}

		if (gyu.isLogScale()) {
			kp = ArrayUtil.log10(gyu.getMinimum());
		}
		else
			kp = gyu.getMinimum();

		if (gyu.isLogScale()) {
			ArrayUtil.log10(m);
		}

		float v = outerSheetContext.getController().getGroupWidth(false, u, 1);
		segmentWidth = outerSheetContext.getController().getBarWidth();

		float offset = v;
		float pageLen = outerSheetContext.getGapWidth();
		pageLen *= offset;
		pageLen /= 100f;

		int juandrop = 0;
		ArrayList lex_searchlist;
		lex_searchlist = outerSheetContext.getDataSet().getCategories();
		lex_searchlist = AxisIndex.expand(lex_searchlist, outerSheetContext.isUnlocked());

		juandrop = lex_searchlist.size();

		for (int groupNum = 0; groupNum < juandrop; groupNum++) {

			int groupNumA;

			if (outerSheetContext.getRotation() > 180) {
				groupNumA = juandrop - 1 - groupNum;
			}
			else {
				groupNumA = groupNum;
			}

			float position0, pagePos;

			position0 = AxisPainter.countUnits(debug, AxisPainter.slotIndex(debug, (PointMath.toIndex(ValueMath.toDouble(lex_searchlist.get(groupNumA)))), outerSheetContext.isUnlocked()), (int) cou.getMinimum(), outerSheetContext.isUnlocked());
			position0 = position0 * visibleSpan;

			pagePos = outerSheetContext.getController().getStart() + (pageLen / 2) + (position0);

			ArrayList bottomDistro = new ArrayList();

			List seriesRendering = ds.getAllSeries();

			for (int i = 0; i < seriesRendering.size(); i++) {
				SheetContext sc = (SheetContext) seriesRendering.get(i);
				int srdx = sc.getIndex();

				PointList styleSeries = sc.getChartCollection();
				int groupNum0;

				if (cou.isReversed()) {
					groupNum0 = ((juandrop - 1) - groupNumA);
				}
				else {
					groupNum0 = groupNumA;
				}

				ChartPoint pdw = styleSeries.getPointAt(groupNum0);

				if ((pdw != null) && (!pdw.isBlank()) && (!pdw.isErrorValue())) {
					double kj = PointRegistry.sumAt(seriesRendering, groupNum0);

					if (kj == 0) continue;

					double value = pdw.getNumericValue();
					double[] lowerBox = { value };
					double[] upperBox = { value };
					boolean fits = PointRegistry.fitBounds(lowerBox, upperBox, seriesRendering, i, groupNum0, gyu, kj);
					double juan0 = lowerBox[0];
					double juanB = upperBox[0];

					if (fits) {
						float upperY, lowerY, height;

						double huhah = cj - kp;
						float lastingvertLoc;
						float minvertLoc;

						// Same scaling as in drawBars: the lower value's offset, and in minvertLoc
						// the extent between the upper and lower offsets.
						lastingvertLoc = (float) (juan0 * 100 / kj / huhah * outerSheetContext.getController().getSpan());
						float span = outerSheetContext.getController().getSpan();
						minvertLoc = (float) (100 * juanB / kj / huhah * span) - lastingvertLoc;

						if (gyu.isReversed() == false) {
							upperY = juankat - minvertLoc;
							lastingvertLoc = -lastingvertLoc;
						}
						else {
							upperY = juankat + minvertLoc;
						}
						lowerY = lastingvertLoc + upperY;

						if (upperY > outerSheetContext.getController().getMax())
							upperY = outerSheetContext.getController().getMax();

						if (upperY < (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan()))
							upperY = (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan());

						if (lowerY > outerSheetContext.getController().getMax())
							lowerY = (outerSheetContext.getController().getMax());

						if (lowerY < (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan()))
							lowerY = (outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan());

						height = (lowerY - upperY);
						insertSorted(juan0, new Object[] { pdw, pagePos, upperY, height, juanB }, bottomDistro, gyu);

						FloatPoint gappy = createAnchoredBox(outerSheetContext, pagePos, v, segmentWidth, upperY, height);

						Object gduh[] = { srdx, groupNum0, gappy };

						BlobBuffer.add(groups, gduh);
					}
				}
			}

			// The same threading of unk as in drawBars, restarting at 1 per group.
			double unk = 1;

			for (int i0 = 0; i0 < bottomDistro.size(); i0++) {
				Object[] gl = (Object[]) (bottomDistro.get(i0));
				ChartPoint hawku = (ChartPoint)gl[0];
				double[] unkp = { unk };
				drawSeriesByType(context, hawku, outerSheetContext, (Float) gl[1], v, segmentWidth, (Float) gl[2], (Float) gl[3], (Double) gl[4], unkp);
				unk = unkp[0];
			}

			bottomDistro.clear();
			placeLabels(context, outerSheetContext, groups);
			groups.clear();
		}
	}


	/**
	 * Lays out one series' bars in point order and returns their label records. A category axis of
	 * kind 2 goes to layoutLabels. A series with no position gets an empty list and nothing drawn.
	 */
	static ArrayList buildSegments(RenderContext context, SheetContext sc, Rect geom, float min, double max, int forI) throws Exception {
		ArrayList it2 = new ArrayList();
		double widthHeap;
		int lastSlot;

		Widget outerSheetContext = sc.getWorkbook();
		DataSet ds = outerSheetContext.getDataSet();
		int pr = sc.getWriteMode();
		ChartAxis b, bb;

		int u;

		if (pr == 1) {
			b = outerSheetContext.peekHeaderBorder();
			bb = outerSheetContext.peekLeftBorder();
			u = ds.countSeries(1, sc.getStateCode());
		}
		else {
			b = outerSheetContext.peekFooterBorder();
			bb = outerSheetContext.peekRightBorder();
			u = ds.countSeries(2, sc.getStateCode());
		}

		if (b.getScaleMode() == 2)
			return layoutLabels(context, sc, geom, min, max);

		double gp;

		if (bb.isLogScale() == false)
			gp = bb.getMaximum();
		else
			gp = ArrayUtil.log10(bb.getMaximum());

		double gm;

		if (bb.isLogScale() == false)
			gm = bb.getMinimum();
		else
			gm = ArrayUtil.log10(bb.getMinimum());

		double lj;

		if (bb.isLogScale() == false)
			lj = max;
		else
			lj = ArrayUtil.log10(max);

		float offset;
		float pageLen;

		SheetContext timewasted = outerSheetContext.getDataSet().findSeries(pr, sc.getStateCode());

		if (timewasted != null) {
			offset = (float)timewasted.getPageScale() / 100;
			pageLen = (float)timewasted.getDefaultWidth() / 100;
		}
		else {
			offset = 0;
			pageLen = 1.5f;
		}

		// A fixed maximum replaces the passed slot count with the axis maximum.
		if (b.hasMaxLimit())
			forI = (int) b.getMaximum();

		// Non-centered layouts use one slot fewer, but never fewer than 1.
		if ((b.isCrossBetween() == false) && (outerSheetContext.isLocked() == false)) {
			forI -= 1;

			if (forI == 0)
				forI = 1;
		}

		widthHeap = geom.getWidth();
		widthHeap /= forI;

		float hw;

		lastSlot = ds.indexOfSeries(sc, pr, new int[] { 14 });

		if (lastSlot == -1)
			return it2;

		int seriesD = sc.getIndex();

		PointList dataPoints = sc.getChartCollection();

		for (int pdi = 0; pdi < dataPoints.getCount(); pdi++) {
			ChartPoint pdw = dataPoints.getPointAt(pdi);

			float slotWidth = (float) widthHeap;
			hw = slotWidth / (u - (u - 1) * offset + pageLen);
			float scsd;
			// Example: slot 120, pdi 2, hw 26.7, gap 1.5, series position 1, overlap 0: 240 + 20 +
			// 26.7 ≈ 286.7. When not centered the result is 226.7.
			scsd = slotWidth * pdi + hw * pageLen / 2 + lastSlot * (hw - hw * offset);

			if ((b.isCrossBetween() == false) && (outerSheetContext.isLocked() == false))
				scsd -= (float)(widthHeap / 2);

			if (b.isReversed())
				scsd = (geom.getXPos() + geom.getWidth() - scsd - hw);
			else
				scsd = (geom.getXPos() + scsd);

			if (pdw != null && !pdw.isBlank()) {

				double value = pdw.getNumericValue();

				double range = gp - gm;
				float f = (float)(geom.getHeight() * ((lj - value) / range));

				boolean flat = f == 0;

				SeriesData si = sc.getCellFormat();

				if ((si != null) && (si.getMode() != 2)) {
					FloatPoint gb_ = new FloatPoint(scsd + hw / 2, min);
					int mode;
					double upper;
					double lower;
					mode = si.getLevel();

					switch (mode) {
					case 0:
						if (si.getSuffixList().size() > pdi)
							upper = si.toNumber(si.getSuffixList().get(pdi));
						else
							upper = 0;

						if (si.getPrefixList().size() > pdi)
							lower = si.toNumber(si.getPrefixList().get(pdi));
						else
							lower = 0;
						break;

					case 1:
						upper = si.getScale(); // static value
						lower = upper;
						break;

					case 2:
						// percentage of the point value
						upper = si.getScale() * value / 100;
						lower = upper;
						break;

					default:
						upper = 0;
						lower = 0;
						break;
					}

					float span = (float) range;
					float py = (float) upper / span * geom.getHeight();
					float px = (float) lower / span * geom.getHeight();

					if (bb.isReversed() == false)
						gb_.setYCoord(gb_.getYCoord() + f);
					else
						gb_.setYCoord(gb_.getYCoord() - f);

					si.addShape(gb_, py, px);
				}

				float minimum_f, minimum_y;

				if (bb.isReversed() == false) {
					if (f < 0) {
						minimum_f = -f;
						minimum_y = min - minimum_f;
					}
					else {
						minimum_f = f;
						minimum_y = min;
					}
				}
				else {
					if (f < 0) {
						minimum_y = min;
						minimum_f = -f;
					}
					else {
						minimum_f = f;
						minimum_y = min - minimum_f;
					}
				}

				Bounds gb = new Bounds(scsd, minimum_y, hw, minimum_f + 1);
				Bounds gb_ = new Bounds(gb.getX(), gb.getY(), gb.getWidth(), gb.getHeight());

				if (gb.getY() < geom.getYPos()) {
					gb.setHeight(gb.getHeight() - (geom.getYPos() - gb.getY()));
					gb.setY(geom.getYPos());
				}

				if (gb.getBottom() > (geom.getBottom() + 1))
					gb.setHeight(gb.getHeight() - (gb.getBottom() - geom.getBottom()));

				if (gb.getRight() >= geom.getXPos() && gb.getLeft() <= geom.getRight()) {
					if (gb.getX() < geom.getXPos()) {
						gb.setWidth(gb.getWidth() - (geom.getXPos() - gb.getX()));
						gb.setX(geom.getXPos());
					} else if (gb.getRight() > geom.getRight())
						gb.setWidth(gb.getWidth() - (gb.getRight() - geom.getRight()));
				}
				else
					continue;

				if ((gb.getWidth() + 1) >= ((hw - 1) / 3)) {

					if (!flat) {

						drawBarSegment(context, pdw, gb, outerSheetContext.getHandles(sc.isStacked()).getHandle(seriesD), min, bb);
					}

					Object ligi[] = new Object[5]; // series index, point index, unclipped bounds, category axis, placement flag
					ligi[0] = seriesD;
					ligi[1] = pdi;

					ligi[2] = gb_;

					ligi[3] = b;

					boolean thoul;
					// Unlike layoutLabels, this tests the unclipped vertical midpoint against min.
					thoul = (gb_.getY() + ((gb_.getHeight() - 1) / 2)) < min || (value == 0 && bb.isReversed() == false);
					ligi[4] = thoul;

					BlobBuffer.add(it2, ligi);

				}
			}

		}

		return it2;

	}



    static void drawBarSeries(RenderContext canvas, Widget widget, float offset,
                              double axisMax, int pointCount) throws Exception {
        DataSet dataSet = widget.getDataSet();
        dataSet.getCount();

        // barAxis is the widget's value axis and sets the bar length. valueAxis is its category
        // axis and places the rows.
        ChartAxis barAxis = widget.getValueAxis();
        ChartAxis valueAxis = widget.getCategoryAxis();

        // Category axis type 2 is handed to layoutSeriesLabels in full, and nothing else is drawn
        // here.
        if (valueAxis.getScaleMode() == 2) {
            layoutSeriesLabels(canvas, widget, offset, axisMax);
            return;
        }

        float fillRatio = widget.getFillPercent() / 100f;
        float outlineRatio = widget.getOutlinePercent() / 100f;
        float spacingRatio = widget.getSpacingPercent() / 100f;
        ArrayList pendingLabels = new ArrayList();
        float groupHeight = widget.getPlotArea().getHeight() / pointCount;
        boolean barAxisLog = barAxis.isLogarithmic();
        double barAxisMaxVal = barAxis.getMaximum();
        // Maximum, minimum and axisMax are all converted when the axis is logarithmic, so the span
        // and scaleValue's result are in the same space.
        double barAxisMax = barAxisLog ? ArrayUtil.log10(barAxisMaxVal) : barAxisMaxVal;
        boolean barAxisMinLog = barAxis.isLogarithmic();
        double barAxisMinVal = barAxis.getMinimum();
        double barAxisMin = barAxisMinLog ? ArrayUtil.log10(barAxisMinVal) : barAxisMinVal;
        if (barAxis.isLogarithmic()) {
            axisMax = ArrayUtil.log10(axisMax);
        }
        // Group height 40 with 25% spacing gives a bar height of 40 / 1.25 = 32, a gap of 8, and a
        // top offset of 4.
        float pointHeight = groupHeight / (spacingRatio + 1f);
        float dotHeight = pointHeight * spacingRatio;
        float outlineInset = (groupHeight * fillRatio) / (outlineRatio + 1f);
        List series = dataSet.getAllSeries();

        // The rotation decides whether series or points form the outer loop.
        if ((widget.getRotation() >= 0 && widget.getRotation() < 90) || (widget.getRotation() >= 180 && widget.getRotation() < 270)) {
            for (int s = 0; s < series.size(); s++) {
                // The last series is drawn first by default. Rotation 180–270 restores the forward
                // order, and a reversed series axis flips the order again.
                int si = series.size() - 1 - s;
                if (widget.getRotation() >= 180 && widget.getRotation() < 270) {
                    si = series.size() - 1 - si;
                }
                if (widget.getSeriesAxis().isReversed() == true) {
                    si = series.size() - 1 - si;
                }

                SheetContext sd = (SheetContext) series.get(si);
                int dsi = sd.getIndex();
                PointList pl = sd.getChartCollection();
                for (int i = 0; i < pointCount; i++) {
                    int pi = i;
                    if (widget.getRotation() >= 180 && widget.getRotation() < 270) {
                        pi = pointCount - 1 - i;
                    }
                    // The row position uses the unreversed index. Reversal below only changes
                    // which data point lands in that row.
                    float dy = pi * groupHeight + dotHeight / 2f;
                    float drawY = widget.getPlotArea().getTop() + dy;
                    if (valueAxis.isReversed() == true) {
                        pi = pointCount - 1 - pi;
                    }
                    ChartPoint dp = pl.getPointAt(pi);
                    // This branch skips hidden points. The point-major branch below skips only
                    // null and blank points.
                    if (dp == null || dp.isBlank() || dp.isHidden()) {
                        continue;
                    }
                    // With axisMax 100, value 40, span 0–100 and width 200, the width is 120. If
                    // the minimum equals the maximum the result is infinite or NaN.
                    float barWidth = (float) ((axisMax - barAxis.scaleValue(dp.getNumericValue()))
                            / (barAxisMax - barAxisMin) * widget.getPlotArea().getWidth());
                    // On a reversed axis the width is negated, so the bar runs the other way from
                    // offset.
                    if (barAxis.isReversed() == true) {
                        barWidth = -barWidth;
                    }
                    drawByStyle(canvas, dp, widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    FloatPoint labelPt = createSegmentBox(widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    // The list holds one entry, {series, point, label point}, so each label is
                    // placed right after its own bar.
                    pendingLabels.clear();
                    BlobBuffer.add(pendingLabels, new Object[]{dsi, pi, labelPt});
                    placeLabels(canvas, widget, pendingLabels);
                }
            }
            return;
        }

        if ((widget.getRotation() >= 90 && widget.getRotation() < 180) || (widget.getRotation() >= 270 && widget.getRotation() < 360)) {
            for (int i = 0; i < pointCount; i++) {
                int ui = i;
                if (widget.getRotation() >= 270 && widget.getRotation() < 360) {
                    ui = pointCount - 1 - i;
                }
                for (int s = 0; s < series.size(); s++) {
                    int si = s;
                    if (widget.getRotation() >= 270 && widget.getRotation() < 360) {
                        si = series.size() - 1 - s;
                    }
                    if (widget.getSeriesAxis().isReversed() == true) {
                        si = series.size() - 1 - si;
                    }

                    SheetContext sd = (SheetContext) series.get(si);
                    int dsi = sd.getIndex();
                    float dy = ui * groupHeight + dotHeight / 2f;
                    float drawY = widget.getPlotArea().getTop() + dy;
                    PointList pl = sd.getChartCollection();
                    int dPi = valueAxis.isReversed() == true ? pointCount - 1 - ui : ui;
                    ChartPoint dp = pl.getPointAt(dPi);
                    if (dp == null || dp.isBlank()) {
                        continue;
                    }
                    float barWidth = (float) ((axisMax - barAxis.scaleValue(dp.getNumericValue()))
                            / (barAxisMax - barAxisMin) * widget.getPlotArea().getWidth());
                    if (barAxis.isReversed() == true) {
                        barWidth = -barWidth;
                    }
                    drawByStyle(canvas, dp, widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    FloatPoint labelPt = createSegmentBox(widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    pendingLabels.clear();
                    BlobBuffer.add(pendingLabels, new Object[]{dsi, dPi, labelPt});
                    placeLabels(canvas, widget, pendingLabels);
                }
            }
        }
    }

    static ArrayList buildLinePoints(RenderContext canvas, SheetContext sheet,
                                     IntRect bounds, float surfaceWidth,
                                     int pointCount) throws Exception {
        ArrayList result = new ArrayList();
        Widget widget = sheet.getWorkbook();
        // Series of types 38 and 41 in the same axis group take part in stacking and in the
        // high-low and up/down calculations.
        int[] seriesTypes = new int[]{38, 41};
        int seriesType = sheet.getWriteMode();
        ChartAxis barAxis = null;
        ChartAxis valueAxis = null;
        // Axis group 1 uses the primary axes, and any other value uses the secondary ones.
        if (seriesType == 1) {
            barAxis = widget.getCategoryAxis();
            valueAxis = widget.getValueAxis();
        } else {
            barAxis = widget.getSecondaryCategoryAxis();
            valueAxis = widget.getSecondaryValueAxis();
        }

        if (barAxis.getScaleMode() == 2) {
            return layoutStackedLabels(canvas, sheet, bounds, surfaceWidth);
        }

        float barAxisPos = 0f;
        if (valueAxis.isReversed() == false) {
            // This is the y of value zero. With max 100, min -50 and height 300 it is top + 200;
            // when reversed it is counted up from the bottom.
            barAxisPos = bounds.getTop() + (float) valueAxis.getMaximum()
                    / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                    * bounds.getHeight();
        } else {
            barAxisPos = bounds.getBottom() - (float) valueAxis.getMaximum()
                    / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                    * bounds.getHeight();
        }
        DataSet dataSet = widget.getDataSet();
        int ptPerSeries = dataSet.getCount();
        float dotRatio = sheet.getDefaultWidth() / 100f;
        double barAxisMin = valueAxis.getMinimum();
        double barAxisMax = valueAxis.getMaximum();
        boolean fillBack = sheet.isSmartTags();
        LeaderLine endCapStyle = sheet.getNumberFormat();
        LeaderLine startCapStyle = sheet.getAlignmentStyle();
        Brush downColor = sheet.getFooterCells();
        Brush upColor = sheet.getHeaderCells();
        int labelCount = 0;
        if (barAxis.hasMaxLimit()) {
            labelCount = (int) barAxis.getMaximum();
        } else {
            labelCount = pointCount;
        }
        // Points on the ticks span n - 1 intervals. The count is clamped to 1 so a single point
        // avoids division by zero. For example, 5 points across 400 give a spacing of 100, or 80
        // when between ticks.
        if (barAxis.isCrossBetween() == false && widget.usesSimpleLayout() == false) {
            labelCount--;
            if (labelCount == 0) {
                labelCount = 1;
            }
        }
        double spaceValue = bounds.getWidth() / (double) labelCount;
        ArrayList seriesPoints = new ArrayList();
        ArrayList seriesPointData = new ArrayList();
        List othSeries = dataSet.seriesOfType(seriesType, seriesTypes);
        for (int i = 0; i < othSeries.size(); i++) {
            SheetContext sdc = (SheetContext) othSeries.get(i);
            // Other series are only needed for high-low lines or up/down bars. In 3-D
            // charts with a series (depth) axis only this sheet is used.
            if (widget.hasSeriesAxis() == true && sdc.equals(sheet) == false) {
                continue;
            }
            if (sheet.hasUpDownBars() != true && sheet.hasHighLowLines() != true && sdc.equals(sheet) == false) {
                continue;
            }

            int seriesDepth = dataSet.indexOfSeries(sdc, seriesType, seriesTypes);
            int dsi = sdc.getIndex();
            ArrayList linePoints = new ArrayList();
            ArrayList xVals = new ArrayList();
            PointList dpl = sdc.getChartCollection();
            for (int j = 0; j < pointCount; j++) {
                ChartPoint dp = dpl.getPointAt(j);
                // A null point stores null so that list positions still match point indexes.
                if (dp == null) {
                    BlobBuffer.add(linePoints, null);
                    BlobBuffer.add(xVals, j);
                    if (sdc.equals(sheet) == true) {
                        BlobBuffer.add(seriesPointData, null);
                        continue;
                    }
                    continue;
                }

                double dotX = (float) spaceValue * j + 1f;
                if (barAxis.isCrossBetween() == true || widget.usesSimpleLayout() == true) {
                    dotX = dotX + (float)(spaceValue / 2.0);
                }
                if (barAxis.isReversed() == true) {
                    dotX = bounds.getLeft() + bounds.getWidth() - dotX;
                } else {
                    dotX = bounds.getLeft() + dotX;
                }
                // Stack the values of the series drawn before this one.
                double yval = dp.getNumericValue();
                // Both branches add every earlier series' value, whatever its sign.
                if (dp.getNumericValue() >= 0.0) {
                    for (int k = 0; k < seriesDepth; k++) {
                        SheetContext lsc = (SheetContext) othSeries.get(k);
                        PointList llpl = lsc.getChartCollection();
                        ChartPoint lldp = llpl.getPointAt(j);
                        if (lldp != null) {
                            yval = yval + lldp.getNumericValue();
                        }
                    }
                } else {
                    for (int k = 0; k < seriesDepth; k++) {
                        SheetContext lsc = (SheetContext) othSeries.get(k);
                        PointList llpl = lsc.getChartCollection();
                        ChartPoint lldp = llpl.getPointAt(j);
                        if (lldp != null) {
                            yval = yval + lldp.getNumericValue();
                        }
                    }
                }
                float barHeight = (float)(Math.abs(yval)
                        / (valueAxis.getMaximum() - valueAxis.getMinimum())
                        * bounds.getHeight());
                SeriesData sd = sheet.getCellFormat();
                if (sd != null && sd.getLevel() != 2) {
                    FloatPoint basePt = new FloatPoint((float) dotX, barAxisPos);
                    if (dp.isBlank() == false) {
                        double rmin = 0.0;
                        double rmax = 0.0;
                        // Type 2 is a percentage of the value (10 of 50 gives 5), type 1 is a
                        // fixed amount, and type 0 reads the per-point lists. Missing entries stay
                        // 0.
                        switch (sd.getMode()) {
                            case 2:
                                rmin = sd.getScale() * dp.getNumericValue() / 100.0;
                                rmax = rmin;
                                break;
                            case 1:
                                rmin = sd.getScale();
                                rmax = rmin;
                                break;
                            case 0:
                                if (sd.getSuffixList().size() > j) {
                                    rmin = sd.toNumber(sd.getSuffixList().get(j));
                                }
                                if (sd.getPrefixList().size() > j) {
                                    rmax = sd.toNumber(sd.getPrefixList().get(j));
                                }
                                break;
                        }
                        float topsize = (float) rmin / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                                * bounds.getHeight();
                        float bottomsize = (float) rmax / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                                * bounds.getHeight();
                        if (valueAxis.isReversed() ? yval < 0.0 : !(yval < 0.0)) {
                            basePt.setY(basePt.getY() - barHeight);
                        } else {
                            basePt.setY(basePt.getY() + barHeight);
                        }
                        if (sdc.equals(sheet) == true && dp.isBlank() == false) {
                            sd.addShape(basePt, topsize, bottomsize);
                        }
                    }
                }
                float pointY;
                // Non-negative values go above the zero line and negative ones below; a reversed
                // axis swaps this.
                if (valueAxis.isReversed() ? yval < 0.0 : !(yval < 0.0)) {
                    pointY = barAxisPos - barHeight;
                } else {
                    pointY = barAxisPos + barHeight;
                }
                FloatPoint fp = new FloatPoint((float) dotX, pointY);
                BlobBuffer.add(linePoints, fp);
                BlobBuffer.add(xVals, j);
                if (sdc.equals(sheet) == true) {
                    if (fillBack == true) {
                        // The drop line runs from the point down to the y given by surfaceWidth.
                        StrokeRenderer.drawStrokedRect(canvas, (float) dotX, pointY, (float) dotX,
                                surfaceWidth, endCapStyle);
                    }
                    BlobBuffer.add(seriesPointData, fp);
                    if (dp.isBlank() == false) {
                        // Only non-blank points within the axis range get a label, stored as
                        // {series, point, position, category axis}.
                        if (isInRange(dp, barAxisMax, barAxisMin)) {
                            Object[] labelData = new Object[]{dsi, j, fp, barAxis};
                            BlobBuffer.add(result, labelData);
                        }
                    }
                }
            }
            if (sdc.equals(sheet) == true) {
                // The stroke is created per series and disposed of once the labels are grouped.
                DrawingPen canvas2 = StrokeRenderer.createStrokeStyle(sdc.getRowFillStyle());
                groupCloseLabels(canvas, sdc, linePoints, xVals, canvas2, bounds);
                canvas2.dispose();
            }
            BlobBuffer.add(seriesPoints, linePoints);
        }

        // High-low lines and up/down bars per category.
        for (int i = 0; i < pointCount; i++) {
            float lowestPoint = 0f;
            float topPoint = 0f;
            float topHilo = 0f;
            float leftPoint = 0f;
            boolean seenPoint = false;
            boolean seenTopHilo = false;
            boolean seenLeftPoint = false;
            boolean seenRightPoint = false;
            float rightPoint = 0f;
            for (int j = 0; j < seriesPoints.size(); j++) {
                ArrayList data = (ArrayList)seriesPoints.get(j);
                SheetContext sc = (SheetContext) othSeries.get(j);
                PointList dpl = sc.getChartCollection();
                ChartPoint dp = dpl.getPointAt(i);
                if (dp != null) {
                    if (dp.isBlank() || dp.isHidden()) {
                        continue;
                    }
                }

                if (data.size() > i && data.get(i) != null) {
                    FloatPoint pt = (FloatPoint) data.get(i);
                    // lowestPoint ends up holding the x of the last point seen in this category.
                    // It places the high-low line and the box.
                    lowestPoint = pt.getX();
                    // topPoint tracks the largest y and topHilo the smallest. The line needs at
                    // least two visible points.
                    if (seenPoint == false) {
                        seenPoint = true;
                        topPoint = pt.getY();
                    } else if (seenTopHilo == false) {
                        seenTopHilo = true;
                        if (topPoint < pt.getY()) {
                            topHilo = topPoint;
                            topPoint = pt.getY();
                        } else {
                            topHilo = pt.getY();
                        }
                    } else {
                        if (topPoint < pt.getY()) {
                            topPoint = pt.getY();
                        }
                        if (topHilo > pt.getY()) {
                            topHilo = pt.getY();
                        }
                    }

                    // leftPoint comes from the first series, and rightPoint from the series at
                    // index ptPerSeries - 1, the data set's count.
                    if (j == 0) {
                        seenLeftPoint = true;
                        leftPoint = pt.getY();
                    } else if (j == ptPerSeries - 1) {
                        seenRightPoint = true;
                        rightPoint = pt.getY();
                    }
                }
            }
            if (sheet.hasHighLowLines() == true && seenPoint == true && seenTopHilo == true) {
                // clipToBounds writes its results back into the arrays. The same x array serves
                // both ends.
                float[] xparam = new float[]{lowestPoint};
                float[] yparam1 = new float[]{topPoint};
                xparam[0] = lowestPoint;
                float[] yparam2 = new float[]{topHilo};
                boolean visible = clipToBounds(valueAxis.getBorderWidth(), bounds, xparam, yparam1, xparam, yparam2);
                lowestPoint = xparam[0];
                topPoint = yparam1[0];
                topHilo = yparam2[0];
                if (visible) {
                    StrokeRenderer.drawStrokedRect(canvas, lowestPoint, topPoint,
                            lowestPoint, topHilo, startCapStyle);
                }
            }
            if (sheet.hasUpDownBars() == true && seenLeftPoint == true && seenRightPoint == true) {
                // Spacing 100 with a 150% gap gives a box 40 wide, truncated to an int.
                int boxWidth = (int)(spaceValue / (dotRatio + 1f));
                Rect r = new Rect();
                // The up brush is used when the first series' y is greater than the last one's,
                // the last lying higher. The box spans the two y values from the smaller one.
                if (leftPoint > rightPoint) {
                    r.setWidth(boxWidth);
                    r.setHeight(leftPoint - rightPoint);
                    r.setX(lowestPoint - r.getWidth() / 2f);
                    r.setY(rightPoint);
                    drawBox(canvas, upColor, r);
                } else {
                    r.setWidth(boxWidth);
                    r.setHeight(rightPoint - leftPoint);
                    r.setX(lowestPoint - r.getWidth() / 2f);
                    r.setY(leftPoint);
                    drawBox(canvas, downColor, r);
                }
            }
        }
        // Only this sheet's points are passed, with nulls for missing points.
        drawVisibleMarkers(canvas, sheet, seriesPointData, bounds);
        return result;
    }

    static void applyPendingLabels(RenderContext canvas, Widget widget, ArrayList list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            Object[] objs = (Object[]) list.get(i);
            int seriesIndex = (Integer) objs[0];
            int pointIndex = (Integer) objs[1];
            FloatPoint pt = (FloatPoint) objs[2];
            // The label gap is 20% of the text size, truncated, so size 12 gives 2.
            positionBarLabel(canvas, (ChartAxis) objs[3], seriesIndex, pointIndex, pt,
                    (int)(widget.getFont().getSize() * 0.2f));
        }
    }

    static ArrayList buildColumnPoints(RenderContext canvas, SheetContext sheet, IntRect bounds,
                                       int pointCount) throws Exception {
        Widget widget = sheet.getWorkbook();
        DataSet dataSet = widget.getDataSet();
        dataSet.getCount();
        ChartAxis barAxis = null;
        ChartAxis valueAxis = null;
        int seriesType = sheet.getWriteMode();
        int copiesCount = 0;
        if (seriesType == 1) {
            barAxis = widget.getCategoryAxis();
            valueAxis = widget.getValueAxis();
            copiesCount = dataSet.countSeries(1, 15);
        } else {
            barAxis = widget.getSecondaryCategoryAxis();
            valueAxis = widget.getSecondaryValueAxis();
            copiesCount = dataSet.countSeries(2, 15);
        }

        if (barAxis.getScaleMode() == 2) {
            return layoutBarLabels(canvas, sheet, bounds);
        }

        double highVal = valueAxis.getMaximum();
        if (valueAxis.isLogarithmic() == true) {
            highVal = ArrayUtil.log10(highVal);
        }
        double lowVal = valueAxis.getMinimum();
        if (valueAxis.isLogarithmic() == true) {
            lowVal = ArrayUtil.log10(lowVal);
        }
        float barAxisPos = 0f;
        if (valueAxis.isReversed() == false) {
            barAxisPos = bounds.getTop() + (float) highVal
                    / (float)(highVal - lowVal)
                    * bounds.getHeight();
        } else {
            barAxisPos = bounds.getBottom() - (float) highVal
                    / (float)(highVal - lowVal)
                    * bounds.getHeight();
        }
        // barWidth holds the overlap fraction, not a width.
        float barWidth = sheet.getPageScale() / 100f;
        float dotRatio = sheet.getDefaultWidth() / 100f;
        ArrayList result = new ArrayList();
        int labelCount = 0;
        if (barAxis.hasMaxLimit()) {
            labelCount = (int) barAxis.getMaximum();
        } else {
            labelCount = pointCount;
        }
        if (barAxis.isCrossBetween() == false && widget.usesSimpleLayout() == false) {
            labelCount--;
            if (labelCount == 0) {
                labelCount = 1;
            }
        }
        double spaceValue = bounds.getWidth() / (double) labelCount;
        List othSeries = dataSet.seriesOfType(seriesType,
                new int[]{15});
        int seriesDepth = dataSet.indexOfSeries(sheet,
                seriesType, new int[]{15});
        // A sheet that is not among the type-15 series of its axis group gets an empty list, and
        // nothing is drawn.
        if (seriesDepth == -1) {
            return new ArrayList();
        }

        int dsi = sheet.getIndex();
        PointList linePoints = sheet.getChartCollection();
        ArrayList seriesPointData = new ArrayList();
        float batchWidth = 0f;
        for (int i = 0; i < linePoints.getCount(); i++) {
            ChartPoint dp = linePoints.getPointAt(i);
            // Width of one bar: spacing / (n - (n-1)*overlap + gap). With spacing 120, 3 series,
            // no overlap and a 100% gap that is 120 / 4 = 30; with 50% overlap it is 120 / 3 = 40.
            float batchDivide = (float) spaceValue / (copiesCount - (copiesCount - 1) * barWidth + dotRatio);
            batchWidth = seriesDepth * (batchDivide - batchDivide * barWidth);
            float barLeft = i * (float) spaceValue + batchDivide * dotRatio / 2 + batchWidth;
            // When points sit on the ticks, the group is moved back half a spacing so it is
            // centred on the tick.
            if (barAxis.isCrossBetween() == false && widget.usesSimpleLayout() == false) {
                barLeft = barLeft - (float)(spaceValue / 2.0);
            }
            if (barAxis.isReversed() == true) {
                // On a reversed axis the position is mirrored, and one bar width is subtracted so
                // that the bar keeps its full width inside the slot.
                barLeft = bounds.getLeft() + bounds.getWidth() - barLeft - batchDivide;
            } else {
                barLeft = bounds.getLeft() + barLeft;
            }
            ArrayList seriesPointRect = new ArrayList();
            // Stack only the values of the same sign from the series drawn before.
            double yval = dp.getNumericValue();
            double ythres = yval;
            if (dp.getNumericValue() >= 0.0) {
                for (int k = 0; k < seriesDepth; k++) {
                    SheetContext lsc = (SheetContext) othSeries.get(k);
                    PointList llpl = lsc.getChartCollection();
                    ChartPoint lldp = llpl.getPointAt(i);
                    if (lldp != null) {
                        double val = lldp.getNumericValue();
                        if (val > 0.0) {
                            ythres = ythres + val;
                        }
                    }
                }
            } else {
                for (int k = 0; k < seriesDepth; k++) {
                    SheetContext lsc = (SheetContext) othSeries.get(k);
                    PointList llpl = lsc.getChartCollection();
                    ChartPoint lldp = llpl.getPointAt(i);
                    if (lldp != null) {
                        double val = lldp.getNumericValue();
                        if (val <= 0.0) {
                            ythres = ythres + val;
                        }
                    }
                }
            }
            double absValue = Math.abs(yval);
            float barHeight = (float)(absValue / (highVal - lowVal)
                    * bounds.getHeight());
            absValue = Math.abs(ythres);
            float barThresHeight = (float)(absValue / (highVal - lowVal)
                    * bounds.getHeight());
            // Taken before the outline adjustment below, so that adjustment never decides whether
            // the segment is painted.
            boolean zeroHeight = barHeight == 0f;
            SeriesData sd = sheet.getCellFormat();
            if (sd != null && sd.getLevel() != 2) {
                FloatPoint basePt = new FloatPoint(barLeft + batchDivide / 2,
                        barAxisPos);
                double rmin = 0.0;
                double rmax = 0.0;
                switch (sd.getMode()) {
                    case 2:
                        rmin = sd.getScale() * dp.getNumericValue() / 100.0;
                        rmax = rmin;
                        break;
                    case 1:
                        rmin = sd.getScale();
                        rmax = rmin;
                        break;
                    case 0:
                        if (sd.getSuffixList().size() > i) {
                            rmin = sd.toNumber(sd.getSuffixList().get(i));
                        }
                        if (sd.getPrefixList().size() > i) {
                            rmax = sd.toNumber(sd.getPrefixList().get(i));
                        }
                        break;
                }
                float topsize = (float) rmin / (float)(highVal - lowVal)
                        * bounds.getHeight();
                float bottomsize = (float) rmax / (float)(highVal - lowVal)
                        * bounds.getHeight();
                if (valueAxis.isReversed() ? dp.getNumericValue() <= 0.0 : !(dp.getNumericValue() <= 0.0)) {
                    basePt.setY(basePt.getY() - barThresHeight);
                } else {
                    basePt.setY(basePt.getY() + barThresHeight);
                }
                // Error bars are drawn before the bar segment.
                sd.addShape(basePt, topsize, bottomsize);
            }
            // The bar ends at the stacked total. A negative bar's top is the zero line plus the
            // stacked height minus its own height, so it covers only its own share of the stack.
            float barTop;
            if (valueAxis.isReversed() ? yval < 0.0 : !(yval < 0.0)) {
                barTop = barAxisPos - barThresHeight;
            } else {
                barTop = barAxisPos + barThresHeight - barHeight;
            }
            // With a visible outline the rectangle height is barHeight; without one it is
            // barHeight + 1. For example 50 becomes 49, and the rectangle is then 49 + 1 = 50.
            if (dp.getStyleHelper().isVisible()) {
                barHeight = barHeight - 1f;
            }
            Rect r = new Rect(barLeft, barTop, batchDivide, barHeight + 1f);
            // rinner keeps the unclipped rectangle, so the sign test below is not affected by
            // clipping.
            Rect rinner = new Rect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            if (r.getY() < bounds.getTop()) {
                r.setHeight(r.getHeight() - (bounds.getTop() - r.getY()));
                r.setY(bounds.getTop());
            }
            // The bottom may reach one pixel past the bounds before it is trimmed.
            if (r.getBottom() > bounds.getBottom() + 1) {
                r.setHeight(r.getHeight() - (r.getBottom() - bounds.getBottom()));
            }
            // Only bars that overlap the bounds horizontally are kept, and only one side is
            // trimmed.
            if (r.getRight() >= bounds.getLeft() && r.getMinX() <= bounds.getRight()) {
                if (r.getX() < bounds.getLeft()) {
                    r.setWidth(r.getWidth() - (bounds.getLeft() - r.getX()));
                    r.setX(bounds.getLeft());
                } else if (r.getRight() > bounds.getRight()) {
                    r.setWidth(r.getWidth() - (r.getRight() - bounds.getRight()));
                }
                // A bar is drawn only if its clipped width is still about a third of the slot.
                // With batchDivide 30 the limit is (29) / 3 = 9.67, so the width must be at least
                // 8.67. A fully clipped bar has a negative height and is skipped.
                if (r.getWidth() + 1f >= (batchDivide - 1f) / 3f && r.getHeight() >= 0f) {
                    // A zero-height bar is not painted, but its label and series-line entries are
                    // still recorded.
                    if (!zeroHeight) {
                        drawBarSegment(canvas, dp, r,
                                widget.getStyleGroup(sheet.getStyleGroupIndex()).getStyle(dsi), barAxisPos, valueAxis);
                    }
                    // A bar counts as positive when its unclipped centre lies above the zero line,
                    // or when its value is zero on a non-reversed axis.
                    boolean bPositive = (rinner.getY() + rinner.getHeight() / 2f < barAxisPos)
                            || (yval == 0.0 && valueAxis.isReversed() == false);
                    Object[] objs = new Object[]{dsi, i, r, barAxis, bPositive};
                    if (dp.isBlank() == false) {
                        BlobBuffer.add(result, objs);
                    }
                    if (sheet.isShowGrid() == true) {
                        BlobBuffer.add(seriesPointRect, r);
                        BlobBuffer.add(seriesPointRect, bPositive);
                    }
                }
            }
            // The list is wrapped in an array so that connectSeriesEnds can replace it, and it is
            // read back afterwards. This runs for every point, even when seriesPointRect is empty.
            ArrayList[] lpd = new ArrayList[]{seriesPointData};
            connectSeriesEnds(canvas, sheet, lpd, seriesPointRect);
            seriesPointData = lpd[0];
        }
        return result;
    }

    // Places chart points and labels around rings, along spokes and across bar series.

    /**
     * Builds an outer and an inner ring of one point per degree and hands both to drawRing. Only 0
     * to 180 is computed; each angle also fills its mirror at 360 minus it.
     */
    private static void layoutRings(RenderContext cn, ChartPoint tf, Widget se, float width, float xCenter, float yCenter, float f, float gap, float innerScale, float outerScale) throws Exception {
        float centerX = se.getController().getCenterX();
        tf.getParentGroup().reset();
        HashMap hashmap1 = new HashMap();
        HashMap hashmap2 = new HashMap();
        int start = 0;
        float x = width + xCenter / 2.0F;
        
        do {
            if(start > 180)
                break;
            double angle = ((double)start * Math.PI) / 180D;
            float yOffset = (float)((double)yCenter * Math.sin(angle));
            float xOffset = (float)(x + (double)(xCenter * outerScale) / 2D * Math.cos(angle));
            FloatPoint point;
            FloatPoint point1;
            FloatPoint point2;
            FloatPoint point3;
            // Points left of center take codes 0 and 3, right of center 1 and 2. The width passed
            // is twice the distance to the center, so centerX 200 and xOffset 150 give 100.
            if(xOffset <= centerX) {
                float boxWidth = (centerX - xOffset) * 2.0F;
                // The first point stored for a degree wins. At 180 both keys coincide, so the
                // second put is skipped.
                if(!hashmap1.containsKey(360 - start))
                    hashmap1.put(360 - start, slicePoint(se, f, boxWidth, yOffset * outerScale, 0));
                if(!hashmap1.containsKey(start))
                    hashmap1.put(start, slicePoint(se, f, boxWidth, yOffset * outerScale, 3));
            } else {
                float f7 = (xOffset - centerX) * 2.0F;
                if(!hashmap1.containsKey(360 - start))
                    hashmap1.put(360 - start, slicePoint(se, f, f7, yOffset * outerScale, 1));
                if(!hashmap1.containsKey(start))
                    hashmap1.put(start, slicePoint(se, f, f7, yOffset * outerScale, 2));
            }
            float f10 = (float)(x + (double)(xCenter * innerScale) / 2D * Math.cos(angle));
            if(f10 <= centerX) {
                float secondary = (centerX - f10) * 2.0F;
                if(!hashmap2.containsKey(360 - start)) {
                    point = slicePoint(se, f, secondary, yOffset * innerScale, 0);
                    // The inner ring sits gap lower than the outer one.
                    point.setYCoord(point.getYCoord() + gap);
                    hashmap2.put(360 - start, point);
                }
                if(!hashmap2.containsKey(start)) {
                    point1 = slicePoint(se, f, secondary, yOffset * innerScale, 3);
                    point1.setYCoord(point1.getYCoord() + gap);
                    hashmap2.put(start, point1);
                }
            } else {
                float primary = (f10 - centerX) * 2.0F;
                if(!hashmap2.containsKey(360 - start)) {
                    point2 = slicePoint(se, f, primary, yOffset * innerScale, 1);
                    point2.setYCoord(point2.getYCoord() + gap);
                    hashmap2.put(360 - start, point2);
                }
                if(!hashmap2.containsKey(start)) {
                    point3 = slicePoint(se, f, primary, yOffset * innerScale, 2);
                    point3.setYCoord(point3.getYCoord() + gap);
                    hashmap2.put(start, point3);
                }
            }
            start++;
        } while(true);
        // Reads degrees 0 to 359 in order, so markers and children each gain one entry per degree,
        // index matching the angle.
        for(int j = 0; j < 360; j++) {
            BlobBuffer.add(tf.markers, hashmap1.get(j));
            BlobBuffer.add(tf.children, hashmap2.get(j));
        }

        drawRing(cn, tf, hashmap1, hashmap2, gap, 180, 360);
    }

    /**
     * The angle bucket, angle / 45 (0 to 8 for 0 to 360), decides which size is halved or dropped
     * before the box is placed left or right of center.
     */
    private static FloatPoint createLabelBox(Widget se, float yCoord, float f1, float barWidth, float barHeight) {
        switch(se.getRotation() / 45) {
        case 0:
        case 3:
        case 4:
        case 7:
        case 8:
            f1 /= 2.0F;
            break;

        case 1:
        case 2:
            barHeight /= 2.0F;
            break;

        case 5:
        case 6:
            // Buckets 5 and 6 halve the height and also fall into the default, which drops the
            // horizontal shift.
            barHeight /= 2.0F;
            // falls through

        default:
            f1 = 0.0F;
            break;
        }
        float f2 = se.getController().getCenterX();
        float xCoord = yCoord + f1;
        if(xCoord <= f2) {
            float a = (f2 - xCoord) * 2.0F;
            return slicePoint(se, barWidth + barHeight, a, 0.0F, 0);
        } else {
            float a1 = (xCoord - f2) * 2.0F;
            return slicePoint(se, barWidth + barHeight, a1, 0.0F, 1);
        }
    }

    /**
     * Same two-ring layout as layoutRings, shifted by the depth slot of series i among j. The
     * inner ring is scaled by k and lowered by xCenter.
     */
    private static void layoutSpokes(RenderContext cn, ChartPoint tf, Widget se, float width, float xCenter, float yCenter, float f, float gap, int i, int j, float k) throws Exception {
        float centerX = se.getController().getCenterX();
        HashMap hashmap = new HashMap();
        HashMap hashmap1 = new HashMap();
        float cx = yCenter + f / 2.0F;
        float cy = se.getGapDepth() * gap / 100F;
        ChartAxis st = se.peekCenterBorder();
        float a = se.getController().getDepth();
        // Depth is split into j equal slots. Depth 100 over 4 series gives slots of 25 with the
        // midpoint at 2.
        float yCoord = a / (float)j;
        float xCoord = (float)j / 2.0F;
        float yCoord1;
        // On a reversed series axis, position i counts from the other end, so i = 1 of 4 becomes
        // 4.
        if(st.isReversed())
            yCoord1 = j + 1 - i;
        else
            yCoord1 = i;

        boolean flag1 = false;
        // Only the first half of an unreversed axis negates the offset and uses codes 0 and 1; all
        // others use 3 and 2.
        if(yCoord1 <= xCoord && !st.isReversed())
            flag1 = true;
        // Signed slot distance from the middle, minus half of cy and half the gap, then doubled.
        // For i = 1 of 4 with slot 25 it starts at -25.
        float barWidth = (yCoord1 - xCoord) * yCoord;
        barWidth -= cy / 2.0F;
        barWidth -= gap / 2.0F;
        barWidth *= 2.0F;

        int i1;
        int j1;
        if(flag1) {
            barWidth = -barWidth;
            i1 = 0;
            j1 = 1;
        } else {
            i1 = 3;
            j1 = 2;
        }

        for(int k1 = 0; k1 <= 180; k1++) {
            double d = ((double)k1 * Math.PI) / 180D;
            float barHeight = (float)((double)gap * Math.sin(d));
            float xCoord1 = (float)(cx + f / 2.0F * Math.cos(d));
            FloatPoint floatpoint3;
            FloatPoint floatpoint5;
            FloatPoint floatpoint8;
            FloatPoint floatpoint10;
            if(xCoord1 <= centerX) {
                float barWidth1 = (centerX - xCoord1) * 2.0F;
                if(!hashmap.containsKey(360 - k1))
                    hashmap.put(360 - k1, slicePoint(se, width, barWidth1, offsetByAngle(360 - k1, flag1, barWidth, barHeight), i1));
                if(!hashmap.containsKey(k1)) {
                    floatpoint3 = slicePoint(se, width, barWidth1, offsetByAngle(k1, flag1, barWidth, barHeight), i1);
                    hashmap.put(k1, floatpoint3);
                }
            } else {
                float f8 = (xCoord1 - centerX) * 2.0F;
                if(!hashmap.containsKey(360 - k1))
                    hashmap.put(360 - k1, slicePoint(se, width, f8, offsetByAngle(360 - k1, flag1, barWidth, barHeight), j1));
                if(!hashmap.containsKey(k1)) {
                    floatpoint5 = slicePoint(se, width, f8, offsetByAngle(k1, flag1, barWidth, barHeight), j1);
                    hashmap.put(k1, floatpoint5);
                }
            }
            float xCoord2 = (float)(cx + f / 2.0F * k * Math.cos(d));
            float yCoord2 = (float)(gap * k * Math.sin(d));
            if(xCoord2 <= centerX) {
                float barWidth2 = (centerX - xCoord2) * 2.0F;
                if(!hashmap1.containsKey(360 - k1)) {
                    floatpoint8 = slicePoint(se, width, barWidth2, offsetByAngle(360 - k1, flag1, barWidth, yCoord2), i1);
                    floatpoint8.setYCoord(floatpoint8.getYCoord() + xCenter);
                    hashmap1.put(360 - k1, floatpoint8);
                }
                if(!hashmap1.containsKey(k1)) {
                    floatpoint10 = slicePoint(se, width, barWidth2, offsetByAngle(k1, flag1, barWidth, yCoord2), i1);
                    floatpoint10.setYCoord(floatpoint10.getYCoord() + xCenter);
                    hashmap1.put(k1, floatpoint10);
                }
                // Skips the right-of-center branch below.
                continue;
            }
            float barWidth3 = (xCoord2 - centerX) * 2.0F;
            if(!hashmap1.containsKey(360 - k1)) {
                FloatPoint floatpoint1 = slicePoint(se, width, barWidth3, offsetByAngle(360 - k1, flag1, barWidth, yCoord2), j1);
                floatpoint1.setYCoord(floatpoint1.getYCoord() + xCenter);
                hashmap1.put(360 - k1, floatpoint1);
            }
            if(!hashmap1.containsKey(k1)) {
                FloatPoint floatpoint2 = slicePoint(se, width, barWidth3, offsetByAngle(k1, flag1, barWidth, yCoord2), j1);
                floatpoint2.setYCoord(floatpoint2.getYCoord() + xCenter);
                hashmap1.put(k1, floatpoint2);
            }
        }

        for(int l1 = 0; l1 < 360; l1++) {
            BlobBuffer.add(tf.markers, hashmap.get(l1));
            BlobBuffer.add(tf.children, hashmap1.get(l1));
        }

        drawRing(cn, tf, hashmap, hashmap1, xCenter, 180, 360);
    }

    /**
     * Buckets 3 and 4 set different k, but only whether k is zero matters. Nonzero gives code 3
     * left of center and 2 right of it.
     */
    static FloatPoint createAnchoredBox(Widget se, float yCoord, float f1, float barWidth, float barHeight, float anchor) {
        int i = se.getRotation() / 45;
        int k;
        switch(i) {
        case 0:
        case 7:
        case 8:
            f1 /= 2.0F;
            k = 0;
            break;

        case 5:
        case 6:
            // Buckets 5 and 6 zero the shift, then continue into cases 1 and 2, which also zero
            // barWidth.
            f1 = 0.0F;
            // falls through

        case 1:
        case 2:
            barWidth = 0.0F;
            k = 0;
            break;

        case 3:
            f1 /= 2.0F;
            k = 1;
            break;

        case 4:
            f1 /= 2.0F;
            k = 2;
            break;

        default:
            f1 = 0.0F;
            k = 0;
            break;
        }
        float f2 = se.getController().getCenterX();
        float xCoord = yCoord + f1;
        if(xCoord <= f2) {
            float a = (f2 - xCoord) * 2.0F;
            return slicePoint(se, barHeight + anchor / 2.0F, a, barWidth, k != 0 ? 3 : 0);
        } else {
            float a1 = (xCoord - f2) * 2.0F;
            return slicePoint(se, barHeight + anchor / 2.0F, a1, barWidth, k == 0 ? 1 : 2);
        }
    }

    private static void layoutSeriesLabels(RenderContext cn, Widget se, float d, double d1) throws Exception {
        DataSet wn = se.getDataSet();
        wn.getCount();
        ChartAxis st = se.peekLeftBorder();
        ChartAxis yt = se.peekHeaderBorder();
        ChartAxis st1 = se.peekCenterBorder();
        float f = (float)se.getDepthPercent() / 100F;
        float barWidth = (float)se.getGapDepth() / 100F;
        float barHeight = (float)se.getGapWidth() / 100F;
        ArrayList arraylist = new ArrayList();
        int n1 = (int)yt.getMaximum();
        int y1 = (int)yt.getMinimum();
        int c = yt.getTickCount();
        int p1 = AxisPainter.countUnits(c, n1, y1, se.isUnlocked());
        // Steps between minimum and maximum, plus one, give the slot count. A span of 4 steps
        // yields 5 slots of plot width / 5.
        p1++;
        float anchor = se.getController().getWidth() / p1;
        boolean flag = st.isLogarithmic();
        double g2 = st.getMaximum();
        if(flag)
            g2 = ArrayUtil.log10(g2);
        flag = st.isLogarithmic();
        double p2 = st.getMinimum();
        if(flag)
            p2 = ArrayUtil.log10(p2);
        flag = st.isLogarithmic();
        if(flag)
            d1 = ArrayUtil.log10(d1);
        // Splits a slot into labelWidth = anchor / (h + 1) and f4 = labelWidth * h. With anchor 60
        // and max height 200 these are 20 and 40, and labels shift by half of f4.
        float labelWidth = anchor / (barHeight + 1.0F);
        float f4 = labelWidth * barHeight;
        f = (anchor * f) / (barWidth + 1.0F);
        List list = wn.getAllSeries();
        ArrayList arraylist1 = AxisIndex.expand(se.getDataSet().getCategories(), se.isUnlocked());
        int k1 = arraylist1.size();
        // Angles 0 to 89 and 180 to 269 walk series outside and categories inside; 90 to 179 and
        // 270 to 359 swap the nesting. Any other angle lays out nothing.
        if((se.getRotation() >= 0 && se.getRotation() < 90) || (se.getRotation() >= 180 && se.getRotation() < 270)) {
            for(int l1 = 0; l1 < list.size(); l1++) {
                int index = list.size() - 1 - l1;
                if(se.getRotation() >= 180 && se.getRotation() < 270)
                    index = list.size() - 1 - index;
                if(st1.isReversed())
                    index = list.size() - 1 - index;
                SheetContext uw1 = (SheetContext)list.get(index);
                int j2 = uw1.getIndex();
                PointList pointlist = uw1.getChartCollection();
                for(int i3 = 0; i3 < k1; i3++) {
                    int catIndex = i3;
                    if(se.getRotation() >= 180 && se.getRotation() < 270)
                        catIndex = k1 - 1 - catIndex;
                    Object obj = arraylist1.get(catIndex);
                    String s3 = StringUtil.toText(obj);
                    int indNum = IntText.parse(s3);
                    int indIndex = AxisPainter.slotIndex(c, indNum, se.isUnlocked());
                    float labelIndex = AxisPainter.countUnits(c, indIndex, (int)yt.getMinimum(), se.isUnlocked()) * anchor;
                    labelIndex += se.getController().getMarginLeft();
                    labelIndex += f4 / 2.0F;
                    // The horizontal position is computed before this flip, so only the point
                    // lookup follows a reversed category axis.
                    if(yt.isReversed())
                        catIndex = k1 - 1 - catIndex;
                    ChartPoint tf = pointlist.getPointAt(catIndex);
                    if(tf == null)
                        continue;
                    if(tf.isBlank())
                        continue;
                    // Vertical offset from the origin as a share of the axis range, scaled to plot
                    // height. A reversed value axis negates it.
                    float f1 = (float)(((d1 - st.scaleValue(tf.getNumericValue())) / (g2 - p2)) * (double)se.getController().getHeight());
                    if(st.isReversed())
                        f1 = -f1;
                    drawByStyle(cn, tf, se, d, f1, labelIndex, labelWidth, f, j2 + 1, list.size());
                    FloatPoint floatpoint = createSegmentBox(se, d, f1, labelIndex, labelWidth, f, j2 + 1, list.size());
                    // The list holds one record at a time, so placeLabels runs once per point.
                    arraylist.clear();
                    BlobBuffer.add(arraylist, new Object[] {
                        Integer.valueOf(j2), Integer.valueOf(catIndex), floatpoint
                    });
                    placeLabels(cn, se, arraylist);
                }

            }

        } else if((se.getRotation() >= 90 && se.getRotation() < 180) || (se.getRotation() >= 270 && se.getRotation() < 360)) {
            for(int i2 = 0; i2 < k1; i2++) {
                int catPos = i2;
                if(se.getRotation() >= 270 && se.getRotation() < 360)
                    catPos = k1 - 1 - catPos;
                Object obj1 = arraylist1.get(catPos);
                String s4 = StringUtil.toText(obj1);
                int indNum = IntText.parse(s4);
                int indIndex = AxisPainter.slotIndex(c, indNum, se.isUnlocked());
                float labelIndex = AxisPainter.countUnits(c, indIndex, (int)yt.getMinimum(), se.isUnlocked()) * anchor;
                labelIndex += se.getController().getMarginLeft();
                labelIndex += f4 / 2.0F;
                for(int j3 = 0; j3 < list.size(); j3++) {
                    int index;
                    if(se.getRotation() >= 270 && se.getRotation() < 360)
                        index = list.size() - 1 - j3;
                    else
                        index = j3;
                    if(st1.isReversed())
                        index = list.size() - 1 - index;
                    SheetContext uw2 = (SheetContext)list.get(index);
                    int j2 = uw2.getIndex();
                    PointList pointlist1 = uw2.getChartCollection();
                    int catIndex;
                    if(yt.isReversed())
                        catIndex = k1 - 1 - catPos;
                    else
                        catIndex = catPos;
                    ChartPoint tf1 = pointlist1.getPointAt(catIndex);
                    if(tf1 == null)
                        continue;
                    if(tf1.isBlank())
                        continue;
                    float f2 = (float)(((d1 - st.scaleValue(tf1.getNumericValue())) / (g2 - p2)) * (double)se.getController().getHeight());
                    if(st.isReversed())
                        f2 = -f2;
                    drawByStyle(cn, tf1, se, d, f2, labelIndex, labelWidth, f, j2 + 1, list.size());
                    FloatPoint floatpoint1 = createSegmentBox(se, d, f2, labelIndex, labelWidth, f, j2 + 1, list.size());
                    arraylist.clear();
                    BlobBuffer.add(arraylist, new Object[] {
                        Integer.valueOf(j2), Integer.valueOf(catIndex), floatpoint1
                    });
                    placeLabels(cn, se, arraylist);
                }

            }

        }
    }

    /**
     * Places a segment label for series n3 of n4 using the same depth slots as layoutSpokes.
     * Depending on the angle bucket, f4 moves it by half of n2 or all of n2.
     */
    private static FloatPoint createSegmentBox(Widget se, float xCoord, float yCoord, float labelWidth, float n1, float n2, int n3, int n4) {
        float f4 = 0.0F;
        int i = se.getRotation() / 45;
        switch(i) {
        case 0:
        case 7:
        case 8:
            n1 /= 2.0F;
            break;

        case 1:
        case 2:
            f4 = n2 / 2.0F;
            break;

        case 3:
        case 4:
            n1 /= 2.0F;
            f4 = n2;
            break;

        case 5:
        case 6:
            f4 = n2 / 2.0F;
            // falls through

        default:
            n1 = 0.0F;
            break;
        }
        float centerX = se.getController().getCenterX();
        float cx = labelWidth + n1;
        float cy = yCoord / 2.0F;
        ChartAxis axisoptions = se.peekCenterBorder();
        float p2 = se.getGapDepth() * n2 / 100F;
        float a = se.getController().getDepth();
        float f1 = a / (float)n4;
        float f2 = (float)n4 / 2.0F;
        float f3;
        if(axisoptions.isReversed())
            f3 = n4 + 1 - n3;
        else
            f3 = n3;

        FloatPoint floatpoint;
        // First-half slots on an unreversed axis measure outward from the middle with a positive
        // offset. All others get the mirrored sum with the opposite sign.
        if(f3 <= f2 && !axisoptions.isReversed()) {
            float a1 = (f2 - f3) * f1;
            a1 += p2 / 2.0F;
            a1 += n2;
            a1 -= f4;
            a1 *= 2.0F;
            if(cx <= centerX) {
                float f6 = (centerX - cx) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f6, a1, 0);
            } else {
                float f7 = (cx - centerX) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f7, a1, 1);
            }
        } else {
            float a2 = (f3 - f2) * f1;
            a2 -= p2 / 2.0F;
            a2 -= n2;
            a2 += f4;
            a2 *= 2.0F;
            if(cx <= centerX) {
                float f8 = (centerX - cx) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f8, a2, 3);
            } else {
                float f9 = (cx - centerX) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f9, a2, 2);
            }
        }
        return floatpoint;
    }

    static void layoutBars(RenderContext cn, Widget se, float xCoord, double yCoord, int numCategories)
            throws Exception {
        DataSet chartData = se.getDataSet();
        chartData.getCount();
        ChartAxis yOptions = se.peekLeftBorder();
        ChartAxis xOptions = se.peekHeaderBorder();
        // Axis type 2 has its own label layout and skips the bar geometry entirely.
        if (xOptions.getScaleMode() == 2) {
            layoutLabels(cn, se, xCoord, yCoord);
            return;
        }
        float barSpacing = se.getDepthPercent() / 100.0F;
        float dataScale = se.getGapDepth() / 100.0F;
        ArrayList labels = new ArrayList();
        {
            // On a log axis, maximum, minimum and origin are all converted the same way before the
            // ratio. With origin 0, range 0..10, scaled value 5 and plot height 200, the offset is
            // -100.
            double f4 = yOptions.getMaximum();
            if (yOptions.isLogarithmic())
                f4 = ArrayUtil.log10(f4);
            double f5 = yOptions.getMinimum();
            if (yOptions.isLogarithmic())
                f5 = ArrayUtil.log10(f5);
            double f6 = yCoord;
            if (yOptions.isLogarithmic())
                f6 = ArrayUtil.log10(f6);
            boolean addOne = xOptions.isCrossBetween() || se.isLocked();
            // With cross-between or fullscreen each category owns a slot. Otherwise points sit on
            // slot edges, so 4 categories give 3 intervals. A single category keeps the divisor at
            // 1 rather than 0. Plot width 300 with 4 categories gives 75 per slot with addOne and
            // 100 without.
            int numRows = addOne ? numCategories : (numCategories == 1 ? numCategories : numCategories - 1);
            float f8 = se.getController().getWidth() / numRows;
            // Bar width is the slot width times min width over max width plus one. A slot of 100
            // with 150 and 100 gives 100 * 1.5 / 2 = 75.
            float f9 = f8 * barSpacing / (dataScale + 1.0F);
            ArrayList entries = new ArrayList();
            List seriesList = chartData.getAllSeries();
            int angle = se.getRotation();
            // Angles outside 0 to 359 match neither branch, so no bars are laid out.
            if (angle >= 0 && angle < 90 || angle >= 180 && angle < 270) {
                for (int col = 0; col < seriesList.size(); col++) {
                    int s = seriesList.size() - 1 - col;
                    // For 180 to 269 this flip undoes the first, leaving series in forward order.
                    // A reversed series axis flips once more.
                    if (se.getRotation() >= 180 && se.getRotation() < 270)
                        s = seriesList.size() - 1 - s;
                    if (se.peekCenterBorder().isReversed())
                        s = seriesList.size() - 1 - s;
                    SheetContext series = (SheetContext) seriesList.get(s);
                    int seriesIndex = series.getIndex();
                    PointList points = series.getChartCollection();
                    for (int cat = 0; cat < numCategories; cat++) {
                        int catIndex = cat;
                        if (se.getRotation() >= 180 && se.getRotation() < 270)
                            catIndex = numCategories - 1 - catIndex;
                        float dx = (float) catIndex * f8;
                        float f18 = se.getController().getMarginLeft() + dx;
                        if (addOne)
                            f18 += f8 / 2.0F;
                        if (xOptions.isReversed())
                            catIndex = numCategories - 1 - catIndex;
                        ChartPoint el = points.getPointAt(catIndex);
                        if (el == null || el.isBlank()) {
                            // A null entry keeps the gap, so connectLines sees the hole where the
                            // empty category is.
                            BlobBuffer.add(entries, null);
                            continue;
                        }
                        float f10 = (float) ((f6 - yOptions.scaleValue(el.getNumericValue())) / (f4 - f5) * se.getController().getHeight());
                        if (yOptions.isReversed())
                            f10 = -f10;
                        Object obj[] = new Object[2];
                        obj[0] = el;
                        obj[1] = computeBarCoordinatesForWhiskers(cn, se, xCoord, f10, f18, f9, seriesIndex + 1, seriesList.size());
                        BlobBuffer.add(entries, obj);
                        // Angles 90 to 269 anchor the label on the second of the two bar ends; all
                        // others use the first.
                        boolean useFirst = !(se.getRotation() >= 90 && se.getRotation() < 270);
                        BlobBuffer.add(labels, new Object[] { seriesIndex, catIndex,
                            ((FloatPoint[]) obj[1])[useFirst ? 0 : 1] });
                    }

                    // Entries and labels are flushed after each series, so connections stay within
                    // one series and labels are placed series by series.
                    connectLines(cn, se, entries);
                    entries.clear();
                    placeLabels(cn, se, labels);
                    labels.clear();
                }

            } else if (se.getRotation() >= 90 && se.getRotation() < 180 || se.getRotation() >= 270 && se.getRotation() < 360)
                for (int ser = 0; ser < seriesList.size(); ser++) {
                    int s = ser;
                    if (se.getRotation() >= 270 && se.getRotation() < 360)
                        s = seriesList.size() - 1 - s;
                    if (se.peekCenterBorder().isReversed())
                        s = seriesList.size() - 1 - s;
                    SheetContext series = (SheetContext) seriesList.get(s);
                    int seriesIndex = series.getIndex();
                    PointList points = series.getChartCollection();
                    for (int cat = 0; cat < numCategories; cat++) {
                        int catIndex = cat;
                        if (se.getRotation() >= 270 && se.getRotation() < 360)
                            catIndex = numCategories - 1 - catIndex;
                        float dx = (float) catIndex * f8;
                        float f18 = se.getController().getMarginLeft() + dx;
                        if (addOne)
                            f18 += f8 / 2.0F;
                        if (xOptions.isReversed())
                            catIndex = numCategories - 1 - catIndex;
                        ChartPoint el = points.getPointAt(catIndex);
                        // In this orientation a missing or empty point leaves no entry, so its
                        // neighbours end up adjacent in the list.
                        if (el == null)
                            continue;
                        if (el.isBlank()) {
                            continue;
                        }
                        float f10 = (float) ((f6 - yOptions.scaleValue(el.getNumericValue())) / (f4 - f5) * se.getController().getHeight());
                        if (yOptions.isReversed())
                            f10 = -f10;
                        Object obj[] = new Object[2];
                        obj[0] = el;
                        obj[1] = computeBarCoordinatesForWhiskers(cn, se, xCoord, f10, f18, f9, seriesIndex + 1, seriesList.size());
                        BlobBuffer.add(entries, obj);
                        boolean useFirst = !(se.getRotation() >= 90 && se.getRotation() < 270);
                        BlobBuffer.add(labels, new Object[] { seriesIndex, catIndex,
                            ((FloatPoint[]) obj[1])[useFirst ? 0 : 1] });
                    }

                    connectLines(cn, se, entries);
                    entries.clear();
                    placeLabels(cn, se, labels);
                    labels.clear();
                }

        }
    }



    /**
     * Builds the four corners of a parallelogram and returns the one at index which, from 0 to 3.
     * It is centred horizontally on the plot and vertically on angle, which is used here as a y
     * position. Its horizontal extent is w + dx and its height is dy.
     */
    static FloatPoint slicePoint(Widget chart, float angle,
                                 float s, float width, int which) {
        FloatPoint arc = new FloatPoint(chart.getController().getMarginLeft()
                + chart.getController().getWidth() / 2.0F, angle);
        // Folds the view angle into its distance from the nearest multiple of 90, giving 0 to 45.
        // So 30 stays 30 and 60 becomes 30.
        float gap = (chart.getRotation() % 90) >= 45
                ? 90 - (chart.getRotation() % 90) : (chart.getRotation() % 90);
        // Each 45-degree sector picks a corner order, and sector 8 (360 to 404) repeats sector 0.
        // Any other sector leaves the corners as created.
        int quad = chart.getRotation() / 45;
        // Sectors 1, 2, 5 and 6 swap which size forms the edge and which one is skewed by the
        // angle. For angle 30 (sector 0), w = s and dx = width * sin 30 = width / 2.
        float w = quad != 0 && quad != 3 && quad != 4 && quad != 7 && quad != 8 ? width : s;
        float r = quad != 0 && quad != 3 && quad != 4 && quad != 7 && quad != 8 ? s : width;
        float dx = r * (float) Math.sin(gap * Math.PI / 180);
        float dy = r * (float) Math.sin(chart.getElevation() * Math.PI / 180);
        FloatPoint[] quadPoints = new FloatPoint[4];
        ArrayUtil.populate(quadPoints);
        switch (quad) {
            case 0:
            case 8:
                quadPoints[0].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() + w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + dx);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() + dx);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() - dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
            case 1:
                quadPoints[0].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() + dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() + dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 2:
                quadPoints[1].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() + dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() + dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 3:
                quadPoints[1].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() + w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + dx);
                quadPoints[3].setXCoord(quadPoints[2].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() + dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
            case 4:
                quadPoints[0].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() - w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - dx);
                quadPoints[3].setXCoord(quadPoints[2].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() + dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
            case 5:
                quadPoints[0].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() - dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() - w);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() - dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 6:
                quadPoints[1].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() - dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() - w);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() - dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 7:
                quadPoints[1].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() - w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - dx);
                quadPoints[3].setXCoord(quadPoints[2].getXCoord() - w);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() - dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
        }
        return quadPoints[which];
    }

    static void placeLabels(RenderContext cn, Widget chart, ArrayList leaderData) throws Exception {
        DataSet seriesList = chart.getDataSet();
        for (int i = 0; i < leaderData.size(); i++) {
            // Each entry is {series index, point index, corner point}.
            Object[] entry = (Object[]) leaderData.get(i);
            int seriesIdx = (Integer) entry[0];
            int pointIdx = (Integer) entry[1];
            FloatPoint corner = (FloatPoint) entry[2];
            LabelStyle style = seriesList.getSeries(seriesIdx).getChartCollection()
                    .getPointAt(pointIdx).getShapeRenderer();
            SizeF labelSize = LabelUtil.measureLabel(cn, chart.peekHeaderBorder(),
                    seriesList, seriesIdx, pointIdx, (int) chart.getController().getWidth());

            // Centres the label on the corner.
            float x = corner.getXCoord() - labelSize.getWidth() / 2;
            float y = corner.getYCoord() - labelSize.getHeight() / 2;
            style.getReader().targetBounds = new IntRect(
                    ArrayUtil.round(x), ArrayUtil.round(y),
                    ArrayUtil.round(labelSize.getWidth()), ArrayUtil.round(labelSize.getHeight()));
            style.getReader().update();
            LabelUtil.draw(cn, chart.peekHeaderBorder(), seriesList,
                    seriesIdx, pointIdx, style.getReader().bounds);
        }
    }

    /**
     * Keeps sortedLeaders ordered by the rounded sum of entries 2 and 3 of each leader. The order
     * is descending when the chart gap is zero or more and ascending when it is negative. An empty
     * list simply takes the leader.
     */
    private static void insertSorted(double yVal, Object[] leader,
                                     ArrayList sortedLeaders, ChartAxis c) {
        Widget se = c.getWorkbook();
        // Adding 0.5 and truncating rounds to nearest only for non-negative sums, since the cast
        // truncates toward zero.
        int yCrd = (int) ((Float) leader[2] + (Float) leader[3] + 0.5);
        if (sortedLeaders.size() == 0) {
            BlobBuffer.add(sortedLeaders, leader);
        } else {
            for (int i = 0; i < sortedLeaders.size(); i++) {
                Object[] mid = (Object[]) sortedLeaders.get(i);
                int midCrd = (int) ((Float) mid[2] + (Float) mid[3] + 0.5);
                if (se.getElevation() >= 0) {
                    if (yCrd <= midCrd) {
                        if (yCrd != midCrd) {
                            if (i == sortedLeaders.size() - 1) {
                                BlobBuffer.add(sortedLeaders, leader);
                                return;
                            }
                            continue;
                        }
                        // On an equal coordinate, the sign of yVal and whether the axis is
                        // reversed decide if the new leader goes before or after the first equal
                        // entry.
                        if (c.isReversed() ? !(yVal > 0) : !(yVal < 0)) {
                            i++;
                        }
                    }
                } else if (yCrd >= midCrd) {
                    if (yCrd != midCrd) {
                        if (i == sortedLeaders.size() - 1) {
                            BlobBuffer.add(sortedLeaders, leader);
                            return;
                        }
                        continue;
                    }
                    if (!c.isReversed() ? !(yVal > 0) : !(yVal < 0)) {
                        i++;
                    }
                }
                sortedLeaders.add(i, leader);
                return;
            }
        }
    }

    // Walks the series and categories in drawing order for the current view angle,
    // computes each bar's corner points and places the matching labels.
    private static void layoutLabels(RenderContext cn, Widget chart, float barWidth,
                                     double rulerPos) throws Exception {
        DataSet seriesList = chart.getDataSet();
        seriesList.getCount();
        ChartAxis lAxis = chart.peekLeftBorder();
        ChartAxis bAxis = chart.peekHeaderBorder();
        ChartAxis baseAxis = chart.peekCenterBorder();
        float gap = chart.getDepthPercent() / 100.0F, overlap = chart.getGapDepth() / 100.0F;
        ArrayList labels = new ArrayList();
        int numLabelCats = bAxis.getTickCount();
        int iLabelCat = (int) bAxis.getMinimum();
        int maxLabelCat = (int) bAxis.getMaximum();
        boolean stacked = bAxis.isCrossBetween() || chart.isLocked();
        int swizzle = AxisPainter.countUnits(numLabelCats, maxLabelCat, iLabelCat,
                chart.isUnlocked());
        // Between-category layouts get one extra slot. Otherwise a zero count becomes 1, so catH
        // never divides by zero. For width 400 and 3 stacked slots, catH = 100.
        swizzle = stacked ? swizzle + 1 : swizzle != 0 ? swizzle : 1;
        float catH = chart.getController().getWidth() / swizzle;
        boolean flipped = lAxis.isLogScale();
        double maxVal = lAxis.getMaximum();
        // Max, min and the ruler position all go through the same flip, so the value-to-height
        // ratio below stays consistent.
        maxVal = flipped ? ArrayUtil.log10(maxVal) : maxVal;
        double minVal = lAxis.getMinimum();
        minVal = flipped ? ArrayUtil.log10(minVal) : minVal;
        rulerPos = flipped ? ArrayUtil.log10(rulerPos) : rulerPos;
        // For a gap of 50% and no overlap, thk = 0.5 * 100 / 1 = 50.
        float thk = gap * catH / (overlap + 1);
        ArrayList pointList = new ArrayList();
        List speedles = seriesList.getAllSeries();
        ArrayList catList = AxisIndex.expand(chart.getDataSet().getCategories(), chart.isUnlocked());
        int catCount = catList.size();
        // Angles outside 0 to 359 draw no labels.
        if ((chart.getRotation() >= 0 && chart.getRotation() < 90) || (chart.getRotation() >= 180
                && chart.getRotation() < 270)) {
            for (int i = 0; i < speedles.size(); i++) {
                int zIndex = speedles.size() - 1 - i;
                // Series run back to front for 0 to 90 degrees and front to back for 180 to 270. A
                // reversed base axis flips either order.
                zIndex = chart.getRotation() >= 180 && chart.getRotation() < 270
                        ? speedles.size() - 1 - zIndex : zIndex;
                zIndex = baseAxis.isReversed() ? speedles.size() - 1 - zIndex : zIndex;
                SheetContext seeries = (SheetContext) speedles.get(zIndex);
                int seriesIdx = seeries.getIndex();
                PointList ds = seeries.getChartCollection();
                for (int j = 0; j < catCount; j++) {
                    int which;
                    which = chart.getRotation() >= 180 && chart.getRotation() < 270 ? catCount - 1 - j : j;
                    int pos = AxisPainter.slotIndex(numLabelCats,
                            PointMath.toIndex(ValueMath.parse(catList.get(which))),
                            chart.isUnlocked());
                    int hiddenMinLabels = (int) bAxis.getMinimum();
                    float y0 = (float) AxisPainter.countUnits(numLabelCats, pos, hiddenMinLabels, chart.isUnlocked()) * catH;
                    float cy1 = y0 + chart.getController().getMarginLeft();
                    cy1 = stacked ? cy1 + catH / 2 : cy1;
                    // The slot position above uses the unreversed index and only the data lookup
                    // is reversed, so a reversed category axis puts the data in mirrored slots.
                    which = bAxis.isReversed() ? catCount - 1 - which : which;
                    ChartPoint dd = ds.getPointAt(which);
                    if (dd == null || dd.isBlank()) {
                        // A null keeps pointList aligned with the categories for connectLines.
                        // The other angle branch skips empty points instead.
                        BlobBuffer.add(pointList, null);
                    } else {
                        // This is the offset from the ruler in pixels. Ruler 0, value 25, range 0
                        // to 100 and height 200 give -50. maxVal must differ from minVal.
                        float yVals = (float) ((rulerPos - lAxis.clampToRange(dd.getNumericValue()))
                                / (maxVal - minVal) * chart.getController().getHeight());
                        yVals = lAxis.isReversed() ? -yVals : yVals;
                        Object[] quadCenters = new Object[] {dd,
                                computeBarCoordinatesForWhiskers(cn, chart, barWidth, yVals, cy1, thk,
                                        seriesIdx + 1, speedles.size())};
                        BlobBuffer.add(pointList, quadCenters);
                        // Labels sit on corner 1 when the view faces 90 to 270 degrees, and on
                        // corner 0 otherwise.
                        int where = chart.getRotation() >= 90 && chart.getRotation() < 270 ? 1 : 0;
                        BlobBuffer.add(labels, new Object[] {seriesIdx, which,
                                ((FloatPoint[]) quadCenters[1])[where]});
                    }
                }
                // Connecting and placing per series, then clearing, draws each series' labels
                // after those of the previous series.
                connectLines(cn, chart, pointList);
                pointList.clear();
                placeLabels(cn, chart, labels);
                labels.clear();
            }
        } else if ((chart.getRotation() >= 90 && chart.getRotation() < 180)
                   || (chart.getRotation() >= 270 && chart.getRotation() < 360)) {
            for (int i = 0; i < speedles.size(); i++) {
                int zIndex = chart.getRotation() >= 270 && chart.getRotation() < 360
                        ? speedles.size() - 1 - i : i;
                zIndex = baseAxis.isReversed() ? speedles.size() - 1 - zIndex : zIndex;
                SheetContext seeries = (SheetContext) speedles.get(zIndex);
                int seriesIdx = seeries.getIndex();
                PointList ds = seeries.getChartCollection();
                for (int j = 0; j < catCount; j++) {
                    int which;
                    which = chart.getRotation() >= 270 && chart.getRotation() < 360 ? catCount - 1 - j : j;
                    int pos = AxisPainter.slotIndex(numLabelCats,
                            PointMath.toIndex(ValueMath.parse(catList.get(which))),
                            chart.isUnlocked());
                    int hiddenMinLabels = (int) bAxis.getMinimum();
                    float py = (float) AxisPainter.countUnits(numLabelCats, pos, hiddenMinLabels, chart.isUnlocked()) * catH;
                    float py2 = py + chart.getController().getMarginLeft();
                    py2 = stacked ? py2 + catH / 2 : py2;
                    which = bAxis.isReversed() ? catCount - 1 - which : which;
                    ChartPoint dd = ds.getPointAt(which);
                    if (dd == null || dd.isBlank()) {
                        continue;
                    }
                    float yVals = (float) ((rulerPos - lAxis.clampToRange(dd.getNumericValue()))
                            / (maxVal - minVal) * chart.getController().getHeight());
                    yVals = lAxis.isReversed() ? -yVals : yVals;
                    Object[] quadCenters = new Object[] {dd,
                            computeBarCoordinatesForWhiskers(cn, chart, barWidth, yVals, py2, thk,
                                    seriesIdx + 1, speedles.size())};
                    BlobBuffer.add(pointList, quadCenters);
                    int where = chart.getRotation() >= 90 && chart.getRotation() < 270 ? 1 : 0;
                    BlobBuffer.add(labels, new Object[] {seriesIdx, which,
                            ((FloatPoint[]) quadCenters[1])[where]});
                }
                connectLines(cn, chart, pointList);
                pointList.clear();
                placeLabels(cn, chart, labels);
                labels.clear();
            }
        }
    }

    // Finds the points with the largest and the smallest x in the map, together with their keys.
    private static void findHorizontalExtremes(HashMap pointMap, FloatPoint[] rightmost,
                                               FloatPoint[] leftmost, int[] rightKey, int[] leftKey) {
        // The empty point means nothing has been found yet, so an empty map returns it with key 0.
        // On ties the point seen first is kept.
        rightmost[0] = FloatPoint.empty();
        leftmost[0] = FloatPoint.empty();
        rightKey[0] = 0;
        leftKey[0] = 0;
        EntryCursor cursor = MapHelper.entries(pointMap);
        while (cursor.moveNext()) {
            FloatPoint point = (FloatPoint) cursor.getValue();
            if (FloatPoint.areEqual(rightmost[0], FloatPoint.empty())
                    || point.getXCoord() > rightmost[0].getXCoord()) {
                rightmost[0] = point;
                rightKey[0] = (Integer) cursor.getKey();
            }
            if (FloatPoint.areEqual(leftmost[0], FloatPoint.empty())
                    || point.getXCoord() < leftmost[0].getXCoord()) {
                leftmost[0] = point;
                leftKey[0] = (Integer) cursor.getKey();
            }
        }
    }

    /**
     * Moves any endpoint lying above or below the bounds onto that edge, sliding it along the line
     * through both points so the segment keeps its direction. The points are changed in place.
     * Each of these is a divisor, so the endpoints need different x values, the start x must be
     * nonzero and the line must not be horizontal.
     */
    private static void clipToBounds(IntRect bounds,
                                     FloatPoint[] cStart, FloatPoint[] cEnd) {
        // The two points define the line y = mm * x + cnst, where cnst is its y-intercept. For
        // start (1, 1) and end (3, 5), cnst = (3 - 5) / 2 = -1 and mm = (1 + 1) / 1 = 2.
        float cnst = (cStart[0].getYCoord() * cEnd[0].getXCoord() - cStart[0].getXCoord()
                                              * cEnd[0].getYCoord())
                        / (cEnd[0].getXCoord() - cStart[0].getXCoord());
        float mm = (cStart[0].getYCoord() - cnst) / cStart[0].getXCoord();
        // With the example line and a top edge of 2, the start becomes (1.5, 2).
        if (cStart[0].getYCoord() < bounds.getYPos()) {
            cStart[0].setYCoord(bounds.getYPos());
            cStart[0].setXCoord((cStart[0].getYCoord() - cnst) / mm);
        }
        if (cStart[0].getYCoord() > bounds.getBottom()) {
            cStart[0].setYCoord(bounds.getBottom());
            cStart[0].setXCoord((cStart[0].getYCoord() - cnst) / mm);
        }

        if (cEnd[0].getYCoord() < bounds.getYPos()) {
            cEnd[0].setYCoord(bounds.getYPos());
            cEnd[0].setXCoord((cEnd[0].getYCoord() - cnst) / mm);
        }
        if (cEnd[0].getYCoord() > bounds.getBottom()) {
            cEnd[0].setYCoord(bounds.getBottom());
            cEnd[0].setXCoord((cEnd[0].getYCoord() - cnst) / mm);
        }
    }


    /**
     * Adds positive values to baseVal and negative ones to adjVal. Zeros count toward neither, and
     * no series leaves both at 0. Each series must have a point for cat.
     */
    static void sumSigns(DataSet seriesList, int cat, double[] baseVal, double[] adjVal) {
        baseVal[0] = 0;
        adjVal[0] = 0;
        for (int kSer = 0; kSer < seriesList.getCount(); kSer++) {
            ChartPoint pix = seriesList.getSeries(kSer).getChartCollection().getPointAt(cat);
            double val = pix.getNumericValue();
            if (val > 0) {
                baseVal[0] = baseVal[0] + val;
            }
            if (val < 0) {
                adjVal[0] = adjVal[0] + val;
            }
        }
    }

    static void drawArc(RenderContext cn, int from, int to,
                         HashMap pointMap, DrawingPen dc) {
        // Wraps the range so the walk goes up from to through from. For from 10 and to 350, from
        // becomes 370 and the 21 keys 350 to 359, then 0 to 10, are used. When from equals to,
        // there is one point.
        from = to > from ? from + 360 : from;
        int totPoints = Math.abs(from - to + 1);
        FloatPoint[] drawPoints = new FloatPoint[totPoints];
        ArrayUtil.populate(drawPoints);
        int pCount = 0;
        for (; to <= from; to++) {
            // Every degree in the range needs an entry in pointMap, because a missing key leaves a
            // null in the polygon.
            drawPoints[pCount] = (FloatPoint) pointMap.get(to % 360);
            pCount++;
        }
        ShapePath linePath = new ShapePath();
        linePath.addPolygon(drawPoints);
        cn.clipPath(dc, linePath);
    }

    private static void drawLeader(RenderContext cn, ArrayList points, ChartPoint dd) {
        // Exactly two points draw one straight stroke. Any other count, including fewer, goes
        // through a polyline path.
        if (points.size() == 2) {
            StrokeRenderer.drawStrokedLine(cn,
                    (FloatPoint) points.get(0), (FloatPoint) points.get(1),
                    dd.getStyleHelper());
        } else {
            ShapePath leaderPath = new ShapePath();
            leaderPath.addPolyline(toPointArray(points));
            DrawingPen dc = StrokeRenderer.createStrokeStyle(dd.getStyleHelper());
            try {
                cn.clipPath(dc, leaderPath);
                dc.dispose();
            } finally {
                // Closing in finally releases the stroke style even when clipPath throws.
                if (dc != null) dc.close();
            }
        }
    }



    // Stores each point's bounds, drops points outside the context bounds and draws the remaining points as runs.
    static void groupCloseLabels(RenderContext ctx, SheetContext ws, List points, ArrayList pointIndices, DrawingPen canvas, IntRect clip) {
        Rect rect = ctx.getBounds();
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) != null) {
                FloatPoint point = (FloatPoint) points.get(i);
                ChartPoint dp = ws.getChartCollection().getPointAt((Integer) pointIndices.get(i));
                if (dp != null) {
                    dp.setBounds(new Rect(point.getXCoord(), point.getYCoord(), 0.0f, 0.0f));
                }
                // Each kept point is tested at one tenth of its coordinates, so (250, 80) is
                // checked as (25, 8), while the bounds stored above keep the unscaled values.
                FloatPoint scaledPoint = new FloatPoint((point.getXCoord() / 10.0f), (point.getYCoord() / 10.0f));
                if (StrokeRenderer.isPointOutsideBounds(scaledPoint, rect)) {
                    points.set(i, null);
                }
            }
        }
        // Dropped points are set to null rather than removed, so this counts them too; below two
        // entries it returns before reset and flush.
        if (points.size() < 2) {
            return;
        }
        ctx.reset();
        ctx.setClipBounds(clip);
        boolean keepHidden = false;
        // For these four state codes every non-null point may join a run, whatever its printable,
        // error or locked flags.
        if (ws.getStateCode() == 39 || ws.getStateCode() == 42 || ws.getStateCode() == 38 || ws.getStateCode() == 41) {
            keepHidden = true;
        }
        // Smoothed lines are drawn as curves through runs of points, others as straight leaders.
        if (ws.usesPointRuns() && ws.isSmoothed()) {
            if (points.size() > 1) {
                points.get(0);
                ArrayList run = new ArrayList();
                ArrayList skipped = new ArrayList();
                int runStart = 0;
                for (int i = 0; i < points.size(); i++) {
                    ChartPoint dp = ws.getChartCollection().getPointAt((Integer) pointIndices.get(i));
                    // For these two state codes the last entry takes its flags from point 0
                    // instead of from its own index.
                    if (i == points.size() - 1 && (ws.getStateCode() == 57 || ws.getStateCode() == 58)) {
                        dp = ws.getChartCollection().getPointAt(0);
                    }
                    // A missing data point ends the current run, and a run of a single point is
                    // dropped without being drawn.
                    if (dp == null) {
                        if (run.size() > 1) {
                            drawPointRuns(ctx, canvas, run, clip, runStart, i, skipped, ws);
                        }
                        run.clear();
                        skipped.clear();
                    } else {
                        if (keepHidden || (!dp.isPrintable() && !dp.isErrorValue() && !dp.isLocked())) {
                            if (points.get(i) != null) {
                                FloatPoint current = (FloatPoint) points.get(i);
                                // The repeat test needs at least two points in the run, so a
                                // second point equal to the first is still appended.
                                if (run.size() > 1) {
                                    FloatPoint previous = (FloatPoint) run.get(run.size() - 1);
                                    // A point that repeats the previous one closes the current run.
                                    if (Math.abs(previous.getXCoord() - current.getXCoord()) < 0.5f && Math.abs(previous.getYCoord() - current.getYCoord()) < 0.5f) {
                                        drawPointRuns(ctx, canvas, run, clip, runStart, i, skipped, ws);
                                        run.clear();
                                        BlobBuffer.add(run, current);
                                    } else {
                                        BlobBuffer.add(run, current);
                                        if (run.size() == 1) {
                                            runStart = i;
                                        }
                                    }
                                } else {
                                    BlobBuffer.add(run, current);
                                    if (run.size() == 1) {
                                        runStart = i;
                                    }
                                }
                            } else {
                                if (run.size() > 1) {
                                    drawPointRuns(ctx, canvas, run, clip, runStart, i, skipped, ws);
                                }
                                run.clear();
                                skipped.clear();
                            }
                        } else {
                            // Flagged points neither end nor extend the run; their indices are
                            // passed to drawPointRuns with the run that spans them.
                            BlobBuffer.add(skipped, i);
                        }
                    }
                }
                if (run.size() > 1) {
                    // The last run ends at the final index instead of at a loop position.
                    drawPointRuns(ctx, canvas, run, clip, runStart, points.size() - 1, skipped, ws);
                }
            }
        } else if (points.size() > 1) {
            ArrayList run = new ArrayList();
            ChartPoint previousPoint = null;
            // Find the first usable point to start the run with.
            for (int first = 0; first < points.size(); first++) {
                ChartPoint candidate = ws.getChartCollection().getPointAt((Integer) pointIndices.get(first));
                if (candidate == null || keepHidden || (!candidate.isPrintable() && !candidate.isErrorValue() && !candidate.isLocked())) {
                    Object value = points.get(first);
                    if (value == null || !(((FloatPoint) value).getXCoord() < 0.0f)) {
                        if (value != null) {
                            BlobBuffer.add(run, value);
                        }
                        previousPoint = candidate;
                        break;
                    }
                }
            }
            for (int i = 1; i < points.size(); i++) {
                Object value = points.get(i);
                ChartPoint dp = ws.getChartCollection().getPointAt((Integer) pointIndices.get(i));
                if (i == points.size() - 1 && (ws.getStateCode() == 57 || ws.getStateCode() == 58)) {
                    dp = ws.getChartCollection().getPointAt(0);
                }
                // Flagged entries and points with negative x are passed over, so the line joins
                // the points on either side of them.
                if ((dp != null && !keepHidden && (dp.isPrintable() || dp.isErrorValue() || dp.isLocked())) || (value != null && ((FloatPoint) value).getXCoord() < 0.0f)) {
                    continue;
                }
                if (dp != null && value != null) {
                    // When the label changes between usable points, the run so far is drawn with
                    // the previous point and the next run starts from its last point, so the two
                    // runs meet.
                    if (previousPoint != null && !previousPoint.getStyleHelper().matches(dp.getStyleHelper()) && run.size() > 1) {
                        new Path();
                        drawLeaderLines(ctx, toPointArray(run), previousPoint, clip);
                        FloatPoint lastPoint = (FloatPoint) run.get(run.size() - 1);
                        run.clear();
                        BlobBuffer.add(run, lastPoint);
                    }
                    BlobBuffer.add(run, value);
                } else {
                    if (run.size() > 1) {
                        new Path();
                        drawLeaderLines(ctx, toPointArray(run), previousPoint, clip);
                    }
                    run.clear();
                }
                previousPoint = dp;
            }
            if (run.size() > 1) {
                new Path();
                drawLeaderLines(ctx, toPointArray(run), previousPoint, clip);
            }
        }
        // Both branches end here, so the clip is cleared after any drawing.
        ctx.setClip(null);
    }

    // Draws the visible markers of the points that lie inside the area.
    static void drawVisibleMarkers(RenderContext ctx, SheetContext ws, List points, IntRect area) {
        IntRect bounds = new IntRect(area.getXPos(), area.getYPos(), area.getWidth(), area.getHeight());
        // The area grows by 1 on each side, so points just past its edge still get markers.
        bounds.inflate(1, 1);
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) != null) {
                // The list position is used directly as the point index, so a data point must
                // exist for every non-null entry.
                ChartPoint dp = ws.getChartCollection().getPointAt(i);
                FloatPoint pt = (FloatPoint) points.get(i);
                if (pt.getXCoord() < bounds.getXPos() || pt.getYCoord() < bounds.getYPos() || pt.getXCoord() > bounds.getRight() || pt.getYCoord() > bounds.getBottom() || !dp.getLineRenderer().isActive()) {
                    continue;
                }
                LegendDrawer.drawMarker(ctx, pt.getXCoord(), pt.getYCoord(), dp.getLineRenderer(), dp.getLineRenderer().getSize(), false);
            }
        }
    }

    // Joins the facing ends of the previous and the current box, then makes the current one the previous one.
    private static void connectSeriesEnds(RenderContext ctx, SheetContext ws, ArrayList[] previous, ArrayList current) {
        // previous is a one-element holder. Each box list holds a Rect at 0 and a Boolean at 1
        // that picks its top or bottom edge.
        if (previous[0].size() > 0 && current.size() > 0 && ws.isShowGrid()) {
            Rect previousRect = (Rect) previous[0].get(0);
            boolean previousAtTop = ((Boolean) previous[0].get(1)).booleanValue();
            Rect currentRect = (Rect) current.get(0);
            boolean currentAtTop = ((Boolean) current.get(1)).booleanValue();
            FloatPoint start;
            FloatPoint end;
            // The line runs between the facing sides: the previous box's right edge to the current
            // box's left edge when the previous one is further left, otherwise the mirror.
            if (previousRect.getX() < currentRect.getX()) {
                start = previousAtTop ? new FloatPoint(previousRect.getRight(), previousRect.getTop()) : new FloatPoint(previousRect.getRight(), previousRect.getBottom());
                end = currentAtTop ? new FloatPoint(currentRect.getLeft(), currentRect.getTop()) : new FloatPoint(currentRect.getLeft(), currentRect.getBottom());
            } else {
                start = previousAtTop ? new FloatPoint(previousRect.getLeft(), previousRect.getTop()) : new FloatPoint(previousRect.getLeft(), previousRect.getBottom());
                end = currentAtTop ? new FloatPoint(currentRect.getRight(), currentRect.getTop()) : new FloatPoint(currentRect.getRight(), currentRect.getBottom());
            }
            StrokeRenderer.drawStrokedLine(ctx, start, end, ws.getProtectionStyle());
        }
        // An empty box keeps the older one, so the next box joins the last non-empty one.
        if (current.size() > 0) {
            previous[0] = current;
        }
    }

    // Places a point's data label around its anchor according to the label position.
    static void positionBarLabel(RenderContext ctx, ChartAxis pci, int state, int index, FloatPoint anchor, int labelIndex) throws Exception {
        DataSet dataSet = pci.getWorkbook().getDataSet();
        SheetContext sheet = dataSet.getSeries(state);
        ChartPoint point = sheet.getChartCollection().getPointAt(index);
        LabelStyle label = point.getShapeRenderer();
        SizeF size = LabelUtil.measure(ctx, pci, dataSet, state, index, labelIndex);
        float margin = 4;
        // Margin is 4 plus half the padding for state codes 12 and 13, otherwise plus half the
        // marker size cut to an int unless the renderer type is 1; size 7 gives 4 + 3 = 7.
        if (sheet.getStateCode() == 12 || sheet.getStateCode() == 13) {
            margin = 4 + (point.padding / 2.0f);
        } else if (point.getLineRenderer().getLevel() != 1) {
            margin = 4 + ((int) (point.getLineRenderer().getSize() / 2.0f));
        }
        int position = label.getCount();
        // Position 9 is replaced by the default for the group's type.
        if (position == 9) {
            position = LabelUtil.defaultPosition(dataSet.getSeries(state).getStateCode());
        }
        float x = 0;
        float y = 0;
        switch (position) {
            // Unknown positions fall through to the right-of-anchor case; an anchor at (100, 50)
            // with a 40 by 12 label and margin 4 gives (104, 44).
            default:
            case 2:
            case 3:
            case 4:
                x = anchor.getXCoord() + margin;
                y = anchor.getYCoord() - size.getHeight() / 2.0f;
                if (label.hasOffset()) {
                    x += LabelUtil.labelGap;
                }
                break;
            case 7:
                x = anchor.getXCoord() - size.getWidth() - margin;
                y = anchor.getYCoord() - size.getHeight() / 2.0f;
                if (label.hasOffset()) {
                    x -= LabelUtil.labelGap;
                }
                break;
            case 1:
                x = anchor.getXCoord() - size.getWidth() / 2.0f;
                y = anchor.getYCoord() - size.getHeight() / 2.0f;
                break;
            case 5:
                x = anchor.getXCoord() - size.getWidth() / 2.0f;
                // Above and below always add the gap, while left and right add it only when the
                // label has an offset.
                y = anchor.getYCoord() - size.getHeight() - margin;
                y = y - LabelUtil.labelGap;
                break;
            case 6:
                x = anchor.getXCoord() - size.getWidth() / 2.0f;
                y = anchor.getYCoord() + margin + LabelUtil.labelGap;
                break;
        }
        // The target is rounded and update() may adjust it, so drawing uses the resulting bounds,
        // not the target.
        label.getReader().targetBounds = new IntRect(ArrayUtil.round(x), ArrayUtil.round(y), ArrayUtil.round(size.getWidth()), ArrayUtil.round(size.getHeight()));
        label.getReader().update();
        LabelUtil.draw(ctx, pci, dataSet, state, index, label.getReader().bounds);
    }

    // Places a point's data label relative to its box; a label whose far corner leaves the owner is not drawn.
    private static void positionSideLabel(RenderContext ctx, ChartAxis opt, int state, int index, Rect box, boolean inverted, int labelIndex) throws Exception {
        DataSet dataSet = opt.getWorkbook().getDataSet();
        LabelStyle label = dataSet.getSeries(state).getChartCollection().getPointAt(index).getShapeRenderer();
        SizeF size = LabelUtil.measure(ctx, opt, dataSet, state, index, labelIndex);
        // The label is centered on the box; a box at x 10, width 30, with a label of width 20
        // gives x 15.
        float x = (box.getX()) + (box.getWidth() / 2.0f) - (size.getWidth() / 2.0f);
        float y;
        int position = label.getCount();
        if (position == 9) {
            position = LabelUtil.defaultPosition(dataSet.getSeries(state).getStateCode());
        }
        if (position == 1) {
            y = box.getY() + (box.getHeight() / 2.0f) - (size.getHeight() / 2.0f);
        } else {
            float offset;
            switch (position) {
                case 2:
                    if (!inverted) {
                        y = box.getY();
                        offset = 5;
                    } else {
                        y = box.getY() + (box.getHeight()) - (size.getHeight());
                        offset = -1;
                    }
                    break;
                case 3:
                    if (inverted) {
                        y = box.getY();
                        offset = 5;
                    } else {
                        y = box.getY() + (box.getHeight()) - (size.getHeight());
                        offset = -1;
                    }
                    break;
                default:
                    if (inverted) {
                        y = box.getY() - size.getHeight();
                        offset = -1;
                    } else {
                        y = box.getY() + box.getHeight();
                        offset = 5;
                    }
                    break;
            }
            y = y + offset;
        }
        // With state 14 the label is kept inside the box: inverted, its bottom plus the gap stays
        // above the box bottom; otherwise its top is raised to the box top.
        if (dataSet.getSeries(state).matchesState(new int[]{14})) {
            if (inverted) {
                if ((y + LabelUtil.labelGap + size.getHeight()) > box.getBottom()) {
                    y = y - (LabelUtil.labelGap + y + size.getHeight() - box.getBottom());
                }
            } else if (y < box.getY()) {
                y = y + (box.getY() - y);
            }
        }
        label.getReader().targetBounds = new IntRect(ArrayUtil.round(x), ArrayUtil.round(y), ArrayUtil.round(size.getWidth()), ArrayUtil.round(size.getHeight()));
        label.getReader().update();
        // Only the bottom-right corner is tested, so a label reaching past the left or top of the
        // owner is still drawn.
        FloatPoint corner = new FloatPoint(label.getReader().bounds.getXPos() + label.getReader().bounds.getWidth(), label.getReader().bounds.getYPos() + label.getReader().bounds.getHeight());
        boolean isOutside = corner.getXCoord() < 0 || corner.getXCoord() > opt.getWorkbook().getWidth() || corner.getYCoord() < 0 || corner.getYCoord() > opt.getWorkbook().getHeight();
        if (!isOutside) {
            LabelUtil.draw(ctx, opt, dataSet, state, index, label.getReader().bounds);
        }
    }

    // Computes the bar extents of every series for each category slot, draws them and places their labels.
    static void layoutAxisSeries(RenderContext ctx, Widget widget, double crossValue, int count) throws Exception {
        DataSet dataSet = widget.getDataSet();
        ChartAxis valueAxis = widget.getValueAxis();
        ChartAxis categoryAxis = widget.getCategoryAxis();
        ArrayList seriesList = dataSet.getAllSeries();
        // Baseline 1 measures from the axis minimum, 2 from the maximum, anything else from zero.
        int baseline = findBaseline(seriesList, valueAxis);
        double baseValue = 0;
        if (baseline == 1) {
            baseValue = valueAxis.getMinimum();
        } else if (baseline == 2) {
            baseValue = valueAxis.getMaximum();
        }
        float zeroY = 0;
        if (widget.getValueAxis().isReversed()) {
            // zeroY is the base value's screen height: min 0, max 100, base 0, plot bottom 300,
            // height 200 gives 300, or 100 when reversed. Equal max and min give an infinite or
            // NaN result.
            zeroY = widget.getPlotArea().getBottom() - ((float) Math.abs((valueAxis.getMaximum() - baseValue) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * widget.getPlotArea().getHeight());
        } else {
            zeroY = widget.getPlotArea().getBottom() - ((float) Math.abs((valueAxis.getMinimum() - baseValue) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * widget.getPlotArea().getHeight());
        }
        // Layout mode 2 is handled entirely by layoutSpaced.
        if (categoryAxis.getScaleMode() == 2) {
            layoutSpaced(ctx, widget, zeroY, crossValue, baseline, baseValue);
            return;
        }
        ArrayList labels = new ArrayList();
        float slotWidth = widget.getPlotArea().getWidth() / count;
        double max = valueAxis.isLogarithmic() ? ArrayUtil.log10(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double min = valueAxis.isLogarithmic() ? ArrayUtil.log10(valueAxis.getMinimum()) : valueAxis.getMinimum();
        if (valueAxis.isLogarithmic()) {
            ArrayUtil.log10(crossValue);
        }
        float barWidth = widget.getController().getBarWidth(false, count, 1);
        float barDepth = widget.getController().getBarDepth();
        float barWidthPercent = widget.getBarWidthPercent();
        // A width of 20 at 80 percent gives a bar size of 16, and centerX adds half of it to the
        // slot's left edge.
        float barSize = barWidth * barWidthPercent / 100;
        for (int i = 0; i < count; i++) {
            int slot = i;
            // Above 180 degrees of rotation the slots are visited right to left.
            if (widget.getRotation() > 180) {
                slot = (count - 1) - i;
            }
            float centerX = (widget.getPlotArea().getLeft()) + (slot * slotWidth) + barSize / 2;
            ArrayList bars = new ArrayList();
            for (int j = 0; j < seriesList.size(); j++) {
                SheetContext series = (SheetContext) seriesList.get(j);
                int seriesIndex = series.getIndex();
                PointList seriesPoints = series.getChartCollection();
                int pointIndex = slot;
                // A reversed category axis mirrors the point index: with count 5, slot 1 reads
                // point 3.
                if (categoryAxis.isReversed()) {
                    pointIndex = (count - 1) - slot;
                }
                ChartPoint dp = seriesPoints.getPointAt(pointIndex);
                // Empty or error points get neither a bar nor a label.
                if (dp == null || dp.isBlank() || dp.isErrorValue()) {
                    continue;
                }
                double[] valueRef = new double[]{dp.getNumericValue()};
                double[] stackBaseRef = new double[]{0};
                // The stacked value and its base come back through the one-element arrays;
                // unresolved points are skipped.
                boolean resolved = PointRegistry.resolveStackedValue(valueRef, stackBaseRef, seriesList, j, pointIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
                double rawValue = valueRef[0];
                double stackBase = stackBaseRef[0];
                if (resolved) {
                    double value = rawValue;
                    // Only the first series is shifted by a min or max baseline, since later
                    // series stack on a base that already includes it.
                    if (baseline == 1 && j == 0 || baseline == 2 && j == 0) {
                        value = value - (baseValue);
                    }
                    double range = max - min;
                    double heightPercent = value / range;
                    float height = (float) (heightPercent * widget.getPlotArea().getHeight());
                    double offsetPercent = (stackBase - (baseValue)) / range;
                    float offset = (float) (offsetPercent * widget.getPlotArea().getHeight());
                    boolean reversed = valueAxis.isReversed();
                    float top = zeroY;
                    float h = offset - height;
                    if (reversed) {
                        top = zeroY + h;
                    } else {
                        top = zeroY - h;
                        height = -height;
                    }
                    float bottom = top + height;
                    // Both ends are clamped to the plot area's vertical span before the bar height
                    // is taken.
                    if (top > widget.getPlotArea().getBottom()) {
                        top = widget.getPlotArea().getBottom();
                    }
                    if (top < widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight()) {
                        top = widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight();
                    }
                    if (bottom > widget.getPlotArea().getBottom()) {
                        bottom = widget.getPlotArea().getBottom();
                    }
                    if (bottom < widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight()) {
                        bottom = widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight();
                    }
                    float barHeight = bottom - top;
                    insertSorted(value, new Object[]{dp, Float.valueOf(centerX), Float.valueOf(top), Float.valueOf(barHeight), stackBase}, bars, valueAxis);
                    FloatPoint anchor = createAnchoredBox(widget, centerX, barWidth, barDepth, top, barHeight);
                    BlobBuffer.add(labels, new Object[]{seriesIndex, pointIndex, anchor});
                }
            }
            // previousValue starts at 1 for each slot and is passed from one draw to the next
            // through a one-element array.
            double previousValue = 1;
            for (int j = 0; j < bars.size(); j++) {
                Object[] bar = (Object[]) bars.get(j);
                ChartPoint dp = (ChartPoint) bar[0];
                double[] previousValueRef = new double[]{previousValue};
                drawSeriesByType(ctx, dp, widget, (Float) bar[1], barWidth, barDepth, (Float) bar[2], (Float) bar[3], (Double) bar[4], previousValueRef);
                previousValue = previousValueRef[0];
            }
            bars.clear();
            // Labels are placed after every bar of the slot is drawn and are cleared per slot.
            placeLabels(ctx, widget, labels);
            labels.clear();
        }
    }


    /**
     * Draws the series of a flat chart (Widget.draw and refreshLayout come here unless the chart is
     * 3-D), by each series' chart type, in series order: pies, doughnuts, pie-of-pie and bar-of-pie
     * (35, 36, 44, 46, 47, 49) go through PieChartLayout.drawSeriesByType, which draws only the
     * first series of its type and axis group; clustered columns (14) go series by series through
     * buildSegments (flat bars side by side in each category; layoutAxisSeries is the 3-D
     * layout), measured from where the category axis crosses the value axis.
     */
    static void arrange(Widget widget) throws Exception {
        RenderContext context = widget.getGraphics();
        DataSet dataSet = widget.getDataSet();
        IntRect plotArea = widget.getPlotArea().bounds;
        for (int i = 0; i < dataSet.getCount(); i++) {
            SheetContext series = dataSet.getSeries(i);
            switch (series.getStateCode()) {
            case 35:
            case 36:
            case 44:
            case 46:
            case 47:
            case 49:
                PieChartLayout.drawSeriesByType(context, plotArea, series);
                break;
            default: {
                // Columns, areas and lines stand on the line where the category axis crosses the
                // value axis; horizontal bars start at its x.
                ChartAxis valueAxis = widget.getValueAxis();
                double cross = valueAxis.getCrossValue();
                float share = (float) ((cross - valueAxis.getMinimum()) / (valueAxis.getMaximum() - valueAxis.getMinimum()));
                float baseY = plotArea.getYPos() + plotArea.getHeight() - share * plotArea.getHeight();
                float baseX = plotArea.getXPos() + share * plotArea.getWidth();
                int count = categoryCount(dataSet);
                drawSeries(context, widget, series, plotArea, baseX, baseY, cross, count);
                break;
            }
            }
        }
    }

    /** One series of a chart with axes, drawn by the layout of its type. */
    private static void drawSeries(RenderContext context, Widget widget, SheetContext series, IntRect plotArea, float baseX, float baseY, double cross, int count) throws Exception {
        switch (series.getStateCode()) {
        case 0:
            ChartSeriesLayout.buildColumnPoints(context, widget, series, plotArea, baseY, cross, count);
            break;
        case 1:
            ChartSeriesLayout.buildLinePoints(context, widget, series, plotArea, baseY, count);
            break;
        case 2:
            ChartSeriesLayout.buildPercentLinePoints(context, widget, series, plotArea, baseY, count);
            break;
        case 6:
            SeriesPlotter.layoutColumnsSixCount(context, widget, series, plotArea, baseX, cross, count);
            break;
        case 7:
            SeriesPlotter.layoutColumnsSevenCount(context, widget, series, plotArea, count);
            break;
        case 8:
            SeriesPlotter.layoutColumnsEightCount(context, widget, series, plotArea, count);
            break;
        case 14:
            buildSegments(context, series, new Rect(plotArea.getXPos(), plotArea.getYPos(), plotArea.getWidth(), plotArea.getHeight()), baseY, cross, count);
            break;
        case 15:
            buildColumnPoints(context, series, plotArea, count);
            break;
        case 16:
            layoutColumns(context, series, plotArea, count);
            break;
        case 37:
        case 40:
            layoutPoints(context, series, plotArea, baseY, cross, count);
            break;
        case 38:
        case 41:
            buildLinePoints(context, series, plotArea, baseY, count);
            break;
        case 39:
        case 42:
            layoutSeries(context, series, plotArea, baseY, count);
            break;
        default:
            break;
        }
    }

    /** The number of categories: the most points any series has. */
    private static int categoryCount(DataSet dataSet) {
        int count = 0;
        for (int i = 0; i < dataSet.getCount(); i++) {
            count = Math.max(count, dataSet.getSeries(i).getChartCollection().getCount());
        }
        return count;
    }

    /**
     * Hands back a Throwable caught around drawing code so it can be thrown again as it was:
     * checked exceptions and errors pass through unchanged.
     */
    private static Exception rethrow$(Throwable thrown) throws Exception {
        if (thrown instanceof Exception) {
            throw (Exception) thrown;
        }
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        throw new RuntimeException(thrown);
    }

    /**
     * The layout object a Widget keeps: the drawing code is static and takes the widget as its
     * argument, so the object holds nothing of its own.
     */
    ChartLayout(Widget widget) {
    }

    /** Nothing to release: the layout keeps no state. */
    void dispose() {
    }

    /**
     * Where the series' bars start: 1
     * from the value axis minimum when the whole axis lies above zero, 2 from its maximum when it
     * lies below zero, 0 from zero.
     */
    private static int findBaseline(ArrayList seriesList, ChartAxis valueAxis) {
        if (valueAxis.getMinimum() > 0) {
            return 1;
        }
        if (valueAxis.getMaximum() < 0) {
            return 2;
        }
        return 0;
    }
}
