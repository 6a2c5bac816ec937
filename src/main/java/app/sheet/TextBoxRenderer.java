/*
 * Draws a text box shape, then lays out its text inside the inset bounds. drawShape takes two
 * adjust values from the shape's item list. When they fit inside the box, it draws a plain filled
 * and outlined rectangle. Otherwise it builds a preset geometry from the static tables. It then
 * calls drawWithClip for the text.
 */
package app.sheet;
import geom2.Bounds;
import geom2.Rect;
import geom2.IntPoint;
import geom2.Path;
import geom2.Shape;

import app.sheet.UnitConverter;
import geom2.DrawingPen;

class TextBoxRenderer extends ShapeRenderer5 {
	/**
	 * These static tables, with adjustValues, go unchanged into RouteConfig with a 21600 by 21600
	 * extent for the preset fallback.
	 */
	static IntPoint[] circlePoints =
			{new IntPoint(0, 0), new IntPoint(21600, 21600), new IntPoint(Integer.MIN_VALUE, -2147483647),
					new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643)};
	static int[] emptyInts = new int[] { };
	static IntPoint[] rotationPoints = {new IntPoint(10800, 0), new IntPoint(3160, 3160), new IntPoint(0, 10800),
			new IntPoint(3160, 18440), new IntPoint(10800, 21600), new IntPoint(18440, 18440),
			new IntPoint(21600, 10800), new IntPoint(18440, 3160),
			new IntPoint(-2147483644, -2147483643)};
	static PathEntry[] pathPresets =
			{new PathEntry(16384, 10800, 1030, 0), new PathEntry(16384, 10800, 1031, 0), new PathEntry(16384, 10800, 1032, 0),
					new PathEntry(16384, 10800, 1033, 0), new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0),
					new PathEntry(16393, 10800, 1034, 0), new PathEntry(16394, 10800, 1034, 0), new PathEntry(16393, 10800, 1035, 0),
					new PathEntry(16394, 10800, 1035, 0), new PathEntry(8206, 1036, 0, 11), new PathEntry(8206, 1036, 11, 0),
					new PathEntry(24584, 1038, 1037, 0), new PathEntry(8192, 327, 0, 10800), new PathEntry(8192, 328, 0, 10800)};
	static LineSegment[] pathList =
			{new LineSegment(new IntPoint(3200, 3200), new IntPoint(18400, 18400))};
	/**
	 * Default adjust pair, replaced on each drawShape when the item list is non-empty.
	 */
	private int[] adjustValues = new int[] { 1350, 25920 };

	TextBoxRenderer(final RenderContext g2, final float imageZoom, final float distanceFactor, final ShapeStyle2 shape) {
		super(g2, imageZoom, distanceFactor, shape);
	}

	@Override
	void drawShape() throws Exception {
		final int x = (int) this.shape.getX();
		final int y = (int) this.shape.getY();
		final int width = (int) this.shape.getWidth();
		final int height = (int) this.shape.getHeight();
		final Bounds bounds = new Bounds(x, y, width, height);
		this.canvas.getCanvasInfo();
		this.canvas.setFlag(4, true);
		int v0;
		int v1;
		// With no items both values stay 0, which always selects the preset branch while
		// adjustValues keeps its previous contents.
		if (this.shape.itemList.items.size() > 0) {
			switch (this.shape.itemList.items.size()) {
			case 1: {
				// With one item, height 327 sets v0 from the converted width and height 328 sets
				// v1; any other height gives 0 and 0.
				if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327) {
					v0 = UnitConverter.convert(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
					v1 = 25920;
				} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328) {
					v0 = 1350;
					v1 = UnitConverter.convert(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
				} else {
					v0 = 0;
					v1 = 0;
				}
				break;
			}
			case 2: {
				// Two items must match the height pair 327/328, 327/329 or 328/329; in the last
				// pair the first item's width becomes v1.
				if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 328) {
					v0 = UnitConverter.convert(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
					v1 = UnitConverter.convert(((AdjustValue) this.shape.itemList.items.get(1)).getWidth());
				} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329) {
					v0 = UnitConverter.convert(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
					v1 = 25920;
				} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329) {
					v1 = UnitConverter.convert(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
					v0 = 1350;
				} else {
					v0 = 0;
					v1 = 0;
				}
				break;
			}
			default: {
				v0 = 1350;
				v1 = 25920;
				break;
			}
			}
			this.adjustValues = new int[] { v0, v1 };
		} else {
			v0 = 0;
			v1 = 0;
		}
		// Each value is a fraction of 21600 scaled onto the box: right 200 with v0 1350 gives iux
		// 12.5, and bottom 100 with v1 25920 gives iuy 120, past the bottom.
		final float iux = Math.abs(bounds.getRight() * (v0 / 21600.0f));
		final float iuy = Math.abs(bounds.getBottom() * (v1 / 21600.0f));
		final DrawingPen brush = LabelUtil.toFillShape(this.shape.getTimer());
		// A non-positive value or a scaled extent beyond the box selects the preset geometry.
		if (v0 <= 0 || v1 <= 0 || iux > bounds.getRight() || iuy > bounds.getBottom()) {
			final RouteConfig path = new RouteConfig(circlePoints, emptyInts, pathPresets,
					this.adjustValues, pathList, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, rotationPoints);
			// A filled line state is switched to white before the preset renderer reads it.
			if (this.shape.getStateMachine().isFilled()) {
				this.shape.getStateMachine().setFill(ArgbColor.white());
			}
			final PresetGeometryRenderer sFactory = new PresetGeometryRenderer(63, x, y, width, height,
					this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getScale(),
					path);
			sFactory.setScale(this.shape.getAngle());
			sFactory.drawShape(this.canvas, this.shape, bounds);
		} else {
			// Auto-color fills are skipped, and the outline is drawn only when the line state is
			// not empty.
			if (!this.shape.getTimer().isAutoColor()) {
				this.canvas.fillRect(brush, bounds);
			}
			if (!this.shape.getStateMachine().isEmpty()) {
				final Path p = new Path();
				p.setBounds(bounds);
				final Shape pen = LabelUtil.toGeomShape(this.shape.getStateMachine(), p);
				this.canvas.drawRectOutline(pen, bounds);
			}
		}
		// Text is drawn after the frame; clearing the clip afterward keeps any clip from label
		// drawing off later output on this canvas.
		final Bounds inner = this.shape.getInsetBounds();
		this.drawWithClip(inner);
		this.canvas.setClip(null);
	}

	@Override
	void drawWithClip(final Rect region) throws Exception {
		this.canvas.reset();
		final Bounds newInner = ShapeUtil.copyBounds(region);
		// Unless the fill is auto-colored, the box is translated by minus half the line width on
		// both axes.
		if (!this.shape.getTimer().isAutoColor()) {
			newInner.translate(-(this.shape.getTimer().getLineWidth() / 2.0f), -(this.shape.getTimer().getLineWidth() / 2.0f));
		}
		final float hFactor = LabelUtil.measureInset(this.shape.getPaint().getStrokeWidth());
		// Anchor modes 0 and 8 with no right inset lose hFactor on the right. Modes 7 and 9 with
		// no left inset gain hFactor on the left.
		if (this.shape.getAnchorMode() != 7 && this.shape.getAnchorMode() != 9) {
			if ((this.shape.getAnchorMode() == 0 || this.shape.getAnchorMode() == 8) && (int) this.shape.getInsets().getRight() == 0) {
				newInner.setRight(newInner.getRight() - hFactor);
			}
		} else if ((int) this.shape.getInsets().getLeft() == 0) {
			newInner.setLeft(newInner.getLeft() + hFactor);
		}
		// Left inset 5 and right inset 3 turn left 10, right 100 into left 15, right 92, because
		// right drops by both insets. Top and bottom follow the same rule.
		newInner.setLeft(newInner.getLeft() + (float) this.shape.getInsets().getLeft());
		newInner.setRight(newInner.getRight() - (float) (this.shape.getInsets().getLeft() + this.shape.getInsets().getRight()));
		newInner.setTop(newInner.getTop() + (float) this.shape.getInsets().getTop());
		newInner.setBottom(newInner.getBottom() - (float) (this.shape.getInsets().getTop() + this.shape.getInsets().getBottom()));
		// A box shorter than the paint's minimum height shifts along y by half the shortfall, with
		// its bottom clamped to the inset bounds.
		if (newInner.getBottom() < this.shape.getPaint().getMinHeight()) {
			newInner.translate(0.0f, (this.shape.getPaint().getMinHeight() - newInner.getBottom()) / 2.0f);
			if (newInner.getBottom() > this.shape.getInsetBounds().getBottom()) {
				newInner.setBottom(this.shape.getInsetBounds().getBottom());
			}
		}
		// Text that is a single newline draws nothing.
		if (this.shape.getText().equals("\n")) {
			return;
		}
		LabelUtil.drawLabel(this.canvas, this.shape, newInner, this.shape.getText(), this.shape.getHorizontalAlign(), this.shape.getPaint(),
				this.shape.getVerticalAlign(), this.shape.getAnchorMode(), this.shape.getLineSpacing());
	}
}
