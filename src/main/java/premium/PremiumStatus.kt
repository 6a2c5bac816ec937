/*
 * Passes an entitlement's active state to one callback by two paths: the shared instance's update
 * listener and a single customer-info fetch whose failure is only logged.
 */
package premium

import com.revenuecat.purchases.Purchases
import util.Logger

/** Whether an entitlement is active, now and whenever RevenueCat reports a change. */
object PremiumStatus {
    fun observe(entitlement: String, onChange: (Boolean) -> Unit) {
        // Returns before sharedInstance is touched, so onChange is never called.
        if (!Purchases.isConfigured) return
        val purchases = Purchases.sharedInstance
        // Assigning the property replaces any listener set before, so the latest observe call
        // wins.
        purchases.updatedCustomerInfoListener = com.revenuecat.purchases.UpdatedCustomerInfoListener { info ->
            onChange(info.entitlements.active.containsKey(entitlement))
        }
        purchases.getCustomerInfoWith(
            { Logger.warn("customer info: ${it.message}", "PremiumStatus") },
            { info -> onChange(info.entitlements.active.containsKey(entitlement)) }
        )
    }
}
