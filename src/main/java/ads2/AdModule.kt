/*
 * Gates interstitial, top, bottom and native ad requests behind optional enable keys, then
 * forwards the allowed requests to the shared AdRegistry object. Construction writes the listener,
 * loaders and marker objects into AdRegistry, so every module's calls reach the collaborators of
 * whichever module was created last. A key blocks an ad only when AdRegistry holds a checker and
 * that checker rejects the key. When an interstitial is blocked, the caller's runnable runs at
 * once, so follow-up work still goes ahead.
 */
package ads2

import android.app.Activity
import android.widget.LinearLayout
import java.io.Serializable
import util.Logger

/**
 * Đây là module quản lí xem ads
 * có thể thêm key bất kì và enable/disable chúng bằng remote config.
 */
open class AdModule(
    private val moduleTag: String, moduleAdListener: ModuleAdListener?, private val adKeys: AdEnableKeys?,
    nativeLoader: NativeAdLoader? = null, private val nativeKeys: NativeEnableKey? = null, markerB: AdMarkerB? = null, bottomLoader: BottomAdLoader? = null, private val nativeKeysExtra: NativeEnableKey? = null, markerA: AdMarkerA? = null
) : Serializable {

    init {
        AdRegistry.moduleAdListener = moduleAdListener
        AdRegistry.nativeLoader = nativeLoader
        AdRegistry.bottomLoader = bottomLoader
        AdRegistry.extraConfig = markerB
        AdRegistry.marker = markerA
    }

    private var hasCustomListener: Boolean = markerB != null


    /**
     * Returns false only when a checker is registered, the key is non-null and the checker rejects
     * it. A null key set or no checker means allowed. The suffix only forms the log tag, for
     * example "INTERS_LIBxx".
     */
    private fun isEnabled(key: String?, suffix: String): Boolean {
        val checker = AdRegistry.enableChecker
        if (checker != null && key != null) {
            if (!checker.isKeyEnabled(key)) {
                Logger.log("$key is false, so won't display", "${suffix}_LIBxx")
                return false
            }
        }
        return true
    }


    fun showInterstitial(runnable: Runnable?, key: String? = null, z: Boolean = false) {
        // The default id is built from the module tag, so a tag of "home" gives "m_home_inters".
        val id = key ?: "m_" + moduleTag + "_inters"

        // The disabled path still runs the runnable, so a caller that waits on the ad continues.
        if (!isEnabled(adKeys?.interEnableKey, "INTERS")) {
            runnable?.run()
            return
        }

        AdRegistry.showAd(runnable, id, z)
    }

    /**
     * Both overloads pass a null key, so they always use the default id.
     */
    fun displayOne(runnable: Runnable?, z: Boolean = false) {
        showInterstitial(runnable, null, z)
    }

    fun displayOne(z: Boolean = false) {
        showInterstitial(null, null, z)
    }

    fun loadBottom(act: Activity, bottomLayout: LinearLayout) {
        if (!isEnabled(adKeys?.bottomEnableKey, "BOTTOM")) {
            return
        }
        AdRegistry.loadBottom(act, bottomLayout)
    }

    fun loadNative(act: Activity, topLayout: LinearLayout) {
        // Native ads are checked against nativeKeys, not adKeys.
        if (!isEnabled(nativeKeys?.nativeEnableKey, "NATIVE")) {
            return
        }
        AdRegistry.loadNative(act, topLayout)
    }


    fun loadTop(act: Activity, topLayout: LinearLayout) {
        if (!isEnabled(adKeys?.topEnableKey, "TOP")) {
            return
        }
        AdRegistry.loadTop(act, topLayout)
    }

    /**
     * AdRegistry passes the runnable, id and flag to showModuleAd unchanged, so the implementer
     * decides when the runnable runs.
     */
    interface ModuleAdListener : Serializable {
        fun showModuleAd(r: Runnable?, s: String?, b: Boolean)
        fun loadBottom(act: Activity, bottomLayout: LinearLayout)
        fun loadTop(act: Activity, topLayout: LinearLayout)
    }

    interface NativeAdLoader : Serializable {
        fun loadNative(act: Activity, layout: LinearLayout)
    }

    interface BottomAdLoader : Serializable {
        fun load(act: Activity, layout: LinearLayout, pos: Int)
    }

    // Marker interfaces
    interface AdMarkerB : Serializable
    interface AdMarkerA : Serializable
}
