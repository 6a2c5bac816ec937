/*
 * Error callback that logs the PurchasesError's string form under the GOOGLE_ERROR intent and does
 * nothing else.
 */
package com.revenuecat.purchases

import com.revenuecat.purchases.common.LogIntent
import com.revenuecat.purchases.common.log
import kotlin.jvm.internal.Lambda

internal object `Purchases$updatePendingPurchaseQueue$1$1$2` : Lambda<Unit>(1), Function1<PurchasesError, Unit> {
    override fun invoke(error: PurchasesError) {
        log(LogIntent.GOOGLE_ERROR, error.toString())
    }
}
