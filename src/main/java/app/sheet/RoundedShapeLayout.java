/*
 * Builds the outline of a shape with one half-elliptical end, and picks the rounded side from the
 * element's variant. Label text is drawn by the base class inside a rectangle narrowed by
 * insetRect.
 */
package app.sheet;

import geom2.Rect;
import geom2.Path;

/**
 * Lays out shapes that have one rounded side.
 */
class RoundedShapeLayout extends DrawnShape {

	/**
	 * Creates the layout for the given shape model.
	 */
	RoundedShapeLayout(RenderContext context, float seriesIndex, float pointIndex, ShapeModel model) throws Exception {
		super(context, seriesIndex, pointIndex, model);
	}

	/**
	 * Uses the normalized rectangle's offset from the original: the top moves down by dy, the
	 * height shrinks by 2 * dy, the width shrinks by dx and x is kept, so 100x50 with dx 4 and dy
	 * 3 becomes 96x44.
	 */
	private Rect insetRect(Rect rect) {

        Rect normalized = ShapeUtil.normalize(rect);
        float dx = normalized.getX() - rect.getX();
        float dy = normalized.getY() - rect.getY();
        rect = new Rect(rect.getX(), rect.getY() + dy, rect.getWidth()
                - dx, rect.getHeight() - dy * 2);
		return rect;

	}

	@Override
    Path createPath(Rect rect) {

        Path path = new Path();

        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        // Any variant other than 1 to 4 adds no segments, so the path is closed with nothing in
        // it.
        switch (element.getVariant()) {

            // Rounded on the right side.
            case 1:
            case 2: {
                path.line(x, y, x + 0.5f * width, y);
                // Sweeping 180 degrees from 270 over the full bounds traces the right half of the
                // ellipse.
                path.arc(x, y, width, height, 270.0f, 180.0f);
                path.line(x + width / 2, y + height, x, y + height);
                path.line(x, y + height, x, y);
                break;
            }

            // Rounded on the left side.
            case 3:
            case 4: {
                // Sweeping 180 degrees from 90 traces the left half.
                path.arc(x, y, width, height, 90.0f, 180.0f);
                path.line(x + width / 2, y, x + width, y);
                path.line(x + width, y, x + width, y + height);
                path.line(x + width, y + height, x + width / 2, y + height);
                break;
            }
        }
        path.close();
        return path;
	}

	@Override
	void drawLabelText(Rect rect) throws Exception {
		super.drawLabelText(insetRect(rect));
	}

}
