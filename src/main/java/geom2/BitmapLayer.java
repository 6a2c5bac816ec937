package geom2;

import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * An image brush: fills with the image tiled from the origin.
 */
public class BitmapLayer extends Brush {

    private final ArgbBitmap image;

    public BitmapLayer(ArgbBitmap image) {
        this.image = image;
    }

    public ArgbBitmap getImage() {
        return image;
    }

    /**
     * The copy shares the image.
     */
    @Override
    public BitmapLayer duplicate() {
        return new BitmapLayer(image);
    }

    @Override
    public void applyTo(Paint paint) {
        paint.setShader(new BitmapShader(image.getNativeImage().getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
