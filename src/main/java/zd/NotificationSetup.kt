package zd

import android.app.Activity
import notification.NotificationShower

object NotificationSetup {
    /** Tells the listener when the activity was opened from the reminder notification. */
    fun setClickListener(activity: Activity, listener: NotificationShower.ClickListener) {
        if (activity.intent?.getBooleanExtra(NotificationShower.EXTRA_CLICK, false) == true) {
            listener.onClick()
        }
    }
}
