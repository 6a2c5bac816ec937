package com.hiddenmess

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvolor.R

/**
 * Chat translation: messages that messenger apps post as notifications are gathered by
 * ChatListener into chats, listed on hmHomeFragment and shown translated on hmChatFragment.
 * The graph (xml/hm_nav_graph) starts at the tutorial, hmTutFragment.
 */
class HiddenMessengerActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HiddenMessengerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hm_activity)
    }
}
