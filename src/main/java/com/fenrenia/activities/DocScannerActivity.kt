/*
 * Hosts the document scanner's navigation graph and changes its chrome and ad slots to match each
 * screen shown. onCreate reads a serializable FileScanner configuration from the launch intent,
 * inflates the layout, and registers the activity as the nav controller's destination listener.
 * onDestinationChanged hides the app bar on camera and preview and shows the signature button only
 * on the main document screen. It also makes either the native container or the two banners
 * visible. onResume asks the configuration to fill all three slots, and the companion builds the
 * launch intent under the same key that onCreate reads.
 */
package com.fenrenia.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import app.files.Animations
import com.fenrenia.R
import com.fenrenia.databinding.DocActivityScannerBinding
import filescanner.DocScannerAdType
import filescanner.FileScanner
import ui.DocNavigation

class DocScannerActivity : AppCompatActivity(),
    NavController.OnDestinationChangedListener {
    private lateinit var bindingMain: DocActivityScannerBinding

    private lateinit var appBarConfiguration: AppBarConfiguration
    var curSignPath : String? = null

    /**
     * Stays null when the extra is missing or is not a FileScanner, and every use goes through ?.,
     * so all ad calls are then skipped.
     */
    var mConfigure: FileScanner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 33 the typed overload is used; older versions use the untyped call with a safe
        // cast, which yields null rather than throwing on a mismatched type.
        mConfigure =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                DOC_SCANNER_CONFIGURE_KEY,
                FileScanner::class.java
            )
            else intent.getSerializableExtra(DOC_SCANNER_CONFIGURE_KEY) as? FileScanner

        bindingMain = DocActivityScannerBinding.inflate(layoutInflater)
        setContentView(bindingMain.root)
        val navController = findNavController(R.id.nav_host_fragment_content_doc_scanner)
        // bindingMain is already set here, which matters because the nav controller calls a newly
        // added listener at once when it already has a current destination.
        navController.addOnDestinationChangedListener(this)
        // Built from the whole graph, so only the graph's start destination counts as top level
        // and gets no up arrow.
        appBarConfiguration = AppBarConfiguration(navController.graph)

        bindingMain.btnBack.setOnClickListener {
            onBackPressed()
        }
        bindingMain.imageSing.setOnClickListener {
            DocNavigation.navigateTo(this, R.id.signaturesFragment)
        }

    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // The camera and preview screens get the full height; all other destinations slide the bar
        // back in.
        if (destination.id == R.id.cameraFragment || destination.id == R.id.previewFragment) {
            Animations.slideOutUpAndHide(bindingMain.mAppBar)
        } else {
            Animations.slideInDownAndShow(bindingMain.mAppBar)
        }
        bindingMain.imageSing.visibility =
            if (destination.id == R.id.docFragmentMain) View.VISIBLE else View.GONE

        // Worked case: showNative=true with a scan mode other than BANNER shows the native
        // container and hides both banners. The same argument under BANNER mode, or a missing
        // argument, hides the native container and shows the top and bottom banners.
        var showNativeFromDestination = arguments?.getBoolean("showNative") ?: false
        if (mConfigure?.scanMode == DocScannerAdType.BANNER) {
            showNativeFromDestination = false
        }
        bindingMain.apply {
            contentDocScanner.nativeLayoutContainer.isVisible = showNativeFromDestination
            // Both banners always take the opposite visibility of the native container, so exactly
            // one kind of ad slot is visible.
            contentDocScanner.bottomBannerContainer.visibility =
                if (!showNativeFromDestination) View.VISIBLE else View.GONE
            topBannerContainer.visibility =
                if (showNativeFromDestination) View.GONE else View.VISIBLE
        }
    }



    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another activity requests all three slots again.
        mConfigure?.run {
            loadTop(this@DocScannerActivity,bindingMain.topBanner)
            loadBottom(this@DocScannerActivity,bindingMain.contentDocScanner.bottomBanner)
            loadNative(this@DocScannerActivity,bindingMain.contentDocScanner.nativeLayout)

        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_doc_scanner)
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    /**
     * Calls displayOne without any completion hook.
     */
    fun showAds() {
        mConfigure?.run {
            displayOne()
        }
    }

    /**
     * When mConfigure is null the elvis branch runs the callback at once so the caller still
     * continues; otherwise the callback is passed on to showInterstitial.
     */
    fun showAds(showAdsCallback: Runnable) {
        mConfigure?.run {
            showInterstitial(showAdsCallback, null, false)
        }?:showAdsCallback.run()
    }

    companion object {
        /**
         * Must match between launch, which writes the extra, and onCreate, which reads it.
         */
        private const val DOC_SCANNER_CONFIGURE_KEY = "doc_scanner_configure_key"
        @JvmStatic
        fun start(context: Context, configure: FileScanner?) = launch(context, configure)

        /**
         * A null configure is stored as a null extra, which leaves mConfigure null in the new
         * activity.
         */
        fun launch(context: Context, configure: FileScanner?) {
            val intent = Intent(context, DocScannerActivity::class.java).also {
                it.putExtra(DOC_SCANNER_CONFIGURE_KEY, configure)
            }
            context.startActivity(intent)
        }
    }
}
