// Stand-in for Firebase's Kotlin entry point (com.google.firebase.Firebase); Firebase is not
// served by the registry. See analytics/FirebaseAnalytics.kt and remoteconfig/FirebaseRemoteConfig.kt.
package com.google.firebase

import android.content.Context

object Firebase {
    @Volatile
    internal var appContext: Context? = null

    /** The stand-ins find the application the way FirebaseInitProvider does: the first context given. */
    @JvmStatic
    fun initialize(context: Context) {
        if (appContext == null) appContext = context.applicationContext
    }
}
