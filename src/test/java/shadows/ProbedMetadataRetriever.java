/*
 * Every length comes from durationMs, which runs ffprobe on a path or URL and converts its seconds
 * to milliseconds. extractMetadata answers only the duration key. playerReadsFiles installs a
 * MediaPlayer info provider that first resolves each data source to something ffprobe can be
 * given. For a content URI, the bytes are copied out through the app's ContentResolver into a
 * temporary file.
 */
package shadows;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's metadata reader, reading a file's length as the device would: from the file (with
 * ffprobe). {@link #playerReadsFiles()} has the device's MediaPlayer learn lengths the same way.
 */
@Implements(MediaMetadataRetriever.class)
public class ProbedMetadataRetriever {
    /**
     * Null until setDataSource(String) runs; while it is null, extractMetadata gives null.
     */
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) return null;
        long ms = durationMs(path);
        // A length of 0 (nothing read) is reported as null rather than "0".
        return ms > 0 ? String.valueOf(ms) : null;
    }

    @Implementation
    protected void release() {
    }

    /** The player is given each source's length (a file, a URL, or a content URI's file). */
    public static void playerReadsFiles() {
        // The provider runs ffprobe once for each data source the player is given. The int cast
        // holds lengths up to about 24.8 days in milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) durationMs(pathOf(ds)), 0));
    }

    private static String pathOf(DataSource ds) {
        try {
            // The source string lives in a private field of DataSource, so it is read by
            // reflection.
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String source = (String) field.get(ds);
            // A file path or URL is passed on unchanged.
            if (!source.startsWith("content:")) return source;
            Context app = RuntimeEnvironment.getApplication();
            File copy = File.createTempFile("source", null);
            try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(source))) {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The copy stays until the JVM exits, so each content URI played leaves one temporary
            // file for the rest of the run.
            copy.deleteOnExit();
            return copy.getPath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length of a media file, URL or not, in milliseconds; 0 where ffprobe reads none. */
    public static long durationMs(String path) {
        // csv=p=0 prints the bare number, for example "12.345000", which becomes 12345 ms.
        String s = probe(path, "-show_entries", "format=duration", "-of", "csv=p=0");
        try {
            return Math.round(Double.parseDouble(s) * 1000);
        } catch (NumberFormatException e) {
            // Output that is not a number, such as an error message merged in from stderr, gives
            // 0.
            return 0;
        }
    }

    public static String probe(String path, String... entries) {
        try {
            List<String> line = new ArrayList<>(List.of("ffprobe", "-v", "error"));
            line.addAll(List.of(entries));
            line.add(path);
            // Merging stderr into stdout means error text reaches the caller, and only one pipe
            // needs reading.
            Process p = new ProcessBuilder(line).redirectErrorStream(true).start();
            // All output is read before waitFor, so ffprobe cannot block on a full pipe.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            p.waitFor();
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
