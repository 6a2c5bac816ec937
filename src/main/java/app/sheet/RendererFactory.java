/*
 * Creates a layout renderer for a node at x and y, choosing TextLayoutWriter or TextLineLayout by
 * useWriter. It sets the listener before calling run() and returns the renderer after run() has
 * finished. createBasicRenderer builds and runs a FontCorrectedPainter the same way, with no
 * listener or width.
 */
package app.sheet;

import docx.render.LayoutListener;

class RendererFactory {
    static LayoutEngine createRenderer(LayoutNode node, float x, float y, float width, double[] metrics, LayoutListener listener, boolean useWriter) throws Exception {
        LayoutEngine renderer;

        if (useWriter) {
            renderer = new TextLayoutWriter(node, x, y, width, metrics);
        } else {
            renderer = new TextLineLayout(node, x, y, width, metrics);
        }

        renderer.listener = listener;
        renderer.run();
        return renderer;
    }

    static FontCorrectedPainter createBasicRenderer(LayoutNode node, float x, float y) throws Exception {
        FontCorrectedPainter renderer = new FontCorrectedPainter(node, x, y);
        renderer.run();
        return renderer;
    }
}
