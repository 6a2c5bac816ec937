/*
 * Holds, for the whole process, the ad collaborators that AdModule installs and the checker
 * AdModule consults. Each method forwards to the matching collaborator and does nothing when that
 * collaborator is null.
 */
package ads2

import android.app.Activity
import android.widget.LinearLayout
import ads.view.RemoteConfig
import java.io.Serializable

object AdRegistry : Serializable {
    var enableChecker: RemoteConfig? = null
    var moduleAdListener: AdModule.ModuleAdListener? = null
    var nativeLoader: AdModule.NativeAdLoader? = null
    var bottomLoader: AdModule.BottomAdLoader? = null
    var extraConfig: AdModule.AdMarkerB? = null
    var marker: AdModule.AdMarkerA? = null


    fun showAd(r: Runnable?, s: String?, b: Boolean) {
        // With no listener set, the runnable still runs, so interstitial callers are never left
        // waiting.
        moduleAdListener?.showModuleAd(r, s, b) ?: r?.run()
    }

    fun loadBottom(act: Activity, bottomLayout: LinearLayout) {
        moduleAdListener?.loadBottom(act, bottomLayout)
    }

    fun loadNative(act: Activity, bottomLayout: LinearLayout) {
        nativeLoader?.loadNative(act, bottomLayout)
    }

    fun loadTop(act: Activity, topLayout: LinearLayout) {
        moduleAdListener?.loadTop(act, topLayout)
    }


}
