package docx.render;

/**
 * A form XObject of a rendering, named "Fm" and its object number: the content stream its
 * drawing writes operators into, and the dictionary entries of the form.
 */
public abstract class RenderElement extends IndexedResource implements Drawable, ContentOutput {
    protected final FormDocument document;
    private final StringBuilder content = new StringBuilder();

    public RenderElement(FormDocument document) {
        super(document, "Fm", document.allocateNumber());
        this.document = document;
        setObjectNumber(getIndex());
    }

    /** Adds a line of operators to the content stream. */
    public void write(String text) {
        content.append(text).append('\n');
    }

    public void writeOperator(String operator) {
        write(operator);
    }

    /** The content stream as written so far. */
    public void writeContent(PdfWriter writer) throws Exception {
        writer.write(content.toString());
    }

    /** The form's own dictionary entries. */
    public abstract void writeForm(PdfWriter writer) throws Exception;
}
