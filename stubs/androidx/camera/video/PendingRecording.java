// Stand-in for CameraX video (androidx.camera:camera-video), which the registry does not serve and
// which needs a camera device. A recording set up but not started.
package androidx.camera.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/**
 * start reports Start at once and nothing more until stop, unlike CameraX, which also sends
 * periodic Status events while recording.
 */
public final class PendingRecording {
    final Context context;
    final Recorder recorder;
    final FileOutputOptions outputOptions;
    boolean audioEnabled;

    PendingRecording(Context context, Recorder recorder, FileOutputOptions outputOptions) {
        this.context = context;
        this.recorder = recorder;
        this.outputOptions = outputOptions;
    }

    public PendingRecording withAudioEnabled() {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Attempted to enable audio for recording but application does not have RECORD_AUDIO permission granted.");
        }
        audioEnabled = true;
        return this;
    }

    public Recording start(Executor listenerExecutor, Consumer<VideoRecordEvent> listener) {
        Recording recording = new Recording(this, listenerExecutor, listener);
        listenerExecutor.execute(() -> listener.accept(new VideoRecordEvent.Start()));
        return recording;
    }
}
