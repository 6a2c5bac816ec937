/*
 * Holds one text segment and finds how far a line starting at a given index can run, stopping at a
 * newline or where the measured text grows too wide.
 */
package app.text;

import android.graphics.Paint;

import geom2.Bounds;

import docx.render.Typeface;

import geom2.PlotStyle;

public final class LineBreaker implements Cloneable {
	
	private Typeface typeface;
	private final PlotStyle style;
	private final String text;

	public LineBreaker(String text, Typeface typeface, PlotStyle style) {
		this.text = text;
		this.style = style;
		this.typeface = typeface;
	}

	/**
	 * Measures ever longer prefixes from i; the first index j where text[i..j] is wider than
	 * width, or holds a newline, is returned, so that character is excluded, and text.length()
	 * means all of it fits.
	 */
	public int measureFit(Paint paint, int i, float width) {
		for (int j = i; j < text.length(); j++) {
			if (text.charAt(j) == '\n') {
				return j;
			}
			
			String frag = text.substring(i, 1 + j);
			float w = Bounds.measure(paint, typeface, frag, style.getFamily(), style.getLetterSpacing(), style.getStyleFlags());
			if (w > width) {
				return j;
			}
		}
		return text.length();
	}

	public String slice(int i, int j) {
		return text.substring(i, j);
	}

}
