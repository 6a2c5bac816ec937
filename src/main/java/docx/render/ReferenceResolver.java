package docx.render;

/**
 * A font at a size: the face found for a name and style, and the size in points.
 */
public class ReferenceResolver {
    private final FontInstance face;
    private final float size;
    private final int style;

    public ReferenceResolver(FontInstance face, float size, int style) {
        this.face = face;
        this.size = size;
        this.style = style;
    }

    public FontInstance getFace() {
        return face;
    }

    public float getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }
}
