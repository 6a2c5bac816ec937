package app.sheet;

import java.text.BreakIterator;
import java.util.ArrayList;

import geom2.PlotStyle;
import geom2.SizeF;

/**
 * Measuring and breaking of the text segments TextLayout lays out: a segment's size in its font
 * on the canvas, the places a text may break between lines, and the baseline offset of a font.
 */
final class TextMeasure {

	private TextMeasure() {
	}

	/**
	 * The size of text in font as the canvas measures it. useFallback is the layout's fallback
	 * flag; the canvas picks its fallback fonts itself, so the measure is the same.
	 */
	static SizeF measure(RenderContext canvas, boolean useFallback, String text, PlotStyle font) {
		return canvas.loadFont(text, font);
	}

	/**
	 * Whether the font's text sits above or below the baseline. A PlotStyle holds name, size,
	 * style bits (bold, italic, underline, strike) and unit, no baseline offset, so none does.
	 */
	static boolean hasBaselineShift(PlotStyle font) {
		return baselineShift(font) != 0.0F;
	}

	/** The font's baseline offset, as a fraction of its height; 0 for every PlotStyle (see above). */
	static float baselineShift(PlotStyle font) {
		return 0.0F;
	}

	/** The text cut at the places a line may break (BreakIterator's line breaks), in order. */
	static ArrayList breakWords(String text) {
		ArrayList words = new ArrayList();
		if (text == null || text.length() == 0) {
			return words;
		}
		BreakIterator breaks = BreakIterator.getLineInstance();
		breaks.setText(text);
		int start = breaks.first();
		for (int end = breaks.next(); end != BreakIterator.DONE; start = end, end = breaks.next()) {
			words.add(text.substring(start, end));
		}
		return words;
	}
}
