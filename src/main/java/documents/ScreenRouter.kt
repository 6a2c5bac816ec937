package documents

import android.app.Activity
import androidx.navigation.Navigation
import com.zentavex.pdfdocscanner.R

/**
 * Opens the screen a caller names by its destination id (the "bundle_data" argument); 0 (no
 * argument) or an id that is no destination leaves the current screen.
 */
class ScreenRouter private constructor() {

    fun route(activity: Activity, destinationId: Int) {
        if (destinationId == 0) return
        val navController = Navigation.findNavController(activity, R.id.nav_host_frag)
        if (navController.graph.findNode(destinationId) != null) {
            navController.navigate(destinationId)
        }
    }

    companion object {
        private val instance = ScreenRouter()

        @JvmStatic
        fun getInstance(): ScreenRouter = instance
    }
}
