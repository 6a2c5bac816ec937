// Stand-in for RevenueCat's store product model (see com/revenuecat/purchases/Purchases.kt).
package com.revenuecat.purchases.models

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)

class StoreProduct(val id: String, val title: String, val price: Price)
