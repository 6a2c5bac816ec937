/*
 * Builds a path of two rectangles the size of the shape, the second moved up and to the left.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class SpinShape extends ShapeRenderer5 {

	SpinShape(RenderContext context, float originalLeft, float originalTop, ShapeStyle2 element) {
		super(context, originalLeft, originalTop, element);
	}
	

	
	@Override
    ShapePath createPath2(Rect rect) {
		float x = originalLeft;
		float y = originalTop;
		float w = shape.getRect().getWidth();
		float h = shape.getRect().getHeight();
		// Offset fraction: the first adjust value in 21600ths, or 0.25 when there is none. With
		// 0.25 on a 100x80 shape, the second rectangle moves by -25 and -20; the rect argument is
		// not used.
		float spinPath = shape.itemList.items.size() > 0 ?  NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth())/21600.0f : 0.25f;

		ShapePath shapePath;
		shapePath = new ShapePath();
		Rect bounds = new Bounds(x, y, w, h);
		shapePath.addRect(bounds);
		bounds.translate(-spinPath * w, -spinPath * h);
		shapePath.addRect(bounds);
		return shapePath;
	}

}
