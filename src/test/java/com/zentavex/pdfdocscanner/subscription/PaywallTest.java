/*
 * Checks the subscription paywall MainActivity shows. By default it appears after start with a
 * price and a monthly period, and its continue and restore actions leave ads on and the dialog
 * open. With show_subs_screen set to exit, it waits for a back press on home, and closing it then
 * gives way to the exit dialog.
 */
package com.zentavex.pdfdocscanner.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cybetia.ExitDialog;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ads.view.RemoteConfig;
import config.ConfigStore;

/** The paywall: offerings from the billing stand-in, purchase and restore stay unpaid; the exit flow. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    /**
     * First added fragment of the type in the activity's own fragment manager, or null.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void paywallAtStartShowsOfferingsAndPurchaseAndRestoreLeaveAdsOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SubscriptionDialog paywall = shown(main, SubscriptionDialog.class);
        assertNotNull(paywall);
        TextView price = paywall.requireView().findViewById(R.id.text_price);
        TextView period = paywall.requireView().findViewById(R.id.text_period);
        // The period reads "/ " followed by the utils_monthly string.
        assertEquals("$4.99", price.getText().toString());
        assertEquals("/ " + main.getString(com.mivatia.allofficefilereader.R.string.utils_monthly),
                period.getText().toString());

        paywall.requireView().findViewById(R.id.text_continue).performClick();
        ShadowLooper.idleMainLooper();
        paywall.requireView().findViewById(R.id.text_restore).performClick();
        ShadowLooper.idleMainLooper();
        // Neither action made an entitlement active, so ads stay on and the dialog stays open.
        assertTrue(RemoteConfig.getInstance(main).shouldShowAds());
        assertNotNull(shown(main, SubscriptionDialog.class));
    }

    @Test
    public void backOnHomeWithExitSettingShowsThePaywallThenTheExitDialog() {
        // Saved before the activity is built so MainActivity sees the exit setting from the start.
        ConfigStore.INSTANCE.save(Collections.singletonMap("show_subs_screen", "exit"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shown(main, SubscriptionDialog.class));

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        SubscriptionDialog paywall = shown(main, SubscriptionDialog.class);
        assertNotNull(paywall);
        // The exit dialog must wait until the paywall is closed.
        assertNull(shown(main, ExitDialog.class));
        paywall.requireView().findViewById(R.id.image_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shown(main, SubscriptionDialog.class));
        assertNotNull(shown(main, ExitDialog.class));
    }
}
