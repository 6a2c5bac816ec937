/*
 * Base for audio fragments that gives subclasses an AudioRecorder from AudioRecorder.getInstance
 * once the view exists, and releases it when the view is destroyed.
 */
package com.valvimex.ui.audio

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import com.valvimex.helpers.AudioRecorder
import com.valvimex.ui.BaseFragment

abstract class BaseAudioFragment<T : ViewDataBinding> : BaseFragment<T> {

    constructor(
        contentLayoutId: Int
    ) : super(contentLayoutId)

    /**
     * Null before onViewCreated, so subclasses reach it through safe calls.
     */
    protected var playerHelper: AudioRecorder? = null

    override fun onDestroyView() {
        super.onDestroyView()
        playerHelper?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerHelper = AudioRecorder.getInstance(view.context)
    }

}
