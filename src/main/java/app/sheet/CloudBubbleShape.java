/*
 * Traces a cloud outline from eleven elliptical arcs, each placed and sized as fractions of the
 * given bounds. drawWithClip gives the text area: either the bounds that applyCustomBounds
 * supplies, or a box inset within the element's own size.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;

class CloudBubbleShape extends DrawnShape {
	CloudBubbleShape(RenderContext context, float x,
			float y, ShapeModel model)
			throws Exception {
		super(context, x, y, model);
	}

	@Override
	ShapePath createPath(Rect bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		ShapePath path = new ShapePath();
		// Each arc's ellipse box is given as fractions of the bounds, followed by a start angle
		// and a sweep in degrees. With a width of 100, this first box starts at x + 8.8 and is
		// 31.8 wide.
		path.addArc(x + 0.088F * width,
				y + 0.097F * height,
				0.318F * width,
				0.445F * height, 165.0F, 150.0F);

		// Start and sweep angles for arcs 2 to 11, in the order they are added below.
		float sweep2 = 103.0F;
		float start2 = 210.0F;
		float start3 = 180.0F;
		float sweep3 = 133.0F;
		float start4 = 195.0F;
		float sweep4 = 192.0F;
		float start5 = 283.0F;
		float sweep5 = 127.0F;
		float start6 = 322.0F;
		float sweep6 = 122.0F;
		float start7 = 300.0F;
		float sweep7 = 182.0F;
		float start8 = 0.0F;
		float sweep8 = 165.0F;
		float start9 = 54.0F;
		float sweep9 = 101.0F;
		float start10 = 87.0F;
		float sweep10 = 135.0F;
		float start11 = 80.0F;
		float sweep11 = 179.0F;

		path.addArc(x + 0.307F * width,
				y + 0.034F * height,
				0.25F * width,
				0.371F * height, start2, sweep2);
		path.addArc(x + 0.503F * width,
				y + 0.008F * height,
				0.212F * width,
				0.329F * height, start3, sweep3);
		path.addArc(x + 0.663F * width,
				y + 0.005F * height,
				0.231F * width,
				0.19F * height, start4, sweep4);
		path.addArc(x + 0.736F * width,
				y + 0.132F * height,
				0.243F * width,
				0.329F * height, start5, sweep5);
		path.addArc(x + 0.7F * width,
				y + 0.281F * height,
				0.3F * width,
				0.426F * height, start6, sweep6);
		path.addArc(x + 0.597F * width,
				y + 0.511F * height,
				0.271F * width,
				0.374F * height, start7, sweep7);
		path.addArc(x + 0.356F * width,
				y + 0.61F * height,
				0.313F * width,
				0.392F * height, start8, sweep8);
		path.addArc(x + 0.127F * width,
				y + 0.555F * height,
				0.32F * width,
				0.392F * height, start9, sweep9);
		path.addArc(x + 0.021F * width,
				y + 0.539F * height,
				0.266F * width,
				0.297F * height, start10, sweep10);
		path.addArc(x + 0.005F * width,
				y + 0.342F * height,
				0.21F * width,
				0.268F * height, start11, sweep11);
		return path;
	}

	@Override
	Rect drawWithClip(Rect bounds) {
		// The one-element array lets the call replace the bounds.
		Rect[] holder = { bounds };
		boolean handled = applyCustomBounds(holder);
		Rect result = holder[0];
		// When applyCustomBounds reports true, the bounds it left in the holder are returned
		// unchanged.
		if (handled)
			return result;
		// Only the element's width and height are read from this frame, so the inset does not
		// depend on the incoming bounds' size.
		Rect frame = new Bounds(this.left, this.top,
				this.element.getRect().getWidth(),
				this.element.getRect().getHeight());

		// The origin moves by about 15.4% and 16.9% of the element size, and the size becomes
		// about 57.2% by 56.5%. For a 200×100 element the shift is 30.8 and 16.9 and the box is
		// 114.4×56.5. The Rect is changed in place, so the caller's Rect changes too unless it was
		// replaced.
		result.setX(result.getX() + frame.getWidth() * 0.154047F);
		result.setY(result.getY() + frame.getHeight() * 0.16949153F);
		result.setWidth(0.57180154F * frame.getWidth());
		result.setHeight(0.56497175F * frame.getHeight());
		return result;
	}
}
