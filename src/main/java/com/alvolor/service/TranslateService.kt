/*
 * Keeps a foreground service alive with a low-priority custom notification whose four buttons
 * relaunch the app's launch activity, each tagged with one TranslateFeatures value. If the
 * lock-screen preference is on when the service is created, it also listens for screen-on
 * broadcasts. On each screen-on, unless LSActivity is already the top activity, the receiver
 * restarts this same service with the "ls_activity_open" action, and onStartCommand then opens
 * LSActivity. Every start path goes through startForegroundService, so onStartCommand calls
 * startForeground on every start. The receiver registered in onCreate is unregistered in
 * onDestroy, guarded by a flag.
 */
package com.alvolor.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.files.AppUtils
import com.alvolor.R
import com.alvolor.lock_screen.LSActivity
import com.alvolor.lock_screen.model.TranslateFeatures
import prefs.ConnectionChecker
import util.ReminderScheduler

class TranslateService : Service() {

    companion object TranslateServiceLauncher {

        private fun buildIntent(context: Context) : Intent {
            return Intent(context, TranslateService::class.java)
        }

        /**
         * Does nothing for a null context. Android expects a service started with
         * startForegroundService to call startForeground soon afterwards, which onStartCommand
         * always does.
         */
        fun start(context: Context?) {
            if (context == null) return
            ContextCompat.startForegroundService(context, buildIntent(context))
        }

        fun stop(context: Context?) {
            if (context == null) return
            context.stopService(buildIntent(context))
        }
    }

    /**
     * Inner-class instance so that onReceive can read pref and build intents for this service.
     */
    private val screenReceiver = ScreenReceiver()
    private lateinit var pref: ConnectionChecker
    /**
     * Registration happens only when the lock screen is enabled at creation, and unregistering a
     * receiver that was never registered throws IllegalArgumentException, so onDestroy checks this
     * flag first.
     */
    private var receiverRegistered = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        pref = ConnectionChecker.getInstance(this)
        // Read once per service instance: turning the preference on or off later has no effect on
        // the receiver until the service is created again.
        val lsService = pref.isLockScreenEnabled()
        Log.d("TranslateService_", "oncreate here!")
        if (lsService) {
            registerScreenReceiver()
            Log.d("TranslateService_", "onCreate: will be triggered receiver")
        }
        // Runs on every creation while setup is unfinished, so each restart of the service calls
        // the scheduler again.
        if (!pref.isSetupDone()) ReminderScheduler.schedule(this)
    }

    private fun registerScreenReceiver() {
        // ACTION_SCREEN_ON reaches only receivers registered at runtime, not ones declared in the
        // manifest, so it has to be registered here.
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        registerReceiver(screenReceiver, filter)
        receiverRegistered = true
    }

    override fun onDestroy() {
        Log.d("TranslateService_", "onDestroy: service destroyed")
        if (receiverRegistered) unregisterReceiver(screenReceiver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        Log.d("TranslateService_", "onStartCommand: action =" + action)
        // Only ScreenReceiver sets this action. Plain start() calls and sticky restarts (which get
        // a null intent) skip the activity launch.
        if (action == "ls_activity_open") {
            LSActivity.start(this)
            Log.d("TranslateService_", "LSActivity should be started")
        }
        // Uses the same id every time, so repeated starts replace the one notification instead of
        // adding more.
        startForeground(1, buildNotification())
        return START_STICKY
    }

    /**
     * Called on every notification build. Creating a channel whose id already exists does not make
     * a new channel. The id must match the one passed to the builder below.
     */
    private fun createLockScreenChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "Lock Screen Channel ID"
            val channelName = "Lock Screen Channel"
            val importance: Int = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.description = "Lock Screen is running now"
            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun buildNotification(): Notification {
        val views =
                RemoteViews(packageName, R.layout.tr_notif_view)

        // Each button gets its own PendingIntent, kept apart by the request code features.id.
        views.setOnClickPendingIntent(R.id.btnTypeText, createPendingIntent(TranslateFeatures.TEXT))

        views.setOnClickPendingIntent(R.id.btnVoice, createPendingIntent(TranslateFeatures.VOICE))

        views.setOnClickPendingIntent(R.id.btnCamera, createPendingIntent(TranslateFeatures.CAMERA))

        views.setOnClickPendingIntent(R.id.btnBubble, createPendingIntent(TranslateFeatures.BUBBLE))

        createLockScreenChannel()

        return NotificationCompat.Builder(this, "Lock Screen Channel ID")
                .setSmallIcon(R.drawable.tr_notificon)
                .setCustomContentView(views)
                .setPriority(NotificationCompat.PRIORITY_LOW).build()
    }

    /**
     * The launch intent can be null, for example when no launcher activity exists. The let block
     * then skips the flags and extras, and the null is still passed to getActivity.
     */
    private fun createPendingIntent(features: TranslateFeatures): PendingIntent {
        val translateActIntent =
                packageManager.getLaunchIntentForPackage(applicationContext.packageName)
        AppUtils.addCustomExtras(translateActIntent)
        translateActIntent?.let {
            // CLEAR_TASK with NEW_TASK clears the app's existing task before the launch activity
            // opens, so a button press always starts from a fresh task.
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            it.putExtra("notif_button_id", features)
            it.putExtra("static_notif_btn_id", features.id)
        }
        // FLAG_IMMUTABLE exists only from API 23. With FLAG_UPDATE_CURRENT, a PendingIntent with
        // the same request code has its extras refreshed instead of being duplicated.
        val immutableFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        return PendingIntent.getActivity(
                this, features.id,
                translateActIntent, PendingIntent.FLAG_UPDATE_CURRENT or immutableFlag
        )
    }

    private inner class ScreenReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            // Checks whether LSActivity is already in front: on API 23+ from the first app task,
            // on older versions from the single top running task. An empty task list throws
            // IndexOutOfBoundsException and counts as not open, so the lock screen will be
            // requested.
            val activityAlreadyOpen = try {
                val am = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val componentName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.appTasks[0].taskInfo.topActivity
                } else {
                    am.getRunningTasks(1)[0].topActivity
                }
                componentName?.className == LSActivity::class.java.name
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                false
            }
            Log.d("TranslateService_", "onReceive: activityAlreadyOpen : $activityAlreadyOpen")

            if (action == Intent.ACTION_SCREEN_ON) {
                // Read again on every broadcast, so disabling the preference stops new launches
                // even while the receiver stays registered.
                val lsActEnabled = pref.isLockScreenEnabled()
                if (lsActEnabled && !activityAlreadyOpen) {
                    // Goes through the service rather than starting the activity directly.
                    // onStartCommand then sees the action, opens LSActivity and re-posts the
                    // foreground notification.
                    val intent = buildIntent(context).apply {
                        setAction("ls_activity_open")
                    }
                    ContextCompat.startForegroundService(context, intent)
                    Log.d("TranslateService_", "onReceive: action screen on ! ")
                }
            }
        }
    }
}
