package app.sheet;

import geom2.BitmapLayer;
import geom2.ArgbBitmap;
import geom2.ColorFill;
import geom2.ImageWriter;
import geom2.Shape;
import app.sheet.ShapePath;

/**
 * The picture fill of a drawing element (PaintStrategy mode 1): the picture's bytes and how it
 * is laid into the shape, tiled (offsets, scales, alignment and flip) or stretched (the insets of
 * the four edges and whether it turns with the shape), as ElementConverter.applyTableBorders
 * copies them from the fill's PictureInfo.
 */
class ChartPainter {
    private boolean tiled;
    private int tileOffsetX;
    private int tileOffsetY;
    private int tileScaleX = 100;
    private int tileScaleY = 100;
    private int tileAlignment;
    private int tileFlip;
    private int stretchMode;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    private int leftInset;
    private boolean rotateWithShape = true;
    private byte[] imageData;

    void setUniform(boolean tiled) {
        this.tiled = tiled;
    }

    void setBorderColor(int offsetX) {
        this.tileOffsetX = offsetX;
    }

    void setBorderWidth(int offsetY) {
        this.tileOffsetY = offsetY;
    }

    void setBorderStyle(int scaleX) {
        this.tileScaleX = scaleX;
    }

    void setBorderSpacing(int scaleY) {
        this.tileScaleY = scaleY;
    }

    void setBorderKind(int alignment) {
        this.tileAlignment = alignment;
    }

    void setBorderDirection(int flip) {
        this.tileFlip = flip;
    }

    void setMode(int mode) {
        this.stretchMode = mode;
    }

    void setTopEdge(int inset) {
        this.topInset = inset;
    }

    void setRightEdge(int inset) {
        this.rightInset = inset;
    }

    void setBottomEdge(int inset) {
        this.bottomInset = inset;
    }

    void setLeftEdge(int inset) {
        this.leftInset = inset;
    }

    void setInnerEdge(boolean rotateWithShape) {
        this.rotateWithShape = rotateWithShape;
    }

    /** The picture's encoded bytes (ElementConverter has opened them as an image first). */
    void loadBytes(byte[] data) {
        this.imageData = data;
    }

    /**
     * The brush for the path: the decoded picture, or an empty fill when there are no bytes or
     * they do not decode.
     */
    Shape buildChart(ShapePath path, float brightness) {
        if (this.imageData == null) {
            return new ColorFill(ArgbColor.empty());
        }
        try {
            ImageWriter image = ImageWriter.load(this.imageData, null);
            return new BitmapLayer(new ArgbBitmap(image.getBitmap()));
        } catch (Exception e) {
            return new ColorFill(ArgbColor.empty());
        }
    }
}
