package docx.render;

/**
 * The state one rendering of a document shares with the resources it names: its options.
 */
public class RenderContext {
    private final RenderOptions options = new RenderOptions();

    public RenderOptions getOptions() {
        return options;
    }

    /** The context of the whole rendering: this one. */
    public RenderContext getRoot() {
        return this;
    }

    public RenderOptions getSettings() {
        return options;
    }
}
