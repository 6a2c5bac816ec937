/*
 * Draws a rectangle with a square notch cut from each corner. The notch size comes from the first
 * adjust value or a default. The same size is used to narrow the clip region that drawing passes
 * on to the base class.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import app.sheet.Point;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class BevelShape extends DrawnShape {


	BevelShape(RenderContext context, float originalLeft, float originalTop, ShapeModel element) throws Exception {
		super(context, originalLeft, originalTop, element);
	}

	/**
	 * Notch size as a share of the shorter side: the first adjust value in 100000ths, or 24% when
	 * there is none. For a 200x100 rect with adjust value 12500, it is 100 * 12500 / 100000 =
	 * 12.5.
	 */
	private float bevelSize(Rect rect){
		if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0){
			return Math.min(rect.getWidth(), rect.getHeight()) * NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0f;
		}
		return Math.min(rect.getWidth(), rect.getHeight()) * 0.24f;
	}

    /**
     * @param rect shape bounds
     * @return Shapepath of the shape
     */
    @Override
    ShapePath createPath(Rect rect) {
    	// The twelve corners run clockwise on screen from the upper notch of the left edge. Only
    	// the rect's width and height are used; the path is placed at initialLeft and initialTop.
    	Point[] points = new Point[12];
		final ShapePath path = new ShapePath();
		float bevelSize = bevelSize(rect);
		// A zero or negative notch size falls back to a plain rectangle.
		if (bevelSize <= 0.0f) {
			path.appendRect(rect);
		} else {
			points[0] = new Point(initialLeft, initialTop + bevelSize);
			points[1] = new Point(initialLeft + bevelSize, initialTop + bevelSize);
			points[2] = new Point(initialLeft + bevelSize, initialTop);
			points[3] = new Point(rect.getWidth() - bevelSize + initialLeft, initialTop);
			points[4] = new Point(rect.getWidth() - bevelSize + initialLeft, initialTop + bevelSize);
			points[5] = new Point(rect.getWidth() + initialLeft, initialTop + bevelSize);
			points[6] = new Point(rect.getWidth() + initialLeft, rect.getHeight() - bevelSize + initialTop);
			points[7] = new Point(rect.getWidth() - bevelSize + initialLeft, rect.getHeight() - bevelSize + initialTop);
			points[8] = new Point(rect.getWidth() - bevelSize + initialLeft, rect.getHeight() + initialTop);
			points[9] = new Point(initialLeft + bevelSize, rect.getHeight() + initialTop);
			points[10] = new Point(initialLeft + bevelSize, rect.getHeight() - bevelSize + initialTop);
			points[11] = new Point(initialLeft, rect.getHeight() - bevelSize + initialTop);
			path.addSegment(points[0], points[1]);
			path.addSegment(points[1], points[2]);
			path.addSegment(points[2], points[3]);
			path.addSegment(points[3], points[4]);
			path.addSegment(points[4], points[5]);
			path.addSegment(points[5], points[6]);
			path.addSegment(points[6], points[7]);
			path.addSegment(points[7], points[8]);
			path.addSegment(points[8], points[9]);
			path.addSegment(points[9], points[10]);
			path.addSegment(points[10], points[11]);
			path.addSegment(points[11], points[0]);
		}
		path.close();
		return path;
    }
    
	@Override
	Rect drawWithClip(Rect clipBounds) {
		Rect shapeBounds;
		try {
			shapeBounds = element.getOuterBounds();
		} catch (Exception e) {
			throw new CellShiftException(4, e.getMessage(), e);
		}
		float bevelSize = bevelSize(shapeBounds);
    	// Only the shorter extent is inset, by the notch size at each end: a wide shape loses it
    	// at top and bottom, a tall or square one at left and right. The passed clip rectangle is
    	// changed in place.
    	if (shapeBounds.getWidth() > shapeBounds.getHeight()) {
    		clipBounds.setTop(clipBounds.getTop() + bevelSize);
    		clipBounds.setHeight(clipBounds.getHeight() - 2 * bevelSize);
    	} else {
    		clipBounds.setLeft(clipBounds.getLeft() + bevelSize);
    		clipBounds.setWidth(clipBounds.getWidth() - 2 * bevelSize);
    	}
		return super.drawWithClip(clipBounds);
	}

}
