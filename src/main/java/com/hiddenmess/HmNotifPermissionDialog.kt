package com.hiddenmess

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.alvolor.R

/** Asks for notification access, which ChatListener needs, and opens its settings. */
class HmNotifPermissionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.hm_permission_title)
            .setMessage(R.string.hm_permission_text)
            .setPositiveButton(R.string.hm_allow) { _, _ ->
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
            .setNegativeButton(R.string.hm_later, null)
            .create()
}
