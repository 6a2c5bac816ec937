package app.ui

import androidx.core.util.Supplier

/** Loading-timeout providers for the full-screen ads: interstitials and the app-open ad. */
object AdProviderFactory {
    @JvmStatic
    fun create(): Supplier<Long> = Supplier { 15000L }

    @JvmStatic
    fun createProvider(): Supplier<Long> = Supplier { 5000L }
}
