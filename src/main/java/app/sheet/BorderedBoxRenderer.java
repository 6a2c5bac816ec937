/*
 * Draws a shape as a front panel with a sloped, curved bottom edge, plus two L-shaped strips
 * stepped up and to the right of it, then draws its label. drawElement sizes the pads from the
 * element's rectangle. It fills the three paths when the cell format is not default, and passes
 * them with a stroke pen to clipPath when sizing is not none. It then draws the label and resets
 * the clip. drawLabelText reuses the pads, so it relies on drawElement having set them first.
 */
package app.sheet;

import geom2.Rect;

import geom2.DrawingPen;

class BorderedBoxRenderer
	extends DrawnShape {
	/**
	 * Horizontal inset, 7.4% of the element width. It is zero until drawElement runs, so insetRect
	 * called before then leaves the width unchanged.
	 */
	private float horizontalPad;
	/**
	 * Vertical inset, 9.2% of the element height, also set in drawElement. The front panel starts
	 * two of these below the element's top.
	 */
	private float verticalPad;

	BorderedBoxRenderer(RenderContext context, float f, float f1, ShapeModel node)
		throws Exception {
		super(context, f, f1, node);
		horizontalPad = 0.0F;
		verticalPad = 0.0F;
	}

	/**
	 * Label area: the left edge is unchanged, the top is lowered by two vertical pads, and the
	 * width is cut by two horizontal pads. The height is 90% of the given height less two vertical
	 * pads. For a 100 by 50 box the pads are 7.4 and 4.6, giving width 85.2 and height 45 - 9.2 =
	 * 35.8.
	 */
	private Rect insetRect(Rect bounds) {
		return new geom2.Bounds(bounds.getLeft(), bounds.getTop() + verticalPad * 2.0F, bounds.getWidth() - horizontalPad
			* 2.0F, bounds.getHeight() * 0.9F - verticalPad * 2.0F);
	}

	@Override
	void drawElement()
		throws Exception {
		// Pads are recomputed on every draw so they follow the element's current size; drawLabel
		// below then sees the same values through insetRect.
		horizontalPad = element.getRect().getWidth() * 0.074F;
		verticalPad = element.getRect().getHeight() * 0.092F;
		canvas.getCanvasInfo();
		canvas.setFlag(4, true);
		// Front panel rectangle: the left edge stays at initialLeft and the top moves down by 2 ×
		// verticalPad. Width and height each shrink by two pads, leaving room for the strips at
		// the top and right. For 100 by 50 that is width 85.2 and height 40.8, starting 9.2 below
		// the top.
		Rect bounds = new geom2.Bounds(initialLeft, initialTop + verticalPad * 2.0F, element.getRect()
			.getWidth() - horizontalPad * 2.0F, element.getRect().getHeight() - verticalPad * 2.0F);
		DrawingPen clipCanvas = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
		ShapePath redrawManager = new ShapePath();
		redrawManager.setBounds(bounds);
		geom2.Shape fill = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), redrawManager);

		if (!element.getCellFormat().isDefault()) {
			ShapePath redrawManager1 = new ShapePath();
			// Front outline corners: the top edge is straight, the right edge ends at 80% of the
			// panel height and the left edge at 93%, so the bottom slopes. With height 40.8 these
			// ends are 32.64 and 37.944 below the panel top.
			app.sheet.Point corners[] = new app.sheet.Point[]{new app.sheet.Point(bounds.getLeft(), bounds.getTop()), new app.sheet.Point(bounds
				.getLeft()
				+ bounds.getWidth(), bounds.getTop()),
				new app.sheet.Point(bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() * 0.8F),
				new app.sheet.Point(bounds.getLeft(), bounds.getTop() + bounds.getHeight() * 0.93F)};
			// Control points for the bottom curve, both at the horizontal middle of the panel, at
			// 113% and 80% of its height.
			app.sheet.Point curveFar = new app.sheet.Point(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop()
				+ bounds.getHeight() * 1.13F);
			app.sheet.Point curveNear = new app.sheet.Point(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop()
				+ bounds.getHeight() * 0.8F);
			redrawManager1.addLine(corners[0], corners[1]);
			redrawManager1.addLine(corners[1], corners[2]);
			redrawManager1.addCurve(corners[2], curveNear, curveFar, corners[3]);
			redrawManager1.addLine(corners[3], corners[0]);
			redrawManager1.close();
			canvas.drawFrame(fill, redrawManager1);
			ShapePath redrawManager2 = new ShapePath();
			// First strip: an L-shaped outline one pad right of and one pad above the front panel.
			// It runs along the panel's top between verticalPad and 2 × verticalPad, then down its
			// right side to 66% of the element height.
			redrawManager2
				.addPoints(new app.sheet.Point[]{new app.sheet.Point(initialLeft + horizontalPad, initialTop + verticalPad * 2.0F),
					new app.sheet.Point(initialLeft + horizontalPad, initialTop + verticalPad),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, initialTop + verticalPad),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, (initialTop + verticalPad) + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad * 2.0F, (initialTop + verticalPad) + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad * 2.0F, initialTop + verticalPad * 2.0F)});
			canvas.drawFrame(fill, redrawManager2);
			ShapePath redrawManager3 = new ShapePath();
			// Second strip: the first one shifted one more pad right and up, running from the
			// element's top and right edges down to 66% of the element height.
			redrawManager3
				.addPoints(new app.sheet.Point[]{new app.sheet.Point(initialLeft + horizontalPad * 2.0F, initialTop + verticalPad),
					new app.sheet.Point(initialLeft + horizontalPad * 2.0F, initialTop),
					new app.sheet.Point(initialLeft + element.getWidth(), initialTop),
					new app.sheet.Point(initialLeft + element.getWidth(), initialTop + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, initialTop + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, initialTop + verticalPad)});
			canvas.drawFrame(fill, redrawManager3);
		}

		// Outlines rebuild the same three paths and use the pen from createStrokeStyle, so a shape
		// with default format but some sizing gets outlines without fill.
		if (!element.getSizing().isNone()) {
			ShapePath redrawManager1 = new ShapePath();
			app.sheet.Point corners[] = new app.sheet.Point[]{new app.sheet.Point(bounds.getLeft(), bounds.getTop()), new app.sheet.Point(bounds
				.getLeft()
				+ bounds.getWidth(), bounds.getTop()),
				new app.sheet.Point(bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() * 0.8F),
				new app.sheet.Point(bounds.getLeft(), bounds.getTop() + bounds.getHeight() * 0.93F)};
			app.sheet.Point curveFar = new app.sheet.Point(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop()
				+ bounds.getHeight() * 1.13F);
			app.sheet.Point curveNear = new app.sheet.Point(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop()
				+ bounds.getHeight() * 0.8F);
			redrawManager1.addLine(corners[0], corners[1]);
			redrawManager1.addLine(corners[1], corners[2]);
			redrawManager1.addCurve(corners[2], curveNear, curveFar, corners[3]);
			redrawManager1.addLine(corners[3], corners[0]);
			redrawManager1.close();
			canvas.clipPath(clipCanvas, redrawManager1);
			ShapePath redrawManager4 = new ShapePath();
			redrawManager4
				.addPoints(new app.sheet.Point[]{new app.sheet.Point(initialLeft + horizontalPad, initialTop + verticalPad * 2.0F),
					new app.sheet.Point(initialLeft + horizontalPad, initialTop + verticalPad),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, initialTop + verticalPad),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, (initialTop + verticalPad) + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad * 2.0F, (initialTop + verticalPad) + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad * 2.0F, initialTop + verticalPad * 2.0F)});
			canvas.clipPath(clipCanvas, redrawManager4);
			ShapePath redrawManager5 = new ShapePath();
			redrawManager5
				.addPoints(new app.sheet.Point[]{new app.sheet.Point(initialLeft + horizontalPad * 2.0F, initialTop + verticalPad),
					new app.sheet.Point(initialLeft + horizontalPad * 2.0F, initialTop),
					new app.sheet.Point(initialLeft + element.getWidth(), initialTop),
					new app.sheet.Point(initialLeft + element.getWidth(), initialTop + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, initialTop + element.getHeight() * 0.66F),
					new app.sheet.Point((initialLeft + element.getWidth()) - horizontalPad, initialTop + verticalPad)});
			canvas.clipPath(clipCanvas, redrawManager5);
		}

		// The label is drawn while the canvas state set above still applies; setClip(null)
		// afterwards resets the clip for whatever draws next.
		drawLabel();
		canvas.setClip(null);
	}

	@Override
	void drawLabelText(Rect bounds)
		throws Exception {
		// Shrinks the label rectangle to the front panel area before the parent class lays out the
		// text.
		super.drawLabelText(insetRect(bounds));
	}
}
