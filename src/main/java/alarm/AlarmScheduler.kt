package alarm

import android.content.Context

/** Whether a one-off reminder alarm is still pending; a reboot clears alarms, so boot sets it false. */
class AlarmScheduler(context: Context) {
    private val prefs = context.getSharedPreferences("zaltetor_alarm", Context.MODE_PRIVATE)

    fun setActive(active: Boolean) {
        prefs.edit().putBoolean("alarm_active", active).apply()
    }

    fun isActive(): Boolean = prefs.getBoolean("alarm_active", false)
}
