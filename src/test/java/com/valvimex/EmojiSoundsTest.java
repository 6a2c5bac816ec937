/*
 * Runs the emoji-sounds module end to end against MediaStandInServer. setUp sets java.vm.name,
 * starts the server, resets the AndroidViewModelFactory singleton, grants the camera, microphone
 * and media permissions, then launches MainActivity, calls startEmojiSounds and builds
 * EmojiSoundsActivity from the intent that call produced. Tests tap through the navigation graph,
 * reading the current screen with destination(); the helpers pump the main looper between real
 * sleeps so downloads, capture and encoding on other threads can finish. Every output file is
 * checked for its stream list and its length through ProbedMetadataRetriever, and tearDown
 * restores the VM name.
 */
package com.valvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zentavex.pdfdocscanner.activity.MainActivity;
import mediaserver.MediaStandInServer;
import shadows.FakeMediaStore;
import shadows.Microphone;
import shadows.ProbedMetadataRetriever;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The emoji-sounds jobs, each started the way MainActivity starts the module, against the media
 * stand-in server, with media made for the run; every file a job makes is checked with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProbedMetadataRetriever.class, Microphone.class})
public class EmojiSoundsTest {
    // Built fresh by setUp for each test.
    private EmojiSoundsActivity activity;

    // Captured at class load, before setUp overwrites the property, so tearDown can put the real
    // value back.
    private static final String VM_NAME = System.getProperty("java.vm.name");

    @Before
    public void setUp() throws Exception {
        // Retrofit and OkHttp take the Android platform (callbacks on the main thread) on Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        // Started before any screen asks for samples or sounds.
        MediaStandInServer.start(new File("target/media-server"));
        Application app = RuntimeEnvironment.getApplication();
        // The factory keeps the first Application it saw; each test has its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Granted up front, so no permission prompt interrupts the flows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // the device's player learns a file's length the way the device would: from the file
        ProbedMetadataRetriever.playerReadsFiles();
        // the module starts as the drawer item, the home tile and notification 8378 start it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startEmojiSounds();
        Intent started;
        // startEmojiSounds may start more than one activity, so earlier intents are skipped; if
        // none is EmojiSoundsActivity the queue runs out and setup fails with a
        // NullPointerException.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!EmojiSoundsActivity.class.getName().equals(started.getComponent().getClassName()));
        // Replaying the exact intent keeps any extras it carries.
        activity = Robolectric.buildActivity(EmojiSoundsActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        System.setProperty("java.vm.name", VM_NAME);
    }

    @Test
    public void homeListsTheServerSamplesAndSavesOne() throws Exception {
        RecyclerView samples = await(R.id.rvSamples);
        // The list must hold as many items as the server offers samples.
        waitFor(() -> samples.getAdapter().getItemCount() == MediaStandInServer.SAMPLES);
        click(samples, 0);
        assertEquals(R.id.saveShareFragment, destination());
        RecyclerView share = await(R.id.rvShare);
        click(share, 1); // SAVE
        // Saving writes the job's video to Temp/emoji_video.mp4 in the cache directory.
        File video = new File(activity.getCacheDir(), "Temp/emoji_video.mp4");
        waitFor(video::exists);
        assertStreams(video, "video:h264", "audio:aac");
        // The saved video keeps the sample's length, within 100 ms.
        assertEquals(MediaStandInServer.SAMPLE_SECONDS * 1000, ProbedMetadataRetriever.durationMs(video.getPath()), 100);
        // Clears earlier intents, so the next one read is the share.
        shadowOf(activity).clearNextStartedActivities();
        clickChild(share, 0, R.id.btnWhatsapp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send targets the package named in the code and shares a video type.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
    }

    @Test
    public void selfiePhotoWithAServerSoundBecomesAVideo() throws Exception {
        // Photo path: camera, crop, sound list, sound trim, result.
        tap(R.id.btnAdd);
        assertEquals(R.id.mediaFragment, destination());
        RecyclerView media = await(R.id.rvVideos);
        clickChild(media, 0, R.id.btnCamera);
        assertEquals(R.id.cameraFragment, destination());
        tap(R.id.btnCapture);
        // Capture finishes on its own time, so the crop screen is waited for.
        waitFor(() -> destination() == R.id.cropFragment);
        tap(R.id.btnRotateRight);
        tap(R.id.btnDone);
        assertEquals(R.id.audioFragment, destination());
        RecyclerView sounds = await(R.id.rvAudio);
        waitFor(() -> sounds.getAdapter().getItemCount() == MediaStandInServer.SOUNDS);
        // The second sound in the server's list.
        click(sounds, 1);
        tap(R.id.btnAdd);
        waitFor(() -> destination() == R.id.audioTrimFragment);
        tap(R.id.btnDone);
        waitFor(() -> destination() == R.id.resultFragment);
        View result = activity.findViewById(R.id.layResult);
        waitFor(result::isShown);
        File trimmed = new File(activity.getCacheDir(), "Temp/trimmed_emoji_video.mp3");
        assertStreams(trimmed, "audio:mp3");
        // Done is pressed without moving the trim handles, so the whole sound is kept, within 150
        // ms.
        assertEquals(MediaStandInServer.SOUND_SECONDS * 1000, ProbedMetadataRetriever.durationMs(trimmed.getPath()), 150);
        File output = new File(activity.getCacheDir(), "Temp/output.mp4");
        assertStreams(output, "video:h264", "audio:aac");
        // A photo has no length of its own, so the video takes the sound's length, within 300 ms.
        assertEquals(MediaStandInServer.SOUND_SECONDS * 1000, ProbedMetadataRetriever.durationMs(output.getPath()), 300);
    }

    @Test
    public void selfieVideoTrimmedWithADeviceSound() throws Exception {
        // sound2.m4a from the server's directory is copied into the device's Music folder below.
        File song = new File(MediaStandInServer.start(null).dir(), "sound2.m4a");
        // the device's audio collection holds it
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        Files.copy(song.toPath(), new File(music, song.getName()).toPath());
        // FakeMediaStore is registered under MediaStore's authority and scanned over Music, so the
        // gallery sound list contains the copy.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY).scan(music);
        tap(R.id.btnAdd);
        clickChild(await(R.id.rvVideos), 0, R.id.btnCamera);
        tap(R.id.btnType); // video
        tap(R.id.btnCapture);
        // Three seconds pass between starting and stopping the capture.
        pass(3);
        tap(R.id.btnCapture);
        waitFor(() -> destination() == R.id.trimFragment);
        File recorded = new File(activity.getCacheDir(), "Temp/temp_file.mp4");
        assertStreams(recorded, "video:h264", "audio:aac");
        assertEquals(3000, ProbedMetadataRetriever.durationMs(recorded.getPath()), 200); // the time between the two taps
        tap(R.id.btnDone);
        waitFor(() -> destination() == R.id.audioFragment);
        File trimmedVideo = new File(activity.getCacheDir(), "Temp/trimmed_temp_file.mp4");
        // The trimmed clip is checked as MPEG-4 video while the recording is H.264, so a change of
        // encoder fails here.
        assertStreams(trimmedVideo, "video:mpeg4", "audio:aac");
        assertEquals(3000, ProbedMetadataRetriever.durationMs(trimmedVideo.getPath()), 100);
        // The gallery is an options-menu item, so it is clicked through the shadow; idle then runs
        // the navigation.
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
        assertEquals(3000, ProbedMetadataRetriever.durationMs(output.getPath()), 100);
    }

    @Test
    public void recordedVoiceOnAPhoto() throws Exception {
        // The package manager reports a microphone in this test; other tests leave the feature at
        // its default.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        tap(R.id.btnAdd);
        clickChild(await(R.id.rvVideos), 0, R.id.btnCamera);
        tap(R.id.btnCapture);
        waitFor(() -> destination() == R.id.cropFragment);
        tap(R.id.btnDone);
        tap(R.id.btnRecord);
        // The record button opens a dialog, the latest one shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        View record = sheet.findViewById(R.id.btnRecord);
        // Taken before the first click and subtracted after the second, so held is at least the
        // two seconds slept.
        long tapped = System.currentTimeMillis();
        record.performClick();
        pass(2);
        record.performClick();
        long held = System.currentTimeMillis() - tapped; // the time between the two taps
        idle();
        sheet.findViewById(R.id.btnDone).performClick();
        waitFor(() -> destination() == R.id.audioTrimFragment);
        File voice = new File(activity.getCacheDir(), "Temp/es_temp_audio.mp3");
        assertStreams(voice, "audio:aac");
        long voiceMs = ProbedMetadataRetriever.durationMs(voice.getPath());
        // For held = 2040 the voice must last between 1850 and 2190 ms.
        assertTrue(voiceMs + " ms", voiceMs >= 2000 - 150 && voiceMs <= held + 150);
        tap(R.id.btnDone);
        waitFor(() -> destination() == R.id.resultFragment);
        waitFor(activity.findViewById(R.id.layResult)::isShown);
        File output = new File(activity.getCacheDir(), "Temp/output.mp4");
        assertStreams(output, "video:h264", "audio:aac");
        // The photo video takes the voice's length of about two seconds, within 300 ms.
        assertEquals(2000, ProbedMetadataRetriever.durationMs(output.getPath()), 300);
    }

    @Test
    public void recordingClosedWithoutDoneIsNotUsed() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        tap(R.id.btnAdd);
        clickChild(await(R.id.rvVideos), 0, R.id.btnCamera);
        tap(R.id.btnCapture);
        waitFor(() -> destination() == R.id.cropFragment);
        tap(R.id.btnDone);
        tap(R.id.btnRecord);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View record = sheet.findViewById(R.id.btnRecord);
        record.performClick();
        pass(1);
        record.performClick();
        idle();
        // The sheet is closed with dismiss instead of done; one second passes so any late
        // navigation would show.
        sheet.findViewById(R.id.btnDismiss).performClick();
        pass(1);
        // The sound list is still showing, so the recording was not taken into the trim screen.
        assertEquals(R.id.audioFragment, destination());
    }

    @Test
    public void leavingTheSoundsWhileOneDownloads() throws Exception {
        tap(R.id.btnAdd);
        clickChild(await(R.id.rvVideos), 0, R.id.btnCamera);
        tap(R.id.btnCapture);
        waitFor(() -> destination() == R.id.cropFragment);
        tap(R.id.btnDone);
        RecyclerView sounds = await(R.id.rvAudio);
        waitFor(() -> sounds.getAdapter().getItemCount() == MediaStandInServer.SOUNDS);
        click(sounds, 1);
        // Clicked without idling, so the download is still running when back is pressed.
        await(R.id.btnAdd).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        pass(2);
        // After two seconds back has landed on crop, and the running download has not moved the
        // screen on.
        assertEquals(R.id.cropFragment, destination());
    }

    @Test
    public void soundTrimmedInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30; a trim that turns times into clock text must still keep the
        // whole sound. The default zone is JVM-wide, so finally restores it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            tap(R.id.btnAdd);
            clickChild(await(R.id.rvVideos), 0, R.id.btnCamera);
            tap(R.id.btnCapture);
            waitFor(() -> destination() == R.id.cropFragment);
            tap(R.id.btnDone);
            RecyclerView sounds = await(R.id.rvAudio);
            waitFor(() -> sounds.getAdapter().getItemCount() == MediaStandInServer.SOUNDS);
            click(sounds, 1);
            tap(R.id.btnAdd);
            waitFor(() -> destination() == R.id.audioTrimFragment);
            tap(R.id.btnDone);
            File trimmed = new File(activity.getCacheDir(), "Temp/trimmed_emoji_video.mp3");
            waitFor(() -> destination() == R.id.resultFragment);
            assertEquals(MediaStandInServer.SOUND_SECONDS * 1000, ProbedMetadataRetriever.durationMs(trimmed.getPath()), 150);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // ---------------------------------------------------------------------------------------

    private int destination() {
        // The module's NavHostFragment; its controller's current destination is the screen
        // showing.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.es_nav_host_fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T await(int id) {
        // The one-cell array lets the lambda hand the found view back, since a lambda cannot
        // assign a local.
        View[] found = new View[1];
        // The view must be both present and shown; a view inside a hidden screen does not count.
        waitFor(() -> (found[0] = activity.findViewById(id)) != null && found[0].isShown());
        return (T) found[0];
    }

    private void click(RecyclerView list, int position) {
        // A row exists only after the adapter has data and the list is laid out.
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
        // Runs main-looper tasks due within the next 100 ms of the looper's clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The user waits that long (the device's clock and the app's timers go on). */
    private static void pass(int seconds) throws InterruptedException {
        // The real sleep lets other threads and the system clock move; idling the looper for the
        // same span lets its delayed tasks fire too.
        Thread.sleep(seconds * 1000L);
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Runs the main looper (and lets real background work go on) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Unlike ReaderTestFiles.waitFor, this fails with "timed out" after 60 seconds instead of
        // returning.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                // Background threads get 20 ms between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void assertStreams(File file, String... expected) {
        assertTrue(file + " is empty", file.length() > 0);
        // One line per stream; each is split on commas and rebuilt as second field, colon, first
        // field, so "h264,video" becomes "video:h264".
        String streams = ProbedMetadataRetriever.probe(file.getPath(), "-show_entries", "stream=codec_type,codec_name", "-of", "csv=p=0");
        StringBuilder got = new StringBuilder();
        for (String line : streams.split("\n")) {
            String[] f = line.trim().split(",");
            if (got.length() > 0) got.append(' ');
            got.append(f[1]).append(':').append(f[0]);
        }
        // Joined in stream order, so both order and count of streams must match exactly.
        assertEquals(String.join(" ", expected), got.toString());
    }
}
