/*
 * Robolectric tests of the interstitial, app-open and banner ads; each drives the main looper by
 * hand, idling it or moving its clock by fixed amounts so that posted loads, loading dialogs and
 * ad dialogs exist before the asserts. setUp installs the default remote values; tearDown restores
 * a high session limit and clears the debug switch so each test starts from the defaults. A shown
 * ad is found as the latest dialog and closed by clicking its view with the text "Close".
 */
package ads

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ads.view.AdsViewHelper
import app.prinerel.PrineRelAppOpenAd
import app.prinerel.PrineRelBannerAd
import app.prinerel.PrineRelInterstitialAd
import app.ui.AdProviderFactory
import app.ui.RemoteDefaults
import com.github.lanvotor.R
import com.github.lanvotor.inters.ZalteTorInters
import config.ConfigStore
import ads.view.RemoteConfig
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import premium.PremiumStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import util.AdSettings
import java.time.Duration

/** The full-screen ads, the app-open ad and the banner, through the PrineRel SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsJobsTest {
    /**
     * Shadow of the main looper, through which the tests run posted work and advance its clock.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        AdsViewHelper(RuntimeEnvironment.getApplication()).setup(RemoteDefaults.getDefaults())
    }

    @After
    fun tearDown() {
        // Undoes the limit of 0 that sessionLimitReachedRunsTheActionWithoutAnAd sets.
        ZalteTorInters.setSessionLimit(9999)
        // The banner test's setDebug(true) sets the process-wide switch, which would otherwise
        // carry into later tests.
        AdSettings.setDebug(false)
    }

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Idles after building so work posted while the interstitial was built has run before the
     * first click.
     */
    private fun interstitial(act: AppCompatActivity) =
        PrineRelInterstitialAd.PrineRelInterstitialBuilder(act)
            .setKeys("inters_enabled", "app_id", "inters_zone_id")
            .setAdProvider(AdProviderFactory.create())
            .setEnabled(true)
            .setTag("main_inters")
            .build().also { looper.idle() }

    private fun click(inters: ZalteTorInters, action: Runnable) {
        // Sleeps 760 ms of real time and moves the looper clock by the same amount, so consecutive
        // clicks are at least that far apart on both clocks.
        Thread.sleep(760)
        looper.idleFor(Duration.ofMillis(760))
        // Asks for an ad under the frequency key main_inters_freq, passing the action the click
        // should run.
        inters.displayOne("main_inters_freq", action, "main_inters")
    }

    @Test
    fun interstitialShowsOnEveryFifthClickAfterTheLoadingDialogAndTheActionStillRuns() {
        val inters = interstitial(activity())
        var runs = 0
        // Clicks one to four show no dialog and run the action at once.
        repeat(4) { click(inters) { runs++ } }
        assertEquals(4, runs)
        assertNull(ShadowDialog.getLatestDialog())

        // After the fifth click and 600 ms of looper time the latest dialog is the ad, and runs
        // stays 4 until Close is clicked, then becomes 5.
        click(inters) { runs++ }
        looper.idleFor(Duration.ofMillis(600))
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        assertEquals(4, runs)
        // Flag 1 matches views by their text; the first match is the close button.
        val close = ArrayList<android.view.View>().also { ad.window!!.decorView.findViewsWithText(it, "Close", 1) }
        close.first().performClick()
        looper.idle()
        assertEquals(5, runs)
    }

    @Test
    fun sessionLimitReachedRunsTheActionWithoutAnAd() {
        // With frequency 1 and a session limit of 0, the test expects no dialog and exactly one
        // run of the action.
        ZalteTorInters.setSessionLimit(0)
        ConfigStore.save(mapOf("main_inters_freq" to 1))
        val inters = interstitial(activity())
        var runs = 0
        click(inters) { runs++ }
        looper.idleFor(Duration.ofMillis(600))
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(1, runs)
    }

    @Test
    fun premiumOnlyTurnsTheAdsOff() {
        val app = RuntimeEnvironment.getApplication()
        // Purchases has to be configured first; otherwise observe returns without registering
        // anything.
        Purchases.configure(PurchasesConfiguration.Builder(app, "key").build())
        // Ads are turned off while the premium entitlement is active and on otherwise.
        PremiumStatus.observe("premium") { RemoteConfig.getInstance(app).setAdsEnabled(!it) }
        looper.idle()
        // The fetched customer info has no active entitlement, so the callback gets false and ads
        // are enabled.
        assertTrue(RemoteConfig.getInstance(app).isAdsEnabled())

        // The update listener is expected to pass true here, turning ads off before the
        // interstitial is built.
        Purchases.sharedInstance.setEntitlementActiveForTesting("premium", true)
        looper.idle()
        ConfigStore.save(mapOf("main_inters_freq" to 1))
        val inters = interstitial(activity())
        var runs = 0
        click(inters) { runs++ }
        looper.idleFor(Duration.ofMillis(600))
        // With ads off the click shows no dialog and still runs the action once.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(1, runs)
    }

    @Test
    fun appOpenAdShowsThenOpensTheNextScreen() {
        val act = activity()
        val ad = PrineRelAppOpenAd.PrineRelAppOpenBuilder(act)
            .setKeys("open_app_inters_enabled", "app_id", "open_ad_zone_id")
            .setTag("zaltetor_intro_inters")
            .setProvider(AdProviderFactory.createProvider())
            .build()
        looper.idle()
        // The intent carries next=true so the screen started after the ad can be recognised.
        ad.setNext(Intent(act, AppCompatActivity::class.java).putExtra("next", true), "zaltetor_intro_inters")
        looper.idleFor(Duration.ofMillis(600))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val close = ArrayList<android.view.View>().also { dialog.window!!.decorView.findViewsWithText(it, "Close", 1) }
        close.first().performClick()
        looper.idle()
        // Closing the ad must have started the intent with next=true and finished the activity it
        // was shown over.
        assertTrue(shadowOf(act).nextStartedActivity.getBooleanExtra("next", false))
        assertTrue(act.isFinishing)
    }

    @Test
    fun bannerShowsItsGreyPlaceholderThenTheAd() {
        // With placeholder_type set to "fill", the banner host is expected to take the solid
        // placeholder colour as its background.
        ConfigStore.save(mapOf("placeholder_type" to "fill"))
        val act = activity()
        val slot = LinearLayout(act)
        val banner = PrineRelBannerAd.PrineRelBannerBuilder(act)
            .setKeys("banner_enabled", "app_id", "banner_zone_id")
            .setTag("main_banner")
            .setDebug(true)
            .build()
        // Before the looper runs, the slot's first child is the host layout holding the
        // placeholder and a shimmer.
        banner.loadBanner(act, slot)
        val host = slot.getChildAt(0) as LinearLayout
        assertEquals(act.getColor(R.color.byleab_placeholder_solid_color),
            (host.background as android.graphics.drawable.ColorDrawable).color)
        assertTrue(host.getChildAt(0) is GrayscaleShimmerLayout)

        // Idling lets the load finish; with debug on, the host's first child becomes a text view
        // naming the tag.
        looper.idle()
        assertEquals("Test banner (main_banner)", (host.getChildAt(0) as TextView).text.toString())
    }
}
