package shim.awt;

/** A font by name, style flags and size (the AWT shim's Font). */
public class Font {
    private final String name;
    private final int style;
    private final float size;

    public Font(String name, int style, float size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public String getFontName() {
        return name;
    }
}
