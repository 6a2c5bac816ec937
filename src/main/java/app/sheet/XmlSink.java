package app.sheet;

/**
 * The picture-fill settings a layout fill takes from a fill record's picture part: tiled with
 * offsets, scales (percent), alignment and flip, or stretched into insets of the shape's bounds.
 */
class XmlSink {
    boolean tiled;
    int tileOffsetX;
    int tileOffsetY;
    int tileScaleX = 100;
    int tileScaleY = 100;
    int tileAlignment;
    int tileFlip;
    int stretchMode;
    int stretchLeft;
    int stretchTop;
    int stretchRight;
    int stretchBottom;
    boolean rotateWithShape = true;

    void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    void setTileOffsetX(int offset) {
        this.tileOffsetX = offset;
    }

    void setTileOffsetY(int offset) {
        this.tileOffsetY = offset;
    }

    void setTileScaleX(int scale) {
        this.tileScaleX = scale;
    }

    void setTileScaleY(int scale) {
        this.tileScaleY = scale;
    }

    void setTileAlignment(int alignment) {
        this.tileAlignment = alignment;
    }

    void setTileFlip(int flip) {
        this.tileFlip = flip;
    }

    void setStretchMode(int mode) {
        this.stretchMode = mode;
    }

    void setStretchLeft(int inset) {
        this.stretchLeft = inset;
    }

    void setStretchTop(int inset) {
        this.stretchTop = inset;
    }

    void setStretchRight(int inset) {
        this.stretchRight = inset;
    }

    void setStretchBottom(int inset) {
        this.stretchBottom = inset;
    }

    void setRotateWithShape(boolean rotate) {
        this.rotateWithShape = rotate;
    }


    /** The picture's encoded bytes, kept once they decode as an image. */
    byte[] imageData;

    void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    byte[] getImageData() {
        return this.imageData;
    }
}
