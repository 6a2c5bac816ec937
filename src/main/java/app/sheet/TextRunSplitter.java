package app.sheet;

import java.util.ArrayList;

import docx.render.FontMapper;
import geom2.PlotStyle;

/**
 * Cuts a run of shape text into the pieces it is drawn in: each stretch of right-to-left text
 * and each stretch of the rest, in text order, right-to-left stretches put in display order by
 * the text context.
 */
final class TextRunSplitter {

	private TextRunSplitter() {
	}

	/**
	 * The pieces of text with the style's caps mode (1 upper, 2 lower) applied. An empty or null
	 * text gives no pieces unless keepEmpty asks for one empty piece.
	 */
	static ArrayList split(String text, FontMapper context, ColorInfo style, boolean keepEmpty) {
		ArrayList items = new ArrayList();
		if (text == null || text.length() == 0) {
			if (keepEmpty) {
				items.add("");
			}
			return items;
		}
		if (style != null) {
			if (style.getCapsMode() == 1) {
				text = text.toUpperCase();
			} else if (style.getCapsMode() == 2) {
				text = text.toLowerCase();
			}
		}
		int start = 0;
		boolean rtl = isRightToLeft(text.charAt(0));
		for (int i = 1; i <= text.length(); i++) {
			if (i < text.length() && isRightToLeft(text.charAt(i)) == rtl) {
				continue;
			}
			String piece = text.substring(start, i);
			if (rtl && context != null) {
				piece = context.reorderVisual(piece);
			}
			items.add(piece);
			if (i < text.length()) {
				start = i;
				rtl = !rtl;
			}
		}
		return items;
	}

	/** Adds one run per piece to runs, each in the given font, colour and font settings. */
	static void buildRuns(ArrayList items, TextRunList runs, PlotStyle font, Color2 color, FontState fontState) {
		for (int i = 0; i < items.size(); i++) {
			runs.add((String) items.get(i), font, color, fontState);
		}
	}

	/**
	 * Brings the runs of a linked text up to date with its text before they are read: styling
	 * still pending is applied and trailing runs are fitted to the text length.
	 */
	static void updateText(LineDocument text) {
		text.flushPending();
	}

	private static boolean isRightToLeft(char c) {
		byte d = Character.getDirectionality(c);
		return d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}
}
