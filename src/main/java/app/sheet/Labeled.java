package app.sheet;

/**
 * A chart text element as TextLabel exposes it: text, font size and weight, rotation, alignment,
 * highlight and the items it is measured with.
 */
interface Labeled {

	DrawingSettings getDrawingSettings();

	void setRotation(int value);

	void setText(String value);

	void setHighlighted(boolean value);

	String getText();

	void setFontSize(int value);

	void setBold(boolean value);

	void setSpacing(int value);

	void setVertical(boolean value);

	boolean isHighlighted();

	ItemProvider getLatch();

	void setAlign(int value);

	void dispose();
}
