/*
 * Writes a drawing into an EMF metafile stream. Both methods set up a MetafileWriter with the same
 * fixed reference device and settings, and finish it to get a result to draw into. They then
 * render through a MetafileRenderer, record the output size as the data length, and rewind the
 * output to position 0. render sizes the frame from a page item's inches at 96 per inch. saveToEmf
 * scales a given pixel size and a document node by the print options and the document unit scale.
 */
package app.sheet;

import docx.render.DocUnits;
import docx.render.DocumentNode;
import docx.render.LayoutListener;
import app.sheet.MetafileOptions;
import app.sheet.MetafileResult;
import app.sheet.MetafileWriter;
import shim.awt.ControlInfo;
import shim.awt.Point;
import shim.awt.Rectangle;

class EmfPageExporter {
    public static void render(PageItem shape, ReadSource output, LayoutListener listener, ImagePrintOptions options) throws Exception {
        // Adding 0.999 before truncating rounds up, and 1 more pixel is added. For example, 2
        // inches at scale 1 gives 192, and 2.001 inches gives 194.
        int width = (int) (shape.getWidthInches() * 96.0 * options.getScaleX() + 0.9990000128746033) + 1;
        int height = (int) (shape.getHeightInches() * 96.0 * options.getScaleY() + 0.9990000128746033) + 1;
        ControlInfo resolution = new ControlInfo(1024, 768);
        ControlInfo size = new ControlInfo(271, 203);
        Rectangle bounds = new Rectangle(0, 0, width, height);
        MetafileWriter emfDoc = new MetafileWriter(bounds, resolution, size, new MetafileOptions(output));
        emfDoc.setColorDepth(24);
        emfDoc.setMapMode(1);
        emfDoc.setRasterMode(13);
        emfDoc.setTextMode(1);
        emfDoc.setCompression(3);
        Point origin = new Point(bounds.x, bounds.y);
        // Configuration calls must come before finish, which returns the result object that
        // drawing goes into.
        MetafileResult emfWriter = emfDoc.finish();
        // The listener must be a MetafileRenderer, otherwise the cast throws.
        try {
            MetafileRenderer render = (MetafileRenderer) listener;
            render.renderTo(shape, emfWriter);
            render.complete();
            // The data length is taken from the output size after rendering, before the output is
            // rewound for the caller.
            emfDoc.setDataLength(output.getSize());
            output.seek(0L);
        } finally {
            // Closing the result is in a finally block, so it happens even when the cast or the
            // rendering throws.
            emfWriter.close();
        }
    }

    public static void saveToEmf(DocumentNode root, ReadSource output, ImagePrintOptions options, int width, int height) throws Exception {
        ControlInfo resolution = new ControlInfo(1024, 768);
        ControlInfo size = new ControlInfo(271, 203);
        // Pixels per inch of the reference device: 1024 pixels across 271 mm, which is about
        // 95.98.
        float xScale = resolution.width / (size.width / 25.4F);
        float yScale = resolution.height / (size.height / 25.4F);
        float scaleX = xScale / options.getScaleX();
        float scaleY = yScale / options.getScaleY();
        // Dividing the pixel count by the scaled pixels per inch turns it into about the device
        // size in inches. At scale 1 this gives 11 by 8.
        resolution.width = (int) ((float) resolution.width / scaleX + 0.5F);
        resolution.height = (int) ((float) resolution.height / scaleY + 0.5F);
        float scaleX2 = options.getScaleX() / DocUnits.getScale();
        float scaleY2 = options.getScaleY() / DocUnits.getScale();
        // The width and height are scaled into output units, rounded, and reduced by 1 to give the
        // last pixel coordinates.
        Rectangle bounds = new Rectangle(0, 0, (int) ((float) width * scaleX2 + 0.5F) - 1, (int) ((float) height * scaleY2 + 0.5F) - 1);
        MetafileWriter emfDoc = new MetafileWriter(bounds, resolution, size, new MetafileOptions(output));
        emfDoc.setColorDepth(24);
        emfDoc.setMapMode(1);
        emfDoc.setRasterMode(13);
        emfDoc.setTextMode(1);
        emfDoc.setCompression(3);
        MetafileResult emfWriter = emfDoc.finish();
        // The null check runs only after the writer has been set up and finished.
        if (root == null) {
            throw new Exception("ArgumentNull node in saveApsToEmfStream ");
        } else {
            emfWriter.setScale(scaleX2, scaleY2);
            MetafileRenderer emfRenderer = new MetafileRenderer(new FontFallbackMapper());
            emfRenderer.renderTo(root, emfWriter);
            emfRenderer.complete();
            emfDoc.setDataLength(output.getSize());
            output.seek(0L);
            emfWriter.close();
        }
    }
}
