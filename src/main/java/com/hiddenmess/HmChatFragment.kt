package com.hiddenmess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvolor.R
import com.raltevo.ITranslator

/** One chat's messages, each with its translation into the target language. */
class HmChatFragment : Fragment() {

    companion object {
        const val TITLE = "chat_title"
    }

    private lateinit var adapter: RowAdapter<ChatMessage>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.hm_fragment_chat, container, false)

    private val translating = mutableSetOf<ChatMessage>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getString(TITLE)
        val chat = ChatStore.find(title) ?: return
        view.findViewById<TextView>(R.id.txtTitle).text = chat.title
        val list = view.findViewById<RecyclerView>(R.id.chat_recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        adapter = RowAdapter(R.layout.hm_item_message) { row, message: ChatMessage ->
            row.findViewById<TextView>(R.id.txt11).text = message.text
            row.findViewById<TextView>(R.id.txt12).text = message.translation
        }
        list.adapter = adapter
        // Messages that arrive while the chat is open come through the store.
        ChatStore.chats.observe(viewLifecycleOwner) {
            val messages = ChatStore.find(title)?.messages ?: return@observe
            adapter.setItems(messages.toList())
            messages.filter { it.translation == null && translating.add(it) }.forEach { translate(it) }
        }
    }

    private fun translate(message: ChatMessage) {
        val context = context ?: return
        ITranslator.create(context, object : ITranslator.TranslateListener {
            override fun translateSuccess(translatedText: String) {
                message.translation = translatedText
                if (view != null) adapter.notifyDataSetChanged()
            }

            override fun translateFailed() {
                translating.remove(message)
            }
            override fun downloadSuccess() {}
            override fun downloadFailed() {}
            override fun downloadCancelled() {}
        }).prepareTranslation(message.text)
    }
}
