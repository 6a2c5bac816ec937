/*
 * Shows the library exit dialog over the given activity, tinted with the app_not_so_dark color,
 * and passes the dialog's exit callback on to the caller's AppExitListener.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import com.cybetia.ExitDialog
import com.github.lanvotor.exit.BaseExitDialog
import com.zentavex.pdfdocscanner.R

object ExitDialogHelper {
    @JvmStatic
    fun showExitDialog(activity: FragmentActivity, appExitListener: AppExitListener){
        val config = ExitDialog.DefaultConfigure().apply {
            // Set to the resource id, not a resolved color.
            color = R.color.app_not_so_dark
        }

        ExitDialog.Builder(activity)
            .withConfigure(config)
            .withExitListener(object : BaseExitDialog.ExitListener{
                override fun onExit() {
                    appExitListener.exit()
                }
            })
            .show()
    }
}
