package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import core.AppContextHolder
import core.FirebaseUtils

private val lock = Any()
@Volatile private var analyticsInstance: FirebaseAnalytics? = null

/**
 * The volatile field lets later calls skip the lock, and the double check creates only one
 * instance. The holder argument only names where the context comes from.
 */
fun getAnalytics(holder: Any?): FirebaseAnalytics {
    if (analyticsInstance == null) {
        synchronized(lock) {
            if (analyticsInstance == null) {
                analyticsInstance = FirebaseAnalytics.getInstance(FirebaseUtils.getApp(AppContextHolder.INSTANCE).getContext())
            }
        }
    }
    return analyticsInstance!!
}
