/*
 * Declares the read and write calls over one chart axis's settings, with no state or behaviour of
 * its own; an implementing class holds every value. Most settings come as a getter and a setter of
 * the same type, such as getLogBase with setLogBase or getMarginTop with setMarginTop.
 */
package app.sheet;

/**
 * The settings of a chart axis as AxisModel exposes them: offsets and range, title, log scale,
 * margins, tick marks, visibility flags and the text value shown on the axis.
 */
interface AxisOwner {

	double getOffsetValue();

	int getOffsetMode();

	double getRangeValue();

	CellStyleSettings getTextLayerAccess();

	int getAlignment();

	TextLabel getGridLayerAccess();

	boolean isFlagH();

	boolean isFlagI();

	boolean isFlagJ();

	boolean isFlagK();

	LegendAccess getLegendLayerAccess();

	void setPointValue(double newval);

	void setTitle(String newval);

	void setAxisVisible(boolean newEnabled);

	/**
	 * The base is set apart from the log-scale switch (setLogScale), so a caller sets each one it
	 * needs.
	 */
	void setLogBase(double newval);

	void setLogScale(boolean newval);

	void setMarginLeft(int newval);

	void setMarked(boolean newval);

	void setNamed(boolean newval);

	void setMarginTop(int newval);

	void setMarginRight(int nVal);

	void setHidden(boolean newval);

	void setQuality(int newval);

	void setVisibleState(boolean newval);

	boolean isEnabled();

	void setStyle(int newval);

	void setEnabledH(boolean newval);

	/**
	 * Tick settings come as separate Options objects: major ticks here, primary and secondary
	 * ticks through their own getters below.
	 */
	Options getMajorTicks();

	void setPosition(int newValue);

	void setEnabledI(boolean newval);

	ShapeFillStyle getAxisPainter();

	void setEnabledJ(boolean newval);

	int getMarginLeft();

	void setEnabledK(boolean newval);

	int getMarginTop();

	void setWeight(int newValue);

	double getPointValue();

	void setSpan(int newValue);

	void setRawValue(double newval);

	boolean isLogScale();

	void setTitleSet(boolean val);

	double getLogBase();

	void setOffsetValue(double newval);

	void setRangeValue(double newval);

	boolean isMarked();

	void setAlignment(int newval);

	boolean isNamed();

	void setDepth(int newval);

	boolean isHidden();

	Options getSecondaryTicks();

	Options getPrimaryTicks();

	double getRawValue();

	int getStyle();

	void setTextValue(double newval);

	double getTextValue();
}
