package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

/**
 * Path builder for five-point star shapes.
 */
class StarShape extends ShapeRenderer5 {

	StarShape(RenderContext context, float left, float top,
			ShapeStyle2 style) {
		super(context, left, top, style);
	}

	/**
	 * Create the outline path of the star.
	 */
	@Override
	Path createPath2(Rect rect) {
		float x = rect.getLeft();
		float y = rect.getTop();
		float width = rect.getWidth();
		float height = rect.getHeight();

		// Compute parameters of the star.
		float outerYRadius =
				(float)(2 * height/(1 + Math.sin(AngleUtil.toRadians(54.0))));  // 54deg
		// 180/5/2 is integer arithmetic giving exactly 18. Width 100 gives an outerXRadius of
		// about 105.1; the points use half of it times cos 18°, so the outer tips reach exactly x
		// and x + width, and centerX works out to x + width/2.
		float outerXRadius = (float)(width/Math.cos(AngleUtil.toRadians(180/5 / 2)));  // 18deg
		// rect height equals height here, so this is outerYRadius - 0.6*height - 12. Height 100
		// gives 110.6 - 72 ≈ 38.6, and heights below about 24 make it negative.
		float innerYRadius = outerYRadius - (rect.getHeight()/2 - height / 2 * 0.4f + 6) * 2;
		float innerXRadius = innerYRadius * outerXRadius/outerYRadius;
		// Left edge of the outer star.
		float outerMinX = (float)(x - (1 - Math.cos(AngleUtil.toRadians(180/5 / 2))) * outerXRadius/2);
		// Horizontal center of the star.
		float centerX = outerMinX + outerXRadius / 2;

		// Create a inner-dented five-point star path.
		Path path = new Path();
		FloatPoint[] points = new FloatPoint[3];
		switch (shape.variant) {
		case 1: case 4:  // Upright star.
			for (int i = 0; i < 5; i++) {
				// The tip at 90° lands on y and the two lower tips land on y + height, because 1 +
				// sin 54° matches the divisor used for outerYRadius.
				float centerY = y + outerYRadius / 2;
				// Create three points of the polyline which forms the star.
				points[0] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians(i * 72 + 18)) * outerXRadius / 2.0),
						(int)(-Math.sin(AngleUtil.toRadians(i * 72 + 18)) * outerYRadius / 2.0 + centerY));
				// Inner points sit 36° between the outer tips. After five passes the last point
				// returns to the first tip (378° ≡ 18°), so the outline closes without close().
				// All coordinates are truncated to int.
				points[1] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians(i * 72 + 54)) * innerXRadius / 2.0),
						(int)(-Math.sin(AngleUtil.toRadians(i * 72 + 54)) * innerYRadius / 2.0 + centerY));
				points[2] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians((i + 1) * 72 + 18)) * outerXRadius / 2.0),
						(int)(centerY + -Math.sin(AngleUtil.toRadians((i + 1) * 72 + 18)) * outerYRadius / 2.0));
				// Add the polyline.
				path.addLine(points[0], points[1]);
				path.addLine(points[1], points[2]);
			}
			break;
		case 2: case 3:  // Star flipped vertically.
			for (int i = 0; i < 5; i++) {
				// Mirrors the upright case about the vertical middle, so the single tip ends up at
				// the bottom. Variants outside 1..4 produce an empty path.
				float bottom = y + height;
				float halfHeight = outerYRadius / 2;
				// Create three points of the polyline which forms the star.
				points[0] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians(i * 72 + 18)) * outerXRadius / 2.0),
						(int)(bottom - (-Math.sin(AngleUtil.toRadians(i * 72 + 18)) * outerYRadius / 2.0 + halfHeight)));
				points[1] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians(i * 72 + 54)) * innerXRadius / 2.0),
						(int)(bottom - (-Math.sin(AngleUtil.toRadians(i * 72 + 54)) * innerYRadius / 2.0 + halfHeight)));
				points[2] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians((i + 1) * 72 + 18)) * outerXRadius / 2.0),
						(int)(bottom - (halfHeight + -Math.sin(AngleUtil.toRadians((i + 1) * 72 + 18)) * outerYRadius / 2.0)));
				// Add the polyline.
				path.addLine(points[0], points[1]);
				path.addLine(points[1], points[2]);
			}
			break;
		}
		return path;
	}
}
