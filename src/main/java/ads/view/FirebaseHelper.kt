package ads.view

import androidx.fragment.app.FragmentActivity
import com.github.lanvotor.update.DebugRcDialog
import com.github.lanvotor.update.UpdateDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import util.AdSettings
import util.Logger

/**
 * Fetches the remote config, then lets debug builds open the config editor with a shake, then asks
 * for an update when update_status says so; the listener hears when the app may go on.
 */
object FirebaseHelper {
    fun connect(activity: FragmentActivity, listener: UpdateDialog.UpdateListener) {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task ->
            Logger.debug("remote config fetched, success:${task.isSuccessful}", "FirebaseHelper")
            if (!AdSettings.isActivityValid(activity)) return@addOnCompleteListener
            if (AdSettings.isDebuggable(activity)) {
                DebugRcDialog.show(activity, object : UpdateDialog.UpdateListener {
                    override fun onProceed(b: Boolean) {
                        UpdateDialog.show(activity, listener)
                    }
                })
            } else {
                UpdateDialog.show(activity, listener)
            }
        }
    }
}
