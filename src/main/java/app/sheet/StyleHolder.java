package app.sheet;

import geom2.Paint;
import geom2.Canvas2;

/**
 * Every field stays null until its setter runs; getters return the stored reference.
 */
class StyleHolder {
	private Canvas2 font;
	private Paint fill;
	private Paint _border;

	Canvas2 getFont() {
		return this.font;
	}


	void setFill(Paint x) {
		this.fill = x;
	}

	void setFont(Canvas2 font) {
		this.font = font;
	}

	Paint getFill() {
		return this.fill;
	}
	void setBorder(Paint _border) {
		this._border = _border;
	}
	Paint getBorder() {
		return this._border;
	}
}
