// Stand-in for CameraX (androidx.camera), which the registry does not serve and which needs a
// camera device: the preview use case hands the stand-in camera's frame to its surface provider.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {}

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        deliver();
    }

    void deliver() {
        if (surfaceProvider != null && boundCamera != null) {
            surfaceProvider.onFrame(CameraSensor.frame(boundCamera));
        }
    }

    /** Where the preview frames go (PreviewView's). */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    public static final class Builder {
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }

    /** Called by ProcessCameraProvider when it binds or unbinds this use case. */
    public static void bind(UseCase useCase, CameraSelector camera) {
        useCase.boundCamera = camera;
        if (useCase instanceof Preview) ((Preview) useCase).deliver();
    }
}
