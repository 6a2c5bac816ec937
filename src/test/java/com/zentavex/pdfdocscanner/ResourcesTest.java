/*
 * Checks under Robolectric that the app's resources resolve. One test reads the app name and a
 * theme attribute through the application context. The other inflates the navigation header inside
 * the app theme and compares its background color and title text.
 */
package com.zentavex.pdfdocscanner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources, compiled by aapt, resolve through the generated R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesResolveThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("PDF Doc Scanner", context.getString(R.string.app_name));
        context.setTheme(R.style.AppTheme);
        TypedValue value = new TypedValue();
        // The final true follows references to the attribute's end value. For this boolean
        // attribute a data of 0 means false, so AppTheme turns the window action bar off.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.windowActionBar, value, true);
        assertEquals(0, value.data);
    }

    @Test
    public void appLayoutInflatesInTheAppTheme() {
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View header = LayoutInflater.from(themed).inflate(R.layout.nav_header, null, false);
        assertEquals(themed.getResources().getColor(R.color.purple_700, null),
                ((ColorDrawable) header.getBackground()).getColor());
        assertEquals("PDF Doc Scanner", ((TextView) header.findViewById(R.id.textView17)).getText().toString());
    }
}
