// Stand-in for CameraX video (androidx.camera:camera-video), which the registry does not serve and
// which needs a camera device. A running recording. The stand-in camera sees one still scene (androidx.camera.core.CameraSensor)
// and the microphone a steady tone; stop() has the machine's ffmpeg (through the FFmpegKit stand-in)
// write them as an H.264/AAC MP4 as long as the recording ran (at least a second, on the clock the app's
// recording timer reads), then reports Finalize.
package androidx.camera.video;

import android.graphics.Bitmap;

import androidx.camera.core.CameraSensor;
import androidx.core.util.Consumer;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executor;

public final class Recording implements AutoCloseable {
    private final PendingRecording pending;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private final long startedAt = System.currentTimeMillis();
    private boolean finished;

    Recording(PendingRecording pending, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.pending = pending;
        this.executor = executor;
        this.listener = listener;
    }

    public void stop() {
        if (finished) return;
        finished = true;
        long durationMs = Math.max(1000, System.currentTimeMillis() - startedAt);
        VideoRecordEvent.Finalize result;
        try {
            write(durationMs);
            result = new VideoRecordEvent.Finalize(VideoRecordEvent.Finalize.ERROR_NONE, null);
        } catch (IOException e) {
            result = new VideoRecordEvent.Finalize(VideoRecordEvent.Finalize.ERROR_UNKNOWN, e);
        }
        VideoRecordEvent.Finalize event = result;
        executor.execute(() -> listener.accept(event));
    }

    @Override
    public void close() {
        stop();
    }

    private void write(long durationMs) throws IOException {
        File out = pending.outputOptions.file;
        File frame = new File(out.getParentFile(), out.getName() + ".frame.png");
        Bitmap scene = CameraSensor.frame(null);
        try (FileOutputStream os = new FileOutputStream(frame)) {
            scene.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        int height = pending.recorder.qualitySelector.quality.height;
        String seconds = String.format(Locale.ENGLISH, "%.3f", durationMs / 1000.0);
        String audioIn = pending.audioEnabled ? " -f lavfi -i sine=frequency=330" : "";
        String audioOut = pending.audioEnabled ? " -c:a aac" : "";
        try {
            FFmpegSession session = FFmpegKit.execute("-y -loglevel error -loop 1 -i " + frame.getPath() + audioIn
                    + " -t " + seconds + " -vf scale=-2:" + height + " -r 30 -c:v libx264 -pix_fmt yuv420p"
                    + audioOut + " " + out.getPath());
            if (!ReturnCode.isSuccess(session.getReturnCode())) {
                throw new IOException("ffmpeg failed: " + session.getOutput());
            }
        } finally {
            frame.delete();
        }
    }
}
