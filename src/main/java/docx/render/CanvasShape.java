package docx.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import geom2.ArgbBitmap;
import geom2.Brush;
import geom2.ImageWriter;
import geom2.RasterImageWriter;
import geom2.Rect;

/**
 * An image brush placed on a rectangle: the image is scaled to the rectangle's size with its
 * top-left corner at the rectangle's corner. Wrap mode 0 repeats it beyond the rectangle; any
 * other mode stretches its edge pixels.
 */
public class CanvasShape extends Brush {

    private final Bitmap bitmap;
    private final int wrapMode;
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    // the picture as it was given (a raster or a vector picture), for GradientBuilder.tileFill
    private ImageWriter source;

    private CanvasShape(Bitmap bitmap, int wrapMode, float x, float y, float width, float height) {
        this.bitmap = bitmap;
        this.wrapMode = wrapMode;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public CanvasShape(ImageWriter image, int wrapMode, float x, float y, float width, float height) {
        this(image.getBitmap().getBitmap(), wrapMode, x, y, width, height);
        source = image;
    }

    public CanvasShape(ImageWriter image, Rect bounds) {
        this(image, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public CanvasShape(ArgbBitmap image, Rect bounds) {
        this(image.getNativeImage().getBitmap(), 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        source = new RasterImageWriter(image.getNativeImage());
    }

    /**
     * The copy shares the image.
     */
    @Override
    public CanvasShape duplicate() {
        CanvasShape copy = new CanvasShape(bitmap, wrapMode, x, y, width, height);
        copy.source = source;
        return copy;
    }

    @Override
    public void applyTo(Paint paint) {
        Shader.TileMode mode = wrapMode == 0 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
        BitmapShader shader = new BitmapShader(bitmap, mode, mode);
        Matrix matrix = new Matrix();
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            matrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        }
        matrix.postTranslate(x, y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    public ImageWriter getImageWriter() {
        return source;
    }

    public Rect getBounds() {
        return new Rect(x, y, width, height);
    }

    /** The wrap mode: 0 tiles the image, any other stretches it. */
    public int getFillMode() {
        return wrapMode;
    }

    /** The image the fill tiles or stretches. */
    public Bitmap getImage() {
        return bitmap;
    }
}
