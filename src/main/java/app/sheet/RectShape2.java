package app.sheet;

/**
 * The path is the rectangle dim itself, with no element adjustments.
 */
class RectShape2 extends ElementRenderer2 {
	RectShape2(RenderContext canvas, float left, float top, DiagramNode portion) throws Exception {
		super(canvas, left, top, portion);
	}

	@Override
	Paths.Path createPath(Geometry.Bounds dim) {
		Paths.Path path = new Paths.Path();
		path.addRect(dim);
		return path;
	}
}
