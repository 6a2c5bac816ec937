package app.sheet;

import geom2.ArgbBitmap;

import java.util.ArrayList;

/**
 * Writes prepared pages as a TIFF file, each page rendered as an image at the options'
 * resolution: one page, or all of them from the first index on, up to the maximum count.
 */
class StreamPainter {
    StreamPainter() {
    }

    void paintPage(ReadSource stream, ImagePrintOptions options, int pageIndex, DocumentExporter exporter) throws Exception {
        gfx.TiffWriter writer = new gfx.TiffWriter(stream);
        addPage(writer, options, pageIndex, exporter);
    }

    void paintPages(ReadSource stream, ImagePrintOptions options, ArrayList items, DocumentExporter exporter) throws Exception {
        gfx.TiffWriter writer = new gfx.TiffWriter(stream);
        for (int i = options.getFirstIndex(); i < items.size() && i - options.getFirstIndex() < options.getMaxCount(); ++i)
            addPage(writer, options, i, exporter);
    }

    private static void addPage(gfx.TiffWriter writer, ImagePrintOptions options, int index, DocumentExporter exporter) throws Exception {
        ArgbBitmap page = exporter.renderPageImage(index, options);
        if (page == null)
            return;
        writer.addPage(page, options.getScaleX(), options.getScaleY());
        page.release();
    }
}
