package app.sheet;

/**
 * Shared style values: DEFAULT is the style a state starts from (no line, automatic colour).
 */
final class StyleConstants {
    static final Style DEFAULT = new Style(null);

    private StyleConstants() {
    }
}
