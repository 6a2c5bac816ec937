/*
 * Draws and measures chart text regions. Each renderer fills the brush's background image and
 * border, then passes text, angle, font, colour and alignment to drawRotatedImage, which picks
 * straight, 90-degree, solid-mode (255) or any-angle drawing. renderTile and renderRotatedRegion
 * call update on the brush before reading its bounds. renderRegion and measureRegion only size
 * text, through TextRenderer.layoutText.
 */
package app.sheet;

import geom2.ColorFill;
import geom2.IntRect;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.Table;
import geom2.Bounds;

final class PageRenderer {

	/**
	 * Hidden or empty regions keep a 0×0 extent, and in every case the extent becomes the size of
	 * the brush's targetBounds; the brush width and height are taken from rect only for drawn
	 * regions.
	 */
	public static Table renderRegion(Widget widget, RegionInfo info,
			SizeF size, IntRect rect) {
		Brush region = info.getBrush();
		Table extent = new Table(0, 0);

		if (info.getCount() != 0 && info.isVisible()) {
			extent = TextRenderer.layoutText(widget.getGraphics(),
					info.getText(), info.getAngle(), region.getFont(),
					size, info.getHAlign(), info.getVAlign(), info.getExtra());
			region.setWidth(rect.getWidth());
			region.setHeight(rect.getHeight());
		}

		region.targetBounds.setSize(extent);
		return extent;
	}

	/**
	 * The item index is passed as the angle, and weight, rank and priority fill the alignment and
	 * extra arguments in that order.
	 */
	public static Table measureRegion(RenderContext canvas, TrackedItem item,
									  SizeF size) {
		return TextRenderer.layoutText(canvas, item.getLabel(),
				item.getIndex(), item.getBase().getFont(), size, item
						.getWeight(), item.getRank(), item.getPriority());
	}

	public static void renderRotatedRegion(Widget widget, TrackedItem tile)
			throws Exception {
		// Tiles owned by an axis (ChartAxis) are not drawn while the chart shows its data table
		// (Widget.isAutoScale), which stands in for the axis labels.
		if (tile.getBase().getOwner() instanceof ChartAxis) {
			if (widget.isAutoScale()) {
				return;
			}
		}

		Brush brush = tile.getBase();

		if (tile.hasLabel()) {
			RenderContext graphics = widget.getGraphics();
			tile.getBase().update();
			IntRect base = tile.getBase().bounds;
			Shape clipPath = PageImages.createImage(tile.getBase().getFill(), Bounds.fromRect(base));
			// The fill path is disposed even when drawing throws.
			try {
				graphics.drawPathFill(clipPath, base);
			} finally {
				if (clipPath != null) {
					clipPath.dispose();
				}
			}
			if (tile.getBase().getBorder().isFilled()) {
				graphics.drawShapeFill(StrokeRenderer.createStrokeStyle(tile.getBase().getBorder()), base);
			}
			// When both the chart area and the tile have a non-zero fill type, layer 4 is hidden
			// unless the graphics count is already 4; saved records this so the clip is cleared
			// after drawing.
			boolean hidden = widget.chartArea().getFill().getFillType() != 0
					&& tile.getBase().getFill().getFillType() != 0;
			boolean saved = false;

			if (hidden && widget.getGraphics().getCount() != 4) {
				widget.getGraphics().getCanvasInfo();
				widget.getGraphics().setLayerVisible(4, false);
				saved = true;
			}

			IntRect region = new IntRect(base.getXPos(), base.getYPos(), base.getWidth(),
					base.getHeight());

			// shrink the area along the text direction, except for the solid (255) mode
			if (Math.abs(tile.getIndex()) != 255) {
				if (Math.abs(tile.getIndex()) == 90) {
					// Example: width 100 with computeSize 6 moves x by 6 and leaves a width of 88.
					region.setXPos(region.getXPos() + tile.computeSize());
					region.setWidth(region.getWidth() - tile.computeSize() * 2);
				} else {
					region.setYPos(region.getYPos() + tile.computeSize());
					region.setHeight(region.getHeight() - tile.computeSize() * 2);
				}
			}

			drawRotatedImage(widget.getGraphics(), region,
					tile.getLabel(), tile.getIndex(), brush.getFont(),
					brush.getColor(), tile.getWeight(), tile.getRank(), tile
					.getPriority());

			if (widget.chartArea().getFill().getFillType() != 0
					&& brush.getFill().getFillType() != 0 && saved) {
				widget.getGraphics().setClip(null);
			}
		}
	}

	public static void renderTile(Widget widget, RegionInfo region)
			throws Exception {
		if (region.getCount() == 0 || !region.isVisible()) {
			return;
		}

		RenderContext graphics = widget.getGraphics();
		Brush brush = region.getBrush();
		brush.update();
		IntRect bounds = brush.bounds;
		Shape path = PageImages.createImage(brush.getFill(), Bounds.fromRect(bounds));

		try {
			graphics.drawPathFill(path, bounds);
		} finally {
			if (path != null) {
				path.dispose();
			}
		}
		if (brush.getBorder().isFilled()) {
			graphics.drawShapeFill(StrokeRenderer.createStrokeStyle(brush.getBorder()), bounds);
		}

		drawRotatedImage(widget.getGraphics(), brush.bounds,
				region.getText(), region.getAngle(), brush.getFont(), brush
						.getColor(), region.getHAlign(), region.getVAlign(),
				region.getExtra());
	}

	public static void drawRotatedImage(RenderContext ctx, IntRect area, String text, int angle,
										PlotStyle styleDef, ArgbColor colorVal, int horizAlign, int vertAlign,
										int wrapWidth) {
		PaintState format = new PaintState();
		format.setHorizontalAlignment(TextRenderer.scaleFontSize(horizAlign));
		format.setVerticalAlignment(TextRenderer.scaleFontSize(vertAlign));

		int absAngle = Math.abs(angle);

		// Angle 0 draws straight into area; other angles translate to the area centre and call
		// setAlpha(-angle) before drawing in local coordinates.
		if (absAngle != 0) {
			if (absAngle == 90) {
				ctx.getCanvasInfo();
				ctx.translate((area.getLeft()) + (area.getWidth()) / 2,
						(area.getTop()) + (area.getHeight()) / 2);
				ctx.setAlpha(-angle);

				// width and height swap for vertical text
				IntRect verticalArea = new IntRect(
						-area.getHeight() / 2,
						-area.getWidth() / 2,
						area.getHeight(),
						area.getWidth()
				);
				// For a 200 × 40 area the local rectangle is (-20, -100, 40, 200), centred on the
				// translated origin.
				ctx.drawPathText(text, styleDef, new ColorFill(colorVal),
						verticalArea, format);
			} else if (absAngle == 255) {
				// Solid mode hands everything to TextRenderer.drawText and returns before the
				// setClip(null) that the rotated branches reach.
				TextRenderer.drawText(ctx, new Rect(area.getXPos(), area.getYPos(), area.getWidth(), area.getHeight()), text, 255,
						styleDef, colorVal, horizAlign, vertAlign, wrapWidth, 0);
				return;
			} else {
				ctx.getCanvasInfo();

				double canvasWidth = area.getWidth();
				double canvasHeight = area.getHeight();

				// measure against the diagonal so rotated text fits
				double diagonal = Math.sqrt(Math.pow(canvasWidth, 2) + Math.pow(canvasHeight, 2));
				format.setMode(4096);

				// Example: a 300 × 400 area gives a wrap width of 500, and the text is then
				// centred on its measured size.
				SizeF measure = ctx.measureText(text, styleDef, (int) diagonal, format);
				ctx.translate(area.getLeft() + (area.getWidth() / 2),
						area.getTop() + (area.getHeight() / 2));
				ctx.setAlpha(-angle);

				float w = measure.getWidth();
				Rect rotatedRect = new Rect(-w / 2, -measure.getHeight() / 2, w, measure.getHeight());
				ctx.drawStyledText(text, styleDef, new ColorFill(
						colorVal), rotatedRect, format);
			}
			ctx.setClip(null);
		} else {
			ctx.drawPathText(text, styleDef, new ColorFill(colorVal), area,
					format);
		}
	}
}
