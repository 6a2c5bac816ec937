// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which the registry does
// not serve. Events are not sent anywhere: each logEvent is kept in memory (loggedEvents, for the
// tests) and written to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {

    class Event(val name: String, val params: Bundle?)

    fun logEvent(name: String, params: Bundle?) {
        synchronized(loggedEvents) { loggedEvents.add(Event(name, params)) }
        Log.d("FA", "Logging event: $name params=$params")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        val loggedEvents: MutableList<Event> = ArrayList()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            Firebase.initialize(context)
            return instance
        }

        internal fun get(): FirebaseAnalytics = instance
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.get()
