package geom2;

/**
 * The space a piece of text takes once laid out and turned: the width and height of the upright
 * box around it.
 */
public class TextExtent {

    private final float width;
    private final float height;

    public TextExtent(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }
}
