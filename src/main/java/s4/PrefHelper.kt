/*
 * Keeps the app-open count in a private preferences file; each getInstance call builds a new
 * helper.
 */
package s4

import android.content.Context

/** Counts the app's opens. */
class PrefHelper private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("zaltetor_prefs", Context.MODE_PRIVATE)

    val appOpenCount: Int get() = prefs.getInt("app_open_count", 0)

    fun incrementOpenCount() {
        prefs.edit().putInt("app_open_count", appOpenCount + 1).apply()
    }

    companion object {
        /**
         * Falls back to the given context when it has no application context.
         */
        fun getInstance(context: Context) = PrefHelper(context.applicationContext ?: context)
    }
}
