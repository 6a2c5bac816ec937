package app.sheet;

/**
 * One shape of a SmartArt diagram's drawing part (dsp:sp), as DiagramDrawingWriter and
 * DiagramDataConverter take it: the drawn shape, the id it is written with, the diagram data
 * model point it draws (its modelId) and the rectangle its text is laid out in (x, y, cx, cy in
 * EMU; null when the text fills the shape).
 */
class ShapeEntry {
	Shape shape;

	ShapeIdInfo idInfo;

	String modelId;

	int[] textBounds;

	ShapeEntry(Shape shape) {
		this.shape = shape;
	}
}
