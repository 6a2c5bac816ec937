// Stand-in for CameraX (androidx.camera), which the registry does not serve and which needs a
// camera device: a failed capture.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
