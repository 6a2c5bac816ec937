package app.sheet;

/**
 * Mutable holder for a ArgbColor and a width; the setters do no validation.
 */
class ShapeBounds {
	
	private ArgbColor path;
	private float width;
	
	public ArgbColor getPath() {
		return path;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public void setPath(ArgbColor path) {
		this.path = path;
	}
	public float getWidth() {
		return width;
	}
}
