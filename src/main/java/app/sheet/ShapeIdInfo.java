package app.sheet;

/**
 * The drawing id a shape is written with (cNvPr id), when the part gives it one of its own.
 */
class ShapeIdInfo {
	String id;

	ShapeIdInfo(String id) {
		this.id = id;
	}
}
