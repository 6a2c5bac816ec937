package docx.render;

import android.graphics.Paint;

/**
 * One font face: the source it comes from (its file, or the UnknownFont stand-in), its family,
 * its style (1 bold, 2 italic) and its index in a collection file. The android typeface is made
 * on first use.
 */
public class FontInstance {
    private final Font font;
    private final String family;
    private final int style;
    private final int index;
    private android.graphics.Typeface typeface;

    public FontInstance(Font font, String family, int style, int index) {
        this.font = font;
        this.family = family;
        this.style = style;
        this.index = index;
    }

    public Font getFont() {
        return font;
    }

    public String getFamilyName() {
        return family;
    }

    public int getStyle() {
        return style;
    }

    public int getIndex() {
        return index;
    }

    /** The face as android draws it: from its file, or the system's match for the family. */
    public android.graphics.Typeface getTypeface() {
        if (typeface == null) {
            String path = font.getPath();
            android.graphics.Typeface face = null;
            if (path != null && index == 0) {
                try {
                    face = android.graphics.Typeface.createFromFile(path);
                } catch (RuntimeException e) {
                    face = null;
                }
            }
            int androidStyle = ((style & 1) != 0 ? android.graphics.Typeface.BOLD : 0)
                    | ((style & 2) != 0 ? android.graphics.Typeface.ITALIC : 0);
            typeface = face != null ? face : android.graphics.Typeface.create(family, androidStyle);
        }
        return typeface;
    }

    public GlyphMap getGlyphMap() {
        return new GlyphMap();
    }

    /**
     * Which characters the face draws with a glyph of its own: a face from a file answers from
     * the file's character map, the system's match for a family from android's typeface.
     */
    public class GlyphMap {
        private final Paint paint = new Paint();
        private TrueTypeReader reader;

        GlyphMap() {
            if (font.getPath() != null) {
                try {
                    reader = TrueTypeReader.open(font.getPath(), index);
                } catch (Exception e) {
                    reader = null;
                }
            }
            if (reader == null)
                paint.setTypeface(getTypeface());
        }

        public boolean hasGlyph(int codePoint) {
            if (reader != null)
                return reader.glyphId(codePoint) != 0;
            return paint.hasGlyph(new String(Character.toChars(codePoint)));
        }
    }
}
