package prefs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View

/**
 * Network state plus the lock-screen words' settings: whether the feature is on, its dialog's
 * "don't show again", the overlay permission the setup ended with, and whether cards show meanings.
 */
class ConnectionChecker(context: Context) {

    private val context = context.applicationContext ?: context
    private val prefs = this.context.getSharedPreferences("translate_ls_prefs", Context.MODE_PRIVATE)

    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    var isLockScreenOn: Boolean
        get() = prefs.getBoolean("lock_screen_on", false)
        set(value) = prefs.edit().putBoolean("lock_screen_on", value).apply()

    fun isLockScreenEnabled(): Boolean = isLockScreenOn

    var isDontShowAgain: Boolean
        get() = prefs.getBoolean("ls_dont_show_again", true)
        set(value) = prefs.edit().putBoolean("ls_dont_show_again", value).apply()

    fun applyOverlayPermission(granted: Boolean) {
        prefs.edit().putBoolean("overlay_permission", granted).apply()
    }

    /** Setup is done once the overlay permission the lock screen needs was granted. */
    fun isSetupDone(): Boolean = prefs.getBoolean("overlay_permission", false)

    fun meaningVisibility(): Int =
        if (prefs.getBoolean("meaning_visible", true)) View.VISIBLE else View.GONE

    fun toggleMeaningVisibility() {
        prefs.edit().putBoolean("meaning_visible", meaningVisibility() != View.VISIBLE).apply()
    }

    companion object PreferencesFactory {
        operator fun get(context: Context) = ConnectionChecker(context)

        fun getInstance(context: Context) = ConnectionChecker(context)
    }
}
