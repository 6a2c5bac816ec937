/*
 * Hosts the translate screen in a navigation host and returns a result to the Activity that
 * launched it. The companion start methods put an optional TranslateConfig and TranslateFeatures
 * into the intent and launch for a result with RATE_REQUEST_CODE. onCreate reads both extras, then
 * either jumps to the camera or runs the lock-screen and copy dialog chain. Back on the home
 * destination returns isDone under the isAnythingDone key and finishes.
 */
package com.alvolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.alvolor.databinding.TrActivityTranslateBinding
import com.alvolor.lock_screen.alert.LSDialog
import com.alvolor.lock_screen.model.TranslateFeatures

class TranslateActivity : AppCompatActivity() {
    lateinit var binding: TrActivityTranslateBinding
    /**
     * Null after the one-argument start; every use is null-safe, so ads and dialogs are then
     * skipped.
     */
    var config: TranslateConfig? = null
    var isDone = false
    /**
     * Overwritten in onCreate by the notif_button_id extra, which is null when none was passed.
     */
    var autoStartFeature: TranslateFeatures? = TranslateFeatures.TEXT
    var translateText: String? = null

    companion object {
        const val RATE_REQUEST_CODE = 1342
        const val isAnythingDone = "isAnythingDone"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, TranslateActivity::class.java)
            (context as Activity).startActivityForResult(intent, RATE_REQUEST_CODE)
        }

        @JvmStatic
        @Suppress("DEPRECATION")
        fun start(context: Context, config: TranslateConfig, features: TranslateFeatures?) {
            val intent = Intent(context, TranslateActivity::class.java)
            intent.putExtra("config", config)
            intent.putExtra("notif_button_id", features)
            (context as Activity).startActivityForResult(intent, RATE_REQUEST_CODE)
        }
    }

    fun loadAds(bottom: LinearLayout, top: LinearLayout) {
        config?.loadBottom(this, bottom)
        config?.loadTop(this, top)
    }

    /**
     * Only the home destination ends the activity with a result; other destinations pop back
     * through the navigation stack.
     */
    override fun onBackPressed() {
        if (isHome(findNavController(R.id.tr_nav_host_fragment_content_main))) {
            val intent = Intent()
            intent.putExtra(isAnythingDone, isDone)
            setResult(RATE_REQUEST_CODE, intent)
            finish()
        } else super.onBackPressed()
    }

    private fun isHome(navController: NavController): Boolean {
        val currentDestination = navController.currentDestination
        return currentDestination != null && currentDestination.id == R.id.translateFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Class-typed getSerializableExtra exists from API 33; older versions use the untyped
        // call, where as? gives null for a missing or mismatched extra.
        config = if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(
            "config", TranslateConfig::class.java
        ) else
            intent.getSerializableExtra("config") as? TranslateConfig
        autoStartFeature = if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(
            "notif_button_id", TranslateFeatures::class.java
        ) else
            intent.getSerializableExtra("notif_button_id") as? TranslateFeatures
        translateText = config?.translateText
        binding = TrActivityTranslateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        config?.let {
            val navController = findNavController(R.id.tr_nav_host_fragment_content_main)
            // Only a CAMERA request made at the home destination jumps to the camera, and
            // returning here skips both dialogs.
            if (autoStartFeature == TranslateFeatures.CAMERA && isHome(navController)) {
                navController.navigate(R.id.action_translateFragment_to_cameraFragment)
                return
            }
            // isLockScreenEnabled is passed as the isProd flag; the copy dialog opens from
            // onDismiss, so it follows the lock screen or opens at once when none is shown.
            TranslateConfig.showLockScreenIfNeeded(this, it.isLockScreenEnabled,
                object : LSDialog.DialogListener {
                    override fun onDismiss() {
                        if (it.isCopyEnabled) {
                            TranslateConfig.showCopyDialog(this@TranslateActivity)
                        }
                    }
                }) }
    }

}
