// Stand-in for CameraX (androidx.camera), which the registry does not serve and which needs a
// camera device: a use case bound to the stand-in camera by ProcessCameraProvider.
package androidx.camera.core;

public abstract class UseCase {
    CameraSelector boundCamera;
}
