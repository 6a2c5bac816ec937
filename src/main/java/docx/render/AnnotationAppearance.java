package docx.render;

import app.util.ExceptionFormatter;
import app.text.StringBuilders;
import geom2.ArgbBitmap;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.GradientFill;
import geom2.ImageBase;
import geom2.Rect;
import geom2.SizeF;
import geom2.AffineMatrix;
import app.sheet.ByteBufferStream;

/**
 * A <code>RenderElement</code> for an annotation appearance stream.
 */
public class AnnotationAppearance extends RenderElement {
    /**
     * the location of the form
     */
    private FloatPoint size;
    
    /**
     * the padding around the content
     */
    private SizeF padding;
    
    /**
     * the current fill operator
     */
    private FillShape currentOp;
    
    /**
     * the current state element (if any)
     */
    private Subpath currentLayer;
    
    /**
     * the PdfPathWriter
     */
    private PdfPathWriter pathRenderer;
    
    /**
     * the PdfTextWriter
     */
    private PdfTextWriter textRenderer;
    
    /**
     * the ContentStreamWriter
     */
    private ContentStreamWriter imageRenderer;
    
    /**
     * the ConditionEvaluator
     */
    private ConditionEvaluator resources;
    
    /**
     * the RenderSink
     */
    private RenderSink sink;
    
    /**
     * Creates a new <code>AnnotationAppearance</code> object.
     * 
     * @param command the PlacedPicture
     * @param document the FormDocument
     * @throws Exception if an I/O error occurs
     */
    public AnnotationAppearance(PlacedPicture command, FormDocument document) throws Exception {
        // The form keeps the command's location and its size as padding. writeForm derives the
        // bounding box from both.
        super(document);
        size = new FloatPoint(command.getPosition().getXCoord(), command.getPosition().getYCoord());
        padding = new SizeF(command.getSize().getWidth(), command.getSize().getHeight());
        pathRenderer = new PdfPathWriter(null, this);
        resources = new ConditionEvaluator();
        // The text and image renderers share this ConditionEvaluator with the sink, so every
        // resource they use lands in this form's /Resources dictionary.
        sink = new RenderSink(document, resources);
        sink.getState().setDefaults(document.getContext().getRoot().getSettings().getDefaults());
        // The sink is registered with the document before the renderers that write through it are
        // created.
        document.register(sink);
        textRenderer = new PdfTextWriter(this.document, this.document.getResources(), resources, sink, this);
        imageRenderer = new ContentStreamWriter(this.document, this.document.getResources(), resources, sink, this);
    }
    
    /**
     * Begins rendering the state associated with <code>group</code>.
     * 
     * @param group the ScopedNode
     * @throws Exception if an I/O error occurs
     */
    private void renderBefore(ScopedNode group) throws Exception {
        // Only an active group opens a sink scope. renderAfter checks the same condition, so begin
        // and end calls stay paired.
        if (OperationChecker.isActive(group)) {
            sink.begin(this);
            if (OperationChecker.hasTarget(group)) {
                sink.apply(group.getTarget(), this);
            }
            
            if (OperationChecker.hasNested(group)) {
                // The nested target is applied before the nested command. Its inverted matrix is
                // applied again afterwards.
                if (OperationChecker.hasTarget(group.getNext())) {
                    sink.apply(group.getNext().getTarget(), this);
                }
                
                sink.applyCommand(group.getNext(), this);
                if (OperationChecker.hasTarget(group.getNext())) {
                    AffineMatrix m = group.getNext().getTarget().getMatrix();
                    m.invert();
                    sink.apply(m, this);
                }
            }
        }
    }

    /**
     * Performs rendering after the condition is finished.
     * 
     * @param condition the ScopedNode
     * @throws Exception if an I/O error occurs
     */
    private void renderAfter(ScopedNode condition) throws Exception {
        if (OperationChecker.isActive(condition)) {
            sink.end(this);
        }
    }

    /**
     * Evaluates the state to determine if it is visible.
     * 
     * @param operator the FillShape
     * @return the result
     */
    private boolean isVisible(FillShape operator) {
        // Without a paint nothing is filled, even if the shape has a stroke.
        if (operator.getPaint() == null) {
            return false;
        }
        
        // in legacy color mode, color fills whose color value is 0 are not drawn
        return !document.getConfig().isLegacyColorMode() || !(operator.getPaint() instanceof ColorFill) || ((ColorFill) operator.getPaint()).getColor().getArgb() != 0;
    }
    
    /**
     * Returns the paint operator string for this state ('f', 'f*',
     * 'B', 'B*', etc.).
     * 
     * @return the paint operator string
     * @throws Exception if an I/O error occurs
     */
    private String buildFlags() throws Exception {
        StringBuilder out = new StringBuilder();
        // An invisible paint with no stroke returns an empty operator string.
        assert currentOp.getPaint() != null || currentOp.getStroke() != null;
        boolean draw = isVisible(currentOp);
        String m = null;
        // A visible fill plus a stroke gives "B", or "b" when the current layer is highlighted,
        // which also closes the subpath. Fill rule 0 adds "*" for the even-odd variant.
        if (draw && currentOp.getStroke() != null) {
            m = isHighlighted() ? "b" : "B";
            out.append(m);
            if (currentOp.getFillRule() == 0) {
                out.append("*");
            }
        } else if (draw) {
            // An image paint is drawn by clipping to the path and ending it with " W  n ". The
            // shading is then painted by name. Its track is added to this form's resources so the
            // name resolves.
            if (currentOp.getPaint() instanceof GradientFill) {
                out.append(" W  n ");
                ShadingResource track = document.getResources().findTrack(currentOp.getPaint());
                resources.add(track);
                m = "/" + track.getName() + " sh ";
                out.append(m);
            } else {
                out.append("f");
                if (currentOp.getFillRule() == 0) {
                    out.append("*");
                }
            }
        } else if (currentOp.getStroke() != null) {
            // A stroke with no visible fill gives "S", or "s" when highlighted.
            m = isHighlighted() ? "s" : "S";
            out.append(m);
        }
        
        return StringBuilders.join(out);
    }
    
    /**
     * Returns true if this state is highlighted, false otherwise.
     * 
     * @return the result
     */
    private boolean isHighlighted() {
        return currentLayer != null && currentLayer.isClosed();
    }
    
    public void renderContent(TextRun operator) throws Exception {
        renderBefore(operator);
        textRenderer.render(operator);
        renderAfter(operator);
    }
    
    public void handleCommand(PlacedPicture command) throws Exception {
        assert command != null;
        // Commands of kind 0 produce no output.
        if (command.getKind() == 0) {
            return;
        }
        
        // errors while drawing the image are handed to the exception formatter, not thrown
        try {
            // An element already known by this id is drawn before any image data is looked at.
            // Kind 5 passes the encoded bytes through without decoding.
            RenderElement e = document.getResources().findElement(command.getId());
            if (e != null) {
                imageRenderer.drawElement(e, command.getPosition(), command.getSize());
            } else if (command.getKind() == 5) {
                imageRenderer.drawEncodedImage(command.getData(), command.getPosition(), command.getSize(), command.getId());
            } else {
                // read the image into a Bitmap
                ByteBufferStream stream = new ByteBufferStream(command.getData());
                ArgbBitmap image = ImageBase.load(stream);
                if (image.getPixelFormat() == 2498570 || image.getPixelFormat() == 139273) {
                    imageRenderer.drawImage(image, command.getPosition(), command.getSize(), command.getId());
                } else {
                    // images of other types are converted before drawing
                    ArgbBitmap normalizedImage = BitmapReader.convert(image);
                    imageRenderer.drawImage(normalizedImage, command.getPosition(), command.getSize(), command.getId());
                }
            }
        } catch (Exception e) {
            // A failing image is skipped, so the rest of the appearance still renders.
            ExceptionFormatter.ignoreException(e);
        }
    }
    
    public void setState(FillShape operator) throws Exception {
        renderBefore(operator);
        // The fill colour is written only for paints that isVisible accepts. The operator is kept
        // for buildFlags in endState.
        if (isVisible(operator)) {
            imageRenderer.writeColor(operator.getPaint(), false);
        }
        if (operator.getStroke() != null) {
            imageRenderer.applyStyle(operator.getStroke());
        }
        
        currentOp = operator;
    }
    
    public void setFillState(Subpath data) throws Exception {
        // The previous layer is checked before it is replaced, so a highlighted subpath is closed
        // with "h" before the next one starts.
        if (isHighlighted()) {
            writeOperator("h");
        }
        pathRenderer.applyFillState(data);
        currentLayer = data;
    }
    
    public void setMatrix(CurveSegment operator) throws Exception {
        pathRenderer.addCurve(operator);
    }
    
    public void setStroke(PathData operator) throws Exception {
        pathRenderer.addPathData(operator);
    }
    
    public void finishRender(FillResult operator) throws Exception {
        renderAfter(operator);
    }
    
    public void endState(FillShape operator) throws Exception {
        // The paint operator is written first. The layer is then cleared, and the group scope is
        // closed last.
        writeOperator(buildFlags());
        currentLayer = null;
        renderAfter(operator);
    }
    
    public void setTextState(Subpath state) throws Exception {
        pathRenderer.applyTextState(state);
    }
    
    public FormDocument getDocument() {
        return document;
    }
    
    @Override
    public void writeContent(PdfWriter render) throws Exception {
        super.writeContent(render);
    }
    
    @Override
    public void writeForm(PdfWriter render) throws Exception {
        render.writeEntry("/Type", "/XObject");
        render.writeEntry("/Subtype", "/Form");
        // For example, location (100, 50) and padding (10, 5) give origin (90, 45), width 30 and
        // height 15.
        Rect viewBox = new Rect(size.getXCoord() - padding.getWidth(), size.getYCoord() - padding.getHeight(), padding.getWidth() + padding.getWidth() * 2, padding.getHeight() + padding.getHeight() * 2);
        
        // write the bounding box
        float[] frame = new float[]{viewBox.getLeft(), viewBox.getBottom(), viewBox.getRight(), viewBox.getTop()};
        StringBuilder bounds = new StringBuilder();
        PdfNumbers.appendArray(frame, bounds);
        render.writeEntry("/BBox", StringBuilders.join(bounds));
        
        // write the resource dictionary
        render.write("/Resources ");
        render.beginDictionary();
        resources.write(render);
        render.endDictionary();
    }
    
    public void writePage(DocumentNode page) throws Exception {
        pathRenderer.writePageContent(page);
    }
    
    public void renderFrame(FillResult condition) throws Exception {
        renderBefore(condition);
    }
}
