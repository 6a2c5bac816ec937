package app.sheet;

import java.util.ArrayList;

import geom2.PlotStyle;

/**
 * The pieces a run of text is drawn in when it needs several fonts: each piece's text, font,
 * colour and font settings, in text order.
 */
class TextRunList {

	/** One piece of the run. */
	static final class Run {
		private final String text;
		private final PlotStyle font;
		private final ArgbColor color;
		private final FontState fontState;

		Run(String text, PlotStyle font, ArgbColor color, FontState fontState) {
			this.text = text;
			this.font = font;
			this.color = color;
			this.fontState = fontState;
		}

		String getText() {
			return text;
		}

		PlotStyle getFont() {
			return font;
		}

		ArgbColor getColor() {
			return color;
		}

		FontState getFontState() {
			return fontState;
		}
	}

	private final ArrayList<Run> items = new ArrayList<Run>();

	void add(String text, PlotStyle font, ArgbColor color, FontState fontState) {
		items.add(new Run(text, font, color, fontState));
	}

	int getCount() {
		return items.size();
	}

	Run getItem(int index) {
		return items.get(index);
	}
}
