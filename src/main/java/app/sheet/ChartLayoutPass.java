/*
 * Copies the results of a chart layout pass back onto a chart model. process picks one of two
 * paths from the chart's label position and the workbook's chart group. renderDocument builds a
 * Board through ChartConverter.createLineChart, and renderSheet builds a Widget through
 * createBarChart. Each path copies scaled bounds for the label area, plot area, title and four
 * axes into the chart, then pushes fills, line styles, point bounds and trendline labels onto each
 * series. Both paths dispose the layout's graphics and close the converter in a finally block,
 * even when copying throws.
 */
package app.sheet;

import app.util.ValueConverter;
import geom2.IntRect;
import app.sheet.BlobBuffer;

/**
 * Holds no layout state of its own between calls apart from the two flags. Every helper reads from
 * a layout object (Board, Widget or their parts) and writes into the chart model, so the direction
 * of data is always layout to chart.
 */
class ChartLayoutPass {
	/**
	 * Overwritten by process at the start of each call together with strictMode.
	 */
	private boolean fastPath = false;
	private boolean strictMode = false;

	/**
	 * Second half of the Board path, called last by renderDocument once all bounds are copied. It
	 * moves border, fill and line settings from the Board into the chart's area, label, plot,
	 * title, axis and series formats. A null Board returns before anything is touched.
	 */
	private void applyCellStyles(Chart chart, Board state) throws Exception {
		if (state == null) {
			return;
		}
		// Computed once up front because the 3D-only block at the end depends on it.
		boolean is3d = ChartList.is3DType(chart.getChartSubtype());

		applyBorders(chart.getAreaFormat(), state.getContentPane(), chart);
		applyBorders(chart.getDataLabelSettings(), state.getOverlayScroll(), chart);
		applyBorders(chart.getPlotArea(), state.getAnimator().getContext(), chart);
		// Rebuilds the plot area's child list from the animator's data items. It runs after the
		// plot area's borders are set and does not depend on them.
		resetItems(chart.getPlotArea(), state.getAnimator());
		if (chart.getTitle() != null) {
			// The title format is only created through getOrCreateTitle when the chart already has
			// a title, so charts without one don't gain an empty title here.
			applyBorders(chart.getOrCreateTitle(), state.getScrollerHandle().getElement(), chart);
		}
		applyNodeStyles(chart.getCategoryAxis(), state.getTopButton());
		applyNodeStyles(chart.getSecondaryCategoryAxis(), state.getBottomButton());
		applyNodeStyles(chart.getValueAxis(), state.getLeftRegion());
		applyNodeStyles(chart.getSecondaryValueAxis(), state.getRightRegion());

		// Series are matched to Board blocks by their position in the series list, not by series
		// order (see applyTableCellsAlt).
		applyTableCellsAlt(chart.getSeriesList(), state.getSpriteList(), state);

		if (is3d) {
			// A data label anchor fill type of 0 is raised to 1 for 3D charts only. Non-3D charts
			// keep 0.
			if (chart.getDataLabelSettings().getAnchorStyle().getFillType() == 0) {
				chart.getDataLabelSettings().getAnchorStyle().setFillType(1);
			}

			// Each of these four steps runs only when the matching Board flag equals 1, so a 3D
			// chart with all flags at other values keeps its shared and floor formats unchanged.
			if (state.getVerticalBarState().getLineFormat().getStyleCode() == 1) {
				applyLineStyle(chart.getSharedFormatIfSupported(), state.getVerticalBarState().getLineFormat());
			}
			if (state.getVerticalBarState().getTextFormat().getFlagCode() == 1) {
				applyLineBorderProps(chart.getSharedFormatIfSupported().getLineTrack(), state.getVerticalBarState().getTextFormat(), chart);
			}

			if (state.getToolbar().getFrame().getStyleCode() == 1) {
				applyLineStyle(chart.getFloorFormat(), state.getToolbar().getFrame());
			}
			if (state.getToolbar().getList().getFlagCode() == 1) {
				applyLineBorderProps(chart.getFloorFormat().getLineTrack(), state.getToolbar().getList(), chart);
			}
		}
	}

	/**
	 * Runs the line-chart layout and copies its geometry into the chart. The order matters: bounds
	 * first, then axis metrics, preview drawing, title, axis pictures, and finally applyCellStyles
	 * for fills and lines. The boolean parameter is accepted but not read here.
	 */
	private void renderDocument(Chart chart, boolean state) throws Exception {
		Board state2 = null;
		ChartConverter pageProjector = new ChartConverter(null);
		try {
			// A null Board ends the method early, but the finally block still runs and closes the
			// converter.
			state2 = pageProjector.createLineChart(chart);
			if (state2 == null) {
				return;
			}
			IntRect pos = state2.getStageBounds();
			IntRect pos2 = state2.getOverlayScroll().getScaledBounds();
			// Outside preview mode the label bounds come from the stage bounds. In preview mode
			// they come from the overlay's scaled bounds. The margins below always use the overlay
			// bounds.
			if (!state2.isPreviewMode()) {
				chart.getDataLabelSettings().setBounds(pos.getXPos(), pos.getYPos(), pos.getWidth(), pos.getHeight());
			} else {
				chart.getDataLabelSettings().setBounds(pos2.getXPos(), pos2.getYPos(), pos2.getWidth(), pos2.getHeight());
			}
			chart.getDataLabelSettings().setMargins(pos2.getXPos(), pos2.getYPos(), pos2.getWidth(), pos2.getHeight());
			IntRect pos3 = state2.getAnimator().getContext().getScaledBounds();
			chart.getPlotArea().setBounds(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
			applyTextMetrics(chart.getValueAxis(), state2.getLeftRegion());
			applyShapeMetrics(chart.getCategoryAxis(), state2.getFontStyle(), state2.isUnlocked());
			applyTextMetrics(chart.getSecondaryValueAxis(), state2.getRightRegion());
			applyShapeMetrics(chart.getSecondaryCategoryAxis(), state2.getHeaderFont(), state2.isUnlocked());

			applyPreviewDrawing(chart, state2);

			TextStyle title;
			IntRect pos4;
			IntRect pos5;
			if ((title = chart.getTitle()) != null) {
				if (title.isAutoFlag() && !"".equals(state2.getLine().getText())) {
					title.setText(state2.getLine().getText());
				}
				// Title geometry is copied only when the title has a non-empty image reference.
				// Row and column spans take the raw layout width and height, while the two
				// rectangles come from original and scaled bounds.
				if (title.getImageRef() != null && !"".equals(title.getImageRef())) {
					pos4 = state2.getScrollerHandle().getElement().getOriginalBounds();
					title.setBoundsRect(pos4.getXPos(), pos4.getYPos(), pos4.getWidth(), pos4.getHeight());
					pos5 = state2.getScrollerHandle().getElement().getScaledBounds();
					title.setBounds(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
					title.setRowSpan(state2.getScrollerHandle().getElement().layoutBounds.getWidth());
					title.setColSpan(state2.getScrollerHandle().getElement().layoutBounds.getHeight());
				}
			}
			applyPictureProps(chart.getCategoryAxis(), state2.getTopButton());
			applyPictureProps(chart.getSecondaryCategoryAxis(), state2.getBottomButton());
			applyPictureProps(chart.getValueAxis(), state2.getLeftRegion());
			applyPictureProps(chart.getSecondaryValueAxis(), state2.getRightRegion());

			applyCellStyles(chart, state2);
		} finally {
			// The nested try makes sure close runs even if disposing the graphics throws. Both run
			// whether or not the copy steps above succeeded.
			try {
				if (state2 != null && state2.getGraphics() != null) {
					state2.getGraphics().dispose();
				}
			} finally {
				pageProjector.close();
			}
		}
	}

	/**
	 * Maps layout style codes to chart codes: 2 becomes 1, 3 becomes 2, and every other value,
	 * including 0, 1 and negatives, becomes 0.
	 */
	private int mapStyleCode(int n) {
		switch (n) {
		case 2:
			return 1;
		case 3:
			return 2;
		default:
			return 0;
		}
	}

	// Converts bounds into 1/4000 units of the context's extent, rounded.
	private IntRect scaleBounds(IntRect bounds, PlotExtent ctx) throws Exception {
		// Horizontal values divide by ctx.getIndex() and vertical values by ctx.getWidth(). Adding
		// 0.5 before the int cast rounds half up for non-negative results. Example: width 5 over
		// an index of 3000 gives 6.67, plus 0.5 is 7.17, stored as 7. An x of 1 gives 1.33, stored
		// as 1. Since the cast truncates toward zero, negative results round toward zero instead.
		IntRect scaled = IntRect.empty();
		scaled.setXPos((int)(bounds.getXPos() * 4000.0F / ctx.getIndex() + 0.5D));
		scaled.setYPos((int)(bounds.getYPos() * 4000.0F / ctx.getWidth() + 0.5D));
		scaled.setWidth((int)(bounds.getWidth() * 4000.0F / ctx.getIndex() + 0.5D));
		scaled.setHeight((int)(bounds.getHeight() * 4000.0F / ctx.getWidth() + 0.5D));
		return scaled;
	}

	/**
	 * Tries the direct slot first: if the entry stored at position key carries index key, it is
	 * returned without searching. Otherwise it falls back to a binary search over the whole list,
	 * which assumes entries are sorted by ascending index. A key at or beyond getCount returns
	 * null without looking at any entry.
	 */
	private SheetContext findByIndex(DataSet map, int key) {
		if (key < map.getCount()) {
			SheetContext scDa = map.getSeries(key);
			if (scDa.getIndex() == key) {
				return scDa;
			}
			return binarySearchByKey(map, key, 0, map.getCount() - 1);
		}
		return null;
	}

	/**
	 * Recursive search over the inclusive range leftIdx..rightIdx. Ranges of one or two entries
	 * are compared directly. Wider ranges first check the right end, then return early unless the
	 * key lies strictly between the two ends.
	 */
	private SheetContext binarySearchByKey(DataSet map, int key, int leftIdx, int rightIdx) {
		int diff = rightIdx - leftIdx;

		switch (diff) {
		case 0:
			SheetContext scDa = map.getSeries(leftIdx);
			if (key == scDa.getIndex()) {
				return scDa;
			}
			return null;
		case 1:
			SheetContext scDaL = map.getSeries(leftIdx);
			SheetContext scDaR = map.getSeries(rightIdx);

			if (key == scDaL.getIndex()) {
				return scDaL;
			}
			if (key == scDaR.getIndex()) {
				return scDaR;
			}
			return null;
		}

		SheetContext scDaL = map.getSeries(leftIdx);
		SheetContext scDaR = map.getSeries(rightIdx);

		// A key above the largest index in the range cannot be inside it, so the search stops
		// here.
		if (key > scDaR.getIndex()) {
			return null;
		}

		if (key == scDaR.getIndex()) {
			return scDaR;
		}

		// After the right end is handled, reaching past this check guarantees left index < key <
		// right index. That is why the recursive calls below can drop both ends of the range.
		if (key <= scDaL.getIndex() || key >= scDaR.getIndex()) {
			if (key == scDaL.getIndex()) {
				return scDaL;
			}
			return null;
		}

		// Example: range 0..6 with the key between the end indices gives mid 3. A key above entry
		// 3's index searches 4..5, and a key below it searches 1..2.
		int midIdx = (rightIdx + leftIdx) / 2;
		SheetContext scDaM = map.getSeries(midIdx);
		if (key > scDaM.getIndex()) {
			// When mid sits right next to the right end, nothing lies strictly between them, so
			// the key is absent.
			if (rightIdx - midIdx == 1) {
				return null;
			}

			return binarySearchByKey(map, key, midIdx + 1, rightIdx - 1);
		}

		if (key == scDaM.getIndex()) {
			return scDaM;
		}

		// When mid sits right next to the left end, no entry lies strictly between them and the
		// key cannot be present.
		if (midIdx - leftIdx == 1) {
			return null;
		}

		return binarySearchByKey(map, key, leftIdx + 1, midIdx - 1);
	}

	/**
	 * Unlike findByIndex, it needs no sort order. After the direct-slot check misses, it scans
	 * every block linearly and returns the first whose index equals key. An empty list or an
	 * unmatched key returns null, and a negative key skips the direct check.
	 */
	private Block findEntryByIndex(ChartData map, int key) {
		if (map.getCount() == 0) {
			return null;
		}

		if (key >= 0 && key < map.getCount()) {
			Block shapeRenderer = map.getBlock(key);
			if (shapeRenderer.getIndex() == key) {
				return shapeRenderer;
			}
		}

		for (int i = 0; i < map.getCount(); i++) {
			if (map.getBlock(i).getIndex() == key) {
				return map.getBlock(i);
			}
		}

		return null;
	}

	/**
	 * Acts only when the fill type is 0. A default foreground colour on the handle resets the
	 * handle's own index to 0 and leaves the fill untouched. Any other colour is copied into the
	 * fill's fore colour.
	 */
	private void applyInheritedStyle(FillFormat fill, ObjectHandle handle) {
		if (fill.getFillType() == 0) {
			if (handle.getForegroundColor().isDefault()) {
				handle.setIndex(0);
			} else {
				fill.setForeColor(handle.getForegroundColor());
			}
		}
	}

	/**
	 * Does nothing unless the style code is 1. Kinds 8, 9, 10, 12 and 13 always set fill type 1.
	 * Kind 11 and every other kind set fill type 1 only when the fill colour is default. Otherwise
	 * the colour is applied and the method returns without changing the fill type.
	 */
	private void applyLineStyle(FillFormat fill, ShapeFillStyle style) {
		if (style.getStyleCode() == 1) {
			switch (style.getKind())
			{
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
				break;
			case 11:
			default:
				if (style.getFillColor().isDefault()) {
					break;
				}
				fill.applyFillColor(style.getFillColor());
				return;
			}

			fill.setFillType(1);
		}
	}

	/**
	 * Rotation is always copied. Line width and the three spacings are copied only where the
	 * container's matching flag A to D is set, so an unflagged property keeps its value on the
	 * chart side.
	 */
	private void applyTextMetrics(Painter container, ElementMetrics metrics) {
		container.setRotation(metrics.getRotation());
		if (container.isFlagA()) {
			container.setLineWidth(metrics.getLineWidth());
		}
		if (container.isFlagB()) {
			container.setSpacingX(metrics.getSpacingX());
		}
		if (container.isFlagC()) {
			container.setSpacingY(metrics.getSpacingY());
		}
		if (container.isFlagD())
			container.setSpacingZ(metrics.getSpacingZ());
	}

	/**
	 * Alignment is copied only when flag E is set and either the container's flag mode is 0 or the
	 * metrics mode is 1. Line width and the three spacings are always copied. The owner parameter
	 * is not read.
	 */
	private void applyShapeMetrics(Painter container, ElementMetrics metrics, boolean owner) {
		if (container.getFlagMode() == 0 || metrics.getMode() == 1) {
			if (container.isFlagE()) {
				container.setAlignmentValue(metrics.getAlignmentValue());
			}
		}

		container.setLineWidth(metrics.getLineWidth());

		int mode = metrics.getMode();
		double baseSpacing = metrics.getSpacingX();

		// Both branches set the same spacing. A non-zero mode additionally translates the style
		// and direction codes through mapStyleCode, e.g. a style mode of 3 stores 2.
		if (mode == 0) {
			container.setSpacingX(baseSpacing);
		} else {
			container.setSpacingX(baseSpacing);
			container.setStyleCode(mapStyleCode(metrics.getStyleMode()));
			container.setDirectionCode(mapStyleCode(metrics.getDirection()));
		}

		container.setSpacingY(metrics.getSpacingY());

		// As above, a non-zero mode also stores the mirror code through mapStyleCode, so mode 0
		// leaves the mirror code as it was.
		if (metrics.getMode() == 0) {
			container.setSpacingZ(metrics.getSpacingZ());
		} else {
			container.setSpacingZ(metrics.getSpacingZ());
			container.setMirrorCode(mapStyleCode(metrics.getMirror()));
		}
	}

	/**
	 * Widget-path counterpart of applyPictureProps, driven by a ChartAxis. It sets the format
	 * code, then the axis title text and geometry when a sub-chart exists, then the overlay
	 * geometry when a display unit is set and the plot area has depth. Scaling divides x and width
	 * by the workbook width and y and height by the workbook height.
	 */
	private void applyImageProps(Painter image, ChartAxis text) throws Exception {
		image.setFormatCode(ValueConverter.toCode(text.getLabelDigits()));

		SubChart subchart = image.getSubChart();
		if (subchart != null) {
			if (subchart.isAutoFlag() && !"".equals(text.getTitle())) {
				subchart.setText(text.getTitle());
			}
			// Geometry is copied only when the sub-chart has a non-empty image reference. The copy
			// into pos2 keeps the model's bounds unchanged while they are rescaled.
			if (subchart.getImageRef() != null && !"".equals(subchart.getImageRef())) {
				IntRect pos = text.getLabelSet().getModel().bounds;
				IntRect pos2 = new IntRect(pos.getXPos(), pos.getYPos(), pos.getWidth(), pos.getHeight());
				// Integer arithmetic, so the scaled value is truncated and not rounded, and the
				// product with 4000 overflows int once a coordinate exceeds 536870. Example: x 333
				// over a width of 1000 gives 1332.
				pos2.setXPos(pos2.getXPos() * 4000 / text.getWorkbook().getWidth());
				pos2.setYPos(pos2.getYPos() * 4000 / text.getWorkbook().getHeight());
				pos2.setWidth(pos2.getWidth() * 4000 / text.getWorkbook().getWidth());
				pos2.setHeight(pos2.getHeight() * 4000 / text.getWorkbook().getHeight());
				subchart.setBoundsRect(pos2.getXPos(), pos2.getYPos(), pos2.getWidth(), pos2.getHeight());
				// The plain bounds come unscaled from the label model's frame, and its x and y are
				// also passed to the width and height setters as they stand.
				IntRect pos3 = text.getLabelSet().getModel().frame;
				subchart.setBounds(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
				subchart.setWidthAndDirty(pos3.getXPos());
				subchart.setHeightAndDirty(pos3.getYPos());
				subchart.setRowSpan(text.getLabelSet().getModel().bounds.getWidth());
				subchart.setColSpan(text.getLabelSet().getModel().bounds.getHeight());
			}
		}

		// A display unit of 0 or a plot area depth of 0 skips the overlay entirely.
		if (image.getDisplayUnit() != 0) {
			if (text.getPlotArea().getDepth() != 0) {
				IntRect pos4 = text.getPlotArea().getLayoutData().layoutBounds;
				IntRect pos5 = new IntRect(pos4.getXPos(), pos4.getYPos(), pos4.getWidth(), pos4.getHeight());
				pos5.setXPos(pos5.getXPos() * 4000 / text.getWorkbook().getWidth());
				pos5.setYPos(pos5.getYPos() * 4000 / text.getWorkbook().getHeight());
				pos5.setWidth(pos5.getWidth() * 4000 / text.getWorkbook().getWidth());
				pos5.setHeight(pos5.getHeight() * 4000 / text.getWorkbook().getHeight());
				image.getOverlayTarget().setBoundsRect(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
				IntRect pos6 = text.getPlotArea().getLayoutData().getScaledBounds();
				image.getOverlayTarget().setBounds(pos6.getXPos(), pos6.getYPos(), pos6.getWidth(), pos6.getHeight());
				image.getOverlayTarget().setRowSpan(text.getPlotArea().getLayoutData().layoutBounds.getWidth());
				image.getOverlayTarget().setColSpan(text.getPlotArea().getLayoutData().layoutBounds.getHeight());
			}
		}
	}

	/**
	 * Board-path counterpart of applyImageProps. Here the scaling divisors come from
	 * picture.getContext(): getIndex() for x and width, getWidth() for y and height. Example: an x
	 * of 500 with an index of 2000 gives 500 * 4000 / 2000 = 1000. Integer division truncates, and
	 * large coordinates can overflow int in the product.
	 */
	private void applyPictureProps(Painter image, AxisModel picture) throws Exception {
		image.setFormatCode(ValueConverter.toCode(picture.getMode()));

		SubChart subchart = image.getSubChart();
		if (subchart != null) {
			if (subchart.isAutoFlag() && !"".equals(picture.getTitle())) {
				subchart.setText(picture.getTitle());
			}
			// As with the title, geometry is written only for a non-empty image reference. The
			// auto-text step above runs regardless.
			if (subchart.getImageRef() != null && !"".equals(subchart.getImageRef())) {
				IntRect pos = picture.getGridLayer().getElement().layoutBounds;
				IntRect pos2 = new IntRect(pos.getXPos(), pos.getYPos(), pos.getWidth(), pos.getHeight());
				pos2.setXPos(pos2.getXPos() * 4000 / picture.getContext().getIndex());
				pos2.setYPos(pos2.getYPos() * 4000 / picture.getContext().getWidth());
				pos2.setWidth(pos2.getWidth() * 4000 / picture.getContext().getIndex());
				pos2.setHeight(pos2.getHeight() * 4000 / picture.getContext().getWidth());
				subchart.setBoundsRect(pos2.getXPos(), pos2.getYPos(), pos2.getWidth(), pos2.getHeight());
				IntRect pos3 = picture.getGridLayer().getElement().getScaledBounds();
				subchart.setBounds(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
				subchart.setRowSpan(picture.getGridLayer().getElement().layoutBounds.getWidth());
				subchart.setColSpan(picture.getGridLayer().getElement().layoutBounds.getHeight());
			}
		}

		// The overlay is touched only when the axis has a display unit and the legend layer has a
		// non-zero size.
		if (image.getDisplayUnit() != 0) {
			if (picture.getLegendLayer().getSize() != 0) {
				IntRect pos4 = picture.getLegendLayer().getLayoutData().layoutBounds;
				IntRect pos5 = new IntRect(pos4.getXPos(), pos4.getYPos(), pos4.getWidth(), pos4.getHeight());
				pos5.setXPos(pos5.getXPos() * 4000 / picture.getContext().getIndex());
				pos5.setYPos(pos5.getYPos() * 4000 / picture.getContext().getWidth());
				pos5.setWidth(pos5.getWidth() * 4000 / picture.getContext().getIndex());
				pos5.setHeight(pos5.getHeight() * 4000 / picture.getContext().getWidth());
				image.getOverlayTarget().setBoundsRect(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
				IntRect pos6 = picture.getLegendLayer().getLayoutData().getScaledBounds();
				image.getOverlayTarget().setBounds(pos6.getXPos(), pos6.getYPos(), pos6.getWidth(), pos6.getHeight());
				image.getOverlayTarget().setRowSpan(picture.getLegendLayer().getLayoutData().layoutBounds.getWidth());
				image.getOverlayTarget().setColSpan(picture.getLegendLayer().getLayoutData().layoutBounds.getHeight());
			}
		}
	}

	/**
	 * Pairs each of the four chart axes with the matching Widget border in a fixed order: header
	 * with category, footer with secondary category, left with value and right with secondary
	 * value. applyAlpha in renderSheet uses the same pairing.
	 */
	private void applyFieldProps(Chart chart, Widget chartUI) throws Exception {
		applyImageProps(chart.getCategoryAxis(), chartUI.peekHeaderBorder());
		applyImageProps(chart.getSecondaryCategoryAxis(), chartUI.peekFooterBorder());
		applyImageProps(chart.getValueAxis(), chartUI.peekLeftBorder());
		applyImageProps(chart.getSecondaryValueAxis(), chartUI.peekRightBorder());
	}

	/**
	 * Applies only in preview mode. The shape's second coordinate is the flow's top minus half its
	 * inner height, e.g. a top of 100 and an inner height of 40 give 80.0.
	 */
	private void applyPreviewDrawing(Chart chart, Board state) {
		if (state.isPreviewMode()) {
			JShape shape = chart.getSharedFormatIfSupported();
			DrawingContext flow = state.getHorizontalBarState();
			shape.setGeometry(flow.getCenterX(), flow.getTop() - flow.getInnerHeight() / 2.0F, flow.getWidth(), flow.getInnerHeight(), flow.getInnerWidth());
			shape.addPoints(flow.children);
		}
	}

	/**
	 * Widget-path counterpart of renderDocument, using createBarChart. The order is label and plot
	 * bounds, axis props and metrics, annotation drawing, title, series cells and finally axis
	 * alpha. The boolean parameter is accepted but not read here.
	 */
	private void renderSheet(Chart chart, boolean state) throws Exception {
		Widget chartUI = null;
		ChartConverter projector = new ChartConverter(null);
		try {
			chartUI = projector.createBarChart(chart);
			if (chartUI == null) {
				return;
			}
			IntRect pos = chartUI.getChartArea().getScaledBounds();
			IntRect pos2 = chartUI.getPlotArea().getScaledBounds();
			// Label bounds and margins are left alone only when the settings are auto-fit, fixed
			// size and have a non-zero left plus right margin. Example: auto-fit and fixed with
			// margins 10 and 0 sum to 10, so nothing is rewritten. With margins 0 and 0 the bounds
			// are overwritten.
			if (!chart.getDataLabelSettings().isAutoFit() || !chart.getDataLabelSettings().isFixedSize() || chart.getDataLabelSettings().getMarginLeft() + chart.getDataLabelSettings().getMarginRight() == 0) {
				if (!chartUI.usesSimpleLayout()) {
					chart.getDataLabelSettings().setBounds(pos.getXPos(), pos.getYPos(), pos.getWidth(), pos.getHeight());
				} else {
					chart.getDataLabelSettings().setBounds(pos2.getXPos(), pos2.getYPos(), pos2.getWidth(), pos2.getHeight());
				}
				// The four margins take the plot area's x, y, width and height in that order, so
				// right and bottom hold the size rather than an edge position.
				chart.getDataLabelSettings().setMarginLeft(pos2.getXPos());
				chart.getDataLabelSettings().setMarginTop(pos2.getYPos());
				chart.getDataLabelSettings().setMarginRight(pos2.getWidth());
				chart.getDataLabelSettings().setMarginBottom(pos2.getHeight());
			}
			IntRect pos3 = chartUI.getLegendArea().getScaledBounds();
			chart.getPlotArea().setBounds(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
			applyFieldProps(chart, chartUI);
			applyTextMetrics(chart.getValueAxis(), chartUI.peekLeftBorder());
			applyShapeMetrics(chart.getCategoryAxis(), chartUI.getCategoryAxis(), chartUI.isUnlocked());
			applyTextMetrics(chart.getSecondaryValueAxis(), chartUI.peekRightBorder());
			applyShapeMetrics(chart.getSecondaryCategoryAxis(), chartUI.getSecondaryCategoryAxis(), chartUI.isUnlocked());

			applyAnnotationDrawing(chart, chartUI);

			TextStyle subchart;
			IntRect pos4;
			IntRect pos5;
			if ((subchart = chart.getTitle()) != null) {
				if (subchart.isAutoFlag() && !"".equals(chartUI.getCaption())) {
					subchart.setText(chartUI.getCaption());
				}
				// Both rectangles come from the same scaled title-area bounds, while the spans use
				// the title area's raw bounds.
				if (subchart.getImageRef() != null && !"".equals(subchart.getImageRef())) {
					pos4 = chartUI.getTitleArea().getScaledBounds();
					subchart.setBoundsRect(pos4.getXPos(), pos4.getYPos(), pos4.getWidth(), pos4.getHeight());
					pos5 = chartUI.getTitleArea().getScaledBounds();
					subchart.setBounds(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
					subchart.setWidthAndDirty(pos5.getXPos());
					subchart.setHeightAndDirty(pos5.getYPos());
					subchart.setRowSpan(chartUI.getTitleArea().bounds.getWidth());
					subchart.setColSpan(chartUI.getTitleArea().bounds.getHeight());
				}
			}

			applyTableCells(chart.getSeriesList(), chartUI.getDataSet(), chartUI);
			applyAlpha(chart.getCategoryAxis(), chartUI.peekHeaderBorder());
			applyAlpha(chart.getSecondaryCategoryAxis(), chartUI.peekFooterBorder());
			applyAlpha(chart.getValueAxis(), chartUI.peekLeftBorder());
			applyAlpha(chart.getSecondaryValueAxis(), chartUI.peekRightBorder());
		} finally {
			try {
				if (chartUI != null && chartUI.getGraphics() != null) {
					chartUI.getGraphics().dispose();
				}
			} finally {
				projector.close();
			}
		}
	}

	/**
	 * Each half runs only when its flag equals 1: a style code of 1 copies fill settings into the
	 * anchor style, and a painter flag code of 1 copies line settings into the line track.
	 */
	private void applyBorders(ShapeBase2 lineProps, TextElement2 props, Chart chart) {
		if (props.getTextRenderer().getStyleCode() == 1) {
			applyLineStyle(lineProps.getAnchorStyle(), props.getTextRenderer());
		}
		if (props.getPainter().getFlagCode() == 1) {
			applyLineBorderProps(lineProps.getLineTrack(), props.getPainter(), chart);
		}
	}

	/**
	 * Clears first so repeated passes don't accumulate entries. It then appends each data item's
	 * owner values in item order, giving one flat list for the whole group.
	 */
	private void resetItems(ShapeView state, SeriesGroup stateItem) {
		state.getChildren().clear();
		for (int i = 0; i < stateItem.getDataItems().getCount(); i++) {
			DataItem shapeItem = stateItem.getDataItems().getItem(i);
			BlobBuffer.appendAll(state.getChildren(), shapeItem.getOwnerValues());
		}
	}

	/**
	 * A non-zero mode on the track means it is not overwritten. A default pattern sets style 2 and
	 * stops. Otherwise the pattern is copied and, unless the width is automatic or zero, converted
	 * to points as width * 72 / screen dpi, e.g. 2 at 96 dpi gives 1.5 points.
	 */
	private void applyLineProps(Track lineProps, LeaderLine lineDrawing, Chart chart) {
		if (lineProps.getMode() != 0) {
			return;
		}

		if (lineDrawing.getPattern().isDefault()) {
			lineProps.setStyle(2);
			return;
		}

		lineProps.setLine(lineDrawing.getPattern());
		if (!lineProps.isAutoWidth() && lineDrawing.getPattern().getWidth() != 0.0D) {
			lineProps.setWidthPoints(lineDrawing.getPattern().getWidth() * 72.0D / UnitConverter.getScreenDpi());
		}
	}

	/**
	 * Same rules and unit conversion as applyLineProps, taking a LineRenderer instead of a
	 * LeaderLine. The chart parameter is not read here either.
	 */
	private void applyLineBorderProps(Track lineProps, LineRenderer lineDrawing, Chart chart) {
		if (lineProps.getMode() != 0) {
			return;
		}
		if (lineDrawing.getPattern().isDefault()) {
			lineProps.setStyle(2);
			return;
		}

		lineProps.setLine(lineDrawing.getPattern());
		if (!lineProps.isAutoWidth() && lineDrawing.getPattern().getWidth() != 0.0D) {
			lineProps.setWidthPoints(lineDrawing.getPattern().getWidth() * 72.0D / UnitConverter.getScreenDpi());
		}
	}

	/**
	 * Fills in marker settings only where the marker has none yet. A count of 0 takes the fill
	 * from the item's level, a missing layout or fill type 0 inherits the layout colour, and
	 * missing or mode-0 marker data takes line props from the metrics view.
	 */
	private void applyFrameStyle(MarkerState markerInfo, ItemView shapeItem) {
		if (markerInfo.getCount() == 0) {
			markerInfo.setFill(ValueConverter.toFill(shapeItem.getLevel()));
		}
		if (markerInfo.getLayout() == null || markerInfo.getLayoutOrCreate().getFillType() == 0) {
			applyInheritedStyle(markerInfo.getLayoutOrCreate(), shapeItem.getLayout());
		}

		if (markerInfo.getMarkerData() == null || markerInfo.getMarkerDataOrCreate().getMode() == 0) {
			applyLineProps(markerInfo.getMarkerDataOrCreate(), shapeItem.getMetricsView(), markerInfo.getFrame());
		}
	}

	/**
	 * Board-path variant: the fill comes from the marker format's shape type when the count is 0.
	 * Unlike applyFrameStyle, the layout and line steps are gated by the source's flags (style
	 * code and flag code equal to 1), not by what the marker already holds.
	 */
	private void applyFrameStyleAlt(MarkerState markerInfo, MarkerFormat shapeItem) {
		if (markerInfo.getCount() == 0) {
			markerInfo.setFill(ValueConverter.toFill(shapeItem.getShapeType()));
		}
		
		if (shapeItem.getHandle().getStyleCode() == 1) {
			applyLineStyle(markerInfo.getLayoutOrCreate(), shapeItem.getHandle());
		}

		if (shapeItem.getBrush().getFlagCode() == 1) {
			applyLineBorderProps(markerInfo.getMarkerDataOrCreate(), shapeItem.getBrush(), markerInfo.getFrame());
		}
	}

	/**
	 * Widget-path series pass. Each series is matched to layout data by its order value through
	 * findByIndex, and series without a match are skipped. Unless the list is synced, missing or
	 * automatic fills, lines and markers are inherited. Per-point entries and trendline labels are
	 * then updated.
	 */
	private void applyTableCells(SeriesList seriesList, DataSet state, Widget view) throws Exception {
		for (int i = 0; i < seriesList.getCount(); i++) {
			Series series = seriesList.get(i);
			SheetContext item = findByIndex(state, series.getOrder());
			if (item == null) {
				continue;
			}
			series.setStringValue(item.getDisplayName());
			if (!seriesList.isSynced()) {
				if (series.getErrorBarsOwner() == null || series.getDataStyle().getFillType() == 0) {
					applyInheritedStyle(series.getDataStyle(), item.getPrintSetupModel());
				}

				if (series.getErrorBarsLink() == null || series.getDataLabelsRef().getMode() == 0) {
					applyLineProps(series.getDataLabelsRef(), item.getRowFillStyle(), seriesList.getChart());
				}

				if (series.getSecondaryBars() == null || series.getMarkerRef().getCount() == 0) {
					applyFrameStyle(series.getMarkerRef(), item.getViewSettingsOwner());
				}
			}
			// Loops one step past the point count. That extra index is kept only for subtypes 49
			// and 46, where it takes the drawing point instead of a collection point. Every other
			// subtype skips it.
			for (int j = 0; j <= item.getChartCollection().getCount(); j++) {
				if ((seriesList.getChart().getChartSubtype() != 49 && seriesList.getChart().getChartSubtype() != 46 && j == item.getChartList().getCount())) {
					continue;
				}
				ChartPoint shapeItem = item.getChartCollection().getPointAt(j);
				if (j == item.getChartList().getCount()) {
					shapeItem = item.getDrawingPoint();
				}
				ChildEntry entryInfo = series.getErrorBarSet().getEntryAt(j);
				if (entryInfo == null || shapeItem == null) {
					continue;
				}

				entryInfo.setKind(shapeItem.getObjectValue());
				entryInfo.setSubKind(shapeItem.getCachedValue());
				entryInfo.setPosition(shapeItem.getBounds().getLeft(), shapeItem.getBounds().getTop());
				entryInfo.setSize(shapeItem.getBounds().getRight(), shapeItem.getBounds().getBottom());
				entryInfo.setOffset(shapeItem.getOriginX(), shapeItem.getOriginY());
				entryInfo.setExtent(shapeItem.getExtent());
				entryInfo.setChildren(shapeItem.children);
				entryInfo.setMarkers(shapeItem.markers);
				entryInfo.setBindings(shapeItem.bindings);
				// Styles are inherited only for entries that already carry at least one format, so
				// points without their own formatting keep following the series.
				if (entryInfo.getFillFormat() != null || entryInfo.getTrack() != null || entryInfo.getAnchorStyle() != null) {
					if (entryInfo.getFillFormat() == null || entryInfo.getOrCreateFillFormat().getFillType() == 0) {
						applyInheritedStyle(entryInfo.getOrCreateFillFormat(), shapeItem.getTextLayout());
					}

					if (entryInfo.getTrack() == null || entryInfo.getOrCreateTrack().getMode() == 0) {
						applyLineProps(entryInfo.getOrCreateTrack(), shapeItem.getStyleHelper(), seriesList.getChart());
					}

					if (entryInfo.getAnchorStyle() == null || entryInfo.getMarkerState().getCount() == 0) {
						applyFrameStyle(entryInfo.getMarkerState(), shapeItem.getLineRenderer());
					}
				}

				if (shapeItem.getShapeRenderer().isEnabled()) {
					IntRect pos2 = shapeItem.getShapeRenderer().getData().bounds;
					IntRect pos3 = new IntRect(pos2.getXPos(), pos2.getYPos(), pos2.getWidth(), pos2.getHeight());
					
					// The vertical padding is always added. The horizontal padding only applies
					// when the width is fixed. Example: with a margin of m, a label at y 100 and
					// height 20 becomes y 100 - m and height 20 + 2m before scaling.
					if (shapeItem.getShapeRenderer().isWidthFixed()) {
						pos3.setXPos(pos3.getXPos() - ValueRanges.margin);
						pos3.setWidth(pos3.getWidth() + ValueRanges.margin * 2);
					}

					pos3.setYPos(pos3.getYPos() - ValueRanges.margin);
					pos3.setHeight(pos3.getHeight() + ValueRanges.margin * 2);
					
					pos3 = scaleBounds(pos3, view);
					entryInfo.ensureTextStyle().setBoundsRect(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
					// The plain bounds are scaled from the unpadded frame, while row and column
					// spans keep the frame's raw width and height.
					pos3 = scaleBounds(shapeItem.getShapeRenderer().getData().frame, view);
					entryInfo.ensureTextStyle().setBounds(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
					entryInfo.ensureTextStyle().setRowSpan(shapeItem.getShapeRenderer().getData().frame.getWidth());
					entryInfo.ensureTextStyle().setColSpan(shapeItem.getShapeRenderer().getData().frame.getHeight());
				}
			}

			// Trendlines and sources are paired by position up to the shorter of the two lists. A
			// null source is skipped and leaves its trendline unchanged.
			for (int i2 = 0; i2 < series.getTrendlinesOrCreate().getCount() && i2 < item.getTrendSources().size(); i2++) {
				Trendline trendInfo = series.getTrendlinesOrCreate().get(i2);
				TrendSource shapeItem = item.getTrendSources().get(i2);
				if (shapeItem == null) {
					continue;
				}
				applyLineProps(trendInfo, shapeItem.getLineInfo(), seriesList.getChart());
				if (shapeItem.getLabelInfo().isEnabled()) {
					// A non-empty source name replaces auto label text, and any existing label
					// children are cleared along with it. Label geometry below is copied whenever
					// the label is enabled, even if the text was not changed.
					if (trendInfo.getLabel().isAutoFlag() && !"".equals(shapeItem.getName())) {
						trendInfo.getLabel().setText(shapeItem.getName());
						if (trendInfo.getLabel().getChildren() != null && trendInfo.getLabel().getChildren().size() > 0) {
							trendInfo.getLabel().getChildren().clear();
						}
					}
					IntRect pos4 = shapeItem.getLabelInfo().getData().bounds;
					IntRect pos5 = new IntRect(pos4.getXPos(), pos4.getYPos(), pos4.getWidth(), pos4.getHeight());

					pos5.setYPos(pos5.getYPos() - ValueRanges.margin);
					pos5.setHeight(pos5.getHeight() + ValueRanges.margin * 2);					
					pos5 = scaleBounds(pos5, view);
					
					trendInfo.getLabel().setBoundsRect(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
					pos5 = scaleBounds(shapeItem.getLabelInfo().getData().frame, view);
					trendInfo.getLabel().setBounds(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
					trendInfo.getLabel().setRowSpan(shapeItem.getLabelInfo().getData().frame.getWidth());
					trendInfo.getLabel().setColSpan(shapeItem.getLabelInfo().getData().frame.getHeight());
				}
			}
		}
	}

	/**
	 * Board-path series pass. Unlike applyTableCells, each series is matched by its position in
	 * the list through findEntryByIndex. Points also receive type and format codes through
	 * ValueConverter, and both label rectangles come from the same layout bounds.
	 */
	private void applyTableCellsAlt(SeriesList seriesList, ChartData state, Board state2) throws Exception {
		for (int i = 0; i < seriesList.getCount(); i++) {
			Series series = seriesList.get(i);
			Block shapeRenderer = findEntryByIndex(state, i);
			if (shapeRenderer == null) {
				continue;
			}
			series.setStringValue(shapeRenderer.getSeriesName());
			if (!seriesList.isSynced()) {

				label_Series_DataStyle:
					{
					if (shapeRenderer.getFillStyle().getStyleCode() == 1) {
						applyLineStyle(series.getDataStyle(), shapeRenderer.getFillStyle());
					}

					// Type codes 78 and 77 leave the block right after the fill step, so such
					// series never take line or marker settings from the layout.
					if (shapeRenderer.getTypeCode() == 78 || shapeRenderer.getTypeCode() == 77) {
						break label_Series_DataStyle;
					}

					if (shapeRenderer.getHead().getFlagCode() == 1) {
						applyLineBorderProps(series.getDataLabelsRef(), shapeRenderer.getHead(), seriesList.getChart());
					}

					if (series.getSecondaryBars() == null || series.getMarkerRef().getCount() == 0) {
						applyFrameStyleAlt(series.getMarkerRef(), shapeRenderer.getRenderer());
					}
				}
			}
			// Same extra-index rule as in applyTableCells: index getCount is visited only for
			// subtypes 49 and 46, and it reads the block's owner item instead of a child.
			for (int j = 0; j <= shapeRenderer.getChildren().getCount(); j++) {
				if ((seriesList.getChart().getChartSubtype() != 49 && seriesList.getChart().getChartSubtype() != 46 && j == shapeRenderer.getChildren().getCount())) {
					continue;
				}
				ShapeItem shapeItem = shapeRenderer.getChildren().getItem(j);
				if (j == shapeRenderer.getChildren().getCount()) {
					shapeItem = shapeRenderer.getOwner();
				}
				ChildEntry entryInfo = series.getErrorBarSet().getEntryAt(j);
				if (entryInfo == null || shapeItem == null) {
					continue;
				}

				entryInfo.setKind(shapeItem.getValueOrTimestamp());
				entryInfo.setTypeCode(ValueConverter.toIndex(shapeItem.getLayer()));
				entryInfo.setSubKind(shapeItem.getDefaultValue());
				entryInfo.setFormatCode(ValueConverter.toIndex(shapeItem.getKind()));
				entryInfo.setPosition(shapeItem.getBounds().getLeft(), shapeItem.getBounds().getTop());
				entryInfo.setSize(shapeItem.getBounds().getRight(), shapeItem.getBounds().getBottom());
				entryInfo.setOffset(shapeItem.getOffsetX(), shapeItem.getOffsetY());
				entryInfo.setExtent(shapeItem.getExtent());
				entryInfo.setChildren(shapeItem.peekChildren());
				entryInfo.setMarkers(shapeItem.peekGroups());
				entryInfo.setBindings(shapeItem.peekLinks());

				// Pie-type series and series with type code 78 always get per-point styling, even
				// when the entry has no formats of its own. Other series get it only when at least
				// one format already exists.
				if (entryInfo.getFillFormat() != null || entryInfo.getTrack() != null || entryInfo.getAnchorStyle() != null || ChartList.isPieType(series.getChartTypeCode()) || series.getChartTypeCode() == 78) {
					if (shapeItem.getDrawingHandler().getStyleCode() == 1) {
						applyLineStyle(entryInfo.getOrCreateFillFormat(), shapeItem.getDrawingHandler());
					}

					if (shapeItem.getTextHandler().getFlagCode() == 1) {
						applyLineBorderProps(entryInfo.getOrCreateTrack(), shapeItem.getTextHandler(), seriesList.getChart());
					}

					if (entryInfo.getAnchorStyle() == null || entryInfo.getMarkerState().getCount() == 0) {
						applyFrameStyleAlt(entryInfo.getMarkerState(), shapeItem.getFillHandler());
					}
				}

				if (shapeItem.getShadowHandler().isEnabled()) {
					IntRect pos2 = shapeItem.getShadowHandler().getModel().layoutBounds;
					IntRect pos3 = new IntRect(pos2.getXPos(), pos2.getYPos(), pos2.getWidth(), pos2.getHeight());
					if (shapeItem.getShadowHandler().isWidthFixed()) {
						pos3.setXPos(pos3.getXPos() - ValueRanges.margin);
						pos3.setWidth(pos3.getWidth() + ValueRanges.margin * 2);
					}
					pos3.setYPos(pos3.getYPos() - ValueRanges.margin);
					pos3.setHeight(pos3.getHeight() + ValueRanges.margin * 2);

					pos3 = scaleBounds(pos3, state2);

					entryInfo.ensureTextStyle().setBoundsRect(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
					// The plain bounds are scaled from the same layoutBounds as the padded
					// rectangle, without the margin added.
					pos3 = scaleBounds(shapeItem.getShadowHandler().getModel().layoutBounds, state2);
					entryInfo.ensureTextStyle().setBounds(pos3.getXPos(), pos3.getYPos(), pos3.getWidth(), pos3.getHeight());
					entryInfo.ensureTextStyle().setRowSpan(shapeItem.getShadowHandler().getModel().layoutBounds.getWidth());
					entryInfo.ensureTextStyle().setColSpan(shapeItem.getShadowHandler().getModel().layoutBounds.getHeight());
				}
			}
			// Paired by position like the Widget path. Here the line style is copied only when the
			// source's flag code is 1, and a disabled label skips the rest of the iteration.
			for (int i2 = 0; i2 < series.getTrendlinesOrCreate().getCount() && i2 < shapeRenderer.getTimeline().getCount(); i2++) {
				Trendline trendline = series.getTrendlinesOrCreate().get(i2);
				RowEntry trendInfo = shapeRenderer.getTimeline().getRow(i2);
				if (trendInfo == null) {
					continue;
				}
				if (trendInfo.getLineInfo().getFlagCode() == 1) {
					applyLineBorderProps(trendline, trendInfo.getLineInfo(), seriesList.getChart());
				}
				if (!trendInfo.getLabelInfo().isEnabled()) {
					continue;
				}
				if (trendline.getLabel().isAutoFlag() && !"".equals(trendInfo.getName())) {
					trendline.getLabel().setText(trendInfo.getName());
					if (trendline.getLabel().getChildren() != null && trendline.getLabel().getChildren().size() > 0) {
						trendline.getLabel().getChildren().clear();
					}
				}
				IntRect pos4 = trendInfo.getLabelInfo().getModel().layoutBounds;
				IntRect pos5 = new IntRect(pos4.getXPos(), pos4.getYPos(), pos4.getWidth(), pos4.getHeight());

				pos5.setYPos(pos5.getYPos() - ValueRanges.margin);
				pos5.setHeight(pos5.getHeight() + ValueRanges.margin * 2);

				pos5 = scaleBounds(pos5, state2);
				
				trendline.getLabel().setBoundsRect(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
				pos5 = scaleBounds(trendInfo.getLabelInfo().getModel().layoutBounds, state2);
				trendline.getLabel().setBounds(pos5.getXPos(), pos5.getYPos(), pos5.getWidth(), pos5.getHeight());
				trendline.getLabel().setRowSpan(trendInfo.getLabelInfo().getModel().layoutBounds.getWidth());
				trendline.getLabel().setColSpan(trendInfo.getLabelInfo().getModel().layoutBounds.getHeight());
			}
		}
	}

	/**
	 * Alpha is copied only for animated axes, unlike applyNodeStyles, which copies it
	 * unconditionally.
	 */
	private void applyAlpha(Painter container, ChartAxis text) {
		if (text.isAnimated()) {
			container.setAlpha(text.alpha);
		}
	}

	/**
	 * A hidden axis leaves the painter untouched. For a visible axis, the frame and overlay
	 * borders are applied only when a sub-chart or end element exists, and a fill type of 0 on
	 * either is raised to 1.
	 */
	private void applyNodeStyles(Painter container, AxisModel axis) {
		if (!axis.isVisibleState()) {
			return;
		}

		if (container.getSubChart() != null) {
			applyBorders(container.getFrameTarget(), axis.getGridLayer().getElement(), container.getChart());
			if (container.getFrameTarget().getAnchorStyle().getFillType() == 0) {
				container.getFrameTarget().getAnchorStyle().setFillType(1);
			}
		}
		if (container.getEnd() != null) {
			applyBorders(container.getOverlayTarget(), axis.getLegendLayer().getLayoutData(), container.getChart());
			if (container.getOverlayTarget().getAnchorStyle().getFillType() == 0) {
				container.getOverlayTarget().getAnchorStyle().setFillType(1);
			}
		}

		// The first and second tracks both take their settings from the axis's secondary renderer,
		// and the third track takes them from the primary one. Each runs only when that renderer's
		// flag code is 1.
		if (axis.getSecondary().getFlagCode() == 1) {
			applyLineBorderProps(container.getOrCreateFirstTrack(), axis.getSecondary(), container.getChart());
		}

		if (axis.getSecondary().getFlagCode() == 1) {
			applyLineBorderProps(container.getOrCreateSecondTrack(), axis.getSecondary(), container.getChart());
		}

		if (axis.getPrimary().getFlagCode() == 1) {
			applyLineBorderProps(container.getOrCreateThirdTrack(), axis.getPrimary(), container.getChart());
		}

		container.setAlpha(axis.alpha);
	}

	/**
	 * Applies only for simple layout. The shape's second coordinate is the presenter's left margin
	 * minus half its target width, e.g. 60 and 30 give 45.0.
	 */
	private void applyAnnotationDrawing(Chart chart, Widget chartUI) {
		if (chartUI.usesSimpleLayout()) {
			JShape shape = chart.getSharedFormatIfSupported();
			ElementPresenter pres = chartUI.getController();
			shape.setGeometry(pres.getCenterY(), pres.getMarginLeft() - pres.getTargetWidth() / 2.0F, pres.getHeight(), pres.getTargetWidth(), pres.getWidth());
			shape.addPoints(pres.children);
		}
	}

	/**
	 * Entry point. Label position 1 always takes the Board path, and position 2 always takes the
	 * Widget path. Any other position takes the Board path only when the workbook's chart group is
	 * set to no-wrap. Example: position 0 without no-wrap goes to renderSheet.
	 */
	void process(Chart chart, boolean fast, boolean strict) throws Exception {
		this.fastPath = fast;
		this.strictMode = strict;
		if (chart.getLabelPosition() == 1 || (chart.getLabelPosition() != 2 && chart.getWorkbook().getChartGroup().isNoWrap())) {
			renderDocument(chart, strict);
		} else {
			renderSheet(chart, strict);
		}
	}
}
