/*
 * Drives the translator keyboard and the chat screen under Robolectric, comparing results with the
 * apertium command's eng-spa output. The keyboard test opens the setup activity from a plain host
 * activity and creates the input method service. It hands the service a field's input connection
 * through reflection, types each character as a key code and presses the translate key found by
 * its label. The chat tests enable ChatListener through secure settings, post built notifications
 * straight into it, and poll until the RecyclerViews show the expected rows. ChatStore is where
 * tests look chats up, and one test empties it afterwards.
 */
package com.alvolor

import android.app.Activity
import android.app.Notification
import android.os.UserHandle
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hiddenmess.ChatListener
import com.hiddenmess.ChatStore
import com.hiddenmess.HiddenMessengerActivity
import com.lantavel.activity.home.KeyboardActivity
import com.lantavel.service.KeyboardService
import keyboardconfig.KeyboardConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The translator keyboard (setup screen, typing, Translate) and chat translation. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class KeyboardChatTest {

    /**
     * Depth-first walk that collects every Button in the view tree, so a key can be found by its
     * text without an id; views that are neither buttons nor groups add nothing.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun keysTypedIntoAFieldAreTranslated() {
        // KeyboardActivity.start needs an activity to launch from; the intent it started is read
        // back from the host's shadow and used to build the real activity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        KeyboardActivity.start(host, KeyboardConfig(null, null, null, null))
        val setup = Robolectric.buildActivity(KeyboardActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(setup.findViewById<View>(R.id.btnPermission).isEnabled)
        val field = setup.findViewById<EditText>(R.id.edtTest)

        // The service is only created, never bound, so onCreateInputView is called by hand to
        // obtain the key views.
        val service = Robolectric.buildService(KeyboardService::class.java).create().get()
        val keys = service.onCreateInputView()!!
        val connection = field.onCreateInputConnection(EditorInfo())
        // No input session is started in this test, so the field's connection is put into the
        // service directly. Each character's code then goes through onKey as a key press; "good
        // night" is ten onKey calls, space included.
        InputMethodServiceField.set(service, connection)
        "good night".forEach { service.onKey(it.code, null) }
        assertEquals("good night", field.text.toString())

        // The translate key is matched against the same string resource the activity resolves, so
        // the lookup follows the resource rather than a literal label.
        buttons(keys).first { it.text == setup.getString(R.string.kb_translate) }.performClick()
        // The translation finishes asynchronously, so the test polls until the field text equals
        // apertium's output for the typed words.
        val expected = TranslateFlow.apertium("eng-spa", "good night")
        TranslateFlow.waitFor { field.text.toString() == expected }
    }

    @Test
    fun chatMessagesAreShownTranslated() {
        // The setting lists ChatListener's component as an enabled notification listener, the
        // state the system records once access is granted.
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "${app.packageName}/${ChatListener::class.java.name}")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HiddenMessengerActivity.start(host)
        val chat = Robolectric.buildActivity(HiddenMessengerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // btnNext moves past the first screen; the chat list is awaited rather than assumed
        // because it appears only after that step.
        chat.findViewById<View>(R.id.btnNext).performClick()
        TranslateFlow.waitFor { chat.findViewById<View>(R.id.rv) != null }

        val listener = Robolectric.buildService(ChatListener::class.java).create().get()
        listener.onNotificationPosted(posted("com.whatsapp", "Anna", "See you tomorrow"))
        val chats = chat.findViewById<RecyclerView>(R.id.rv)
        TranslateFlow.waitFor { chats.adapter!!.itemCount == 1 }
        // A RecyclerView creates no row views until it is measured and laid out, so without this
        // the holder at position 0 would be null.
        chats.measure(0, 0); chats.layout(0, 0, 1000, 2000)
        chats.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        TranslateFlow.waitFor { chat.findViewById<RecyclerView>(R.id.chat_recycler_view) != null }
        val messages = chat.findViewById<RecyclerView>(R.id.chat_recycler_view)
        val expected = TranslateFlow.apertium("eng-spa", "See you tomorrow")
        // Layout is redone inside the loop because newly bound items only get view holders after
        // another layout pass; txt12 has to show the translated message.
        TranslateFlow.waitFor {
            messages.measure(0, 0); messages.layout(0, 0, 1000, 2000)
            messages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.txt12)?.text?.toString() == expected
        }
        assertEquals("Anna", chat.findViewById<TextView>(R.id.txtTitle).text.toString())

        // a message arriving while the chat is open shows in it
        listener.onNotificationPosted(posted("com.whatsapp", "Anna", "Good morning"))
        // The second message appears at position 1, and its untranslated text is expected in
        // txt11.
        TranslateFlow.waitFor {
            messages.measure(0, 0); messages.layout(0, 0, 1000, 2000)
            messages.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.txt11)?.text?.toString() == "Good morning"
        }
    }

    @Test
    fun notificationsOfOtherAppsMakeNoChat() {
        // A notification from the app-store package must not create a chat under its title, unlike
        // the chat app's notifications in the other tests.
        val listener = Robolectric.buildService(ChatListener::class.java).create().get()
        listener.onNotificationPosted(posted("com.android.vending", "3 updates available", "Tap to update"))
        assertEquals(null, ChatStore.find("3 updates available"))
    }

    @Test
    fun messagesArrivingTogetherAreAllKept() {
        val listener = Robolectric.buildService(ChatListener::class.java).create().get()
        listener.onNotificationPosted(posted("com.whatsapp", "Ben", "Hello"))
        listener.onNotificationPosted(posted("com.whatsapp", "Cleo", "Hi"))
        // Idling the main looper lets work queued by the two posts run before the lookups.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val kept = ChatStore.find("Ben") != null && ChatStore.find("Cleo") != null
        // The shared store is emptied before asserting, so these chats stay out of later tests
        // even when the assertion fails.
        ChatStore.chats.value = emptyList()
        assertTrue(kept)
    }

    /**
     * Builds a posted notification whose content title and text are the arguments, with the given
     * package as both package and op package, id 1, uid 0 and the current time as post time.
     */
    private fun posted(app: String, title: String, text: String): StatusBarNotification {
        // "chat" is only the notification channel id passed to the builder.
        val notification = Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
            .setContentTitle(title).setContentText(text).build()
        return StatusBarNotification(app, app, 1, null, 0, 0, notification,
            UserHandle.getUserHandleForUid(0), null, System.currentTimeMillis())
    }
}

/** The device hands an input method the focused field's connection; here the test does. */
object InputMethodServiceField {
    /**
     * Writes the framework's private mStartedInputConnection field through reflection; this relies
     * on a field of that name existing in the SDK the tests run against.
     */
    fun set(service: android.inputmethodservice.InputMethodService, connection: android.view.inputmethod.InputConnection) {
        val field = android.inputmethodservice.InputMethodService::class.java.getDeclaredField("mStartedInputConnection")
        field.isAccessible = true
        field.set(service, connection)
    }
}
