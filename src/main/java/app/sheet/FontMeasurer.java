package app.sheet;

import geom2.Bounds;
import app.util.ExceptionFormatter;
import app.sheet.StringCodec;
import docx.render.Typeface;

/**
 * Provides font measurement services with character and string width calculation.
 *
 * <p>This class caches font information and provides methods for measuring
 * character and string widths at both normal and scaled sizes.</p>
 */
class FontMeasurer {
	private String fontName;
	private int fontSize;
	private int fontStyle;
	private boolean hasLoadedFont;
	/**
	 * The handle is null until it is found or reused. It does not depend on size, since the size
	 * is passed into each measurement.
	 */
	private Typeface fontHandle;

	/**
	 * Creates a FontMeasurer for the specified font.
	 *
	 * @param newFontName font family name
	 * @param newFontSize font size
	 * @param newFontStyle font style
	 * @param newFont initial font handle (may be null)
	 */
	public FontMeasurer(String newFontName, int newFontSize, int newFontStyle, Typeface newFont) {
		fontName = newFontName;
		fontSize = newFontSize;
		fontStyle = newFontStyle;
		hasLoadedFont = false;
		fontHandle = newFont;
	}

	/**
	 * Creates a FontMeasurer by optionally reusing a cached font from another FontMeasurer.
	 *
	 * @param newFontName font family name
	 * @param newFontSize font size
	 * @param newFontStyle font style
	 * @param loadedFont if true, a looked-up font handle is cached
	 * @param prevFont previous FontMeasurer whose font handle may be reused
	 */
	public FontMeasurer(String newFontName, int newFontSize, int newFontStyle, boolean loadedFont, FontMeasurer prevFont) {
		fontName = newFontName;
		fontSize = newFontSize;
		fontStyle = newFontStyle;
		hasLoadedFont = loadedFont;

		// Size is not compared because each call supplies it. Without a match, the handle stays
		// null until first use.
		if ( (prevFont != null) && StringCodec.equalsText(newFontName, prevFont.fontName) && (newFontStyle == prevFont.fontStyle) ) {
			// Name and style match, so reuse the old font handle.
			fontHandle = prevFont.fontHandle;
		}
	}

	/**
	 * Measures the width of a single character at the current font settings.
	 *
	 * @param theChar character to measure
	 * @return character width
	 */
	public double measureChar(char theChar) {
		return this.measureCharScaled(theChar, false, 1.0);
	}

	/**
	 * Measures the width of a character with optional scaling.
	 *
	 * @param theChar character to measure
	 * @param isScaled whether to apply scaling
	 * @param scale scale factor to apply
	 * @return character width
	 */
	public double measureCharScaled(char theChar, boolean isScaled, double scale) {
		float floatSize;

		if (isScaled) {
			floatSize = (float) (fontSize * scale);
		}
		else {
			floatSize = (float) fontSize;
		}

		Typeface foundFont = fontHandle;
		if (foundFont != null) {
			return Bounds.charWidth(theChar, foundFont, floatSize, isScaled);
		}
		else if (hasLoadedFont) {
			// Look the font up once and cache it
			foundFont = Bounds.findFont(fontName, fontStyle);
			fontHandle = foundFont;

			if (foundFont == null) {
				if (ExceptionFormatter.isDebug()) {
					ExceptionFormatter.log("Cannot find font: " + fontName);
				}

				// Fallback for a missing font is a width of 1 per character, ignoring size and
				// scale; measureStringScaled returns the string length.
				return 1.0;
			}
			else {
				return Bounds.charWidth(theChar, foundFont, floatSize, isScaled);
			}
		}
		else {
			// Look the font up without caching it
			foundFont = Bounds.findFont(fontName, fontStyle);
			return Bounds.charWidth(theChar, foundFont, floatSize, isScaled);
		}
	}

	/**
	 * Measures the width of a string at the current font settings.
	 *
	 * @param theStr string to measure
	 * @return string width
	 */
	public double measureString(String theStr) {
		return this.measureStringScaled(theStr, false, 1.0);
	}

	/**
	 * Measures the width of a string with optional scaling.
	 *
	 * @param theStr string to measure
	 * @param isScaled whether to apply scaling
	 * @param scale scale factor to apply
	 * @return string width
	 */
	public double measureStringScaled(String theStr, boolean isScaled, double scale) {
		float floatSize;

		if (isScaled) {
			floatSize = (float) (fontSize * scale);
		}
		else {
			floatSize = (float) fontSize;
		}

		Typeface foundFont = fontHandle;
		if (foundFont != null) {
			return Bounds.stringWidth(theStr, foundFont, floatSize, isScaled);
		}
		else if (hasLoadedFont) {
			// Look the font up once and cache it
			foundFont = Bounds.findFont(fontName, fontStyle);
			fontHandle = foundFont;

			if (foundFont == null) {
				if (ExceptionFormatter.isDebug()) {
					ExceptionFormatter.log("Cannot find font: " + fontName);
				}

				return theStr.length();
			}
			else {
				return Bounds.stringWidth(theStr, foundFont, floatSize, isScaled);
			}
		}
		else {
			// Look the font up without caching it
			foundFont = Bounds.findFont(fontName, fontStyle);
			return Bounds.stringWidth(theStr, foundFont, floatSize, isScaled);
		}
	}

	/**
	 * Measures the average digit width at the specified scale.
	 *
	 * @param isScaled whether to apply scaling
	 * @param scale scale factor to apply
	 * @return average digit width
	 */
	public double measureDigit(boolean isScaled, double scale) {
		// This is the average over ten digits: a total of 55 gives 5.5.
		return this.measureStringScaled("0123456789", isScaled, scale) / 10;
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Returns whether the FontMeasurer is initialized with a particular name and style.
	 *
	 * @param queryName font name to match
	 * @param queryStyle font style to match
	 * @return true if font name and style match
	 */
	public boolean matchesName(String queryName, int queryStyle) {
		return (queryStyle == fontStyle) && StringCodec.equalsText(queryName, fontName);
	}

	public boolean matchesFont(String queryName, int querySize, int queryStyle) {
		return (querySize == fontSize) && (queryStyle == fontStyle) && StringCodec.equalsText(queryName, fontName);
	}

	/**
	 * Returns whether the other FontMeasurer has the same name, size and style as this one.
	 *
	 * @param otherMeasurer other FontMeasurer to compare with
	 * @return true if both have matching settings
	 */
	public boolean sameFont(FontMeasurer otherMeasurer) {
		// The font handles are not compared, only name, size and style.
		return (this == otherMeasurer) ||
			((fontSize == otherMeasurer.fontSize) && (fontStyle == otherMeasurer.fontStyle) &&
				StringCodec.equalsText(fontName, otherMeasurer.fontName));
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * Returns the cached font handle, if available.
	 *
	 * <p>May return null if the font measurer was initialized without a font handle
	 * and the handle has not yet been looked up.</p>
	 *
	 * @return cached font handle, or null if not yet resolved
	 */
	public Typeface getFontHandle() {
		return fontHandle;
	}
}
