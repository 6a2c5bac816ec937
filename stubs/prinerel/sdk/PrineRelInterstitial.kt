// Stand-in for the PrineRel ad SDK's full-screen ad (prinerel.sdk; not a registry package).
// Offline it fills every request of an initialised SDK with a local test creative: a full-screen
// dialog reading "Test ad" with a Close button. Callbacks arrive on the main thread, as the SDK's do.
package prinerel.sdk

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import prinerel.sdk.base.PrineRel
import prinerel.sdk.listener.PrineRelAdListener

class PrineRelInterstitial(
    private val activity: Activity,
    private val zoneId: String,
    private val listener: PrineRelAdListener
) {
    var isLoaded = false
        private set
    private val handler = Handler(Looper.getMainLooper())

    fun refreshAd(force: Boolean) {
        if (isLoaded && !force) return
        handler.post {
            when {
                !PrineRel.getInstance().isInitialized -> listener.onFail(PrineRel.ERROR_NOT_INITIALIZED)
                zoneId.isEmpty() -> listener.onFail(PrineRel.ERROR_NO_FILL)
                else -> {
                    isLoaded = true
                    listener.onStatusChanged(STATUS_READY)
                    listener.onReady(NETWORK, 0)
                }
            }
        }
    }

    fun show(tag: String) {
        if (!isLoaded || activity.isFinishing) return
        isLoaded = false
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.rgb(40, 40, 90))
        }
        root.addView(TextView(activity).apply {
            text = "Test ad ($tag)"
            setTextColor(Color.WHITE)
            textSize = 24f
            setOnClickListener { listener.onClicked(NETWORK) }
        })
        root.addView(Button(activity).apply {
            text = "Close"
            setOnClickListener { dialog.dismiss() }
        })
        dialog.setContentView(root)
        dialog.setCancelable(false)
        dialog.setOnDismissListener {
            listener.onComplete(NETWORK)
            listener.onDismiss(NETWORK)
        }
        dialog.show()
        listener.onShown(NETWORK)
    }

    companion object {
        const val NETWORK = "PrineRelTest"
        const val STATUS_READY = 1
    }
}
