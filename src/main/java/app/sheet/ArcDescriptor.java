package app.sheet;

/**
 * ArcDescriptor - describes an arc's geometry including kind, fractions, rotation, and points.
 */
class ArcDescriptor {

	/**
	 * Encoded points, set when the point count is neither 2 nor 3.
	 */

	byte[] encoded;
	/**
	 * Set for two points, or for three points whose first and last resolve alike.
	 */
	boolean flag;
	/**
	 * The underlying arc info.
	 */
	private ShadeFill source;

	ArcDescriptor(ShadeFill arc) {
		source = arc;
		ShadeStopList points = arc.getPoints();
		Workbook h = arc.workbook;
		// Only counts 2 and 3 can set flag. A three-point arc whose ends differ has flag false and
		// encoded null.
		switch (arc.getPoints().getCount()) {
			case 2:
				flag = true;
				break;
			case 3:
				// The resolved references are compared by identity, not by equals.
				boolean same = points.get(0).colorRef.resolve(h) == points.get(2).colorRef.resolve(h);
				if (!same)
					break;
				flag = true;
				break;
			default:
				encoded = StrokeTableCodec.encodeTable(points);
				break;
		}
	}

	/**
	 * Returns the kind of this arc: 7 or 4 for a LinearShade, 6 or 5 for a PathShade, otherwise 100.
	 */
	int getKind() {
		Object geom = source.geometry;
		if (geom instanceof LinearShade) {
			if (((LinearShade) geom).alternate) {
				return 7;
			}
			return 4;
		}
		if (geom instanceof PathShade) {
			PathShade dt = (PathShade) geom;
			if (dt.left == dt.right) {
				int top = dt.top;
				// Kind 6 only when all four sides sit at half the adjustment scale, so the box
				// collapses to its center.
				if (top == dt.bottom && dt.left == CellConstants.adjustmentScale / 2 && top == CellConstants.adjustmentScale / 2)
					return 6;
			}
			return 5;
		}
		return 100;
	}


	/**
	 * Returns the fractions of a PathShade geometry, or zeros.
	 */
	double[] getFractions() {
		double[] doubles = new double[4];
		Object geom = source.geometry;
		if (geom instanceof PathShade) {
			PathShade dt = (PathShade) geom;
			doubles[0] = (double) dt.left / CellConstants.adjustmentScale;
			doubles[1] = (double) dt.top / CellConstants.adjustmentScale;
			// Right and bottom are measured from the far edge: a right edge at a quarter of the
			// scale gives 0.75.
			doubles[2] = 1.0 - (double) dt.right / CellConstants.adjustmentScale;
			doubles[3] = 1.0 - (double) dt.bottom / CellConstants.adjustmentScale;
		}
		return doubles;
	}

	/**
	 * Returns the rotation in degrees.
	 */
	double getRotation() {
		Object geom = source.geometry;
		if (geom == null || !(geom instanceof LinearShade)) {
			return 0.0;
		}
		// An angle of 30 gives 60. An angle of 120 gives -30, which is wrapped to 330.
		double rot = 90.0 - source.getAngle();
		return rot < 0.0 ? rot + 360.0 : rot;
	}

	/**
	 * Returns the middle point's value for flagged three-point arcs, otherwise 100.
	 */
	int getSecondValue() {
		// The cast truncates toward zero.
		return flag && source.getPoints().getCount() == 3 ? (int) source.getPoints().get(1).getPercent() : 100;
	}

	/**
	 * Returns the first point.
	 */
	ShadeStop getFirst() {
		return source.getPoints().get(0);
	}

	/**
	 * Returns the last point.
	 */
	ShadeStop getLast() {
		// In a flagged three-point arc, the middle point serves as the last point.
		if (source.getPoints().getCount() == 3 && flag) {
			return source.getPoints().get(1);
		}
		return source.getPoints().get(source.getPoints().getCount() - 1);
	}
}
