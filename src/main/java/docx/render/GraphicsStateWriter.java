/*
 * Writes graphics state operators to a ContentOutput and mirrors what they set in a GraphicsState,
 * which callers read back through getState. saveState pushes a copy of the current state before
 * writing q, and restoreState pops it while writing Q, so the two calls must be paired in nesting
 * order. The colour and line setters record their value in the state, then write their operator.
 */
package docx.render;

import app.sheet.ArgbColor;
import geom2.AffineMatrix;
import java.util.ArrayDeque;

/**
 * Writes the graphics state operators of a content stream (q, Q, cm, colours, line settings) and
 * keeps the state they set, saved and restored with q and Q.
 */
public class GraphicsStateWriter {
    private GraphicsState state = new GraphicsState();
    private final ArrayDeque saved = new ArrayDeque();

    public GraphicsState getState() {
        return state;
    }

    public void saveState(ContentOutput out) throws Exception {
        // A copy is pushed so that later setters change only the current state, and Q brings back
        // the saved values untouched.
        saved.push(state.copyState());
        out.write("q");
    }

    public void restoreState(ContentOutput out) throws Exception {
        // An unmatched Q keeps the current state but is still written.
        if (!saved.isEmpty())
            state = (GraphicsState) saved.pop();
        out.write("Q");
    }

    public void concatMatrix(AffineMatrix matrix, ContentOutput out) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Elements are written in the order getElements returns them, each followed by a space,
        // then the operator.
        for (float v : matrix.getElements())
            sb.append(PdfNumbers.format(v)).append(' ');
        out.write(sb.append("cm").toString());
    }

    /** An RGB colour for strokes (RG) or fills (rg). */
    public void setColor(ArgbColor color, boolean stroke, ContentOutput out) throws Exception {
        if (stroke) {
            state.setStrokeColor(color);
            // Choosing an RGB colour also sets the style to DeviceRGB, replacing any Pattern space
            // set earlier.
            state.setStrokeStyle(ObjectContext.rgb());
        } else {
            state.setFillColor(color);
            state.setFillStyle(ObjectContext.rgb());
        }
        // Each 0–255 channel is scaled to 0–1, so a red of 255 is written as 1; alpha is not
        // written.
        out.write(PdfNumbers.format((color.getRed() & 0xFF) / 255f) + " " + PdfNumbers.format((color.getGreen() & 0xFF) / 255f) + " "
                + PdfNumbers.format((color.getBlue() & 0xFF) / 255f) + (stroke ? " RG" : " rg"));
    }

    /** Selects the colour space (as the Pattern space) for strokes (CS) or fills (cs). */
    public void setPattern(ObjectContext space, boolean stroke, ContentOutput out) throws Exception {
        if (stroke)
            state.setStrokeStyle(space);
        else
            state.setFillStyle(space);
        // The space's toString gives its name, so the Pattern space for fills writes "/Pattern
        // cs".
        out.write("/" + space + (stroke ? " CS" : " cs"));
    }

    public void setLineWidth(float width, ContentOutput out) throws Exception {
        state.setLineWidth(width);
        out.write(PdfNumbers.format(width) + " w");
    }

    public void setLineCap(int cap, ContentOutput out) throws Exception {
        state.setLineCap(cap);
        out.write(cap + " J");
    }

    public void setLineJoin(int join, ContentOutput out) throws Exception {
        state.setLineJoin(join);
        out.write(join + " j");
    }

    public void setMiterLimit(float limit, ContentOutput out) throws Exception {
        state.setMiterLimit(limit);
        out.write(PdfNumbers.format(limit) + " M");
    }

    public void setDashPattern(float[] dashes, float phase, ContentOutput out) throws Exception {
        state.setDashOffset(phase);
        StringBuilder sb = new StringBuilder();
        PdfNumbers.appendArray(dashes, sb);
        out.write(sb.append(' ').append(PdfNumbers.format(phase)).append(" d").toString());
    }
}
