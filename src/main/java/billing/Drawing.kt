/*
 * Reports every outcome of the purchases client through a listener, asynchronously in its
 * callbacks, rather than as a return value. Loading offerings, buying and restoring each stop with
 * an error first if the client is not configured. Buying and restoring count as success only when
 * an entitlement is active, and a successful purchase is also logged to analytics.
 */
package billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.models.StoreProduct
import analytics.getAnalytics
import androidx.core.os.bundleOf
import core.AppContextHolder

/** The app's purchases through RevenueCat: offerings, purchase, restore and the store's subscription page. */
object Drawing {
    interface PurchaseListener {
        fun success()
        fun error(s: String?)
    }

    interface OfferingListener {
        fun onOfferingLoaded(offering: Offering?)
        fun error(s: String?)
    }

    fun getOfferings(context: Context, listener: OfferingListener) {
        // A missing configuration is reported through error and ends the call, with no request
        // sent.
        if (!Purchases.isConfigured) return listener.error("Purchases is not configured")
        // When there is no current offering, the listener gets onOfferingLoaded(null), not an
        // error.
        Purchases.sharedInstance.getOfferingsWith({ listener.error(it.message) }) { offerings ->
            listener.onOfferingLoaded(offerings.current)
        }
    }

    /** Success only once the purchase made an entitlement active. */
    fun purchase(activity: Activity?, product: StoreProduct, listener: PurchaseListener, tag: String?) {
        // A null activity or a missing configuration reports error(null) and ends the call.
        if (activity == null || !Purchases.isConfigured) return listener.error(null)
        // The error callback ignores its second argument, so a cancelled purchase also ends in
        // error with the client's message.
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(activity, product).build(),
            { error, _ -> listener.error(error.message) }
        ) { _, info ->
            if (info.entitlements.active.isNotEmpty()) {
                // The event is logged before success is called and keeps the caller's tag with the
                // product id.
                getAnalytics(AppContextHolder).logEvent("subs_purchased", bundleOf("tag" to tag, "product" to product.id))
                listener.success()
            } else listener.error(null)
        }
    }

    /** Success only when the restored customer has the entitlement. */
    fun restore(activity: Activity?, entitlement: String, listener: PurchaseListener) {
        // A null activity or a missing configuration reports error(null), and no restore is
        // attempted.
        if (activity == null || !Purchases.isConfigured) return listener.error(null)
        Purchases.sharedInstance.restorePurchasesWith({ listener.error(it.message) }) { info ->
            if (info.entitlements.active.containsKey(entitlement)) listener.success()
            else listener.error("No active $entitlement subscription to restore")
        }
    }

    /** Opens the store's subscription management page. */
    fun openSubscriptions(context: Context?, entitlement: String) {
        // With no context the call returns silently, and no listener is told.
        context ?: return
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=${context.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Starting an activity from a non-Activity context needs a new task, so the flag is added
        // only then.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A failure to start the page, for example when nothing handles the link, is printed and
        // then ignored.
        try { context.startActivity(intent) } catch (e: Exception) { e.printStackTrace() }
    }
}
