// Stand-in for the PrineRel ad SDK's listener interfaces (prinerel.sdk, not a registry package).
// See prinerel/sdk/PrineRelInterstitial.kt.
package prinerel.sdk.listener

import android.view.View

interface PrineRelAdListener {
    fun onReady(network: String, ecpm100: Int)
    fun onStatusChanged(code: Int)
    fun onFail(errorCode: Int)
    fun onClicked(network: String)
    fun onShown(n: String)
    fun onComplete(n: String)
    fun onDismiss(n: String)
}

interface PrineRelViewListener {
    fun onReady(network: String?, ecpmCents: Int, view: View)
    fun onClick(adNetwork: String?)
    fun onFail(errorCode: Int)
}

interface PrineRelInitListener {
    fun onInitCompleted()
    fun onInitFailed(errorCode: Int)
}
