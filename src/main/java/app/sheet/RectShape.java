/*
 * Supplies a rectangle renderer whose path is a new ShapePath carrying only the given bounds;
 * everything else comes from ShapeRenderer5.
 */
package app.sheet;

import geom2.Rect;
import app.sheet.ShapePath;

class RectShape extends ShapeRenderer5
{
	RectShape( final RenderContext painter, final float x, final float y, final ShapeStyle2 context ) {
		super( painter, x, y, context );
	}

	@Override
	ShapePath createPath2( final Rect bounds ) {
		final ShapePath path = new ShapePath();
		path.setBounds( bounds );
		return path;
	}
}
