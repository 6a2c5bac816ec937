/*
 * Declares what the board reads and sets on a chart or sheet item: width, angle, weight, name and
 * several display flags (highlighted, underlined, grouped, locked, clipped), which can be read
 * back, further properties that can only be set, access to its options, chart options, format
 * handler and renderer, and dispose.
 */
package app.sheet;

/**
 * A chart or sheet item as the board sees it: its name, value, placement and display flags.
 */
interface ShapeItemModel
{
	float getWidth();

	boolean isClipped();

	void setAngle(double angle);

	void setWidth(float width);

	void setLayer(int layer);

	/**
	 * Value, layer, kind, label, tooltip and default value have no getter on this interface;
	 * hasValue is the only read that touches the value.
	 */
	void setValue(Object value);

	void setName(String name);

	void setHighlighted(boolean visible);

	boolean isHighlighted();

	void setKind(int kind);

	void setDefaultValue(Object defaultValue);

	void setLabel(String label);

	void setUnderlined(boolean visible);

	boolean isUnderlined();

	void setTooltip(String tooltip);

	void setFloating(boolean visible);

	void setPrintable(boolean visible);

	void dispose();

	void setGrouped(boolean grouped);

	boolean isGrouped();

	void setLocked(boolean locked);

	void setSelected(boolean selected);

	void setVisible(boolean visible);

	void setReadOnly(boolean readOnly);

	void setClipped(boolean clipped);

	Options getOptions();

	void setWeight(double weight);

	void setScale(double scale);

	ChartOptions getChartOptions();

	double getAngle();

	boolean hasValue();

	String getName();

	boolean isLocked();

	double getWeight();

	StyleTarget getFormatHandler();

	MarkerFormat getRenderer();
}
