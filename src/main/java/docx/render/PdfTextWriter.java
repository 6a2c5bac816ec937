package docx.render;

/**
 * Writes text runs to a content stream in the standard Helvetica font (WinAnsi), which it adds to
 * the stream's resources.
 */
public class PdfTextWriter {
    private final FormDocument document;
    private final ResourceRegistry registry;
    private final ConditionEvaluator resources;
    private final RenderSink sink;
    private final ContentOutput out;

    public PdfTextWriter(FormDocument document, ResourceRegistry registry, ConditionEvaluator resources, RenderSink sink, ContentOutput out) {
        this.document = document;
        this.registry = registry;
        this.resources = resources;
        this.sink = sink;
        this.out = out;
    }

    public void render(TextRun run) throws Exception {
        resources.useStandardFont();
        out.write("BT /Helv " + PdfNumbers.format(run.getFontSize()) + " Tf " + PdfNumbers.format(run.getPosition().getXCoord()) + " "
                + PdfNumbers.format(run.getPosition().getYCoord()) + " Td " + PdfWriter.literal(run.getText()) + " Tj ET");
    }
}
