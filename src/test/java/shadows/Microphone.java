/*
 * Shadows MediaRecorder so that start notes the wall-clock time. stop then runs Robolectric's own
 * stop, has ffmpeg generate a 300 Hz AAC tone of the elapsed length, and copies it into the
 * recorder's output descriptor.
 */
package shadows;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The device's microphone: a recording holds a steady tone as long as it ran (on the clock
 * the app's recording timer reads), AAC in MPEG-4. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            File tone = File.createTempFile("mic", ".m4a");
            // Turns elapsed milliseconds into seconds with a fraction, for example 2500 ms gives
            // "2.5", for the duration of ffmpeg's sine source.
            String seconds = String.valueOf((System.currentTimeMillis() - startedAt) / 1000.0);
            new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=300:duration="
                    + seconds, "-c:a", "aac", "-f", "mp4", tone.getPath()).start().waitFor();
            try (FileOutputStream out = new FileOutputStream(getOutputFileDescriptor())) {
                out.write(Files.readAllBytes(tone.toPath()));
            }
            tone.delete();
        } catch (Exception e) {
            // Any failure, including ffmpeg not being found on the path, becomes unchecked so that
            // stop keeps its signature.
            throw new IllegalStateException(e);
        }
    }
}
