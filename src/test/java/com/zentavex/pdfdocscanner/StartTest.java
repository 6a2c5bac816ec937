/*
 * Drives the app's launch flow under Robolectric. The intro activity is built and idled until it
 * starts the tutorial. The tutorial's next button is tapped until the tutorial starts the main
 * activity, and then the main activity's home list is checked. Each activity is built from the
 * intent the previous one started, so the chain relies on next() running the main looper until a
 * start is recorded.
 */
package com.zentavex.pdfdocscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentavex.pdfdocscanner.activity.FirstActivity;
import com.zentavex.pdfdocscanner.activity.MainActivity;
import com.zentavex.pdfdocscanner.activity.TutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the intro, the tutorial, then the home screen with its eight tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Lets the posted and delayed steps run and returns the activity the current one started. */
    private static Intent next(Activity activity) {
        // This runs at most ten one-second idles, which is ten seconds of virtual time. It stops
        // as soon as a start is queued, so delayed launches can fire without an unbounded wait.
        for (int i = 0; i < 10 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Unlike the peek above, getNextStartedActivity consumes the queued intent, so each
        // started intent is returned only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), next);
        return next;
    }

    @Test
    public void firstActivityLeadsThroughTheTutorialToHomeWithEightTiles() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent toTutorial = next(first);
        assertEquals(TutActivity.class.getName(), toTutorial.getComponent().getClassName());

        TutActivity tutorial = Robolectric.buildActivity(TutActivity.class, toTutorial).setup().get();
        TextView nextButton = tutorial.findViewById(com.leo.R.id.btnNext);
        // The tutorial must finish within five taps. The loop stops early once the tutorial has
        // started something, so extra taps never land on a finished screen.
        for (int i = 0; i < 5 && shadowOf(tutorial).peekNextStartedActivity() == null; i++) {
            nextButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent toMain = next(tutorial);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.id.homeFragment, main.navController.getCurrentDestination().getId());
        RecyclerView tiles = main.findViewById(R.id.rv_items);
        assertEquals(8, tiles.getAdapter().getItemCount());
        // The adapter holds eight tiles but only six are bound as child views at this size, so the
        // two counts are checked separately.
        assertEquals(6, tiles.getChildCount());
        TextView firstTitle = tiles.getChildAt(0).findViewById(R.id.text_menu_name);
        assertEquals(main.getString(R.string.home_chat_translation), firstTitle.getText().toString());
        assertEquals(View.VISIBLE, main.topContainer.getVisibility());
    }
}
