package app.sheet;

import java.util.ArrayList;
import java.util.List;
import geom2.FloatPoint;
import geom2.Rect;

final class ChartLayout
{

	private static final float FALLBACK_BAR_SPACING = 0.2f;
	private static void layoutCircular(final RenderContext rc, final Widget chart, final float axisScreenY, final double axisVal) throws Exception
	{
		final DataSet childrenContainer = chart.getChildren();
		final int seriesCount = childrenContainer.getCount();
		final ChartOptions2 catOpt = chart.peekLeftBorder();
		final ChartOptions2 legend = chart.peekHeaderBorder();
		final ArrayList labelQueue = new ArrayList();

		final int rawCatStart = (int)legend.getRangeStart();
		final int rawCatEnd = (int)legend.getRangeEnd();
		final int xLayout = legend.getOrientation();

		final int totalGroups = AxisPainter.indexDistance(xLayout, rawCatStart, rawCatEnd, chart.isUnlocked());
		// One more slot than the index distance, so both range ends get a cell. A distance of 4
		// over 500 px gives 5 cells of 100 px.
		final int totalSlots = totalGroups + 1;
		final float cellPx = chart.getController().getWidth() / totalSlots;

		double vMax, vMin;
		if(catOpt.isTransformed())
		{
			vMax = ArrayUtil.transform(catOpt.getRangeStart());
			vMin = ArrayUtil.transform(catOpt.getRangeEnd());
		}
		else
		{
			vMax = catOpt.getRangeStart();
			vMin = catOpt.getRangeEnd();
		}

		double axisPos = axisVal;
		if(catOpt.isTransformed())
		{
			axisPos = ArrayUtil.transform(axisVal);
		}

		final float barPx = chart.getController().getBarWidth(false, totalSlots, seriesCount);
		final float chartLeft = chart.getController().getInset();
		// Padding is getMaxHeight() percent of the bar width: 50 with a 20 px bar gives 10 px,
		// half of which shifts every group right.
		final float groupPaddingPx = ((float)chart.getMaxHeight() * barPx) / 100.0f;

		final ArrayList categoryDisplayOrder = AxisIndex.orderedIndices(chart.getChildren().getCategories(), chart.isUnlocked());
		final int numCategories = categoryDisplayOrder.size();

		for(int catLoop = 0; catLoop < numCategories; catLoop++)
		{
			int catVisualPosition;
			// Above 180 degrees categories and series are visited last to first. Only the drawing
			// order changes, since positions come from the entry itself.
			if(chart.getAngle() > 180)
			{
				catVisualPosition = (numCategories - 1) - catLoop;
			}
			else
			{
				catVisualPosition = catLoop;
			}

			final Object categoryEntry = categoryDisplayOrder.get(catVisualPosition);
			final int rawCatIndex = ByteConverter.PointMath.toInt(ByteConverter.ValueMath.unwrap(categoryEntry));
			final int displayCatIndex = AxisPainter.toDisplayIndex(xLayout, rawCatIndex, chart.isUnlocked());

			// Slots are counted from the range end, so cells follow the axis direction rather than
			// the raw category index.
			final int displaySlot = AxisPainter.indexDistance(xLayout, displayCatIndex, (int)legend.getRangeEnd(), chart.isUnlocked());

			final float catCenterPx = (displaySlot * cellPx) + (chart.getController().getLeft() + (groupPaddingPx / 2.0f));

			final List series1toN = childrenContainer.getSeries();
			// This resets to 1.0 for every category here, while the linear layout carries it
			// across all categories.
			double prevValue = 1.0;

			for(int sLoop = 0; sLoop < series1toN.size(); sLoop++)
			{
				int serieSortPos;
				if (chart.getAngle()>180) {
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

				final ChartElement2 currentElem = currentPointList.getPointAt(queriedIndex);

				// Null, empty and error points get neither a bar nor a label and leave prevValue
				// unchanged.
				if(currentElem == null || currentElem.isEmpty() || currentElem.isErrorValue())
				{
					continue;
				}

				final double pointValue = currentElem.getValue();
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
				ListUtil.BlobBuffer.add(labelQueue, new Object[] { seriesIndex, queriedIndex, labelPos });
			}
		}

		placeLabels(rc, chart, labelQueue);
	}

static void layoutLinear(final RenderContext rc, final Widget chart, final float axisScreenY, final double axisVal, final int categoryCount) throws Exception
	{
		final DataSet childrenContainer = chart.getChildren();
		final int seriesCount = childrenContainer.getCount();
		final ChartOptions2 catOpt = chart.peekLeftBorder();
		final ChartOptions2 legend = chart.peekHeaderBorder();
		// Mode 2 switches to the category-range layout, and categoryCount is then not used.
		if (legend.getMode() == 2)
		{
		    layoutCircular(rc, chart, axisScreenY, axisVal);
			return;
		}	
	    final ArrayList labelQueue = new ArrayList();

		double vMax, vMin;
		if(catOpt.isTransformed())
		{
			vMax = ArrayUtil.transform(catOpt.getRangeStart());
			vMin = ArrayUtil.transform(catOpt.getRangeEnd());
		}
		else
		{
			vMax = catOpt.getRangeStart();
			vMin = catOpt.getRangeEnd();
		}
		double axisPos = axisVal;
		if(catOpt.isTransformed())
		{
			axisPos = ArrayUtil.transform(axisVal);
		}

		final float cellPx = chart.getController().getWidth() / categoryCount;
		final float barPx = chart.getController().getBarWidth(false, categoryCount, seriesCount);
		final float chartLeft = chart.getController().getInset();
		final float groupPaddingPx = ((float)chart.getMaxHeight() * barPx) / 100.0f;
		double prevValue = 1.0;
		for(int c = 0; c < categoryCount; c++)
		{
			int catSortPos;
			if (chart.getAngle()>180) {
				catSortPos = categoryCount-1-c;
			} else {
				catSortPos = c;
			}
			final List series1toN = childrenContainer.getSeries();
			for(int s = 0; s < series1toN.size(); s++)
			{
				int serieSortPos;
				if (chart.getAngle()>180) {
					serieSortPos = series1toN.size()-1-s;
				} else {
					serieSortPos = s;
				}
				final SheetContext series = (SheetContext)series1toN.get(serieSortPos);
				final int seriesIndex = series.getIndex();
				final float offsetFromTheStart = ( cellPx * catSortPos) + (groupPaddingPx / 2.0f);
				final float screenX = chart.getController().getLeft() + (offsetFromTheStart + serieSortPos*barPx);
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

				final ChartElement2 currentElem = currentPointList.getPointAt(queriedIndex);
				if(currentElem == null || currentElem.isEmpty() || currentElem.isErrorValue())
				{
					continue;
				}

				final double pointValue = currentElem.getValue();
				final float pdnHeightPercentage = (float)( ( (axisPos - catOpt.clampToRange(pointValue)) / (vMax - vMin) ) *  chart.getController().getHeight());
				final float pNstartToDrawPx = catOpt.isReversed() ? -pdnHeightPercentage : pdnHeightPercentage;

				final double[] prevValueRef = new double[]{ prevValue };
				drawSeriesByType(rc, currentElem, chart, screenX, barPx, chartLeft, axisScreenY, pNstartToDrawPx, Double.NaN, prevValueRef);
				prevValue = prevValueRef[0];

				final FloatPoint labelPos = createLabelBox(chart, screenX, barPx, axisScreenY, pNstartToDrawPx);
				ListUtil.BlobBuffer.add(labelQueue, new Object[] { seriesIndex, queriedIndex, labelPos });
			}
		}

		placeLabels(rc, chart, labelQueue);
	}

	private static void layoutSpaced(final RenderContext rc, final Widget chart, final float axisScreenY, final double axisVal, final int subType, final double defaultValLines) throws Exception
	{
		final DataSet childrenContainer = chart.getChildren();
		final ChartOptions2 catOpt = chart.peekLeftBorder();
		final ChartOptions2 legend = chart.peekHeaderBorder();
		final ArrayList labelQueue = new ArrayList();

		final int rawCatStart = (int)legend.getRangeStart();
		final int rawCatEnd = (int)legend.getRangeEnd();
		final int xLayout = legend.getOrientation();

		final int totalLegends = AxisPainter.indexDistance(xLayout, rawCatStart, rawCatEnd, chart.isUnlocked());
		final int totalPositions = totalLegends + 1;
		final float cellPx = chart.getController().getWidth() / totalPositions;

		double vMax, vMin;
		if(catOpt.isTransformed())
		{
			vMax = ArrayUtil.transform(catOpt.getRangeStart());
		}
		else
		{
			vMax = catOpt.getRangeStart();
		}
		if(catOpt.isTransformed())
		{
			vMin = ArrayUtil.transform(catOpt.getRangeEnd());
		}
		else
		{
			vMin = catOpt.getRangeEnd();
		}

		if(catOpt.isTransformed())
		{
			ArrayUtil.transform(axisVal);
		}

		// Width is computed for a single series because every series in a category shares one
		// column at catCenterPx.
		final float barPx = chart.getController().getBarWidth(false, totalPositions, 1);
		final float chartLeft = chart.getController().getInset();

		final float groupPaddingPx = ((float)chart.getMaxHeight() * barPx) / 100.0f;

		final ArrayList categoryDisplayOrder = AxisIndex.orderedIndices(chart.getChildren().getCategories(), chart.isUnlocked());
		final int numCategories = categoryDisplayOrder.size();

		for(int catLoop = 0; catLoop < numCategories; catLoop++)
		{
			int catVisualPosition;
			if(chart.getAngle() > 180)
			{
				catVisualPosition = (numCategories - 1) - catLoop;
			}
			else
			{
				catVisualPosition = catLoop;
			}

			final Object categoryEntry = categoryDisplayOrder.get(catVisualPosition);
			final int displayCatIndex = AxisPainter.toDisplayIndex(xLayout, ByteConverter.PointMath.toInt(ByteConverter.ValueMath.unwrap(categoryEntry)), chart.isUnlocked());

			final int displaySlot = AxisPainter.indexDistance(xLayout, displayCatIndex, (int)legend.getRangeEnd(), chart.isUnlocked());

			final float catCenterPx = (displaySlot * cellPx) + (chart.getController().getLeft() + (groupPaddingPx / 2.0f));

			final ArrayList pending = new ArrayList();

			final List series1toN = childrenContainer.getSeries();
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

				final ChartElement2 currentElem = currentPointList.getPointAt(queriedIndex);
				if(currentElem == null || currentElem.isEmpty() || currentElem.isErrorValue())
				{
					continue;
				}

				final double[] valArr = new double[] { currentElem.getValue() };
				final double[] defArr = new double[] { 0.0 };
				// Fills the stacked value and its base line through the arrays. Points it reports
				// as not positive get no bar and no label.
				final boolean positive = ComparationUtil.resolveStacked(valArr, defArr, series1toN, sLoop, queriedIndex, catOpt.getRangeStart(), catOpt.getRangeEnd());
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
					ListUtil.BlobBuffer.add(labelQueue, new Object[] { seriesIndex, queriedIndex, labelPos });
				}
			}

			// The previous-value chain starts over for each category.
			double prevValue = 1.0;
			for(int k = 0; k < pending.size(); k++)
			{
				final Object[] t = (Object[]) pending.get(k);
				final ChartElement2 wtdElem = (ChartElement2) t[0];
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
	 * Each entry holds series index, point index, Rect, ChartOptions2 and Boolean, in that order.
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
			drawSeriesLabel(rc, (ChartOptions2) t[3], seriesIndex, queriedIndex, box, (Boolean) t[4], (int)(chart.getIndex() * FALLBACK_BAR_SPACING));
		}
	}

	/**
	 * Each non-null entry is an Object[] of a ChartElement2 and its FloatPoint[] outline. At least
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
						final ChartElement2 lineChartDef = (ChartElement2) sub[0];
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

}
