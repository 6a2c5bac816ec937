/*
 * The base for the scanner's tests. Before each test it takes the current Application, clears the
 * cached ViewModel factory, sets the app context, grants the media and camera permissions, and
 * registers FakeMediaStore under the MediaStore authority. startScanner launches
 * DocScannerActivity from the intent its own start method builds. The helpers look up the current
 * navigation destination, tap views, and draw and save test pictures.
 */
package com.fenrenia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import com.fenrenia.activities.DocScannerActivity;
import shadows.FakeMediaStore;
import core.AppContextHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the scanner as MainActivity does, on a device with a MediaStore and granted permissions. */
abstract class ScannerTestBase {
    Application app;
    /**
     * Kept so a test can recreate the activity.
     */
    ActivityController<DocScannerActivity> controller;
    DocScannerActivity activity;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // The factory keeps the first Application it saw; each test has its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Must run before the activity starts, since code under test reads the context from this
        // holder.
        AppContextHolder.INSTANCE.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // Media queries and inserts under the MediaStore authority go to FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    void startScanner() {
        // A plain activity to launch from; the intent start sends is captured and used to build
        // the scanner, since Robolectric does not launch it.
        android.app.Activity launcher = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DocScannerActivity.start(launcher, null);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        controller = Robolectric.buildActivity(DocScannerActivity.class, started).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Five one-second steps of the main looper run posted work and delays of up to five
        // seconds in all.
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    Fragment currentFragment() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_doc_scanner);
        // The primary navigation fragment is the one shown for the current destination.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    int currentDestination() {
        return NavHostFragment.findNavController(currentFragment()).getCurrentDestination().getId();
    }

    /**
     * Idles after the click so navigation and posted work have finished when tap returns.
     */
    void tap(int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle();
    }

    /** A page photographed on a grey desk: a white sheet with a black bar, at a known place. */
    static Bitmap pagePicture(int w, int h, int left, int top, int right, int bottom) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.GRAY);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRect(left, top, right, bottom, p);
        p.setColor(Color.BLACK);
        // The bar covers the middle half across and runs from a quarter to a third of the way
        // down; for a 400 by 400 sheet at (200, 100) that is x 300 to 500 and y 200 to about 233.
        c.drawRect(left + (right - left) / 4f, top + (bottom - top) / 4f, right - (right - left) / 4f,
                top + (bottom - top) / 3f, p);
        return b;
    }

    static File save(Bitmap b, File file) throws Exception {
        // Creates any missing folders, such as DocScannerTemp, so nested paths can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a ".png" name gives PNG; any other name is written as JPEG at quality 100.
            b.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
