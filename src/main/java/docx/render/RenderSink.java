package docx.render;

import geom2.AffineMatrix;

/**
 * The graphics state side of a form's content stream: it opens and closes the scope of a group
 * (q, Q), applies the group's placement and clips to its nested shape.
 */
public class RenderSink extends GraphicsStateWriter {
    private final FormDocument document;
    private final ConditionEvaluator resources;

    public RenderSink(FormDocument document, ConditionEvaluator resources) {
        this.document = document;
        this.resources = resources;
    }

    public void begin(ContentOutput out) throws Exception {
        saveState(out);
    }

    public void end(ContentOutput out) throws Exception {
        restoreState(out);
    }

    public void apply(Placement target, ContentOutput out) throws Exception {
        concatMatrix(target.getMatrix(), out);
    }

    public void apply(AffineMatrix matrix, ContentOutput out) throws Exception {
        concatMatrix(matrix, out);
    }

    /** Clips to the nested shape: its path, then W n (W* n for the even-odd rule). */
    public void applyCommand(ScopedNode command, ContentOutput out) throws Exception {
        if (command instanceof FillShape) {
            FillShape clip = (FillShape) command;
            PdfPathWriter path = new PdfPathWriter(null, out);
            for (Object figure : clip.getSubpaths())
                path.applyTextState((Subpath) figure);
            out.write(clip.getFillRule() == 0 ? "W* n" : "W n");
        }
    }
}
