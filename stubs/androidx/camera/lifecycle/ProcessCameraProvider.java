// Stand-in for CameraX (androidx.camera), which the registry does not serve and which needs a
// camera device: binds use cases to the stand-in camera (see androidx.camera.core.CameraSensor).
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.List;

/**
 * bindToLifecycle ignores the owner here, unlike CameraX, which unbinds the use cases when that
 * owner is destroyed; getInstance resolves at once.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {}

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            bound.add(useCase);
            Preview.bind(useCase, selector);
        }
    }

    public void unbindAll() {
        for (UseCase useCase : bound) Preview.bind(useCase, null);
        bound.clear();
    }
}
