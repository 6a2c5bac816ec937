package com.valvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zentavex.pdfdocscanner.activity.MainActivity;
import mediaserver.MediaStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The emoji-sounds jobs, each started the way MainActivity starts the module, against the media
 * stand-in server, with media made for the run; every file a job makes is checked with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EmojiSoundsTest.ProbedMetadataRetriever.class, EmojiSoundsTest.Microphone.class})
public class EmojiSoundsTest {
    private EmojiSoundsActivity activity;

    private static final String VM_NAME = System.getProperty("java.vm.name");

    @Before
    public void setUp() throws Exception {
        // Retrofit and OkHttp take the Android platform (callbacks on the main thread) on Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        MediaStandInServer.start(new File("target/media-server"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // the device's player learns a file's length the way the device would: from the file
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                (int) durationMs(pathOf(ds)), 0));
        // the module starts as the drawer item, the home tile and notification 8378 start it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startEmojiSounds();
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!EmojiSoundsActivity.class.getName().equals(started.getComponent().getClassName()));
        activity = Robolectric.buildActivity(EmojiSoundsActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        System.setProperty("java.vm.name", VM_NAME);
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
        shadowOf(activity).clearNextStartedActivities();
        clickChild(share, 0, R.id.btnWhatsapp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
    }

    @Test
    public void selfiePhotoWithAServerSoundBecomesAVideo() throws Exception {
        tap(R.id.btnAdd);
        assertEquals(R.id.mediaFragment, destination());
        RecyclerView media = await(R.id.rvVideos);
        clickChild(media, 0, R.id.btnCamera);
        assertEquals(R.id.cameraFragment, destination());
        tap(R.id.btnCapture);
        waitFor(() -> destination() == R.id.cropFragment);
        tap(R.id.btnRotateRight);
        tap(R.id.btnDone);
        assertEquals(R.id.audioFragment, destination());
        RecyclerView sounds = await(R.id.rvAudio);
        waitFor(() -> sounds.getAdapter().getItemCount() == MediaStandInServer.SOUNDS);
        click(sounds, 1);
        tap(R.id.btnAdd);
        waitFor(() -> destination() == R.id.audioTrimFragment);
        tap(R.id.btnDone);
        waitFor(() -> destination() == R.id.resultFragment);
        View result = activity.findViewById(R.id.layResult);
        waitFor(result::isShown);
        File trimmed = new File(activity.getCacheDir(), "Temp/trimmed_emoji_video.mp3");
        assertStreams(trimmed, "audio:mp3");
        assertEquals(MediaStandInServer.SOUND_SECONDS * 1000, durationMs(trimmed.getPath()), 150);
        File output = new File(activity.getCacheDir(), "Temp/output.mp4");
        assertStreams(output, "video:h264", "audio:aac");
        assertEquals(MediaStandInServer.SOUND_SECONDS * 1000, durationMs(output.getPath()), 300);
    }

    @Test
    public void selfieVideoTrimmedWithADeviceSound() throws Exception {
        File song = new File(MediaStandInServer.start(null).dir(), "sound2.m4a");
        DeviceAudio.add(song);
        tap(R.id.btnAdd);
        clickChild(await(R.id.rvVideos), 0, R.id.btnCamera);
        tap(R.id.btnType); // video
        tap(R.id.btnCapture);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(R.id.btnCapture);
        waitFor(() -> destination() == R.id.trimFragment);
        File recorded = new File(activity.getCacheDir(), "Temp/temp_file.mp4");
        assertStreams(recorded, "video:h264", "audio:aac");
        assertEquals(3000, durationMs(recorded.getPath()), 200); // the time between the two taps
        tap(R.id.btnDone);
        waitFor(() -> destination() == R.id.audioFragment);
        File trimmedVideo = new File(activity.getCacheDir(), "Temp/trimmed_temp_file.mp4");
        assertStreams(trimmedVideo, "video:mpeg4", "audio:aac");
        assertEquals(3000, durationMs(trimmedVideo.getPath()), 100);
        shadowOf(activity).clickMenuItem(R.id.btnGallery);
        idle();
        assertEquals(R.id.galleryAudioFragment, destination());
        click(await(R.id.rvAudio), 0);
        tap(R.id.btnAdd);
        assertEquals(R.id.audioTrimFragment, destination());
        tap(R.id.btnDone);
        waitFor(() -> destination() == R.id.resultFragment);
        View result = activity.findViewById(R.id.layResult);
        waitFor(result::isShown);
        File output = new File(activity.getCacheDir(), "Temp/output.mp4");
        assertStreams(output, "video:mpeg4", "audio:aac");
        assertEquals(3000, durationMs(output.getPath()), 100);
    }

    @Test
    public void recordedVoiceOnAPhoto() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        tap(R.id.btnAdd);
        clickChild(await(R.id.rvVideos), 0, R.id.btnCamera);
        tap(R.id.btnCapture);
        waitFor(() -> destination() == R.id.cropFragment);
        tap(R.id.btnDone);
        tap(R.id.btnRecord);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        View record = sheet.findViewById(R.id.btnRecord);
        record.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        record.performClick();
        idle();
        sheet.findViewById(R.id.btnDone).performClick();
        waitFor(() -> destination() == R.id.audioTrimFragment);
        File voice = new File(activity.getCacheDir(), "Temp/es_temp_audio.mp3");
        assertStreams(voice, "audio:aac");
        assertEquals(2000, durationMs(voice.getPath()), 150);
        tap(R.id.btnDone);
        waitFor(() -> destination() == R.id.resultFragment);
        waitFor(activity.findViewById(R.id.layResult)::isShown);
        File output = new File(activity.getCacheDir(), "Temp/output.mp4");
        assertStreams(output, "video:h264", "audio:aac");
        assertEquals(2000, durationMs(output.getPath()), 300);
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

    private void clickChild(RecyclerView list, int position, int childId) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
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

    private static String pathOf(DataSource ds) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(ds);
        } catch (ReflectiveOperationException e) {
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

    /** The device's microphone: a recording holds a steady tone as long as it ran, AAC in MPEG-4. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long startedAt;

        @Implementation
        @Override
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                File tone = File.createTempFile("mic", ".m4a");
                String seconds = String.valueOf((SystemClock.uptimeMillis() - startedAt) / 1000.0);
                Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                        "sine=frequency=300:duration=" + seconds, "-c:a", "aac", "-f", "mp4", tone.getPath()).start();
                p.waitFor();
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(getOutputFileDescriptor())) {
                    out.write(java.nio.file.Files.readAllBytes(tone.toPath()));
                }
                tone.delete();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The device's audio collection (MediaStore) holding the given files. */
    public static class DeviceAudio extends ContentProvider {
        private static final List<File> FILES = new ArrayList<>();

        static void add(File file) {
            FILES.add(file);
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            Robolectric.setupContentProvider(DeviceAudio.class, MediaStore.AUTHORITY);
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m4a", "audio/mp4");
            for (int i = 0; i < FILES.size(); i++) {
                try {
                    shadowOf(resolver).registerInputStream(uri(i), new java.io.FileInputStream(FILES.get(i)));
                } catch (java.io.FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }

        private static Uri uri(int i) {
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, i + 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < FILES.size(); i++) {
                File f = FILES.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.DATA: row[c] = f.getPath(); break;
                        case MediaStore.MediaColumns.TITLE:
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = f.getName(); break;
                        case MediaStore.MediaColumns.DATE_MODIFIED: row[c] = f.lastModified() / 1000; break;
                        case MediaStore.MediaColumns.DURATION: row[c] = durationMs(f.getPath()); break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
