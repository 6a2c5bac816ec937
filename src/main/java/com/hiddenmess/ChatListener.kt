package com.hiddenmess

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Reads the messages chat apps post as notifications (title = the chat, text = the message) into
 * ChatStore. Needs the user's notification access (hmNotifPermissionDialog asks for it).
 */
class ChatListener : NotificationListenerService() {

    companion object {
        /** The chat apps whose messages are gathered: the messengers the app names (ShareApps). */
        val CHAT_APPS = setOf("com.whatsapp", "com.instagram.android", "com.facebook.katana")
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (sbn.packageName !in CHAT_APPS) return
        val extras = sbn.notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: return
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: return
        if (text.isBlank()) return
        ChatStore.add(title, sbn.packageName, text, sbn.postTime)
    }
}
