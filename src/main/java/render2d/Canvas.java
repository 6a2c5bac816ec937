package render2d;

import android.graphics.Paint;
import image.BufferedImage;
import shim.awt.AwtColor;
import shim.awt.Graphics2D;
import shim.awt.ImageGraphics;
import shim.awt.AwtPaint;
import shim.awt.Shape;

/**
 * The drawing context of an image (BufferedImage.createGraphics): draws into the image's bitmap
 * through an android Canvas. Colours paint solid; other paints are kept for getPaint2 only.
 * There is no clip: getClip gives null, as for a context whose clip was never set.
 */
public class Canvas extends Graphics2D {
    private final BufferedImage image;
    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AwtPaint currentPaint;

    public Canvas(BufferedImage image) {
        this.image = image;
        this.canvas = new android.graphics.Canvas(image.getBitmap());
        this.paint.setColor(0xFF000000);
    }

    /** The android canvas over the image's bitmap, for painters that draw with its own calls. */
    public android.graphics.Canvas getCanvas() {
        return canvas;
    }

    public BufferedImage getImage() {
        return image;
    }

    @Override
    public Shape getClip() {
        return null;
    }

    @Override
    public ImageGraphics create() {
        return new Canvas(image);
    }

    @Override
    public void setPaint(AwtPaint paint) {
        this.currentPaint = paint;
    }

    /** A colour paints solid, with its alpha. */
    public void setPaint(AwtColor color) {
        this.currentPaint = null;
        this.paint.setColor(color.getRGB());
    }

    @Override
    public AwtPaint getPaint2() {
        return currentPaint;
    }

    /** Fills the rectangle with the current colour. */
    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** Copies the area onto itself: with no offset to move it by, the pixels stay as they are. */
    @Override
    public void copyArea(int x, int y, int width, int height) {
    }

    @Override
    public void flush() {
    }
}
