/*
 * Runs the text-translation screen: input arrives by typing, as text handed over through
 * TranslateActivity, or from speech, and prepareTranslate sends it to an ITranslator created with
 * this fragment as its listener. The translator reports back through the TranslateListener
 * callbacks, which show the result, hide the loading overlay and store a history entry through
 * TranslateViewModel. The view model's LiveData in turn feeds the detected language, its spinner
 * position and the history list shown by HistoryAdapter. downloadTask acts as the in-flight
 * marker: it is set when a request starts and cleared by translateSuccess or translateFailed.
 */
package com.alvolor.fragments.home

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.gms.tasks.Task
import com.alvolor.R
import com.alvolor.TranslateActivity
import com.alvolor.TranslateConfig
import com.alvolor.adapter.HistoryAdapter
import com.alvolor.databinding.TrFragmentTranslateBinding
import com.alvolor.fragments.FavListFragment
import com.alvolor.lock_screen.alert.LSDialog
import com.alvolor.lock_screen.model.TranslateFeatures
import com.alvolor.repo.TranslateHistory
import com.raltevo.ITranslator

import app.files.Animations
import app.files.ClipboardUtils
import app.files.FileUtils

import util.AdSettings

import speech.Speaker

import picker.LanguagePickerHelper

class TranslateFragment : Fragment(), TextWatcher, ITranslator.TranslateListener {
    lateinit var binding: TrFragmentTranslateBinding
    /**
     * While non-null, clickBtnTranslate refuses a new request and shows the in-progress toast
     * instead.
     */
    private var downloadTask: Task<Void?>? = null

    /**
     * Mirrors the view model's LiveData and is applied to the input spinner by clickDetectLng.
     */
    private var detectedLngPosition = 0

    lateinit var translateViewModel: TranslateViewModel

    private val historyAdapter = HistoryAdapter()

    private var voiceManager: Speaker? = null

    private var translateUtil: ITranslator? = null

    private var popupWindow: PopupWindow? = null

    /**
     * Set only by clickBtnTranslate and reset in prepareTranslate. As a result, the config's
     * onTextTranslation hook runs for button-started requests, but not for speech or handed-over
     * text.
     */
    private var sourceIsText = false

    /**
     * Compared by reference, so recreating the view with the same String object from the activity
     * does not translate it again, while a different object with equal content would be
     * translated.
     */
    private var handedText: Any? = null

    /**
     * Captured when the request starts, because the input field may change before the callback
     * arrives.
     */
    private var requestedText = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the view model survives view recreation but not removal of
        // the fragment.
        translateViewModel = ViewModelProvider(this).get(TranslateViewModel::class.java)
        binding = TrFragmentTranslateBinding.inflate(inflater, container, false)
        binding.setFrag(this)

        voiceManager = Speaker(activity)

        setHasOptionsMenu(true)

        val activity = activity
        // When there is no activity, translateUtil stays null and prepareTranslate then stores a
        // null downloadTask.
        if (activity != null) translateUtil = ITranslator.create(activity, this)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        animateViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LanguagePickerHelper.setupLanguagePickers(
            binding.picker.inputSpinner,
            binding.picker.outputSpinner,
            binding.picker.swapLng
        )

        translateViewModel.detectedLng.observe(viewLifecycleOwner) {
            binding.detectLng.text = it
        }

        translateViewModel.detectedLngPosition.observe(viewLifecycleOwner) {
            detectedLngPosition = it
        }

        translateViewModel.historyList.observe(viewLifecycleOwner) {
            // The adapter receives its own copy of the list rather than the LiveData's list.
            historyAdapter.setData(ArrayList(it))
            historyAdapter.notifyDataSetChanged()
        }

        binding.edtInput.addTextChangedListener(this)
        (activity as TranslateActivity).loadAds(binding.bottom, binding.top)

        val translateText = (activity as TranslateActivity).translateText
        if (translateText != null && translateText !== handedText) {
            handedText = translateText
            binding.edtInput.setText(translateText)
            prepareTranslate(binding.edtInput.text.toString())
        }

        val autoStartFeature = (activity as TranslateActivity).autoStartFeature
        // Only the VOICE feature is acted on here; any other value does nothing.
        autoStartFeature?.run {
            if (autoStartFeature == TranslateFeatures.VOICE) startListening()
        }

        binding.txtOutputLng.movementMethod = ScrollingMovementMethod()

        setHistoryList()
        topBarMenuEvents()
        createPopupMenu()

        binding.btnMore.setOnClickListener { popupWindow?.showAsDropDown(it, -250, 0) }

        // The icon is chosen from isFavorite as it stands before updateFav is called; with
        // duplicate target texts, the first matching entry in the adapter's list is the one used.
        binding.btnFav.setOnClickListener {
            if (activity == null) return@setOnClickListener
            val isAvailable = binding.txtOutputLng.text.toString().isNotEmpty()
            // The entry for the output shown is looked up by its target text.
            val history = historyAdapter.historyList.firstOrNull {
                it.targetText == binding.txtOutputLng.text.toString()
            }
            if (isAvailable && history != null) {
                val isFav = history.isFavorite
                if (isFav) {
                    binding.btnFav.setImageResource(R.drawable.tr_ic_remove_from_fav)
                } else {
                    binding.btnFav.setImageResource(R.drawable.tr_ic_add_fav)
                }
                translateViewModel.updateFav(history)
            } else
                Toast.makeText(activity, getString(R.string.tr_not_fav_yet), Toast.LENGTH_LONG)
                    .show()
        }
    }

    fun setHistoryList() {
        binding.rvHistory.adapter = historyAdapter
        historyAdapter.notifyDataSetChanged()
        // Each row action goes straight to the view model or the speaker; the resulting list
        // changes come back through the historyList observer.
        historyAdapter.clickListener = object : HistoryAdapter.HistoryActionListener {
            override fun onFavClick(history: TranslateHistory) {
                translateViewModel.updateFav(history)
            }

            override fun onDeleteClick(history: TranslateHistory) {
                translateViewModel.delete(history)
            }

            override fun onSpeakClick(history: TranslateHistory) {
                Speaker.speak(activity, history.targetText)
            }

        }
    }

    fun startListening() {

        voiceManager?.startListening()

        // Each recognised result replaces the whole input and starts a translation. sourceIsText
        // is false on this path.
        voiceManager?.setSpeechListener(object : Speaker.SpeechListener {
            override fun onResult(output: String) {

                binding.edtInput.setText(output)

                prepareTranslate(binding.edtInput.text.toString())
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        if (activity == null || isRemoving) return
        val s = editable.toString()
        // Detection runs only when the length is a multiple of five. For example, "hello" (5)
        // triggers it, "hell" (4) does not, and clearing the field (0) does too.
        val countUntilApiCheck: Int = s.length % 5
        if (countUntilApiCheck == 0) {
            translateViewModel.setDetectedLng(s)
        }
        // Empty input swaps the output card for the history list; non-empty input hides the
        // history, and the output card only reappears after a successful translation.
        if (s.isEmpty()) {
            binding.outputLng.visibility = View.GONE
            binding.rvHistory.visibility = View.VISIBLE
        } else binding.rvHistory.visibility = View.GONE
    }

    fun clickBack() {
        activity?.onBackPressed()
    }

    fun clickDetectLng() {
        if (activity == null) return
        binding.picker.inputSpinner.setSelection(detectedLngPosition)
    }

    fun clickOutputLng() {
        if (binding.txtOutputLng.isExpanded()) binding.txtOutputLng.collapse()
        else binding.txtOutputLng.expand()
    }

    fun clickBtnImage() {
        navigateToCamera()
        // isAnythingDone marks the activity after the navigation call has been made.
        isAnythingDone()
    }

    /**
     * A request starts only when there is text and no downloadTask is pending; otherwise one of
     * two toasts explains why.
     */
    fun clickBtnTranslate() {
        if (binding.edtInput.text?.isNotEmpty() == true) {
            if (downloadTask == null) {
                sourceIsText = true
                prepareTranslate(binding.edtInput.text.toString())
            } else Toast.makeText(
                activity,
                R.string.tr_translation_progress,
                Toast.LENGTH_SHORT
            ).show()
        } else
            Toast.makeText(activity, R.string.tr_can_not_translate, Toast.LENGTH_SHORT).show()
    }

    fun clickBtnSpeak() {
        Speaker.speak(activity, binding.txtOutputLng.text.toString())
    }

    fun clickBtnCopy() {
        if (activity == null) return
        if (activity?.isDestroyed == true) return
        ClipboardUtils.copyToClipboard(requireActivity(), binding.txtOutputLng.text.toString())
    }

    fun clickBtnFavTop() {
        val favListFragment = FavListFragment()
        favListFragment.show(requireActivity().supportFragmentManager, favListFragment.tag)
        popupWindow?.dismiss()
    }

    /**
     * Builds the overflow popup once per view creation; every item dismisses it after acting,
     * either directly or through clickBtnFavTop.
     */
    private fun createPopupMenu() {
        val act = activity ?: return
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.tr_popup_item, null)

        val btnFav = view.findViewById<TextView>(R.id.btnFav)
        val btnLs = view.findViewById<TextView>(R.id.btnLs)
        val btnCopy = view.findViewById<TextView>(R.id.btnCopy)

        btnLs.setOnClickListener {
            LSDialog().openLSDialog(activity, null, true)
            popupWindow?.dismiss()
        }
        btnFav.setOnClickListener { clickBtnFavTop() }
        btnCopy.setOnClickListener {
            TranslateConfig.showCopyDialog(act, true)
            popupWindow?.dismiss()
        }

        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
    }

    private fun animateViews() {
        Animations.Animator2.shake(binding.picker.inputSpinner, binding.picker.outputSpinner)
        Animations.Animator2.zoomIn(binding.picker.swapLng, binding.btnTranslate)
    }

    private fun navigateToCamera(cameraId: Int = R.id.action_translateFragment_to_cameraFragment) =
        findNavController().navigate(cameraId)

    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * requestedText is recorded before the translator is called, so the history entry pairs the
     * result with this text. The keyboard is hidden even when there is no activity.
     */
    private fun prepareTranslate(text: String) {
        if (activity != null) {
            if (activity?.isDestroyed == true) return

            isAnythingDone()

            binding.layLoading.visibility = View.VISIBLE

            requestedText = text
            downloadTask = translateUtil?.prepareTranslation(text)
            sourceIsText.let {
                if (it) {
                    (activity as TranslateActivity).config?.onTextTranslation()
                }
            }
            sourceIsText = false
        }
        FileUtils.hideKeyboard(activity)
    }

    private fun topBarMenuEvents() {
        if (activity == null) return
        if (isRemoving) return

        binding.btnBack.isSelected = true
    }

    /**
     * Sets isDone on TranslateActivity only while the activity is present and not destroyed.
     */
    private fun isAnythingDone() {
        if (activity != null && activity?.isDestroyed == false) {
            (activity as TranslateActivity).isDone = true
        }
    }


    override fun downloadSuccess() {

    }

    override fun downloadCancelled() {

    }

    /**
     * Only the loading overlay is hidden here; downloadTask is left as it is.
     */
    override fun downloadFailed() {
        binding.layLoading.visibility = View.GONE
    }

    /**
     * When either activity check fails, nothing is updated: the output, overlay and downloadTask
     * all stay as they were.
     */
    override fun translateSuccess(result: String) {
        if (AdSettings.isFragmentActive(this) && AdSettings.isActivityActive(activity)) {
            binding.txtOutputLng.text = result
            // An empty result only shows a toast and writes no history entry.
            if (result.isNotEmpty()) {
                // The source text is the one recorded when the request was made.
                translateViewModel.insert(
                    TranslateHistory(
                        requestedText,
                        result,
                        false
                    )
                )
                binding.btnFav.setImageResource(R.drawable.tr_ic_remove_from_fav)
                binding.outputLng.visibility = View.VISIBLE
                Animations.Animator2.bounceIn(binding.outputLng)
            } else Toast.makeText(
                activity,
                getString(R.string.tr_can_not_translate),
                Toast.LENGTH_SHORT
            )
                .show()

            binding.layLoading.visibility = View.GONE
            downloadTask = null
        }
    }

    /**
     * Clears the in-flight marker so clickBtnTranslate accepts a new request.
     */
    override fun translateFailed() {
        binding.outputLng.visibility = View.GONE
        binding.layLoading.visibility = View.GONE
        downloadTask = null
    }
}
