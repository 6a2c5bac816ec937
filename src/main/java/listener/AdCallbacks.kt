package listener

/** Revenue of a shown ad: the value and the same value per impression (value / 1000). */
interface AdLoadCallback {
    fun onRevenue(revenue: Double, perImpression: Double)
}

/** Told when the user taps an ad. */
interface AdPlacement {
    fun onAdClicked()
}

/** Told when an ad request finished, loaded or not. */
interface AdListener {
    fun onLoadFinished(success: Boolean)
}

/** Receives an ad's control events; no member is called by the ads yet. */
interface ControlInfo
