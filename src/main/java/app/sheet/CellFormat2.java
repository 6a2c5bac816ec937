/*
 * Holds eleven numeric settings of a cell format behind plain accessors. Two matchers compare
 * those same eleven values in one fixed order and return false at the first difference.
 * matchesStrict also requires the colour index and the fill index to be zero, while matchesLoose
 * accepts any equal values. copy builds a new instance by passing each of the eleven values
 * through its setter.
 */
package app.sheet;

class CellFormat2 implements FormatSettings {
	double weight = 0;
	/**
	 * Defaults are scale 1.0, six lines, precision 3 and style 1, with every other value 0, so two
	 * fresh instances match under both matchers.
	 */
	private double scale = 1.0;
	private int mode = 0;
	private int lineCount = 6;
	private int colorIndex = 0;
	private int borderStyle = 0;
	private int borderWidth = 0;
	private int fillIndex = 0;
	private int patternIndex = 0;
	private int rotation = 0;
	private int precision = 3;
	private int style = 1;

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public void setScaleValue(double arg) {
		scale = arg;
	}

	@Override
	public void setMode(int arg) {
		mode = arg;
	}

	@Override
	public int getLineCount() {
		return lineCount;
	}

	@Override
	public void setLineCount(int arg) {
		lineCount = arg;
	}

	// Equal only when all values match and neither format uses a color or fill index.
	boolean matchesStrict(CellFormat2 other) {
		// Scale is a double compared with !=, so a NaN scale never matches, not even itself, while
		// 0.0 and -0.0 count as equal.
		if (this.getScale() != other.getScale()) {
			return false;
		} else if (this.getMode() != other.getMode()) {
			return false;
		} else if (this.getLineCount() != other.getLineCount()) {
			return false;
		} else if (this.getPrecision() != other.getPrecision()) {
			return false;
		} else if (this.getStyle() != other.getStyle()) {
			return false;
		} else if (this.getColorIndex() != other.getColorIndex()) {
			return false;
		} else if (this.getBorderStyle() != other.getBorderStyle()) {
			return false;
		} else if (this.getBorderWidth() != other.getBorderWidth()) {
			return false;
		} else if (this.getFillIndex() != other.getFillIndex()) {
			return false;
		} else if (this.getPatternIndex() != other.getPatternIndex()) {
			return false;
		} else if (this.getRotation() != other.getRotation()) {
			return false;
		} else if (this.getColorIndex() != 0) {
			return false;
		} else if (this.getFillIndex() != 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getPrecision() {
		return precision;
	}

	/**
	 * Package-level twin of setScaleValue; both write the same field, so either may be used to
	 * change scale.
	 */
	void setScale(double arg) {
		scale = arg;
	}

	@Override
	public void setPrecision(int arg) {
		precision = arg;
	}

	@Override
	public void setStyle(int arg) {
		style = arg;
	}

	/**
	 * Runs the same eleven comparisons as matchesStrict but does not require the colour and fill
	 * indexes to be zero.
	 */
	boolean matchesLoose(CellFormat2 other) {
		if (this.getScale() != other.getScale()) {
			return false;
		} else if (this.getMode() != other.getMode()) {
			return false;
		} else if (this.getLineCount() != other.getLineCount()) {
			return false;
		} else if (this.getPrecision() != other.getPrecision()) {
			return false;
		} else if (this.getStyle() != other.getStyle()) {
			return false;
		} else if (this.getColorIndex() != other.getColorIndex()) {
			return false;
		} else if (this.getBorderStyle() != other.getBorderStyle()) {
			return false;
		} else if (this.getBorderWidth() != other.getBorderWidth()) {
			return false;
		} else if (this.getFillIndex() != other.getFillIndex()) {
			return false;
		} else if (this.getPatternIndex() != other.getPatternIndex()) {
			return false;
		} else if (this.getRotation() != other.getRotation()) {
			return false;
		} else if (this.getColorIndex() != other.getColorIndex()) {
			return false;
		} else if (this.getFillIndex() != other.getFillIndex()) {
			return false;
		} else {
			return true;
		}
	}

	public int getMode() {
		return mode;
	}

	@Override
	public void setColorIndex(int arg) {
		colorIndex = arg;
	}

	public int getStyle() {
		return style;
	}

	@Override
	public void setBorderStyle(int arg) {
		borderStyle = arg;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	@Override
	public void setBorderWidth(int arg) {
		borderWidth = arg;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	@Override
	public void setFillIndex(int arg) {
		fillIndex = arg;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public int getFillIndex() {
		return fillIndex;
	}

	@Override
	public void setPatternIndex(int arg) {
		patternIndex = arg;
	}

	@Override
	public void setRotation(int arg) {
		rotation = arg;
	}

	public int getPatternIndex() {
		return patternIndex;
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * Returns Object, so callers must cast. The result is always a plain CellFormat2, even when
	 * called on a subclass, and it is filled through this object's getters and the setters.
	 */
	public Object copy() {
		CellFormat2 clone = new CellFormat2();
		clone.setScaleValue(this.getScale());
		clone.setMode(this.getMode());
		clone.setLineCount(this.getLineCount());
		clone.setPrecision(this.getPrecision());
		clone.setStyle(this.getStyle());
		clone.setColorIndex(this.getColorIndex());
		clone.setBorderStyle(this.getBorderStyle());
		clone.setBorderWidth(this.getBorderWidth());
		clone.setFillIndex(this.getFillIndex());
		clone.setPatternIndex(this.getPatternIndex());
		clone.setRotation(this.getRotation());
		return clone;
	}
}
