package docx.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import geom2.Bitmap2;
import geom2.Brush;
import geom2.ImageWriter;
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
    }

    public CanvasShape(ImageWriter image, Rect bounds) {
        this(image, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public CanvasShape(Bitmap2 image, Rect bounds) {
        this(image.getNativeImage().getBitmap(), 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * The copy shares the image.
     */
    @Override
    public CanvasShape duplicate() {
        return new CanvasShape(bitmap, wrapMode, x, y, width, height);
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

    /** The image the fill tiles or stretches. */
    public Bitmap getImage() {
        return bitmap;
    }
}
