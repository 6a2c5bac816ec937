/*
 * Lays out and draws the bubbles of a bubble chart, and widens its axes so that the bubbles fit.
 * layoutSeries maps each in-range point of one series to pixels inside the plot rectangle. It
 * passes per-point extents to the series' two SeriesData formats, draws the bubble through
 * drawMarker and returns an entry for each bubble drawn. Bubble size is relative: maxValue finds
 * the largest getRotation value across the data set, and computeRadius sets the pixel radius that
 * such a bubble gets. adjustAxes uses computeExtents and the same radius to push axis ends out by
 * whole units. It may also double the tick unit and rebuild the tick list, then writes the new
 * limits back to the axes and repaints them.
 */
package app.sheet;
import geom2.Bounds;
import geom2.FloatPoint;
import geom2.ColorFill;
import geom2.Rect;
import geom2.Shape;

import geom2.DrawingPen;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Has only static members and holds no state between calls.
 */
final class BubbleChartLayout
{
	/**
	 * Returns the largest getRotation value over every non-blank point of the series whose state
	 * code is 12 or 13, taking absolute values when the series' isSmartTags flag is set. Because
	 * it starts at 0.0, an empty set gives 0.0, and so does a set holding only negative values
	 * without that flag.
	 */
	private static double maxValue(DataSet dataSet)
	{
		double value = 0.0;
		for (int index = 0; index < dataSet.getCount(); index++)
		{
			SheetContext current = dataSet.getSeries(index);
			boolean fabs = current.isSmartTags();
			if (current.getStateCode() == 12 || current.getStateCode()
						== 13)
			{
				PointList dataCollection = current.getChartCollection();
				for (int index2 = 0; index2 < dataCollection.getCount(); index2++)
				{
					ChartPoint currValue = dataCollection.getPointAt(index2);
					if (currValue != null && !currValue.isBlank())
					{
						double radius = currValue.getRotation();
						if (fabs)
							radius = Math.abs(radius);
						if (value < radius)
							value = radius;
					}
				}
			}
		}
		return value;
	}

	/**
	 * Copies the rectangle into a Bounds with the same position and size, so both rectangle types
	 * share one radius rule.
	 */
	static float radiusFromBounds(Rect rct)
	{
		return computeRadius(new Bounds(rct.getXPos(), rct.getYPos(), rct.getWidth(), rct.getHeight()));
	}

	static float computeRadius(Bounds b)
	{
		// The radius is one eighth of the smaller of getRight and getBottom: for 400 and 240 this
		// gives 240 / 8 = 30.
		float minSize = b.getRight() > b.getBottom() ? b.getBottom() : b.getRight();
		return minSize / 8.0F;
	}

	// 1 counts ticks down from the first one, 2 counts up from the last one, 3 counts out from zero both ways
	private static int selectMode(boolean snapEnd, boolean snapStart, double first, double last)
	{
		// With both flags set, a zero last value gives 1, else a zero first value gives 2, else 3;
		// for example, first 5 and last -5 give 3.
		if (snapEnd && snapStart)
			return last != 0.0 ? (first != 0.0 ? 3 : 2) : 1;
		// Only snapStart set gives 1; only snapEnd set, or neither flag, gives 2.
		return !snapEnd && snapStart ? 1 : 2;
	}

	/**
	 * Draws the bubbles of one series clipped to rt and returns an entry {series index, point
	 * index, centre, value axis} for each bubble drawn. Only the first length points are visited.
	 * axisMaxValue is the pixel Y that offsets are measured from, and axisMinValue is the value
	 * subtracted before scaling.
	 */
	static ArrayList layoutSeries(RenderContext g, SheetContext series, Rect rt, float axisMaxValue, double axisMinValue, int length) throws Exception
	{
		// The graphics state is saved before the transform reset and clip, so that the finally
		// block restores it on every exit, including an exception thrown while drawing.
		g.save();
		try
		{
		g.resetTransform();
		g.clipRect(rt);
		Widget widget = series.getWorkbook();
		ChartAxis valueAxis;
		ChartAxis catAxis;
		// Write mode 1 takes the header border as valueAxis and the right border as catAxis; any
		// other mode takes the footer and left borders.
		if (series.getWriteMode() == 1)
		{
			valueAxis = widget.peekHeaderBorder();
			catAxis = widget.peekRightBorder();
		}
		else
		{
			valueAxis = widget.peekFooterBorder();
			catAxis = widget.peekLeftBorder();
		}

		DataSet children = widget.getDataSet();
		children.getCount();

		// Limits of a log-scaled axis are converted with log10 before any comparison or scaling
		// below.
		double minValue = catAxis.isLogScale() ? ArrayUtil.log10(catAxis.getMinimum()) : catAxis.getMinimum();
		double maxValue = catAxis.isLogScale() ? ArrayUtil.log10(catAxis.getMaximum()) : catAxis.getMaximum();
		double logMinimum = catAxis.isLogScale() ? ArrayUtil.log10(axisMinValue) : axisMinValue;
		double minCat = valueAxis.isLogScale() ? ArrayUtil.log10(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double maxCat = valueAxis.isLogScale() ? ArrayUtil.log10(valueAxis.getMaximum()) : valueAxis.getMaximum();
		if (valueAxis.isLogScale())
			ArrayUtil.log10(valueAxis.getMajorUnit());
		else
			valueAxis.getMajorUnit();

		ArrayList result = new ArrayList<>();
		double axisWidth = rt.getWidth();
		double valAxisRange = maxCat - minCat;
		// Gives pixels per value-axis unit: a rect 300 pixels wide over a range of 0 to 10 gives
		// 30.
		double scale = axisWidth / valAxisRange;
		// The size maximum comes from the whole data set rather than this series, so bubbles in
		// every series share one size scale.
		double maxAbs = maxValue(children);
		int stackOrderIndex = series.getIndex();
		ArrayList nullsList = new ArrayList<>();
		PointList pointCol = series.getChartCollection();

		for (int k = 0; k < length; k++)
		{
			ChartPoint point = pointCol.getPointAt(k);
			if (point != null && !point.isBlank())
			{
				// A point outside either axis' limits gets no drawing and no entry; the numeric
				// value is checked against the catAxis limits and the anchor value against the
				// valueAxis limits.
				if (!point.isBlank() && !(point.getNumericValue() > maxValue) && !(point.getNumericValue() < minValue)
						&& !(point.getAnchorValue() > maxCat) && !(point.getAnchorValue() < minCat))
				{
					// With scale 30 and minCat 0, an anchor value of 4 lands 120 pixels in; a
					// reversed valueAxis measures that distance from the right edge.
					double x = (float) scale * (point.getAnchorValue() - minCat);
					double markerX;
					if (valueAxis.isReversed())
						markerX = rt.getXPos() + rt.getWidth() - x;
					else
						markerX = rt.getXPos() + x;

					double y = axisMaxValue;
					double val = point.getNumericValue() - logMinimum;
					double valRange = maxValue - minValue;
					// A rect 200 pixels high over 0 to 50, with a value of 20 and a baseline value
					// of 0, gives an offset of 80 pixels from the baseline.
					double offset = rt.getHeight() * (val / valRange);

					SeriesData effectFormat1 = series.getWritableAltFormat();
					float xCoord = (float) markerX;
					// p1 starts on the baseline and has its Y moved by the offset only inside the
					// effectFormat1 branch; the same object is later passed to the cell format.
					FloatPoint p1 = new FloatPoint(xCoord, axisMaxValue);
					float xPos1;
					float yPos1;
					if (effectFormat1 != null)
					{
						double suffix;
						double prefix;
						// Level 0 reads the k-th suffix and prefix entries and uses 0 when a list
						// is shorter; level 1 uses one scale for both sides; level 2 takes scale
						// percent of the anchor value; other levels give zero.
						switch (effectFormat1.getLevel())
						{
							case 0:
								suffix = effectFormat1.getSuffixList().size() > k ? effectFormat1.toNumber(effectFormat1.getSuffixList().get(k)) : 0.0;
								prefix = effectFormat1.getPrefixList().size() > k ? effectFormat1.toNumber(effectFormat1.getPrefixList().get(k)) : 0.0;
								break;
							case 1:
								suffix = effectFormat1.getScale();
								prefix = suffix;
								break;
							case 2:
								suffix = effectFormat1.getScale() * point.getAnchorValue() / 100.0;
								prefix = suffix;
								break;
							default:
								suffix = 0.0;
								prefix = 0.0;
						}

						// These extents use the width-to-range ratio: an extent of 1 over a range
						// of 10 in a 300-pixel rect is 30 pixels.
						xPos1 = (float) (rt.getWidth() * (suffix / valAxisRange));
						yPos1 = (float) (rt.getWidth() * (prefix / valAxisRange));
						if (!catAxis.isReversed())
							p1.setYCoord(p1.getYCoord() - (float) offset);
						else
							p1.setYCoord(p1.getYCoord() + (float) offset);
					}
					else
					{
						xPos1 = 0.0F;
						yPos1 = 0.0F;
					}

					if (effectFormat1 != null)
						effectFormat1.addShape(p1, xPos1, yPos1);
					SeriesData effectFormat = series.getCellFormat();
					float xPos;
					float yPos;
					if (effectFormat != null)
					{
						double minus;
						double plus;
						// Same level rules as above, except that level 2 takes a percentage of the
						// numeric value and the result is scaled by the rect height over valRange.
						switch (effectFormat.getLevel())
						{
							case 0:
								minus = effectFormat.getSuffixList().size() > k ? effectFormat.toNumber(effectFormat.getSuffixList().get(k)) : 0.0;
								plus = effectFormat.getPrefixList().size() > k ? effectFormat.toNumber(effectFormat.getPrefixList().get(k)) : 0.0;
								break;
							case 1:
								minus = effectFormat.getScale();
								plus = minus;
								break;
							case 2:
								minus = effectFormat.getScale() * point.getNumericValue() / 100.0;
								plus = minus;
								break;
							default:
								minus = 0.0;
								plus = 0.0;
						}

						float range = (float) valRange;
						xPos = (float) minus / range * rt.getHeight();
						yPos = (float) plus / range * rt.getHeight();
					}
					else
					{
						yPos = 0.0F;
						xPos = 0.0F;
					}

					if (effectFormat != null)
						effectFormat.addShape(p1, xPos, yPos);
					// The bubble centre moves up from the baseline by the offset, or down when
					// catAxis is reversed.
					double markerY = !catAxis.isReversed() ? y - offset : y + offset;

					Point p2 = new Point(xCoord, (float) markerY);
					// drawMarker writes the bubble's right edge into this one-element array, and
					// that value becomes the point's padding.
					float[] widthArr = new float[]{0.0F};
					// The base pixel radius comes from the one-eighth rule applied to rt,
					// truncated to an int.
					boolean plotted = drawMarker(g, p2, series, point, maxAbs, (int) radiusFromBounds(rt), widthArr);
					float padding = widthArr[0];
					if (plotted)
					{
						Object[] entry = new Object[]{stackOrderIndex, k, p2, valueAxis};
						point.padding = padding;
						BlobBuffer.add(result, entry);
					}
				}
			}
			else
			{
				BlobBuffer.add(nullsList, null);
			}
		}

		g.setClip(null);
		return result;
		}
		finally
		{
			g.restoreState(null);
		}
	}

	/**
	 * Finds the smallest and largest anchor (X) and numeric (Y) values over the first count points
	 * of every series and writes them into element 0 of each array. If no point is non-blank, the
	 * arrays keep the values the caller seeded.
	 */
	private static void computeExtents(DataSet dataSet, int count, double[] maxX, double[] minX, double[] maxY, double[] minY)
	{
		boolean initX = false;
		boolean initY = false;

		for (int seriesIndex = 0; seriesIndex < dataSet.getCount(); ++seriesIndex)
		{
			PointList points = dataSet.getSeries(seriesIndex).getChartCollection();

			for (int k = 0; k < count; ++k)
			{
				ChartPoint point = points.getPointAt(k);
				if (point != null && !point.isBlank())
				{
					double position = point.getAnchorValue();
					// initX and initY persist across series, so only the first qualifying point in
					// the whole set replaces the seed.
					if (!initX)
					{
						maxX[0] = position;
						minX[0] = maxX[0];
						initX = true;
					}
					else
					{
						if (position > maxX[0])
						{
							maxX[0] = point.getAnchorValue();
						}

						if (point.getAnchorValue() < minX[0])
						{
							minX[0] = point.getAnchorValue();
						}
					}
				}

				if (point != null && !point.isBlank())
				{
					if (!initY)
					{
						maxY[0] = point.getNumericValue();
						minY[0] = maxY[0];
						initY = true;
					}
					else
					{
						if (point.getNumericValue() > maxY[0])
						{
							maxY[0] = point.getNumericValue();
						}

						if (point.getNumericValue() < minY[0])
						{
							minY[0] = point.getNumericValue();
						}
					}
				}
			}
		}

	}

	/**
	 * Widens the axes so that edge bubbles stay inside the plot, and coarsens crowded tick lists.
	 * The header border is used as the X axis and the right border as the Y axis, both from the
	 * first series' widget, and a log-scaled axis is left alone. Tick lists run from the highest
	 * value at index 0 to the lowest at the end, so new maxima are inserted at index 0 and new
	 * minima appended.
	 */
	static void adjustAxes(RenderContext g
			, DataSet dataSet, Rect rect
			, int count
			, boolean enlargeBottom, boolean thinOutBottom, boolean neverLeavePtsOnLeftBorder, boolean neverLeavePtsOnRightBorder
			, boolean enlargeRight, boolean thinOutRight, boolean skipLargestLabsIfOverlappingLifted, boolean skipSmallestLabsIfOverlapping) throws Exception
	{
		Widget widget = dataSet.getSeries(0).getWorkbook();
		ChartAxis horizontalAxis = widget.peekHeaderBorder();
		ChartAxis rightAxis = widget.peekRightBorder();
		double axisMinYValue = rightAxis.isLogScale() ? ArrayUtil.log10(rightAxis.getMinimum()) : rightAxis.getMinimum();
		double axisMaxYValue = rightAxis.isLogScale() ? ArrayUtil.log10(rightAxis.getMaximum()) : rightAxis.getMaximum();
		double axisYUnit = rightAxis.isLogScale() ? ArrayUtil.log10(rightAxis.getMajorUnit()) : rightAxis.getMajorUnit();
		double axisMinXValue = horizontalAxis.isLogScale() ? ArrayUtil.log10(horizontalAxis.getMinimum()) : horizontalAxis.getMinimum();
		double axisMaxXValue = horizontalAxis.isLogScale() ? ArrayUtil.log10(horizontalAxis.getMaximum()) : horizontalAxis.getMaximum();
		double axisXUnit = horizontalAxis.isLogScale() ? ArrayUtil.log10(horizontalAxis.getMajorUnit()) : horizontalAxis.getMajorUnit();
		double valueCategoryWidth = axisMaxXValue - axisMinXValue;
		// The extents are seeded with half of each axis span, and they keep that value when no
		// point qualifies.
		double categoryMarginX = valueCategoryWidth / 2.0;
		double valueCategoryHeight = axisMaxYValue - axisMinYValue;
		double categoryMarginY = valueCategoryHeight / 2.0;
		double[] maxXRef = new double[]{categoryMarginX};
		double[] minXRef = new double[]{categoryMarginX};
		double[] maxYRef = new double[]{categoryMarginY};
		double[] minYRef = new double[]{categoryMarginY};
		computeExtents(dataSet, count, maxXRef, minXRef, maxYRef, minYRef);
		double maxXPlusMargin = maxXRef[0];
		double minXMinusMargin = minXRef[0];
		double maxYPlusMargin = maxYRef[0];
		double minYMinusMargin = minYRef[0];
		double minPxRadius = radiusFromBounds(rect);
		// Gives the largest bubble radius in pixels: a page-limit value of 50 and a base radius of
		// 30 give 15.
		double markerSize = dataSet.getSeries(0).getPageLimitValue() / 100.0F * minPxRadius;
		// Converts the radius to axis units so that it can be added to the data extents: an X span
		// of 100 over 300 pixels with a 15-pixel radius gives 5 units.
		double maxSeparationPxX = valueCategoryWidth * markerSize / rect.getWidth();
		double maxSeparationPxY = valueCategoryHeight * markerSize / rect.getHeight();
		if (!rightAxis.isLogScale())
		{
			ArrayList ticksY = rightAxis.tickValues;
			boolean adjust;
			// When the lowest padded bubble reaches the axis minimum, the minimum drops by one
			// major unit and is appended as the lowest tick, and the unit conversion is redone for
			// the longer span.
			if (skipSmallestLabsIfOverlapping && minYMinusMargin - maxSeparationPxY <= axisMinYValue)
			{
				axisMinYValue = ArrayUtil.subtract(axisMinYValue, axisYUnit);
				BlobBuffer.add(ticksY, axisMinYValue);
				maxSeparationPxY = (axisMaxYValue - axisMinYValue) * markerSize / rect.getHeight();
				adjust = true;
			}
			else
			{
				adjust = false;
			}

			// Likewise at the top, a tick one unit higher is inserted at the front; the raised
			// maximum is held only in the tick list and in the new separation.
			if (skipLargestLabsIfOverlappingLifted && maxYPlusMargin + maxSeparationPxY >= axisMaxYValue)
			{
				double roundedMax = ArrayUtil.add(axisMaxYValue, axisYUnit);
				ticksY.add(0, Double.valueOf(roundedMax));
				maxSeparationPxY = (roundedMax - axisMinYValue) * markerSize / rect.getHeight();
				adjust = true;
			}

			// With more than eleven ticks, the list is rebuilt only if a padded extent comes
			// within 0.35 of a unit of the outer ticks.
			if (enlargeRight && rightAxis.tickValues.size() > 11)
			{
				double minGap = 0.35 * axisYUnit;
				if (minYMinusMargin - maxSeparationPxY - (Double) ticksY.get(ticksY.size() - 1) < minGap || (Double) ticksY.get(0) - (maxYPlusMargin + maxSeparationPxY) < minGap)
				{
					axisYUnit *= 2.0;
					// The rebuild starts from the old outer ticks, and selectMode picks from the
					// two flags and those ticks which end it counts from.
					double first = (Double) ticksY.get(0);
					double last = (Double) ticksY.get(ticksY.size() - 1);
					int dec = ArrayUtil.decimalPlaces(axisYUnit);
					ticksY.clear();
					int mode = selectMode(skipLargestLabsIfOverlappingLifted, skipSmallestLabsIfOverlapping, first, last);
					double tick;
					// Mode 1 steps down from first by the doubled unit and stops after the first
					// tick at or below last, so the list stays high to low.
					if (mode == 1)
					{
						for (; first > last || ArrayUtil.subtract(last, first) < axisYUnit; first = tick - axisYUnit)
						{
							tick = ArrayUtil.round(first, dec);
							BlobBuffer.add(ticksY, tick);
						}
					}
					else if (mode == 2)
					{
						// Mode 2 steps up from last and stops after the first tick at or above
						// first, then reverses so the highest tick is again at index 0.
						for (; last <= first || ArrayUtil.subtract(last, first) < axisYUnit; last = tick + axisYUnit)
						{
							tick = ArrayUtil.round(last, dec);
							BlobBuffer.add(ticksY, tick);
						}

						Collections.reverse(ticksY);
					}
					else
					{
						// Counts up from zero to first, reverses, then counts down from one unit
						// below zero to last, so zero stays on the grid once.
						for (double from = 0.0; from <= first || ArrayUtil.subtract(from, first) < axisYUnit; from = tick + axisYUnit)
						{
							tick = ArrayUtil.round(from, dec);
							BlobBuffer.add(ticksY, tick);
						}

						Collections.reverse(ticksY);

						for (double from = -axisYUnit; from > last || ArrayUtil.subtract(last, from) < axisYUnit; from = tick - axisYUnit)
						{
							tick = ArrayUtil.round(from, dec);
							BlobBuffer.add(ticksY, tick);
						}
					}

					adjust = true;
				}
			}

			if (adjust)
			{
				// The limits are written back only when at least two ticks remain, but the axis is
				// repainted whenever any step above set adjust.
				if (ticksY.size() >= 2)
				{
					if (skipLargestLabsIfOverlappingLifted)
					{
						rightAxis.setMaximum(((Double) ticksY.get(0)).doubleValue());
					}

					if (skipSmallestLabsIfOverlapping)
					{
						rightAxis.setMaxValue(((Double) ticksY.get(ticksY.size() - 1)).doubleValue());
					}

					if (enlargeRight)
					{
						rightAxis.setTargetValue(axisYUnit);
					}

					if (thinOutRight)
					{
						// For example, a final unit of 20 gives a range of 4.
						rightAxis.setRange(axisYUnit / 5.0);
					}
				}

				AxisPainter.paintAxis(g, rightAxis, dataSet.getSeries(0), false);
			}
		}

		// The X axis follows the same steps, with neverLeavePtsOnRightBorder guarding the minimum
		// end and neverLeavePtsOnLeftBorder the maximum end; here the raised maximum is kept in
		// axisMaxXValue.
		if (!horizontalAxis.isLogScale())
		{
			ArrayList ticksX = horizontalAxis.tickValues;
			boolean adjust;
			if (neverLeavePtsOnRightBorder && minXMinusMargin - maxSeparationPxX <= axisMinXValue)
			{
				axisMinXValue = ArrayUtil.subtract(axisMinXValue, axisXUnit);
				BlobBuffer.add(ticksX, axisMinXValue);
				maxSeparationPxX = (axisMaxXValue - axisMinXValue) * markerSize / rect.getWidth();
				adjust = true;
			}
			else
			{
				adjust = false;
			}

			if (neverLeavePtsOnLeftBorder && maxXPlusMargin + maxSeparationPxX >= axisMaxXValue)
			{
				axisMaxXValue = ArrayUtil.add(axisMaxXValue, axisXUnit);
				ticksX.add(0, Double.valueOf(axisMaxXValue));
				maxSeparationPxX = (axisMaxXValue - axisMinXValue) * markerSize / rect.getWidth();
				adjust = true;
			}

			if (neverLeavePtsOnRightBorder)
			{
				int dec = ArrayUtil.decimalPlaces(axisXUnit);
				// For example, with upper 90 and an axis minimum of 0, a padded minimum of 5 gives
				// 85 / 90, about 0.94, and no change, while 3 gives 87 / 90, about 0.97, and adds
				// a tick.
				double upper = maxXPlusMargin + maxSeparationPxX;
				// Extend the axis by one unit when the points fill almost all of the room below
				if ((minXMinusMargin - maxSeparationPxX - upper) / (axisMinXValue - upper) > 0.9523809523809523)
				{
					double tick = ArrayUtil.round(axisMinXValue - axisXUnit, dec);
					BlobBuffer.add(ticksX, tick);
					maxSeparationPxX = markerSize * (axisMaxXValue - tick) / rect.getWidth();
					adjust = true;
				}
			}

			if (neverLeavePtsOnLeftBorder)
			{
				int dec = ArrayUtil.decimalPlaces(axisXUnit);
				double lower = minXMinusMargin - maxSeparationPxX;
				// Mirror check for the maximum end, measured up from the padded data minimum; the
				// new tick goes to the front, and the separation is not recomputed.
				if ((maxXPlusMargin + maxSeparationPxX - lower) / (axisMaxXValue - lower) > 0.9523809523809523)
				{
					ticksX.add(0, Double.valueOf(ArrayUtil.round(axisMaxXValue + axisXUnit, dec)));
					rect.getWidth();
					adjust = true;
				}
			}

			// Unlike the Y axis, more than eleven ticks alone trigger the rebuild here, with no
			// gap test.
			if (enlargeBottom && ticksX.size() > 11)
			{
				axisXUnit *= 2.0;
				double first = (Double) ticksX.get(0);
				double last = (Double) ticksX.get(ticksX.size() - 1);
				int dec = ArrayUtil.decimalPlaces(axisXUnit);
				ticksX.clear();
				// The three rebuild modes work as in the Y axis loops above.
				int mode = selectMode(neverLeavePtsOnLeftBorder, neverLeavePtsOnRightBorder, first, last);
				double tick;
				if (mode == 1)
				{
					for (; first > last || ArrayUtil.subtract(last, first) < axisXUnit; first = tick - axisXUnit)
					{
						tick = ArrayUtil.round(first, dec);
						BlobBuffer.add(ticksX, tick);
					}
				}
				else if (mode == 2)
				{
					for (; last <= first || ArrayUtil.subtract(last, first) < axisXUnit; last = tick + axisXUnit)
					{
						tick = ArrayUtil.round(last, dec);
						BlobBuffer.add(ticksX, tick);
					}

					Collections.reverse(ticksX);
				}
				else
				{
					for (double from = 0.0; from <= first || ArrayUtil.subtract(from, first) < axisXUnit; from = tick + axisXUnit)
					{
						tick = ArrayUtil.round(from, dec);
						BlobBuffer.add(ticksX, tick);
					}

					Collections.reverse(ticksX);

					for (double from = -axisXUnit; from > last || ArrayUtil.subtract(last, from) < axisXUnit; from = tick - axisXUnit)
					{
						tick = ArrayUtil.round(from, dec);
						BlobBuffer.add(ticksX, tick);
					}
				}

				adjust = true;
			}

			if (adjust)
			{
				if (ticksX.size() >= 2)
				{
					if (neverLeavePtsOnLeftBorder)
					{
						horizontalAxis.setMaximum(((Double) ticksX.get(0)).doubleValue());
					}

					if (neverLeavePtsOnRightBorder)
					{
						horizontalAxis.setMaxValue(((Double) ticksX.get(ticksX.size() - 1)).doubleValue());
					}

					if (enlargeBottom)
					{
						horizontalAxis.setTargetValue(axisXUnit);
					}

					if (thinOutBottom)
					{
						horizontalAxis.setRange(axisXUnit / 5.0);
					}
				}

				AxisPainter.paintAxisWithRange(g, horizontalAxis, rect, count, false, dataSet.getSeries(0));
			}
		}

	}

	/**
	 * Draws one bubble centred on p and returns false, drawing nothing, when the size value is
	 * zero, or when it is negative and the series' isSmartTags flag is off; with the flag on, the
	 * absolute value is used.
	 */
	private static boolean drawMarker(RenderContext g, Point p, SheetContext series, ChartPoint point, double maxPtValue, int mineBoundsRadius, float[] minEx) throws Exception {
		double ptValue = point.getRotation();
		// scale reads the series' page-limit value as a percentage.
		float scale = series.getPageLimitValue() / 100.0F;
		int shape = series.getSelectionCountValue();
		boolean fabs = series.isSmartTags();
		if (ptValue == 0.0) {
			return false;
		}
		if (fabs) {
			ptValue = Math.abs(ptValue);
		} else if (ptValue < 0.0) {
			return false;
		}

		// shape 0 sizes the bubble by its area, any other shape by its width
		double radius = (shape == 0 ? Math.sqrt(ptValue * (Math.pow(mineBoundsRadius, 2.0) * 3.141592653589793 / maxPtValue) / 3.141592653589793)
				: ptValue * (mineBoundsRadius * 2 / maxPtValue) / 2.0) * scale;
		// Area sizing reduces to base * sqrt(value / max) and width sizing to base * value / max:
		// with a base of 30, a max of 100 and a value of 25, the radius is 15 or 7.5 before
		// scaling.
		float half = (float) radius;
		float size = 2.0F * half;
		Bounds bounds = new Bounds(p.getXCoord() - half, p.getYCoord() - half, size, size);
		// The point stores its centre and radius as bounds, while drawing uses the square of side
		// 2 * radius around that centre.
		point.setBounds(new Bounds(p.getXCoord(), p.getYCoord(), half, half));
		// A non-zero fill type paints the square first, using a shape from the text layout when
		// the raw value is positive and white otherwise; a negative value drawn through the
		// absolute-value path therefore gets white.
		if (point.getTextLayout().getFillType() != 0) {
			Shape image;
			if (point.getRotation() > 0.0) {
				image = PageImages.createImage(point.getTextLayout(), bounds);
				try {
					g.drawRectOutline(image, bounds);
				} finally {
					if (image != null) {
						image.dispose();
					}
				}
			} else {
				image = new ColorFill(ArgbColor.white());
				try {
					g.drawRectOutline(image, bounds);
				} finally {
					image.dispose();
				}
			}
		}

		// The pen built from the point's style helper is applied to the same square and is
		// released even when drawing throws.
		DrawingPen strokeStyle = StrokeRenderer.createStrokeStyle(point.getStyleHelper());
		try {
			g.fillRect(strokeStyle, bounds);
		} finally {
			if (strokeStyle != null) {
				strokeStyle.release();
			}
		}

		minEx[0] = bounds.getRight();
		return true;
	}
}
