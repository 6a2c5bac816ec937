package docx.render;

import geom2.SizeF;

/**
 * A page of the given size holding one played picture.
 */
public class RenderDocument {
    private final SizeF size;
    private RenderContainer content;

    public RenderDocument(SizeF size) {
        this.size = size;
    }

    public SizeF getSize() {
        return size;
    }

    public RenderContainer getContent() {
        return content;
    }

    public void setContent(RenderContainer content) {
        this.content = content;
    }
}
