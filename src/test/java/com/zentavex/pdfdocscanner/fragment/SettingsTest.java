/*
 * Checks under Robolectric that the navigation drawer and the settings screen both share the app
 * and open the rate dialog. The subscription entry must show the paywall until an entitlement is
 * active and the subscribed dialog after. The ad-settings entry must open a consent form when the
 * geography is set to the EEA. Each test sets main, which shown, drawer and tap read. tearDown
 * clears the geography property so one test's setting does not reach the next.
 */
package com.zentavex.pdfdocscanner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import android.view.View;
import androidx.fragment.app.Fragment;

import com.cyrilix.RateDialog;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.zentavex.pdfdocscanner.activity.FirstActivity;
import com.revenuecat.purchases.Purchases;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.activity.MainActivity;
import com.zentavex.pdfdocscanner.subscription.SubscribedDialog;
import com.zentavex.pdfdocscanner.subscription.SubscriptionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ads.view.RemoteConfig;

/** The drawer's share and rate, and settings: share, rate, the paywall, and the subscribed dialog once paid. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by each test before any helper runs.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        System.clearProperty("ump.debug.geography");
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Searches only the activity's own fragment manager, not child managers, and returns the
        // first added fragment of the type, or null when none is showing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    private void drawer(int id) {
        // Runs the drawer menu item with that id as if it were chosen, with no flags.
        main.navigationView.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertSharesTheApp() {
        // The app starts a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        // getNextStartedActivity removes the chooser, so each call checks a new share.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
    }

    private void assertRateDialogShownThenClose() {
        RateDialog rate = shown(RateDialog.class);
        assertNotNull(rate);
        // Closed without a state check so the next step starts with no rate dialog showing.
        rate.dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerAndSettingsShareRateAndOfferTheSubscription() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog paywall = ShadowDialog.getLatestDialog();
        // The paywall shown at start is closed, if showing, before the drawer is used.
        if (paywall != null && paywall.isShowing()) paywall.dismiss();
        ShadowLooper.idleMainLooper();

        drawer(R.id.drawerShareApp);
        assertSharesTheApp();
        drawer(R.id.drawerRateUs);
        assertRateDialogShownThenClose();

        drawer(R.id.drawerSettings);
        tap(R.id.layout_share);
        assertSharesTheApp();
        tap(R.id.layout_rate);
        assertRateDialogShownThenClose();

        // unpaid: the paywall; once the test's own call makes the entitlement active, restore finds it
        tap(R.id.layout_subscription_details);
        SubscriptionDialog offer = shown(SubscriptionDialog.class);
        assertNotNull(offer);
        // Marks premium active through the Purchases testing call; restore should then find it,
        // turn ads off and close the paywall.
        Purchases.getSharedInstance().setEntitlementActiveForTesting("premium", true);
        ShadowLooper.idleMainLooper();
        offer.requireView().findViewById(R.id.text_restore).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(RemoteConfig.getInstance(main).shouldShowAds());
        assertNull(shown(SubscriptionDialog.class));

        // Leaves settings so the drawer opens it afresh and the entry reflects the new
        // entitlement.
        main.navController.popBackStack();
        drawer(R.id.drawerSettings);
        tap(R.id.layout_subscription_details);
        SubscribedDialog subscribed = shown(SubscribedDialog.class);
        assertNotNull(subscribed);
        subscribed.requireView().findViewById(R.id.text_subscriptions).performClick();
        ShadowLooper.idleMainLooper();
        // The subscriptions link must open an ACTION_VIEW whose path is
        // /store/account/subscriptions and close the dialog.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("/store/account/subscriptions", store.getData().getPath());
        assertNull(shown(SubscribedDialog.class));
    }

    @Test
    public void settingsOpensTheConsentFormWhereConsentApplies() {
        // Set before FirstActivity runs so the EEA geography applies when consent is set up.
        System.setProperty("ump.debug.geography", "EEA");
        // the launcher sets up consent before home
        Robolectric.buildActivity(FirstActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog paywall = ShadowDialog.getLatestDialog();
        if (paywall != null && paywall.isShowing()) paywall.dismiss();
        ShadowLooper.idleMainLooper();

        drawer(R.id.drawerSettings);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_ad_settings).getVisibility());
        // The previous latest dialog is kept so a stale one is not mistaken for the form.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(R.id.layout_ad_settings);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form != before && form.isShowing());
        // Accepting the form should leave the consent status OBTAINED.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(main).getConsentStatus());
    }
}
