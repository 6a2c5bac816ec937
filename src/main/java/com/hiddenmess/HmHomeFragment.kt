package com.hiddenmess

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvolor.R

/** The chats gathered so far; a tap opens one. Without notification access it asks for it first. */
class HmHomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.hm_fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rv)
        val empty = view.findViewById<TextView>(R.id.layout_no_item)
        list.layoutManager = LinearLayoutManager(context)
        val adapter = RowAdapter(R.layout.hm_item_chat) { row, chat: Chat ->
            row.findViewById<TextView>(R.id.txtTitle).text = chat.title
            row.findViewById<TextView>(R.id.txtName).text = chat.messages.lastOrNull()?.text
            row.setOnClickListener {
                findNavController().navigate(R.id.action_hmHomeFragment_to_hmChatFragment, bundleOf(HmChatFragment.TITLE to chat.title))
            }
        }
        list.adapter = adapter
        ChatStore.chats.observe(viewLifecycleOwner) {
            adapter.setItems(it)
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        if (savedInstanceState == null && !hasAccess()) findNavController().navigate(R.id.hmNotifPermissionDialog)
    }

    private fun hasAccess(): Boolean {
        val enabled = Settings.Secure.getString(requireContext().contentResolver, "enabled_notification_listeners")
        return enabled?.contains(requireContext().packageName) == true
    }
}
