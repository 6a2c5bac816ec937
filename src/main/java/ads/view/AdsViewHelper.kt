package ads.view

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.ConfigStore
import core.AppContextHolder

/** Sets up the ad plumbing once per process: the context holder and the config defaults. */
class AdsViewHelper(private val app: Application) {
    fun setup(defaults: Map<String, Any>) {
        AppContextHolder.init(app)
        ConfigStore.setDefaults(defaults)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults)
    }
}
