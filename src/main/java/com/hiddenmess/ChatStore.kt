package com.hiddenmess

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** One message of a chat; translation is filled in once the translator answers. */
class ChatMessage(val text: String, val time: Long, var translation: String? = null)

/** A chat: the sender or group named in the notification title, and its messages, oldest first. */
class Chat(val title: String, val app: String, val messages: MutableList<ChatMessage> = mutableListOf())

/**
 * The chats gathered while the app runs, newest chat first.
 */
object ChatStore {
    val chats = MutableLiveData<List<Chat>>(emptyList())

    fun add(title: String, app: String, text: String, time: Long) {
        val list = chats.value.orEmpty().toMutableList()
        val chat = list.firstOrNull { it.title == title && it.app == app } ?: Chat(title, app)
        list.remove(chat)
        chat.messages.add(ChatMessage(text, time))
        list.add(0, chat)
        if (Looper.myLooper() == Looper.getMainLooper()) chats.value = list else chats.postValue(list)
    }

    fun find(title: String?): Chat? = chats.value.orEmpty().firstOrNull { it.title == title }
}
