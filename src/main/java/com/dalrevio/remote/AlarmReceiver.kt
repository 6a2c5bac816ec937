/*
 * Receives broadcasts for a package-specific notification action and for device boot. Icons come
 * from intent extras, with the app's own icon as the small-icon default. On boot, the hour extra
 * goes to NotificationShower.scheduleHour and the AlarmScheduler is set inactive. Otherwise the
 * notification shows only when the action matches and ControlInfo says notifications are enabled
 * and configured.
 */
package com.dalrevio.remote

import notification.NotificationShower
import control.ControlInfo
import alarm.AlarmScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

class AlarmReceiver : BroadcastReceiver() {

    /**
     * Returns the application's manifest icon resource id, used when the intent carries no small
     * icon.
     */
    private fun getAppIcon(context: Context) : Int {
        val info = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        return info.icon
    }

    override fun onReceive(context: Context, intent: Intent?) {
        var smallIcon = getAppIcon(context)
        if (intent != null)
            smallIcon = intent.getIntExtra("small_icon_key", smallIcon)
        // A null intent or a missing extra gives 0 for the large icon.
        val largeIcon = intent?.getIntExtra("large_icon_key", 0) ?: 0
        Log.d("RemoteNotification_", "onReceive: smallIcon : $smallIcon")

        val notificationShower = NotificationShower(context, smallIcon, largeIcon)
        val action = intent?.action
        val expectedAction = context.packageName + ".remote_notif"
        //check if notify is enabled
        val controlInfo = ControlInfo.getInstance(context)
        val showNotif = controlInfo.isEnabled("notif_enabled") &&
                controlInfo.isConfigured()
        Log.d("RemoteNotification_", "onReceive: notification enabled : $showNotif")

        val alarmScheduler = AlarmScheduler(context)
        val toNotify = (action == expectedAction)
        if (toNotify && showNotif)
            Log.d("RemoteNotification_", "onReceive: alert now!")

        if (action == Intent.ACTION_BOOT_COMPLETED) {
            // Returning here means a boot broadcast never shows a notification itself.
            val hour = intent!!.getIntExtra("notif_hour", 0)
            notificationShower.scheduleHour(hour)
            alarmScheduler.setActive(false)
            return
        }
        if (toNotify && showNotif)
            notificationShower.show()
    }
}
