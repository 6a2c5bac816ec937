package app.sheet;

import geom2.AffineMatrix;

/**
 * The 2-D transform that draws a flat shape turned in 3-D, seen straight on (parallel
 * projection): angleX tips it about the horizontal axis through center, angleY about the vertical
 * one, then angleZ turns it in the page plane. Angles are in degrees.
 */
final class RotationTransform {

	private RotationTransform() {
	}

	static AffineMatrix create(double angleX, double angleY, double angleZ, Point center) {
		double ax = Math.toRadians(angleX);
		double ay = Math.toRadians(angleY);
		// A point (x, y, 0) turned about x, then about y, lands at
		// x' = x cos ay + y sin ax sin ay, y' = y cos ax; its depth is dropped.
		AffineMatrix tilt = new AffineMatrix((float) Math.cos(ay), 0f,
				(float) (Math.sin(ax) * Math.sin(ay)), (float) Math.cos(ax), 0f, 0f);
		AffineMatrix m = new AffineMatrix();
		m.translate(center.getX(), center.getY());
		m.rotate((float) angleZ);
		m.multiply(tilt);
		m.translate(-center.getX(), -center.getY());
		return m;
	}
}
