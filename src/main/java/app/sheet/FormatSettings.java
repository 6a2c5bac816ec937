package app.sheet;

/**
 * The settings of a value format (CellFormat2): its scale, mode, line count, precision and style,
 * and the color, border, fill, pattern and rotation it is drawn with.
 */
interface FormatSettings {
	double getScale();

	void setScaleValue(double arg);

	void setMode(int arg);

	int getLineCount();

	void setLineCount(int arg);

	int getPrecision();

	void setPrecision(int arg);

	void setStyle(int arg);

	void setColorIndex(int arg);

	void setBorderStyle(int arg);

	void setBorderWidth(int arg);

	void setFillIndex(int arg);

	void setPatternIndex(int arg);

	void setRotation(int arg);
}
