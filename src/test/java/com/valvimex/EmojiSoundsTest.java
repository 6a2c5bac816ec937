package com.valvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import ads2.AdEnableKeys;
import ads2.NativeEnableKey;
import mediaserver.MediaStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The emoji-sounds jobs, each started the way MainActivity starts the module, against the media
 * stand-in server, with media made for the run; every file a job makes is checked with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = EmojiSoundsTest.ProbedMetadataRetriever.class)
public class EmojiSoundsTest {
    private EmojiSoundsActivity activity;

    @Before
    public void setUp() throws Exception {
        MediaStandInServer.start(new File("target/media-server"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // the device's player learns a file's length the way the device would: from the file
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                (int) durationMs(ds.toString()), 0));
        EmojiConfig config = new EmojiConfig(null, new AdEnableKeys("", "", ""), null, new NativeEnableKey(""));
        config.setAdType(AdType.BANNER);
        // started from an activity, as MainActivity starts it
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EmojiSoundsActivity.start(host, config);
        Intent started = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(EmojiSoundsActivity.class, started).setup().get();
    }

    @Test
    public void homeListsTheServerSamplesAndSavesOne() throws Exception {
        RecyclerView samples = await(R.id.rvSamples);
        waitFor(() -> samples.getAdapter().getItemCount() == MediaStandInServer.SAMPLES);
        click(samples, 0);
        assertEquals(R.id.saveShareFragment, destination());
        RecyclerView share = await(R.id.rvShare);
        click(share, 1); // SAVE
        File video = new File(activity.getCacheDir(), "Temp/emoji_video.mp4");
        waitFor(video::exists);
        assertStreams(video, "video:h264", "audio:aac");
        assertEquals(MediaStandInServer.SAMPLE_SECONDS * 1000, durationMs(video.getPath()), 100);
    }

    // ---------------------------------------------------------------------------------------

    private int destination() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.es_nav_host_fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T await(int id) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = activity.findViewById(id)) != null && found[0].isShown());
        return (T) found[0];
    }

    private void click(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void tap(int id) {
        View v = await(id);
        v.performClick();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and lets real background work go on) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String probe(String path, String... entries) {
        try {
            java.util.List<String> line = new java.util.ArrayList<>(java.util.List.of("ffprobe", "-v", "error"));
            line.addAll(java.util.List.of(entries));
            line.add(path);
            Process p = new ProcessBuilder(line).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            p.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static long durationMs(String path) {
        String s = probe(path, "-show_entries", "format=duration", "-of", "csv=p=0");
        try {
            return Math.round(Double.parseDouble(s) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void assertStreams(File file, String... expected) {
        assertTrue(file + " is empty", file.length() > 0);
        String streams = probe(file.getPath(), "-show_entries", "stream=codec_type,codec_name", "-of", "csv=p=0");
        StringBuilder got = new StringBuilder();
        for (String line : streams.split("\n")) {
            String[] f = line.trim().split(",");
            if (got.length() > 0) got.append(' ');
            got.append(f[1]).append(':').append(f[0]);
        }
        assertEquals(String.join(" ", expected), got.toString());
    }

    /** The device's metadata reader, reading a file's length as the device would: from the file. */
    @Implements(MediaMetadataRetriever.class)
    public static class ProbedMetadataRetriever {
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected String extractMetadata(int keyCode) {
            if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) return null;
            long ms = durationMs(path);
            return ms > 0 ? String.valueOf(ms) : null;
        }

        @Implementation
        protected void release() {
        }
    }
}
