package util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Sets the daily reminder: the app's own receiver (AlarmReceiver) gets "<package>.remote_notif" a day from now.
 */
object ReminderScheduler {
    private const val DAY = 24L * 60 * 60 * 1000

    fun schedule(context: Context) {
        val intent = Intent(context.packageName + ".remote_notif").setPackage(context.packageName)
        val pending = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DAY, pending)
    }
}
