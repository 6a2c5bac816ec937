// Stand-in for the PrineRel ad SDK's banner view (prinerel.sdk; not a registry package). Offline
// it fills each load of an initialised SDK with a local test creative: a 50dp strip reading
// "Test banner".
package prinerel.sdk

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import prinerel.sdk.base.PrineRel
import prinerel.sdk.listener.PrineRelViewListener

class PrineRelView(
    private val activity: Activity,
    private val zoneId: String,
    private val listener: PrineRelViewListener,
    private val size: Any?
) {
    fun load(tag: String) {
        Handler(Looper.getMainLooper()).post {
            when {
                !PrineRel.getInstance().isInitialized -> listener.onFail(PrineRel.ERROR_NOT_INITIALIZED)
                zoneId.isEmpty() -> listener.onFail(PrineRel.ERROR_NO_FILL)
                else -> {
                    val h = (50 * activity.resources.displayMetrics.density).toInt()
                    val view = TextView(activity).apply {
                        text = "Test banner ($tag)"
                        gravity = Gravity.CENTER
                        setTextColor(Color.WHITE)
                        setBackgroundColor(Color.rgb(30, 110, 200))
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
                        setOnClickListener { listener.onClick(PrineRelInterstitial.NETWORK) }
                    }
                    listener.onReady(PrineRelInterstitial.NETWORK, 0, view)
                }
            }
        }
    }
}
