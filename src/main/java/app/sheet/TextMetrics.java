package app.sheet;

import android.graphics.Paint;

/**
 * A font face's measures as the text layouts take them: advances and line heights at a size in
 * points, and, made by of(), those of a text in a font at a size.
 */
public class TextMetrics {

	private final android.graphics.Typeface face;
	private final float size;
	private final String text;

	public TextMetrics(docx.render.Typeface face) {
		this(face == null ? android.graphics.Typeface.DEFAULT : face.getFace(), 0.0F, null);
	}

	private TextMetrics(android.graphics.Typeface face, float size, String text) {
		this.face = face;
		this.size = size;
		this.text = text;
	}

	/** The text in the font (style flags 1 bold, 2 italic) at size points. */
	static TextMetrics of(String fontName, float size, String text, int flags) throws Exception {
		return new TextMetrics(ContextHolder.getContextOrDefault().resolve(fontName, flags, false).getFace(), size, text);
	}

	private Paint paint(float points) {
		Paint paint = new Paint();
		paint.setTypeface(this.face);
		paint.setTextSize(points);
		return paint;
	}

	/** The line spacing (ascent, descent and line gap) at size points, in points. */
	float measure(float size) {
		Paint.FontMetrics m = paint(size).getFontMetrics();
		return m.descent - m.ascent + m.leading;
	}

	/** The advance of c at a size of pixels, as a box of that width and height. */
	IntRect glyphWidth(int pixels, char c, int zoom) {
		return new IntRect(0, 0, Math.round(paint(pixels).measureText(String.valueOf(c))), pixels);
	}

	/** The advance of a code point at size points, in points. */
	float advance(int codePoint, float size) {
		return paint(size).measureText(new String(Character.toChars(codePoint)));
	}

	/** The width of text at size points, in points. */
	float width(String text, float size) {
		return text == null ? 0.0F : paint(size).measureText(text);
	}

	/** The line height of the text of of(), in pixels of the screen density. */
	float getHeight() {
		return measure(this.size) * gfx.Display.getDensity() / 72.0F;
	}

	/** The ascent of the font of of(), in points. */
	float getAscent() {
		return -paint(this.size).getFontMetrics().ascent;
	}

	/** The descent of the font of of(), in points. */
	float getDescent() {
		return paint(this.size).getFontMetrics().descent;
	}
}
