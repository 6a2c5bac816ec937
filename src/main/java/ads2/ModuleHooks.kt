package ads2

/** Ad hook after a module's dialog closed: the module's interstitial. */
fun AdModule.onDialogDismissed() = displayOne()
