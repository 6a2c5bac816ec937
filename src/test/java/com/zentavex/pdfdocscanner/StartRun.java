package com.zentavex.pdfdocscanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mediaserver.MediaStandInServer;
import shadows.AndroidKeyStoreProvider;
import shadows.FakeMediaStore;
import shadows.Microphone;
import shadows.ProbedMetadataRetriever;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the launcher activity with the real MyApp under Robolectric,
 * follows the user steps given in -Dsteps (separated by ';'):
 *   tap:ID            tap the view with that id name (R.id.ID of the app or a library)
 *   tap:TEXT          tap the view showing that text
 *   type:ID=TEXT      type TEXT into the field with that id
 *   pick:PATH[,PATH]  hand those files to the next system picker the app opened
 *   back              press back
 *   wait:SECONDS      let that much time pass
 * and after each step writes NN.png (the screen, and the dialog on top of it) and NN.txt (the texts
 * on it) into -Dout (default target/start). The device's storage holds a copy of -Dstorage, a
 * folder, where given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {shadows.ShadowPdfDocument.class, ProbedMetadataRetriever.class, Microphone.class})
public class StartRun {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The activities started for a result, with the request that started them. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private File out;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("out", "target/start"));
        out.mkdirs();
        File root = Environment.getExternalStorageDirectory();
        // the shared storage is the user's first external dir (Environment.isExternalStorageManager reads it)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(root.getPath());
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal storage",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
        if (System.getProperty("storage") != null) copy(new File(System.getProperty("storage")), root);
        // the user allows what the app asks for
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY).scan(root);
        // a phone's microphone, media player, Android Keystore, speech engine and speech recogniser
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ProbedMetadataRetriever.playerReadsFiles();
        AndroidKeyStoreProvider.install();
        ComponentName recogniser = new ComponentName("android.speech", "android.speech.Recogniser");
        shadowOf(pm).addServiceIfNotPresent(recogniser);
        shadowOf(pm).addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // Retrofit and OkHttp take the Android platform (callbacks on the main thread) on Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        // the emoji-sounds module's server, on this machine's loopback, unless a setting names one
        if (System.getProperty("media.server.url") == null) MediaStandInServer.start(new File(out, "media-server"));
        // the phone's screen, where a setting gives one (e.g. h740dp for a tall one)
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        Class<? extends Activity> launcher = Class.forName(System.getProperty("activity",
                "com.zentavex.pdfdocscanner.activity.FirstActivity")).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(launcher).setup());
        settle();
        shot(0, "start");
        String[] steps = System.getProperty("steps", "").split(";");
        int n = 1;
        for (String step : steps) {
            if (step.isBlank()) continue;
            step(step.trim());
            settle();
            shot(n++, step.trim());
        }
    }

    /** The activity on top; finished ones are closed and dropped. */
    /** A copy of the file in the device's shared storage, as a content URI of the app's FileProvider. */
    private static Uri shared(File f) {
        try {
            File picked = new File(Environment.getExternalStorageDirectory(), "Download/" + f.getName());
            picked.getParentFile().mkdirs();
            copy(f, picked);
            android.content.Context app = RuntimeEnvironment.getApplication();
            return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", picked);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) copy(f, new File(to, f.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private Activity top() {
        if (stack.size() < 2 || !stack.peek().get().isFinishing()) return stack.peek().get();
        // the finished activities (the top one running, those below it stopped) give their results
        // to the one below, which comes back to the front
        List<ActivityController<? extends Activity>> done = new ArrayList<>();
        done.add(stack.pop().pause());
        while (stack.size() > 1 && stack.peek().get().isFinishing()) done.add(stack.pop());
        boolean back = !stack.peek().get().isFinishing();
        if (back) stack.peek().restart();
        for (ActivityController<? extends Activity> c : done) {
            Activity finished = c.get();
            Intent request = requests.remove(finished);
            if (request != null) {
                shadowOf(stack.peek().get()).receiveResult(request, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
        }
        if (back) stack.peek().resume();
        for (ActivityController<? extends Activity> c : done) (c == done.get(0) ? c.stop() : c).destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return stack.peek().get();
    }

    /** Runs what is due and opens the activities the app started. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            device();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) sent.add(next);
            if (next == null || next.getComponent() == null) {
                if (i > 3) break;
                continue;
            }
            // an activity started for a result gets it back when it finishes (see top())
            Activity current = stack.peek().get();
            ShadowActivity.IntentForResult forResult = shadowOf(current).peekNextStartedActivityForResult();
            boolean wantsResult = forResult != null && forResult.intent.filterEquals(next);
            if (wantsResult) shadowOf(current).getNextStartedActivityForResult();
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> below = stack.peek().pause();
                stack.push(Robolectric.buildActivity(c, next).setup());
                below.stop();
                if (wantsResult) requests.put(stack.peek().get(), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        top();
    }

    /** The intents the app sent to other apps (a share, a chooser) since the last step. */
    private final List<Intent> sent = new ArrayList<>();
    private final java.util.Set<File> stored = new java.util.HashSet<>();
    private TextToSpeech engine;
    private SpeechRecognizer listening;
    private int spoken;

    /**
     * What a phone does beside the app: its speech engine is ready once made, its recogniser hears
     * the words -Dspeech.words gives (else nothing, and times out), and a frame is drawn, in which
     * scrolling views (a drawer, a pager) move on.
     */
    private void device() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != engine) {
            engine = tts;
            spoken = 0;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (r != null && r != listening && !shadowOf(r).isDestroyed() && shadowOf(r).getLastRecognizerIntent() != null) {
            listening = r;
            String words = System.getProperty("speech.words");
            Bundle heard = new Bundle();
            heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words == null ? "" : words)));
            if (words == null) shadowOf(r).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
            else {
                shadowOf(r).triggerOnPartialResults(heard);
                shadowOf(r).triggerOnResults(heard);
            }
        }
        View root = stack.peek().get().getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private void step(String step) {
        Activity activity = top();
        if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else activity.onBackPressed();
        } else if (step.startsWith("wait:")) {
            // real time too, for work the app hands to other threads or processes
            for (long i = Long.parseLong(step.substring(5)); i > 0; i--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        } else if (step.startsWith("tap:")) {
            // as a finger does: the nearest clickable view that holds it takes the tap, unless disabled
            View v = find(step.substring(4));
            View p = v;
            while (!p.isClickable() && p.getParent() instanceof View) p = (View) p.getParent();
            if (p.isClickable()) v = p;
            if (v.isEnabled()) v.performClick();
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) find(kv[0])).setText(kv[1]);
        } else if (step.startsWith("pick:")) {
            // as a system picker does: the files, in shared storage, handed over as content URIs
            Intent request = shadowOf(activity).peekNextStartedActivityForResult() != null
                    ? shadowOf(activity).getNextStartedActivityForResult().intent
                    : shadowOf(activity).getNextStartedActivity();
            Intent data = new Intent();
            for (String path : step.substring(5).split(",")) {
                Uri uri = shared(new File(path));
                if (data.getData() == null) data.setData(uri);
                else if (data.getClipData() == null) {
                    data.setClipData(ClipData.newRawUri(null, data.getData()));
                    data.getClipData().addItem(new ClipData.Item(uri));
                } else data.getClipData().addItem(new ClipData.Item(uri));
            }
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The view with that id name or text, in the dialog on top first, then the activity. */
    private View find(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] roots = dialog != null && dialog.isShowing()
                ? new View[] {dialog.getWindow().getDecorView(), top().getWindow().getDecorView()}
                : new View[] {top().getWindow().getDecorView()};
        for (View root : roots) {
            int id = idOf(root, key);
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) v = byText(root, key);
            if (v != null) return v;
        }
        // as a user does, scroll the list down to reach an item below the screen
        View root = top().getWindow().getDecorView();
        for (int turn = 0; turn < 10 && scrollDown(root); turn++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View v = byText(root, key);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + key + " on " + top().getClass().getSimpleName());
    }

    private static boolean scrollDown(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.canScrollVertically(1)) {
            v.scrollBy(0, Math.max(1, v.getHeight() / 2));
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (scrollDown(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static int idOf(View root, String name) {
        android.content.res.Resources r = root.getResources();
        int id = r.getIdentifier(name, "id", root.getContext().getPackageName());
        return id != 0 ? id : r.getIdentifier(name, "id", "android");
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return clickable(v);
        if (text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return clickable(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A text is tapped through the nearest clickable view that holds it, or one in the same item. */
    private static View clickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) return p;
            View inside = clickableInside(p);
            if (inside != null) return inside;
        }
        return v;
    }

    private static View clickableInside(View v) {
        if (v.isClickable() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickableInside(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void shot(int n, String step) throws Exception {
        Activity activity = top();
        String name = String.format("%02d", n);
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean showing = dialog != null && dialog.isShowing();
        write(root, new File(out, name + ".png"));
        if (showing) write(dialog.getWindow().getDecorView(), new File(out, name + "-dialog.png"));
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            w.println("step: " + step);
            w.println("activity: " + activity.getClass().getName());
            for (Intent i : sent) {
                Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
                w.println("sent: " + i + (inner != null ? " of " + inner + " " + inner.getExtras() : ""));
            }
            sent.clear();
            newFiles(Environment.getExternalStorageDirectory(), n > 0 ? w : null);
            // what the speech engine said since the last step, and in which language
            for (; engine != null && spoken < shadowOf(engine).getSpokenTextList().size(); spoken++) {
                String said = "spoken (" + shadowOf(engine).getCurrentLanguage() + "): " + shadowOf(engine).getSpokenTextList().get(spoken);
                w.println(said);
                System.out.println(said);
            }
            texts(root, w);
            if (showing) {
                w.println("-- dialog --");
                texts(dialog.getWindow().getDecorView(), w);
            }
        }
    }

    /** The files the app wrote into shared storage since the last step, media with their streams. */
    private void newFiles(File f, PrintWriter w) {
        if (f.isDirectory()) {
            for (File c : f.listFiles()) newFiles(c, w);
        } else if (stored.add(f) && w != null) {
            boolean media = f.getName().matches(".*\\.(mp4|3gp|webm|mp3|m4a|aac|wav|ogg)");
            w.println("stored: " + Environment.getExternalStorageDirectory().toPath().relativize(f.toPath()) + " "
                    + f.length() + " bytes" + (media ? " " + ProbedMetadataRetriever.probe(f.getPath(), "-show_entries",
                    "stream=codec_type,codec_name:format=duration", "-of", "csv=p=0").replace('\n', ' ') : ""));
        }
    }

    private static void write(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void texts(View v, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) w.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), w);
        }
    }
}
