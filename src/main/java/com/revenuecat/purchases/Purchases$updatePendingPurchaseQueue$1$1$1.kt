/*
 * Callback run with store purchases keyed by hashed token. It logs each one, passes the current
 * hashes to the device cache's cleanPreviouslySentTokens, and posts to the backend only what
 * getActivePurchasesNotInCache returns, with the instance's sharing and finish flags and the given
 * app user id.
 */
package com.revenuecat.purchases

import com.revenuecat.purchases.common.LogIntent
import com.revenuecat.purchases.common.log
import com.revenuecat.purchases.models.StoreTransaction
import kotlin.jvm.internal.Lambda

internal class `Purchases$updatePendingPurchaseQueue$1$1$1`(
    private val purchases: Purchases,
    private val appUserId: String
) : Lambda<Unit>(1), Function1<Map<String, StoreTransaction>, Unit> {
    override fun invoke(purchasesByHashedToken: Map<String, StoreTransaction>) {
        for ((key, value) in purchasesByHashedToken) {
            log(LogIntent.DEBUG, "Purchase of type %s with hash %s".format(value.type, key))
        }

        // Runs before the lookup below, so the cache is cleaned before deciding which purchases
        // are new.
        purchases.deviceCache.cleanPreviouslySentTokens(purchasesByHashedToken.keys)

        // Send non-cached purchases to the backend
        purchases.postPurchases(
            purchases.deviceCache.getActivePurchasesNotInCache(purchasesByHashedToken),
            purchases.allowSharingPlayStoreAccount,
            purchases.finishTransactions,
            appUserId
        )
    }
}
