package app.sheet;

import shim.awt.ControlInfo;
import shim.awt.Rectangle;

/**
 * Sets up an enhanced metafile (EMF): its bounds in device pixels, the reference device's
 * resolution in pixels and size in millimetres, and the modes written after the header.
 * finish() starts the record stream and returns the result that is drawn into.
 */
class MetafileWriter {

    final Rectangle bounds;
    final ControlInfo resolution;
    final ControlInfo size;
    final MetafileOptions options;
    int colorDepth = 24;
    int mapMode = 1;
    int rasterMode = 13;
    int textMode = 1;
    int compression = 3;
    /** The length of the finished metafile as its output reported it. */
    long dataLength;

    MetafileWriter(Rectangle bounds, ControlInfo resolution, ControlInfo size, MetafileOptions options) {
        this.bounds = bounds;
        this.resolution = resolution;
        this.size = size;
        this.options = options;
    }

    /** Bits per pixel of the bitmaps written (24 or 32). */
    void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
    }

    /** The mapping mode (1 = MM_TEXT, one logical unit per device pixel). */
    void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    /** The foreground mix mode (13 = R2_COPYPEN). */
    void setRasterMode(int rasterMode) {
        this.rasterMode = rasterMode;
    }

    /** The background mode for text (1 = TRANSPARENT). */
    void setTextMode(int textMode) {
        this.textMode = textMode;
    }

    /** The stretch mode for bitmaps (3 = COLORONCOLOR). */
    void setCompression(int compression) {
        this.compression = compression;
    }

    void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    long getDataLength() {
        return this.dataLength;
    }

    /** Writes the header and the mode records; drawing goes into the returned result. */
    MetafileResult finish() {
        MetafileResult result = new MetafileResult(this);
        result.writeHeader();
        result.writeMode(17, this.mapMode);      // EMR_SETMAPMODE
        result.writeMode(18, this.textMode);     // EMR_SETBKMODE
        result.writeMode(20, this.rasterMode);   // EMR_SETROP2
        result.writeMode(21, this.compression);  // EMR_SETSTRETCHBLTMODE
        return result;
    }
}
