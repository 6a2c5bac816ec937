package docx.render;

/**
 * A resource of a rendering, named by its prefix (as ResourceNamer gives them: "F", "Im", "P",
 * "GS").
 */
public class Message {
    protected final RenderContext context;
    protected final String prefix;

    public Message(RenderContext context, String prefix) {
        this.context = context;
        this.prefix = prefix;
    }
}
