package app.sheet;

/**
 * A chart data point as the series' point list hands it out: its value, display text, number
 * format and display flags (ChartPoint is the implementation).
 */
interface ChartElement {

	float getWidth();

	boolean isWrapped();

	void setNumericValue(double value);

	void setFixedWidth(float fixedWidth);

	void setLineWeight(int weight);

	void setObjectValue(Object value);

	void setDisplayText(String text);

	void setEnabled(boolean enabled);

	boolean isEnabled();

	void setPrecision(int precision);

	void setCachedValue(Object cachedValue);

	void setLabel(String label);

	void setReadOnly(boolean readOnly);

	boolean isReadOnly();

	void setNumberFormat(String numberFormat);

	void setLocked(boolean locked);

	void setPrintable(boolean printable);

	void dispose();

	void setError(boolean errorFlag);

	boolean isError();

	void setVisible(boolean visible);

	void setDirty(boolean dirty);

	void setExported(boolean exported);

	void setHidden(boolean hidden);

	Handle getHandle();

	void setWrapped(boolean wrapped);

	Options getOptions();

	void setWeight(double weight);

	ItemView getView();

	void setRotation(double rotation);

	ChartOptions getLabelStyle();

	double getNumericValue();

	boolean hasValue();

	String getDisplayText();

	boolean isVisible();

	double getWeight();
}
