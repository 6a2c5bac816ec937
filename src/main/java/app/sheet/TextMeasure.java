package app.sheet;

import java.util.ArrayList;

import geom2.PlotStyle;
import geom2.SizeF;

/**
 * Measuring and splitting the styled text pieces TextLayout lays out.
 */
final class TextMeasure {

    private TextMeasure() {
    }

    /**
     * The size of text in font on the canvas, as a new SizeF the caller may scale. With the
     * fallback on, characters of the Symbol range (U+F020 to U+F0FF, TextLayout.splitSymbols) are
     * measured in the Symbol font and the rest in font: the widths add up, the height is the
     * tallest piece's.
     */
    static SizeF measure(RenderContext canvas, boolean useFallback, String text, PlotStyle font) {
        if (!useFallback) {
            SizeF size = canvas.measureString(text, font);
            return new SizeF(size.getWidth(), size.getHeight());
        }
        float width = 0.0F;
        float height = 0.0F;
        ArrayList pieces = TextLayout.splitSymbols(text);
        for (int i = 0; i < pieces.size(); i++) {
            String piece = (String) pieces.get(i);
            boolean symbol = piece.length() > 0 && piece.charAt(0) >= '\uF020' && piece.charAt(0) <= '\uF0FF';
            PlotStyle style = symbol ? new PlotStyle("Symbol", font.getSize(), font.getStyle(), font.getUnit()) : font;
            SizeF size = canvas.measureString(piece, style);
            width += size.getWidth();
            height = Math.max(height, size.getHeight());
        }
        return new SizeF(width, height);
    }

    /** Whether the font is raised or lowered from the baseline (super- or subscript). */
    static boolean hasBaselineShift(PlotStyle font) {
        return font != null && font.getBaselineShift() != 0.0F;
    }

    /**
     * The words of text, each with the whitespace after it, so that joined they give the text
     * back: "big  red box" gives "big  ", "red ", "box".
     */
    static ArrayList breakWords(String text) {
        ArrayList words = new ArrayList();
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            words.add(text.substring(start, i));
            start = i;
        }
        if (words.isEmpty()) {
            words.add(text);
        }
        return words;
    }
}
