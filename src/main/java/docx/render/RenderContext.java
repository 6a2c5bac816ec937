package docx.render;

/**
 * The state one rendering of a document shares with the resources it names; the resources hold
 * it, and nothing here reads it yet.
 */
public class RenderContext {
}
