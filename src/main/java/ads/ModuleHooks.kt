package ads

import ads2.AdModule

/** Ad hook after a module's action completed (text recognised, file made): the module's interstitial. */
fun onActionCompleted(module: AdModule) = module.displayOne()
