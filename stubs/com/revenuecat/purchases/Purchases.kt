// Stand-in for RevenueCat's Purchases SDK (com.revenuecat.purchases:purchases), which the registry
// does not serve. The store's catalogue is one current offering of two subscriptions; a purchase
// is never paid (it fails as not completed), and the customer has no active entitlement (unpaid). Only a test's own call to
// setEntitlementActiveForTesting may make an entitlement active.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreProduct

class Purchases private constructor(val appUserID: String) {

    private val active = LinkedHashMap<String, EntitlementInfo>()
    private val attributes = HashMap<String, String?>()
    var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null

    fun collectDeviceIdentifiers() {
        attributes["\$deviceIdentifiersCollected"] = "true"
    }

    fun setAdjustID(adjustID: String?) {
        attributes["\$adjustId"] = adjustID
        log("adjust id set: $adjustID")
    }

    fun getSubscriberAttribute(key: String): String? = attributes[key]

    fun getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
        post { onSuccess(Offerings(catalogue, mapOf(catalogue.identifier to catalogue))) }
    }

    fun purchaseWith(
        params: PurchaseParams,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
    ) {
        post { onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "The payment was not completed"), false) }
    }

    fun restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        post { onSuccess(customerInfo()) }
    }

    fun getCustomerInfoWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        post { onSuccess(customerInfo()) }
    }

    /** Test hook: the only way an entitlement becomes active. */
    fun setEntitlementActiveForTesting(identifier: String, isActive: Boolean) {
        if (isActive) active[identifier] = EntitlementInfo(identifier, true) else active.remove(identifier)
        val info = customerInfo()
        post { updatedCustomerInfoListener?.onReceived(info) }
    }

    private val catalogue = Offering("default", "Premium", listOf(
        Package("\$rc_monthly", PackageType.MONTHLY,
            StoreProduct("premium_monthly", "Premium (monthly)", Price("$4.99", 4_990_000, "USD")), "default"),
        Package("\$rc_annual", PackageType.ANNUAL,
            StoreProduct("premium_annual", "Premium (yearly)", Price("$29.99", 29_990_000, "USD")), "default")
    ))

    private fun customerInfo() = CustomerInfo(appUserID, EntitlementInfos(LinkedHashMap(active)))

    private fun post(r: () -> Unit) {
        Handler(Looper.getMainLooper()).post(r)
    }

    companion object {
        @JvmStatic
        var logLevel: LogLevel = LogLevel.INFO

        private var instance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = instance
                ?: throw UninitializedPropertyAccessException("Purchases.configure must be called first")

        @JvmStatic
        val isConfigured: Boolean get() = instance != null

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases {
            val prefs = configuration.context.getSharedPreferences("revenuecat_standin", Context.MODE_PRIVATE)
            val id = prefs.getString("app_user_id", null)
                ?: ("\$RCAnonymousID:" + java.util.UUID.randomUUID().toString().replace("-", "")).also {
                    prefs.edit().putString("app_user_id", it).apply()
                }
            return Purchases(id).also { instance = it; log("configured for $id") }
        }

        internal fun log(msg: String) {
            if (logLevel.ordinal <= LogLevel.INFO.ordinal) Log.d("[Purchases]", msg)
        }
    }
}

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

class PurchasesConfiguration(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context.applicationContext, apiKey)
    }
}

enum class PurchasesErrorCode { StoreProblemError, PurchaseCancelledError, PurchaseNotAllowedError, NetworkError, UnknownError }

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String?) {
    val message: String get() = code.name + (underlyingErrorMessage?.let { ": $it" } ?: "")
}

enum class PackageType { UNKNOWN, CUSTOM, LIFETIME, ANNUAL, SIX_MONTH, THREE_MONTH, TWO_MONTH, MONTHLY, WEEKLY }

class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct, val offering: String)

class Offering(val identifier: String, val serverDescription: String, val availablePackages: List<Package>)

class Offerings(val current: Offering?, val all: Map<String, Offering>)

class EntitlementInfo(val identifier: String, val isActive: Boolean)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo> get() = all.filterValues { it.isActive }
    operator fun get(s: String) = all[s]
}

class CustomerInfo(val originalAppUserId: String, val entitlements: EntitlementInfos)

class StoreTransaction(val orderId: String?, val productIds: List<String>)

class PurchaseParams(val activity: Activity, val storeProduct: StoreProduct) {
    class Builder(private val activity: Activity, private val storeProduct: StoreProduct) {
        fun build() = PurchaseParams(activity, storeProduct)
    }
}

fun interface UpdatedCustomerInfoListener {
    fun onReceived(customerInfo: CustomerInfo)
}
