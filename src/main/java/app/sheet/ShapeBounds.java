package app.sheet;

/**
 * Mutable holder for a Color2 and a width; the setters do no validation.
 */
class ShapeBounds {
	
	private Color2 path;
	private float width;
	
	public Color2 getPath() {
		return path;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public void setPath(Color2 path) {
		this.path = path;
	}
	public float getWidth() {
		return width;
	}
}
