package app.sheet;

import java.text.BreakIterator;
import java.util.ArrayList;

/**
 * The text-layout base of TextLineLayout, StackedLayout and FontCorrectedPainter: lays a
 * LayoutNode's runs out in lines. Holds the word breaking that TextLayout cuts its segments with.
 */
abstract class LayoutEngine {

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
