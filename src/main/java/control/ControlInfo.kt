package control

import android.content.Context
import ads.view.RemoteConfig
import config.ConfigStore

/** The remote switches as a receiver sees them. */
class ControlInfo private constructor(private val context: Context) {
    fun isEnabled(key: String): Boolean = RemoteConfig.getInstance(context).getBoolean(key)

    /** The config has its defaults (MyApp set it up in this process). */
    fun isConfigured(): Boolean = ConfigStore.getAll()?.isNotEmpty() == true

    companion object {
        fun getInstance(context: Context) = ControlInfo(context.applicationContext ?: context)
    }
}
