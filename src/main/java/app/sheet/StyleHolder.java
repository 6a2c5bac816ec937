/*
 * Plain mutable holder for drawing style parts: font and pen, fill and border shapes, and start
 * and end line caps, each set and read independently with no checks.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.LineCap;

class StyleHolder {
	private DrawingPen font;
	private geom2.Shape fill;
	private geom2.Shape _border;
	private LineCap startCap;
	private LineCap endCap;
	private DrawingPen pen;

	DrawingPen getFont() {
		return this.font;
	}


	void setFill(geom2.Shape x) {
		this.fill = x;
	}

	void setFont(DrawingPen font) {
		this.font = font;
	}

	geom2.Shape getFill() {
		return this.fill;
	}
	void setBorder(geom2.Shape _border) {
		this._border = _border;
	}
	geom2.Shape getBorder() {
		return this._border;
	}

	// Caps of type 255 are moved here from the pen, which is then copied with plain caps.
	void setStartCap(LineCap startCap) {
		this.startCap = startCap;
	}
	/**
	 * Every getter returns whatever was last set, or null if its setter was never called.
	 */
	LineCap getStartCap() {
		return this.startCap;
	}
	void setEndCap(LineCap endCap) {
		this.endCap = endCap;
	}
	LineCap getEndCap() {
		return this.endCap;
	}
	void setPen(DrawingPen pen) {
		this.pen = pen;
	}
	DrawingPen getPen() {
		return this.pen;
	}
}
