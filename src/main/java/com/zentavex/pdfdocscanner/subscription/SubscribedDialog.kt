/*
 * Dialog whose underlined subscriptions text hands the context and "premium" to
 * Drawing.openSubscriptions and then closes, while the close image just dismisses it.
 */
package com.zentavex.pdfdocscanner.subscription

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.databinding.DialogSubscribedBinding
import billing.Drawing

class SubscribedDialog :DialogFragment(R.layout.dialog_subscribed){
    private lateinit var binding: DialogSubscribedBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding= DialogSubscribedBinding.bind(view)
        binding.textSubscriptions.paint.isUnderlineText=true
        // Paint.underlineColor exists only from API 29; older devices keep the default underline
        // colour.
        if(Build.VERSION.SDK_INT>=29){
            binding.textSubscriptions.paint.underlineColor=Color.parseColor("#478AF7")
        }
        binding.textSubscriptions.setOnClickListener {
            Drawing.openSubscriptions(context,"premium")
            dismissAllowingStateLoss()
        }
        binding.imageClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Applied once the view exists, so the dialog window gets the white background drawable
        // instead of the default one.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_white)
    }

}
