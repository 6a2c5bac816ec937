package app.sheet;

/**
 * The layout modes of a plot's drawing settings (DrawingSettings.getMode). In the default mode
 * small fonts are widened per character when text is measured (ItemLayout).
 */
final class LayoutMode {
    static final int DEFAULT = 0;
    static final int EXACT = 1;

    private LayoutMode() {
    }

    static int getDefault() {
        return DEFAULT;
    }
}
