package docx.render;

/**
 * How a rendering writes its colours: whether translucent colours are blended onto white
 * (flattened), whether colour fills of value 0 are skipped (legacy colour mode), and the graphics
 * state its content streams start from.
 */
public class RenderOptions {
    private boolean flattenTransparency;
    private boolean legacyColorMode;
    private final GraphicsState defaults = new GraphicsState();

    public boolean isFlattenTransparency() {
        return flattenTransparency;
    }

    public boolean isLegacyColorMode() {
        return legacyColorMode;
    }

    public GraphicsState getDefaults() {
        return defaults;
    }
}
