/*
 * Measures text widths in whole pixels and finds how many characters fit into a pixel width. The
 * font comes from a cell style's ColorInfo. When the style has none, or its colour index is 0, the
 * font built from the workbook's getSheetParams is used instead. Bounds measures widths in points,
 * and they are turned into pixels at the screen dpi read in the constructor. fitLength results are
 * cached by font, text and width. The static measure method sizes wrapped, rotated text for shape
 * drawing.
 */
package app.sheet;

import geom2.ArgbBitmap;
import geom2.Bounds;
import geom2.Graphics;
import geom2.PlotStyle;
import java.util.HashMap;

class TextMeasurer {
	private Graphics font = null;

	private PlotStyle fallbackFont = null;

	private int dpi = 96;

	private HashMap widthCache = new HashMap<Object, Object>();

	private HashMap heightCache = new HashMap<Object, Object>();

	TextMeasurer(Workbook workbook) {
		this.font = Graphics.forBitmap(new ArgbBitmap(10, 10));
		this.fallbackFont = createFont(workbook.getSheets().getSheetParams());
		this.dpi = UnitConverter.getScreenDpi();
	}

	/**
	 * Style bits are 1 for bold, 2 for italic, 8 when isUnderline is true and 4 when getUnderline
	 * is nonzero. A null ColorInfo gives plain Arial at size 10.
	 */
	private PlotStyle createFont(ColorInfo colorInfo) {
		String fontName;
		float fontSize;
		int style = 0;
		if (colorInfo != null) {
			fontName = colorInfo.getName();
			fontSize = (float) colorInfo.getSize();
			if (colorInfo.isBold())
				style |= 0x1;
			if (colorInfo.isItalic())
				style |= 0x2;
			if (colorInfo.isUnderline())
				style |= 0x8;
			if (colorInfo.getUnderline() != 0)
				style |= 0x4;
		} else {
			fontName = "Arial";
			fontSize = 10;
		}
		return new PlotStyle(fontName, fontSize, style, 3);
	}

	/**
	 * At 96 dpi, 12 px is 9 points.
	 */
	double toPoints(int px) {
		return px * 72.0D / this.dpi;
	}

	/**
	 * Truncates toward zero: 10 points at 96 dpi is 13.33, which gives 13 px.
	 */
	int toPixels(double point) {
		return (int) (point * this.dpi / 72.0D);
	}

	/**
	 * Returns 0 for null or empty text. A null fontInfo measures with fallbackFont. Otherwise the
	 * style flags come from createFont and the size from fontInfo.
	 */
	int measureWidth(ColorInfo fontInfo, String text) throws Exception {
		if (text == null || text.length() == 0)
			return 0;
		SheetKey key = new SheetKey(fontInfo, text);
		Object cached = this.widthCache.get(key);
		if (cached != null) {
			return ((Integer) cached).intValue();
		} else if (fontInfo != null) {
			return toPixels(Bounds.stringWidth(text, Bounds.findFont(fontInfo.getName(), createFont(fontInfo).getFlags()), (float) fontInfo.getSize(), false));
		} else {
			PlotStyle font = this.fallbackFont;
			float pt = (float) Bounds.stringWidth(text, Bounds.findFont(font.getName(), font.getFlags()), font.getSize(), false);
			return toPixels(pt);
		}
	}

	// Returns how many leading characters of text fit into widthPx, -1 if all of it fits.
	int fitLength(ColorInfo fontInfo, String text, int widthPx) throws Exception {
		SheetKey key = new SheetKey(fontInfo, text, widthPx);
		Object cached = this.heightCache.get(key);
		if (cached != null) {
			return ((Integer) cached).intValue();
		} else {
			int fullWidth = measureWidth(fontInfo, text);
			int result;
			// Returns -1 when the text is narrower than the width, and 0 when it is exactly as
			// wide. Otherwise it first guesses from the average character width. Example: 30
			// characters 300 px wide into 100 px gives an average of 10 and a first guess of 10.
			if (fullWidth < widthPx) {
				result = -1;
			} else if (fullWidth == widthPx) {
				result = 0;
			} else {
				float avgCharWidth = (float) fullWidth / text.length();
				// Text wider than 1600 px uses the width of "A" as the average instead.
				if (fullWidth > 1600)
					avgCharWidth = measureWidth(fontInfo, "A");
				result = (int) (widthPx / avgCharWidth);
				if (result > text.length())
					result = text.length();
				int overflow = measureOverflow(fontInfo, text, widthPx, result);
				// The guess is refined only when the overflow is off by more than one average
				// character. A positive overflow leaves room: the count grows until the prefix no
				// longer fits, then steps back one. A negative overflow shrinks the count until it
				// fits.
				if (Math.abs(overflow) > avgCharWidth)
					if (overflow > 0) {
						while (overflow > 0) {
							result++;
							overflow = measureOverflow(fontInfo, text, widthPx, result);
						}
						if (overflow <= 0)
							result--;
					} else {
						while (overflow < 0) {
							result--;
							overflow = measureOverflow(fontInfo, text, widthPx, result);
						}
					}
			}
			this.heightCache.put(key, Integer.valueOf(result));
			return result;
		}
	}

	/**
	 * The space left after the first length characters, less a 4 px margin; 100 px with a 90 px
	 * prefix gives 6.
	 */
	int measureOverflow(ColorInfo fontInfo, String text, int widthPx, int length) throws Exception {
		return widthPx - measureWidth(fontInfo, text.substring(0, 0 + length)) - 4;
	}

	int measureText(WorkbookCellStyle style, String text) throws Exception {
		ColorInfo fontInfo = (style != null) ? style.getFont() : null;
		// A colour index of 0 makes the text measure with the fallback font.
		if (fontInfo != null && fontInfo.getColorIndex() == 0)
			fontInfo = null;
		return measureWidth(fontInfo, text);
	}

	int fitText(WorkbookCellStyle style, String text, int widthPx) throws Exception {
		ColorInfo fontInfo = (style != null) ? style.getFont() : null;
		if (fontInfo != null && fontInfo.getColorIndex() == 0)
			fontInfo = null;
		return fitLength(fontInfo, text, widthPx);
	}

	/**
	 * The extent of text laid out in font within max (wrapped at its width, aligned by the
	 * shape alignment codes as LabelUtil.drawText reads them), turned by rotation degrees: the
	 * upright box around the turned text.
	 */
	static geom2.TextExtent measure(RenderContext ctx, String text, int rotation, PlotStyle font, geom2.SizeF max,
			int horizontalAlignment, int verticalAlignment) {
		if (text == null || text.length() == 0 || font == null)
			return new geom2.TextExtent(0.0F, 0.0F);
		geom2.PaintState state = new geom2.PaintState(geom2.PaintState.defaultFlags());
		state.setHAlign(ShapeTextRenderer2.toAlignmentCode(horizontalAlignment));
		state.setVAlign(ShapeTextRenderer2.toAlignmentCode(verticalAlignment));
		geom2.SizeF size = ctx.measureTextWrapped(text, font, (int) max.getWidth(), state);
		// Width and height become those of the box around the turned text. A 100 by 20 extent at
		// 90 degrees gives 20 by 100; at 45 degrees both sides are about 84.9.
		double theta = Math.toRadians(rotation);
		double cos = Math.abs(Math.cos(theta));
		double sin = Math.abs(Math.sin(theta));
		float width = (float) (size.getWidth() * cos + size.getHeight() * sin);
		float height = (float) (size.getWidth() * sin + size.getHeight() * cos);
		return new geom2.TextExtent(width, height);
	}
}
