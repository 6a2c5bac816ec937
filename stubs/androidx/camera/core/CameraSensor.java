// Stand-in for CameraX (androidx.camera), which the registry does not serve and which needs a
// camera device. This is the stand-in's "sensor": what the lens sees is the picture file named by
// the system property camerax.picture (a run sets it); without one it sees a plain grey scene.
// The front lens gives the picture mirrored, as a selfie preview does.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

public final class CameraSensor {
    public static final String PICTURE_PROPERTY = "camerax.picture";

    private CameraSensor() {}

    /** One frame as the given lens sees it now. */
    public static Bitmap frame(CameraSelector selector) {
        String path = System.getProperty(PICTURE_PROPERTY);
        Bitmap scene = path == null ? null : BitmapFactory.decodeFile(path);
        if (scene == null) {
            scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            new Canvas(scene).drawColor(Color.GRAY);
        }
        if (selector != null && selector.lensFacing == CameraSelector.LENS_FACING_FRONT) {
            Matrix mirror = new Matrix();
            mirror.preScale(-1f, 1f);
            scene = Bitmap.createBitmap(scene, 0, 0, scene.getWidth(), scene.getHeight(), mirror, false);
        }
        return scene;
    }
}
