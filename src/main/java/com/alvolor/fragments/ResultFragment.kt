/*
 * A bottom sheet that shows a passed-in text in an editable field and hands the edited text to the
 * translation screen. onCreate reads the text from the arguments and applies the sheet style.
 * onViewCreated puts the text into the field. When the button is pressed, the text is stored on
 * the hosting TranslateActivity before navigating to translateFragment, which reads it back from
 * the activity.
 */
package com.alvolor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alvolor.R
import com.alvolor.TranslateActivity
import com.alvolor.databinding.TrFragmentResultBinding

class ResultFragment : BottomSheetDialogFragment() {
    private lateinit var binding: TrFragmentResultBinding
    /**
     * Filled from the arguments in onCreate; stays null when the arguments carry no entry under
     * TRANSLATABLE_TEXT.
     */
    var translatableText: String? = null

    companion object {
        const val TRANSLATABLE_TEXT = "translatable_text"

        @JvmStatic
        private fun newInstance(translatableText: String?): ResultFragment {
            val fragment = ResultFragment()
            val args = Bundle()
            translatableText?.let {
                args.putString(TRANSLATABLE_TEXT, it)
            }
            fragment.arguments = args
            return fragment
        }

        fun newInstance2(translatableText: String): ResultFragment {
            return newInstance(translatableText)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            translatableText = it.getString(TRANSLATABLE_TEXT)
        }
        // DialogFragment applies the style when it builds its dialog, so setStyle has to run here
        // in onCreate, before that happens.
        setStyle(STYLE_NORMAL, R.style.ResultBottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = TrFragmentResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.layImgTxt.visibility = View.VISIBLE
        binding.translateText.setText(translatableText)
        binding.btnTranslate.setOnClickListener {
            translateSelectedText(binding.translateText.text.toString())
        }
    }

    private fun translateSelectedText(text: String?) {
        // Returns silently when the fragment is detached; the text is written to the activity
        // before navigation so the destination can read it when its view is created.
        val activity = activity as TranslateActivity? ?: return
        activity.translateText = text
        // With no current destination, nothing is navigated and the sheet stays open, because
        // dismiss is never reached.
        findNavController().currentDestination ?: return
        findNavController().navigate(R.id.translateFragment)

        dismiss()
    }

}
