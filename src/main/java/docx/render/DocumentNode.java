package docx.render;

/**
 * The root of a laid-out document part handed to a metafile device: its drawing, in points.
 */
public class DocumentNode {

    private final FillResult content;

    public DocumentNode(FillResult content) {
        this.content = content;
    }

    public FillResult getContent() {
        return this.content;
    }
}
