package app.sheet;

import app.sheet.Bounds;
import app.sheet.Point;
import geom.Rect;
import java.util.ArrayList;
import java.util.List;

// Lays out the bar, stacked bar and label segments of a chart. These members are declared in
// other parts of the class:
// drawBarSegment(RenderContext context, ChartElement2 element, Bounds bounds, Color2 color, float baseline, ChartOptions2 axis) throws Exception
// drawSeriesByType(RenderContext context, ChartElement2 element, Widget widget, float slotStart, float groupWidth, float barWidth, float segStart, float segLength, double upperValue, double[] scaleBox) throws Exception
// static Point createAnchoredBox(Widget widget, float slotStart, float groupWidth, float barWidth, float segStart, float segLength)
// static void placeLabels(RenderContext context, Widget widget, ArrayList placements) throws Exception
// private static void insertSorted(double lowerVal, Object[] item, ArrayList pending, ChartOptions2 axis)
final class ChartLayout {

	/**
	 * Draws the segments of each category side by side, each sized by its share of the category
	 * total kj. A header axis of kind 2 goes to drawStackedBars instead. Labels for a group are
	 * placed after all of its segments are drawn.
	 */
	static void drawBars(RenderContext context, Widget outerSheetContext, double juan, int groupCount) throws Exception {
		DataSet ds = outerSheetContext.getChildren();

		ChartOptions2 co = outerSheetContext.peekLeftBorder();
		ChartOptions2 hb = outerSheetContext.peekHeaderBorder();
		float vertLoc;

		// Baseline on the value axis: the fraction max/(max-min) of the span, measured from the
		// top or the bottom depending on reversal. Example: min -50, max 150, span 400, controller
		// max 500, not reversed: 100 + 0.75 * 400 = 400.
		vertLoc = outerSheetContext.peekLeftBorder().isReversed() ?
			outerSheetContext.getController().getMax() - (float)Math.abs(co.getMaximum() / (float)(co.getMaximum() - co.getMinimum())) * outerSheetContext.getController().getSpan() :
			(outerSheetContext.getController().getMax() - outerSheetContext.getController().getSpan()) + ((float)Math.abs(co.getMaximum() / (float)(co.getMaximum() - co.getMinimum())) * outerSheetContext.getController().getSpan());

		if (hb.getKind() == 2) {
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
		float borderWidth = ((outerSheetContext.getMaxHeight() * groupWidth) / 100);

		for (groupNum = 0; groupNum < groupCount; groupNum++) {
			int groupNumA;

			if (outerSheetContext.getAngle() > 180) {
				groupNumA = ((groupCount - 1) - groupNum);
			}
			else {
				groupNumA = groupNum;
			}

			pagePos = outerSheetContext.getController().getStart() + (groupNumA * pageLen) + (borderWidth / 2);

			ArrayList bottomDistro = new ArrayList();
			List seriesRendering = ds.getSeriesList();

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

				ChartElement2 pdw = styleSeries.getPointAt(groupNum0);

				if ((pdw != null) && (!pdw.isMissing()) && (!pdw.isErrorValue())) {
					double kj = PointRegistry.totalAt(seriesRendering, groupNum0);

					if (kj != 0) {
						double value = pdw.getValue();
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

							Point gappy = createAnchoredBox(outerSheetContext, pagePos, groupWidth, barWidth, upperY, width);

							Object gduh[] = { index, groupNum0, gappy };

							ListUtil.BlobBuffer.add(toInspect, gduh);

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
				ChartElement2 hawku = (ChartElement2)gl[0];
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
		Widget outerSheetContext = sc.getWidget();
		outerSheetContext.getChildren().getCount();
		DataSet ds = outerSheetContext.getChildren();
		int pr = sc.getWriteMode();
		SheetContext timewasted = outerSheetContext.getChildren().getSeries(pr);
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
		ChartOptions2 b, bb;
		int u;

		// Write mode 1 selects the header and left axes, slot count 1 and the primary list. Any
		// other value selects the footer and right axes, slot count 2 and the secondary list.
		if (pr == 1) {
			b = outerSheetContext.peekHeaderBorder();
			bb = outerSheetContext.peekLeftBorder();
			u = ds.getSlotCount(1);
			it = outerSheetContext.getChildren().getPrimaryList();
		}
		else {
			b = outerSheetContext.peekFooterBorder();
			bb = outerSheetContext.peekRightBorder();
			u = ds.getSlotCount(2);
			it = outerSheetContext.getChildren().getSecondaryList();
		}

		ArrayList aa = AxisIndex.filterByIndex(it, sc.getWidget().isUnlocked());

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

		int type = b.getMode();
		int min0 = (int) b.getMinimum();
		int max0 = (int) b.getMaximum();
		int slotD;

		if (!b.isCentered() && !outerSheetContext.isFullscreen()) {
			slotD = AxisPainter.calcSlots(type, max0, min0, sc.getWidget().isUnlocked());

			if (slotD == 0)
				slotD = 1;
		}
		else {
			slotD = AxisPainter.calcSlots(type, max0, min0, sc.getWidget().isUnlocked());
			slotD = slotD + 1;
		}

		double widthHeap;

		widthHeap = geom.getWidth();
		widthHeap /= slotD;

		int pdi;
		ChartElement2 pdw;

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

			wsum = (float)(AxisPainter.calcSlots(type, AxisPainter.offsetOf(type, ByteConverter.PointMath.toIndex(ByteConverter.ValueMath.toDouble(aa.get(pdi))), sc.getWidget().isUnlocked()), min0, sc.getWidget().isUnlocked()) * widthHeap);

			if ((b.isCentered() == false) && (outerSheetContext.isFullscreen() == false))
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
			int lastSlot = ds.findIndex(sc, pr, new int[] { 14 });

			if (lastSlot == -1)
				return it2;

			int seriesD = sc.getIndex();

			// shift the bar to its series' place within the group
			float barX;

			if (b.isReversed())
				barX = scsd - lastSlot * (hw - wide);
			else
				barX = scsd + lastSlot * (hw - wide);

			if (pdw != null && !pdw.isMissing()) {

				double value = pdw.getValue();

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
					Point gb_ = new Point(barX + hw / 2, min);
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
						minimum_y = (float)(min - minimum_f);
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
						minimum_y = (float)(min - minimum_f);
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
					ListUtil.BlobBuffer.add(it2, ligi);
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
		DataSet ds = outerSheetContext.getChildren();
		ChartOptions2 gyu = outerSheetContext.peekLeftBorder();
		ChartOptions2 cou = outerSheetContext.peekHeaderBorder();
		ArrayList groups = new ArrayList();

		int u, df;

		float visibleSpan;
		float segmentWidth;
		double kp, cj;

		int debug;

		u = (int) cou.getMaximum();
		df = (int) cou.getMinimum();
		debug = cou.getMode();
		u = AxisPainter.calcSlots(debug, u, df, outerSheetContext.isUnlocked());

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
		float pageLen = outerSheetContext.getMaxHeight();
		pageLen *= offset;
		pageLen /= 100f;

		int juandrop = 0;
		ArrayList lex_searchlist;
		lex_searchlist = outerSheetContext.getChildren().getPrimaryList();
		lex_searchlist = AxisIndex.filterByIndex(lex_searchlist, outerSheetContext.isUnlocked());

		juandrop = lex_searchlist.size();

		for (int groupNum = 0; groupNum < juandrop; groupNum++) {

			int groupNumA;

			if (outerSheetContext.getAngle() > 180) {
				groupNumA = juandrop - 1 - groupNum;
			}
			else {
				groupNumA = groupNum;
			}

			float position0, pagePos;

			position0 = AxisPainter.calcSlots(debug, AxisPainter.offsetOf(debug, (ByteConverter.PointMath.toIndex(ByteConverter.ValueMath.toDouble(lex_searchlist.get(groupNumA)))), outerSheetContext.isUnlocked()), (int) cou.getMinimum(), outerSheetContext.isUnlocked());
			position0 = position0 * visibleSpan;

			pagePos = outerSheetContext.getController().getStart() + (pageLen / 2) + (position0);

			ArrayList bottomDistro = new ArrayList();

			List seriesRendering = ds.getSeriesList();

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

				ChartElement2 pdw = styleSeries.getPointAt(groupNum0);

				if ((pdw != null) && (!pdw.isMissing()) && (!pdw.isErrorValue())) {
					double kj = PointRegistry.totalAt(seriesRendering, groupNum0);

					if (kj == 0) continue;

					double value = pdw.getValue();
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

						Point gappy = createAnchoredBox(outerSheetContext, pagePos, v, segmentWidth, upperY, height);

						Object gduh[] = { srdx, groupNum0, gappy };

						ListUtil.BlobBuffer.add(groups, gduh);
					}
				}
			}

			// The same threading of unk as in drawBars, restarting at 1 per group.
			double unk = 1;

			for (int i0 = 0; i0 < bottomDistro.size(); i0++) {
				Object[] gl = (Object[]) (bottomDistro.get(i0));
				ChartElement2 hawku = (ChartElement2)gl[0];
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

		Widget outerSheetContext = sc.getWidget();
		DataSet ds = outerSheetContext.getChildren();
		int pr = sc.getWriteMode();
		ChartOptions2 b, bb;

		int u;

		if (pr == 1) {
			b = outerSheetContext.peekHeaderBorder();
			bb = outerSheetContext.peekLeftBorder();
			u = ds.getSlotCount(1);
		}
		else {
			b = outerSheetContext.peekFooterBorder();
			bb = outerSheetContext.peekRightBorder();
			u = ds.getSlotCount(2);
		}

		if (b.getKind() == 2)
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

		SheetContext timewasted = outerSheetContext.getChildren().getSeries(pr);

		if (timewasted != null) {
			offset = (float)timewasted.getPageScale() / 100;
			pageLen = (float)timewasted.getDefaultWidth() / 100;
		}
		else {
			offset = 0;
			pageLen = 1.5f;
		}

		// fixedGroups replaces the passed slot count with the axis maximum.
		if (b.fixedGroups)
			forI = (int) b.getMaximum();

		// Non-centered layouts use one slot fewer, but never fewer than 1.
		if ((b.isCentered() == false) && (outerSheetContext.isFullscreen() == false)) {
			forI -= 1;

			if (forI == 0)
				forI = 1;
		}

		widthHeap = geom.getWidth();
		widthHeap /= forI;

		float hw;

		lastSlot = ds.findIndex(sc, pr, new int[] { 14 });

		if (lastSlot == -1)
			return it2;

		int seriesD = sc.getIndex();

		PointList dataPoints = sc.getChartCollection();

		for (int pdi = 0; pdi < dataPoints.getCount(); pdi++) {
			ChartElement2 pdw = dataPoints.getPointAt(pdi);

			float slotWidth = (float) widthHeap;
			hw = slotWidth / (u - (u - 1) * offset + pageLen);
			float scsd;
			// Example: slot 120, pdi 2, hw 26.7, gap 1.5, series position 1, overlap 0: 240 + 20 +
			// 26.7 ≈ 286.7. When not centered the result is 226.7.
			scsd = slotWidth * pdi + hw * pageLen / 2 + lastSlot * (hw - hw * offset);

			if ((b.isCentered() == false) && (outerSheetContext.isFullscreen() == false))
				scsd -= (float)(widthHeap / 2);

			if (b.isReversed())
				scsd = (geom.getXPos() + geom.getWidth() - scsd - hw);
			else
				scsd = (geom.getXPos() + scsd);

			if (pdw != null && !pdw.isMissing()) {

				double value = pdw.getValue();

				double range = gp - gm;
				float f = (float)(geom.getHeight() * ((lj - value) / range));

				boolean flat = f == 0;

				SeriesData si = sc.getCellFormat();

				if ((si != null) && (si.getMode() != 2)) {
					Point gb_ = new Point(scsd + hw / 2, min);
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

					ListUtil.BlobBuffer.add(it2, ligi);

				}
			}

		}

		return it2;

	}

}
