/*
 * Paints chart borders and brush outlines onto a RenderContext. drawBorder derives bounds from the
 * chart area's stroke weight and style. When isActive is true it fills and strokes those bounds as
 * a plain rectangle; otherwise it fills and then strokes a rounded outline with radius 13.
 * drawOutline fills a brush's bounds and adds the stroke only when it is visible. Each image or
 * pen created here is released in a finally block after its single use.
 */
package app.sheet;

import geom2.Path;
import geom2.Bounds;
import geom2.Shape;
import geom2.DrawingPen;

final class ShapeBorderPainter {
	/**
	 * Resets the context and sets flag 4 before drawing, then clears the clip after drawFrame. The
	 * path joins four arcs of diameter 2*radius, each sweeping 90 degrees, starting at 270, 0, 90
	 * and 180 degrees around the box.
	 */
	private static void drawRoundedBorder(RenderContext g, Shape il, float x, float y, float w, float h, float radius) {

		g.reset();
		g.setFlag(4, true);
		Path p= new Path();
		p.addLine(x + radius, y, x + w - radius * 2, y);
		p.addArc(x + w - radius * 2, y, radius * 2, radius * 2, 270, 90);
		p.addLine(x + w, y + radius, x + w, y + h - radius * 2);
		p.addArc(x + w - radius * 2, y + h - radius * 2, radius * 2, radius * 2, 0, 90);
		p.addLine(x + w - radius * 2, y + h, x + radius, y + h);
		p.addArc(x, y + h - radius * 2, radius * 2, radius * 2, 90, 90);
		p.addLine(x, y + h - radius * 2, x, y + radius);
		p.addArc(x, y, radius * 2, radius * 2, 180, 90);
		p.closePath();
		g.drawFrame(il, p);
		g.setClip(null);
	}

	public static void drawBorder(RenderContext ctx, ChartContext printBorder) throws Exception {

		printBorder.getIndex();

		printBorder.getWidth();

		printBorder.getChartArea().getStroke().getWeight();

		Bounds clip= ShapeResourceLoader.computeBounds(printBorder, printBorder.getData(),
			(float) printBorder.getChartArea().getStroke().getWeight(),
			printBorder.getChartArea().getStroke().getStyle());

		// A separate Bounds with clip's values, used for the fill while clip itself is used for
		// the stroke.
		Bounds bShape= new Bounds(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
		if (printBorder.isActive()) {
			PageImages.renderTo(ctx, bShape, printBorder.getChartArea().getFill());
			StrokeRenderer.drawFilledBounds(ctx, clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight(),
				printBorder.getChartArea().getStroke());

		}

		else {
			// The image can be null, hence the check before dispose; the pen below is handled the
			// same way.
			Shape il= PageImages.createImage(printBorder.getChartArea().getFill(), bShape);
			try {
				drawRoundedBorder(ctx, il, bShape.getX(), bShape.getY(), bShape.getWidth(), bShape.getHeight(), 13);
			} finally {
				if (il != null)
					il.dispose();
			}
			DrawingPen br= StrokeRenderer.createStrokeStyle(printBorder.getChartArea().getStroke());
			try {
				drawRoundedBorderStyled(ctx, br, clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight(), 13);
			} finally {
				if (br != null)
					br.release();
			}
		}
	}

	public static void drawOutline(RenderContext ctx, Brush curve) throws Exception {

		// A hidden brush draws neither fill nor stroke.
		if (curve.isHidden())
			return;

		// The brush's integer bounds are used for both the fill image and the stroke.
		Bounds outline= Bounds.fromIntRect(curve.bounds);
		Shape il= PageImages.createImage(curve.getFill(), outline);
		try {
			ctx.drawPathFill(il, outline);
		} finally {
			if (il != null)
				il.dispose();
		}
		// Finally, the stroke if there is one present.
		if (curve.getStroke().isVisible())
			StrokeRenderer.drawStrokedRectangle(ctx, curve.bounds, curve.getStroke());

	}

	/**
	 * Builds the same rounded path as drawRoundedBorder but passes it to clipPath with the pen
	 * instead of drawFrame with an image.
	 */
	private static void drawRoundedBorderStyled(RenderContext g, DrawingPen sb, float x, float y, float w, float h, float radius) {

		// Reset context information
		g.reset();
		g.setFlag(4, true);
		Path p= new Path();
		p.addLine(x + radius, y, x + w - radius * 2, y);
		p.addArc(x + w - radius * 2, y, radius * 2, radius * 2, 270, 90);
		p.addLine(x + w, y + radius, x + w, y + h - radius * 2);
		p.addArc(x + w - radius * 2, y + h - radius * 2, radius * 2, radius * 2, 0, 90);
		p.addLine(x + w - radius * 2, y + h, x + radius, y + h);
		p.addArc(x, y + h - radius * 2, radius * 2, radius * 2, 90, 90);
		p.addLine(x, y + h - radius * 2, x, y + radius);
		p.addArc(x, y, radius * 2, radius * 2, 180, 90);
		p.closePath();
		g.clipPath(sb, p);
		g.setClip(null);
	}

}
