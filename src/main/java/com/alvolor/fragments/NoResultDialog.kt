/*
 * Shows a styled dialog with close and try-again buttons, both of which simply dismiss it.
 */
package com.alvolor.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alvolor.R
import com.alvolor.databinding.FragmentNoResultDialogBinding

class NoResultDialog : DialogFragment() {

    private lateinit var binding: FragmentNoResultDialogBinding

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.TR_Voice_DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNoResultDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, so its default background is replaced
        // here with a transparent one.
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnClose.setOnClickListener(btnClick)
        binding.btnTryAgain.setOnClickListener(btnClick)
    }

    /**
     * Initialized during construction, so it is already set when onViewCreated attaches it to both
     * buttons even though it is declared later.
     */
    private val btnClick = View.OnClickListener {
        dismiss()
    }
}
