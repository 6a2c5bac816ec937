/*
 * Lays out text runs with unit scale factors and shifts unrotated Calibri Light runs down; render
 * draws nothing.
 */
package app.sheet;

class FontCorrectedPainter extends LayoutEngine {

    FontCorrectedPainter(LayoutNode run, float scaleX, float scaleY) {
        super(run, scaleX, scaleY, 1.0F, defaultScale());
        // Calibri Light gets an extra vertical offset
        if (run.getStyleRun() != null
                && "Calibri Light".equals(run.getStyleRun().getFont().getName()) && rotation == 0) {
            // With a dpi of 96 the shift is 144 / 96 = 1.5.
            yOffset = yOffset + (144.0F / LayoutEngine.dpi);
        }
    }

    private static double[] defaultScale() {
        double[] scale = new double[2];
        scale[0] = 1;
        scale[1] = 1;
        return scale;
    }

    @Override
    void render(docx.render.FillResult fg) throws Exception {
    }

    @Override
    protected void fillLines(double[] calcZoom) throws Exception {
        LineLayout lm;
        while (context.getRuns().size() > 0) {
            // The loop ends only once the context's run list is empty, so each LineBuilder pass
            // must take runs from it, and only the first builder gets true. The inset is scaled by
            // dpi / 72 before being taken off the width, so 7.2 at dpi 96 removes 9.6.
            lm = new LineBuilder(lines.size() == 0, layoutInfo,
                    width - ((context.getInset() * LayoutEngine.dpi) / 1f) / 72, baseline, context, baseSize, calcZoom);
            lm.layoutLines();
            BlobBuffer.add(lines, lm);
        }
    }   
}
