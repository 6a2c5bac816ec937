/*
 * Posts one ongoing, silent, high-priority notification with id 543, whose content lives in
 * companion-object fields shared by every builder and by the permission flow. The builder setters
 * write those fields. show() checks a remote-config switch and a stored per-app flag, then builds
 * either a plain title/text notification or a custom layout with 3 to 6 tappable items.
 * requestPermission asks for notification permission at most twice, then writes the flag and
 * replays whichever content is still in the fields. Launch intents carry a marker extra that
 * handleClick looks for to report a tap.
 */
package dravirix

import ads.view.RemoteConfig
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import analytics.getAnalytics
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.files.AppUtils
import app.files.PermissionUtils
import com.github.lanvotor.R.drawable
import com.utils.R
import core.AppContextHolder
import util.AdSettings
import util.Logger

class DraviRixManager {

    /**
     * Holds only the context; every setter writes companion fields, so a new builder starts with
     * whatever an earlier one left behind.
     */
    class DraviRixBuilder(private val context: Context) {

        fun setNotifications(
            @DrawableRes smallIcon: Int,
            notifList: List<DraviRixModel>,
            @DrawableRes backgroundImage: Int?,
            textColor: Int?
        ): DraviRixBuilder {
            smallIconRes = smallIcon
            Companion.notifList = notifList
            // A null background falls back to a drawable from the library, so this setter never
            // leaves backgroundRes null.
            backgroundRes = backgroundImage ?: drawable.default_static_bg
            DraviRixManager.textColor = textColor
            return this
        }

        /**
         * Setting largeIconRes here makes show() take the plain title/text branch instead of the
         * custom layout.
         */
        fun setContent(
            title: String,
            message: String,
            @DrawableRes largeIcon: Int,
            @DrawableRes smallIcon: Int,
        ): DraviRixBuilder {
            DraviRixManager.title = title
            DraviRixManager.message = message
            largeIconRes = largeIcon
            smallIconRes = smallIcon
            return this
        }

        /**
         * Leaves largeIconRes and notifList untouched, so a large icon left by an earlier
         * setContent still sends show() down the plain branch.
         */
        fun setCustomImage(
            @DrawableRes smallIcon: Int,
            @DrawableRes customImage: Int?
        ): DraviRixBuilder {
            smallIconRes = smallIcon
            customImageRes = customImage
            return this
        }

        fun show() {
            // When the remote switch is off, any notification already posted under id 543 is
            // removed rather than left on screen.
            if (RemoteConfig.getInstance(context).isDraviRixEnabled().not()) {
                cancelNotification(context)
                return
            }
            // Create Notification Channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Sound is cleared on the channel as well as on the builder; re-creating a channel
                // with an existing id keeps the settings the user already changed.
                val channel = NotificationChannel(
                    "static_channel_id",
                    "static_channel_name",
                    NotificationManager.IMPORTANCE_HIGH,
                ).apply {
                    description = "static_channel_description"
                    setSound(null, null)
                }
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(channel)
            }

            // The launch intent can be null, in which case the marker extra is skipped and null is
            // passed on.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                putExtra("static_event_name", "static_event_name")
            }
            AppUtils.addCustomExtras(intent)

            // smallIconRes!! throws unless a setter ran first; request code 83091 lies outside the
            // item range 25636 to 25641, so FLAG_UPDATE_CURRENT cannot overwrite an item's intent
            // with this one.
            val builder = NotificationCompat.Builder(context, "static_channel_id")
                .setSmallIcon(smallIconRes!!)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(null)
                .setSilent(true)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        83091,
                        intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                .setOngoing(true)

            // Same preference file and key that savePreferenceAndShow writes; a missing key reads
            // as true, so the notification shows until a false is stored.
            val sharedPreferences = context.getSharedPreferences(
                /* name = */ context.packageName + "static_pref_name",
                /* mode = */ Context.MODE_PRIVATE
            )
            val key = context.packageName + "static_pref_key_name"
            // Returning here leaves any notification already posted under id 543 in place; only
            // the remote switch and savePreferenceAndShow cancel it.
            if (sharedPreferences.getBoolean(key, defaultEnabled).not()) {
                return
            }

            if (largeIconRes != null) {
                val bitmapLargeIcon = BitmapFactory.decodeResource(context.resources, largeIconRes!!)
                builder.setLargeIcon(bitmapLargeIcon)
                    .setContentTitle(title)
                    .setContentText(message)
            } else {
                // buildRemoteViews throws IllegalArgumentException when notifList holds fewer than
                // 3 or more than 6 items.
                builder.setCustomContentView(buildRemoteViews())
            }

            // Kept in the companion field as well as posted.
            notification = builder.build()
            notification?.let {
                // The fixed id makes each show replace the previous notification, and lets the
                // cancel calls remove it.
                NotificationManagerCompat.from(context).notify(543, it)
            }
        }

        private fun cancelNotification(context: Context) {
            NotificationManagerCompat.from(context).cancel(543)
        }

        private fun buildRemoteViews(): RemoteViews {
            val remoteViews =
                RemoteViews(context.packageName, R.layout.ut_static_list_remote_view)

            if (customImageRes != null) {
                remoteViews.setImageViewResource(R.id.image_custom_notif, customImageRes!!)
            }

            // Empty notif list means the static notification is in non-list mode
            if (notifList.isEmpty()) {
                return remoteViews
            }

            // For example, 2 or 7 items throw here, while 0 items already returned above with only
            // the custom image set.
            if (notifList.size !in 3..6) {
                throw IllegalArgumentException("mNotifList list size is either smaller than 3 or greater than 6")
            }

            if (backgroundRes != null) {
                remoteViews.setInt(
                    R.id.main_layout,
                    "setBackgroundResource",
                    backgroundRes!!
                )
            }

            // The three id arrays are parallel: slot i uses element i of each, so all three need
            // the same order.
            val imageResIds = intArrayOf(
                R.id.image_static_notif_1,
                R.id.image_static_notif_2,
                R.id.image_static_notif_3,
                R.id.image_static_notif_4,
                R.id.image_static_notif_5,
                R.id.image_static_notif_6
            )

            val textResIds = intArrayOf(
                R.id.text_static_notif_1,
                R.id.text_static_notif_2,
                R.id.text_static_notif_3,
                R.id.text_static_notif_4,
                R.id.text_static_notif_5,
                R.id.text_static_notif_6
            )

            val layoutResIds = intArrayOf(
                R.id.layout_1,
                R.id.layout_2,
                R.id.layout_3,
                R.id.layout_4,
                R.id.layout_5,
                R.id.layout_6
            )

            // Set the visibility of layout elements
            for (i in 0 until 6) {
                // For example, with 4 items, slots 0 to 3 are visible and slots 4 and 5 are
                // hidden.
                val visibility = if (notifList.size > i) View.VISIBLE else View.GONE
                remoteViews.setViewVisibility(layoutResIds[i], visibility)
            }

            notifList.forEachIndexed { index, notifModel ->
                remoteViews.setImageViewResource(imageResIds[index], notifModel.image)
                remoteViews.setTextViewText(textResIds[index], notifModel.title)
                if (textColor != null) {
                    remoteViews.setTextColor(textResIds[index], textColor!!)
                }

                // Each item gets its own launch intent, so a tap can tell which item was chosen
                // through btnId.
                val intent = context.packageManager.getLaunchIntentForPackage(context.packageName).apply {
                    this?.putExtra("static_event_name", "static_event_name")
                    this?.putExtra("static_notif_btn_id", notifModel.btnId)
                }

                AppUtils.addCustomExtras(intent)
                intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

                // Distinct request codes, for example 25638 for index 2, keep the PendingIntents
                // apart; a shared code with FLAG_UPDATE_CURRENT would give every item the last
                // item's btnId.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    25636 + index,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                )

                // The click target is the whole item layout, not just its image or text.
                remoteViews.setOnClickPendingIntent(layoutResIds[index], pendingIntent)
            }

            return remoteViews
        }
    }

    /**
     * These fields exist only in memory for the life of the process; nothing here writes the
     * content to storage.
     */
    companion object {
        // When not empty, it cannot be less than 3 or greater than 6
        var notifList: List<DraviRixModel> = emptyList()

        private var title: String? = null
        private var message: String? = null
        private var largeIconRes: Int? = null
        private var smallIconRes: Int? = null
        private var customImageRes: Int? = null
        private var backgroundRes: Int? = null
        private var textColor: Int? = null
        /**
         * Holds the last notification built by show(), or null until show() has built one.
         */
        var notification: Notification? = null
        private val defaultEnabled = true

        /**
         * Returns false whenever ad settings are off; otherwise an empty remote value counts as
         * "main", so shouldShow(ctx, "main") returns true when the remote value is unset.
         * context!! throws on null only after ads are found enabled.
         */
        fun shouldShow(context: Context?, showCase: String): Boolean {
            AdSettings.isEnabled(context).let {
                if (it.not()) return false
                val remoteShowCase = RemoteConfig.getInstance(context!!).getString("static_notif_show_case").ifEmpty { "main" }
                return showCase == remoteShowCase
            }
        }

        fun requestPermission(activity: Activity, onDismiss: Runnable?) {
            val sharedPreferences = activity.getSharedPreferences(
                /* name = */ activity.packageName + "static_pref_name",
                /* mode = */ Context.MODE_PRIVATE
            )

            // Counts how many times the permission request has been started, in the same
            // preference file as the enabled flag.
            var askingLimit = sharedPreferences.getInt("permission_asked", 0)
            if (hasRequiredContent().not()) {
                // Posted to the main looper rather than run inline, so the caller's callback runs
                // after this method returns.
                onDismiss?.let { Handler(Looper.getMainLooper()).post(it) }
                return
            } else if (askingLimit >= 2) {
                onDismiss?.let { Handler(Looper.getMainLooper()).post(it) }
                Logger.debug("Notification permission will not be asked more than 2 times")
                return
            } else {
                // The count rises before the request starts, so an ask counts even if the dialog
                // is dismissed without an answer.
                sharedPreferences.edit().putInt("permission_asked", ++askingLimit).apply()
            }
            // The flag written back is read by isNotificationEnabled from the stored preference,
            // not taken from isGranted; isGranted only picks the analytics event name.
            PermissionUtils.requestNotificationPermission(activity) { isGranted ->
                savePreferenceAndShow(activity, isNotificationEnabled(activity))
                getAnalytics(AppContextHolder).logEvent(
                    "static_notif_permission_${if (isGranted) "enabled" else "disabled"}",
                    null
                )
                // Unlike the early returns, this runs inline on whatever thread delivers the
                // permission result.
                onDismiss?.run()
            }
        }

        private fun savePreferenceAndShow(activity: Activity, isEnabled: Boolean) {
            val sharedPreferences = activity.getSharedPreferences(
                /* name = */ activity.packageName + "static_pref_name",
                /* mode = */ Context.MODE_PRIVATE
            )
            sharedPreferences?.edit()?.putBoolean(activity.packageName + "static_pref_key_name", isEnabled)?.apply()

            val key = activity.packageName + "static_pref_key_name"
            if (sharedPreferences.getBoolean(key, defaultEnabled)) {
                // Checks the same order as show(): large icon first, then custom image, then list
                // mode; each branch uses !!, so the fields it reads must already be set in this
                // process.
                when {
                    largeIconRes != null -> {
                        DraviRixBuilder(activity)
                            .setContent(title!!, message!!, largeIconRes!!, smallIconRes!!)
                            .show()
                    }
                    customImageRes != null -> {
                        DraviRixBuilder(activity)
                            .setCustomImage(smallIconRes!!, customImageRes!!)
                            .show()
                    }
                    else -> {
                        DraviRixBuilder(activity)
                            .setNotifications(smallIconRes!!, notifList, backgroundRes, textColor)
                            .show()
                    }
                }
            } else {
                // Same id as show(), so a stored false removes the posted notification.
                NotificationManagerCompat.from(activity).cancel(543)
            }
        }

        /**
         * Reports the app's own stored flag, defaulting to true, not the system notification
         * permission.
         */
        fun isNotificationEnabled(activity: Activity): Boolean {
            val sharedPreferences = activity.getSharedPreferences(
                /* name = */ activity.packageName + "static_pref_name",
                /* mode = */ Context.MODE_PRIVATE
            )
            val key = activity.packageName + "static_pref_key_name"
            return sharedPreferences.getBoolean(key, defaultEnabled)
        }

        fun hasRequiredContent(): Boolean {
            val hasTitle = title != null
            val hasSmallIcon = smallIconRes != null
            val hasMessage = message != null
            Logger.info("notification has title : $hasTitle / message : $hasMessage / smallIcon : $hasSmallIcon")
            // For example, a small icon alone is enough, but a title without a message and without
            // a small icon gives false.
            return (hasTitle && hasMessage) || hasSmallIcon
        }

        /**
         * Fires when the activity's intent has the marker extra with any value; the main intent
         * and every item intent set it, and btnId is not read here.
         */
        fun handleClick(activity: Activity, onDraviRixClickListener: DraviRixClickListener) {
            activity.intent.getStringExtra("static_event_name")?.let {
                onDraviRixClickListener.onClick()
            }
        }
    }

    /**
     * Callback that handleClick calls when the marker extra is present.
     */
    interface DraviRixClickListener {
        fun onClick()
    }
}
