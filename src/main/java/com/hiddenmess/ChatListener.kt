package com.hiddenmess

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Reads the messages other apps post as notifications (title = the chat, text = the message) into
 * ChatStore. Needs the user's notification access (hmNotifPermissionDialog asks for it).
 */
class ChatListener : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (sbn.packageName == packageName) return
        val extras = sbn.notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: return
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: return
        if (text.isBlank()) return
        ChatStore.add(title, sbn.packageName, text, sbn.postTime)
    }
}
