package app.sheet;

import java.util.ArrayList;
import java.util.List;

import docx.render.Canvas2;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import app.sheet.PointMath;
import app.sheet.ValueMath;
import app.sheet.BlobBuffer;

/**
 * Lays out line-type chart points in plot coordinates. It draws drop lines, high-low lines and
 * up-down bars, registers error bars, and returns hit entries for points within the value axis
 * range.
 */
final class ChartLayout
{
	private static ArrayList layoutStackedPoints(RenderContext renderContext, SheetContext chartSeries, IntRect plotArea, float originY, double originValue)
		throws Exception
	{
		ArrayList result = new ArrayList();
		Widget widget = chartSeries.getWidget();
		int[] vertical_scatter_plots_ = {37, 40};

		int axisGroup = chartSeries.getAxisGroup();
		DataSet dataset = widget.getDataSet();
		int seriesCount = dataset.getCount();
		ChartOptions2 axisborder, valueborder;
		float gapRatio = chartSeries.getGapWidth() / 100F;
		ArrayList categories;
		if(axisGroup == 1)
		{
			axisborder = widget.peekHeaderBorder();
			valueborder = widget.peekLeftBorder();
			categories = widget.getDataSet().getPrimaryCategories();
		} else
		{
			axisborder = widget.peekFooterBorder();
			valueborder = widget.peekRightBorder();
			categories = widget.getDataSet().getSecondaryCategories();
		}
		ArrayList categoryValues = AxisIndex.collectValues(categories, chartSeries.getWidget().getDateSystem());
		double guideline1 = valueborder.isLogarithmic() ? ArrayUtil.log10(valueborder.getMaximum()) : valueborder.getMaximum();
		double guideline2 = valueborder.isLogarithmic() ? ArrayUtil.log10(valueborder.getMinimum()) : valueborder.getMinimum();
		double zeroPos = valueborder.isLogarithmic() ? ArrayUtil.log10(originValue) : originValue;
		boolean drawOriginLine = chartSeries.hasDropLines();
		LeaderLine mainOrigin = chartSeries.getDropLineStyle();
		LeaderLine oppOrigin = chartSeries.getHighLowLineStyle();
		Brush brush = chartSeries.getBarBrush();
		Brush brush1 = chartSeries.getAlternateBarBrush();
		int pointCount = categoryValues.size();
		int axisType = axisborder.getUnitType();
		int divisions2 = (int)axisborder.getMinimum();
		int divisions1 = (int)axisborder.getMaximum();
		int entries;
		// Entries is the number of axis units between the truncated axis minimum and maximum. It
		// gets one extra slot when categories sit between ticks or are centered, and is otherwise
		// at least 1.
		if(axisborder.isCrossBetween() || widget.centersCategories())
			entries = AxisPainter.countUnits(axisType, divisions1, divisions2, chartSeries.getWidget().getDateSystem()) + 1;
		else
		{
			entries = AxisPainter.countUnits(axisType, divisions1, divisions2, chartSeries.getWidget().getDateSystem());
			if(entries == 0)
				entries = 1;
		}
		double pointSpacing = (double)plotArea.getWidth() / (double)entries;
		ArrayList cumulativeYForEachSeries = new ArrayList();
		ArrayList floatpoints1 = new ArrayList();
		List series_ = dataset.filterSeries(axisGroup, vertical_scatter_plots_);
		float totalBarHeight = 0.0F;
		for(int seriesNo = 0; seriesNo < series_.size(); seriesNo++)
		{
			SheetContext series_entry = (SheetContext)series_.get(seriesNo);
			if(widget.isSingleSeriesMode() && !series_entry.equals(chartSeries))
				continue;
			if(!chartSeries.hasUpDownBars() && !chartSeries.hasHighLowLines() && !series_entry.equals(chartSeries))
				continue;
			int series_nr = series_entry.getSeriesIndex();
			ArrayList seriesPoints = new ArrayList();
			ArrayList pointIndices = new ArrayList();
			ArrayList pointNumbers = new ArrayList();
			for(int pointNo = 0; pointNo < pointCount; pointNo++)
			{
				ChartElement2 point = series_entry.getPoints().getPoint(pointNo);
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
				int seriesIndex = AxisPainter.toUnitIndex(axisType, PointMath.toSerial(ValueMath.toNumber(categoryValues.get(pointNo))), chartSeries.getWidget().getDateSystem());
				// The x offset counts axis units from the axis minimum rather than using the point
				// index, so gaps in the category values leave gaps on the axis.
				int totalPosition = AxisPainter.countUnits(axisType, seriesIndex, divisions2, chartSeries.getWidget().getDateSystem());
				float barWidth = (float)((double)totalPosition * pointSpacing);
				// totalBarHeight is the pixel width of one major unit after this point. The
				// up-down bars take it from the last point laid out.
				int basePosition = AxisPainter.addUnits(axisborder.getUnitType(), axisborder.getMajorUnitType(), (int)axisborder.getMajorUnit(), seriesIndex, chartSeries.getWidget().getDateSystem());
				totalBarHeight = (float)((double)AxisPainter.countUnits(axisType, basePosition, seriesIndex, chartSeries.getWidget().getDateSystem()) * pointSpacing);
				float xCoordinate = axisborder.isCrossBetween() || widget.centersCategories() ? barWidth + (float)(pointSpacing / 2D) : barWidth;
				if(axisborder.isReversed())
					xCoordinate = plotArea.getXPos() + plotArea.getWidth() - xCoordinate;
				else
					xCoordinate += plotArea.getXPos();
				double pointValue = (float)point.getValue();
				float yCoordinate = (float)(plotArea.getHeight() * ((pointValue - zeroPos) / (guideline1 - guideline2)));
				SeriesData lineBreaks = chartSeries.getErrorBars();
				boolean isBar = lineBreaks != null && 2 != lineBreaks.getDisplayMode();
				// In this layout error bars are registered only for visible points.
				if(isBar && pointVisible)
				{
					FloatPoint barPoint = new FloatPoint(xCoordinate, originY);
					double totalLow = 0.0D;
					double totalHigh = totalLow;
					switch(lineBreaks.getValueType())
					{
					case 2:
						totalLow = (lineBreaks.getFixedValue() * pointValue) / 100D;
						totalHigh = totalLow;
						break;

					case 1:
						totalLow = lineBreaks.getFixedValue();
						totalHigh = totalLow;
						break;

					case 0:
						if(lineBreaks.getPlusValues().size() > pointNo)
							totalLow = lineBreaks.toDouble(lineBreaks.getPlusValues().get(pointNo));
						if(lineBreaks.getMinusValues().size() > pointNo)
							totalHigh = lineBreaks.toDouble(lineBreaks.getMinusValues().get(pointNo));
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
						lineBreaks.addBar(barPoint, totalLowHeight, totalHighHeight);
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
				// Only visible points of this series get drop lines, markers and hit entries.
				if(!series_entry.equals(chartSeries) || !pointVisible)
					continue;
				if(drawOriginLine)
					StrokeRenderer.drawLine(renderContext, xCoordinate, yCoordinate, xCoordinate, originY, mainOrigin);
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
				Canvas2 graphicscontext = StrokeRenderer.createCanvas(series_entry.getStyle());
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
				ChartElement2 element = ((SheetContext)series_.get(seriesNo)).getPoints().getPoint(pointNo);
				// Excluded or hidden points do not take part in the high-low line or the up-down
				// bar of this category.
				if(element != null && (element.isExcluded() || element.isHidden()))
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
				boolean grisdrawed = clipToBounds(valueborder.getCrossing(), plotArea, oycoord, uycoord, oycoord, lycoord);
				float my = uycoord[0];
				xCoord = oycoord[0];
				smallestY = lycoord[0];
				if(grisdrawed)
					StrokeRenderer.drawLine(renderContext, xCoord, my, xCoord, smallestY, oppOrigin);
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
	static double deviationRatio(ChartElement2 point)
	{
		ChartOptions2 valueborder = point.getOwnerWidget().peekLeftBorder();
		double crossValue = valueborder.getCrossValue();
		DataSet dataset = point.getOwnerWidget().getDataSet();
		// The data set is refreshed before the scan, so the maxima use current values.
		dataset.refresh();
		double maxBelow = 0.0D;
		double maxAbove = 0.0D;
		for(int pointNo = 0; pointNo < point.getOwnerPoints().getCount(); pointNo++)
		{
			for(int seriesNo = 0; seriesNo < dataset.getCount(); seriesNo++)
			{
				ChartElement2 other = dataset.getSeriesAt(seriesNo).getPoints().getPoint(pointNo);
				if(other != null)
				{
					double value = other.getValue();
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
		double axisValue = valueborder.toAxisValue(point.getValue());
		double value = point.getValue();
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
		Widget widget = chartSeries.getWidget();
		int[] vertical_scatter_plots_ = { 37, 40 };
		int axisGroup = chartSeries.getAxisGroup();
		ChartOptions2 axisborder, valueborder;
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
		if(axisborder.getCategoryType() == 2)
			return layoutStackedPoints(renderContext, chartSeries, plotArea, originY, (float)originValue);
		DataSet dataset = widget.getDataSet();
		dataset.getCount();
		float gapRatio = chartSeries.getGapWidth() / 100F;
		// On a logarithmic axis the bounds and the origin are taken as log10 so the linear mapping
		// below can be applied.
		double guideline1 = !valueborder.isLogarithmic() ? valueborder.getMaximum() : ArrayUtil.log10(valueborder.getMaximum());
		double guideline2 = !valueborder.isLogarithmic() ? valueborder.getMinimum() : ArrayUtil.log10(valueborder.getMinimum());
		double zeroPos = !valueborder.isLogarithmic() ? originValue : ArrayUtil.log10(originValue);
		boolean drawOriginLine = chartSeries.hasDropLines();
		LeaderLine mainOrigin = chartSeries.getDropLineStyle();
		LeaderLine oppOrigin = chartSeries.getHighLowLineStyle();
		Brush brush = chartSeries.getBarBrush();
		Brush brush1 = chartSeries.getAlternateBarBrush();
		// On-tick categories need one slot fewer than points: 5 points over 400 px give 4 gaps of
		// 100 px. Between-tick or centered categories use 5 slots of 80 px and are shifted half a
		// slot (40 px). The clamp to 1 keeps a single point from dividing by zero.
		int divisions2 = axisborder.hasFixedMaximum ? (int)axisborder.getMaximum() : pointCount;
		if(!axisborder.isCrossBetween() && !widget.centersCategories())
		{
			divisions2--;
			if(divisions2 == 0)
				divisions2 = 1;
		}
		double pointSpacing = (double)plotArea.getWidth() / (double)divisions2;
		ArrayList cumulativeYForEachSeries = new ArrayList();		// Holds the points for each series
		ArrayList floatpoints1 = new ArrayList();

		List list = dataset.filterSeries(axisGroup, vertical_scatter_plots_);
		for(int seriesNo = 0; seriesNo < list.size(); seriesNo++)
		{
			SheetContext series_entry = (SheetContext)list.get(seriesNo);
			// Other series are laid out only to feed high-low lines and up-down bars. In
			// single-series mode, or when neither is enabled, only this series is processed.
			if(widget.isSingleSeriesMode() && !series_entry.equals(chartSeries))
				continue;
			if(!chartSeries.hasUpDownBars() && !chartSeries.hasHighLowLines() && !series_entry.equals(chartSeries))
				continue;
			int series_nr = series_entry.getSeriesIndex();
			ArrayList seriesPoints = new ArrayList();
			ArrayList pointIndices = new ArrayList();
			PointList points = series_entry.getPoints();
			for(int pointNo = 0; pointNo < pointCount; pointNo++)
			{
				ChartElement2 point = points.getPoint(pointNo);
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
				if(axisborder.isCrossBetween() || widget.centersCategories())
					x += (float)(pointSpacing / 2D);
				if(axisborder.isReversed())
					x = plotArea.getXPos() + plotArea.getWidth() - x;
				else
					x += plotArea.getXPos();
				double y = originY;
				double yValueOfPoint = point.getValue();
				// Maps the value onto the plot height as (value - origin) / (max - min). For min
				// 0, max 100, origin 0, value 25 and height 200 this gives 50 px above originY; a
				// reversed value axis puts it 50 px below instead.
				double preY = (zeroPos - yValueOfPoint) / (guideline2 - guideline1);
				preY *= plotArea.getHeight();
				SeriesData lineBreaks = chartSeries.getErrorBars();
				// Error bars are handled for every display mode but 2. Only this series registers
				// them with addBar.
				boolean isBar = lineBreaks != null && 2 != lineBreaks.getDisplayMode();
				FloatPoint barPoint;
				if(isBar)
				{
					barPoint = new FloatPoint((float)x, originY);
					double totalLow = 0.0D;
					double totalHigh = totalLow;
					switch(lineBreaks.getValueType())
					{
					// Type 2 is a percentage of the point value, type 1 a fixed amount, and type 0
					// per-point plus/minus lists. A missing list entry leaves that side at 0. The
					// amounts are scaled by height / (max - min) into pixels.
					case 2:
						totalLow = (lineBreaks.getFixedValue() * yValueOfPoint) / 100D;
						totalHigh = totalLow;
						break;

					case 1:
						totalLow = lineBreaks.getFixedValue();
						totalHigh = totalLow;
						break;

					case 0:
						if(lineBreaks.getPlusValues().size() > pointNo)
						{
							Object put = lineBreaks.getPlusValues().get(pointNo);
							totalLow = lineBreaks.toDouble(put);
						}

						if(lineBreaks.getMinusValues().size() > pointNo)
						{
							Object put = lineBreaks.getMinusValues().get(pointNo);
							totalHigh = lineBreaks.toDouble(put);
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
						lineBreaks.addBar(barPoint, totalLowHeight, totalHighHeight);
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
					StrokeRenderer.drawLine(renderContext, (float)x, (float)preY, (float)x, originY, mainOrigin);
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
				Canvas2 graphicscontext = StrokeRenderer.createCanvas(series_entry.getStyle());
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
				boolean grisdrawed = clipToBounds(valueborder.getCrossing(), plotArea, oycoord, uycoord, oycoord, lycoord);
				float my = uycoord[0];
				xCoord = oycoord[0];
				smallestY = lycoord[0];
				if(grisdrawed)
					StrokeRenderer.drawLine(renderContext, xCoord, my, xCoord, smallestY, oppOrigin);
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
}
