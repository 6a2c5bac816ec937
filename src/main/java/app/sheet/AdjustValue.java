/*
 * Holds a mutable integer width and height pair with package-private getters and setters.
 */
package app.sheet;

class AdjustValue {
	
	private int width; 
	private int height;

	int getWidth() {
		return width;
	}
	
	void setWidth(int width) {
		this.width = width;
	}
	
	int getHeight() {
		return height;
	}
	
	void setHeight(int height) {
		this.height = height;
	}

}
