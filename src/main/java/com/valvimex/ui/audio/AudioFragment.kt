/*
 * Lets the user choose an audio clip for the media passed in the navigation arguments: record
 * their voice, open the gallery audio screen, or pick from a paged list of remote sound samples.
 * The recording path and the sample path both end at the trim screen, passing the cropped media
 * and file type through unchanged. Tapping a sample stores it in sampleAudio, previews it through
 * the inherited player and enables the add button. The add button downloads the stored sample
 * before navigating, and the top menu is tied to the view lifecycle.
 */
package com.valvimex.ui.audio

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.navArgs
import app.files.PermissionUtils
import com.valvimex.R
import com.valvimex.adapters.BaseAdapter
import com.valvimex.adapters.SampleAdapter
import com.valvimex.databinding.EsFragmentAudioBinding
import com.valvimex.helpers.MediaHelper
import com.valvimex.model.FileType
import com.valvimex.model.Sample
import com.valvimex.remote.DataSource
import com.valvimex.ui.audio.record.RecordDialog
import com.valvimex.ui.home.HomeViewModel
import util.AdSettings
import utils.ToastHelper
import java.io.File

class AudioFragment : BaseAudioFragment<EsFragmentAudioBinding>(
    R.layout.es_fragment_audio
), RecordDialog.DismissListener, MenuProvider, BaseAdapter.ItemClickListener<Sample> {

    private val args: AudioFragmentArgs by navArgs()
    private val viewModel: HomeViewModel by viewModels()

    private var sampleAudio: Sample? = null

    /**
     * Called when the record dialog closes with a file. The trim screen gets a localized label in
     * the slot where the sample path passes the sample id.
     */
    override fun onDismiss(audioFile: File) = navigate(
        R.id.audioFragment, AudioFragmentDirections.actionAudioFragmentToAudioTrimFragment(
            audioFile.absolutePath,
            args.croppedMedia,
            args.fileType,
            getString(R.string.my_recorded_voice)
        )
    )

    /**
     * Navigation runs only from the permission callback, so the gallery opens after media access
     * is granted. Returns false for every item.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.btnGallery)
            PermissionUtils.requestMedia(activity, {
                navigate(
                    R.id.audioFragment, AudioFragmentDirections.actionAudioFragmentToGalleryAudioFragment(
                        args.croppedMedia,
                        args.fileType
                    )
                )
            }, "audio")
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnRecord.setOnClickListener { RecordDialog.show(activity, this) }

        val sampleAdapter = SampleAdapter(this, FileType.AUDIO)
        binding.rvAudio.adapter = sampleAdapter
        // Paging data is submitted against the view lifecycle, so loading stops when the view is
        // destroyed.
        viewModel.samples(DataSource.SourceType.SOUNDS).observe(viewLifecycleOwner) {
            sampleAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }

        binding.btnAdd.setOnClickListener {
            // Does nothing until onItemClick has stored a sample.
            val sample = sampleAudio ?: return@setOnClickListener
            binding.layProgress.visibility = VISIBLE
            MediaHelper.downloadVideo(
                view.context,
                sample.url
            ) { audioFile ->
                if (!AdSettings.isContextValid(view.context) || this@AudioFragment.view !== view) return@downloadVideo
                binding.layProgress.visibility = GONE
                // A null or missing file shows a generic error toast instead of navigating.
                if (audioFile != null && audioFile.exists())
                    navigate(
                        R.id.audioFragment,
                        AudioFragmentDirections.actionAudioFragmentToAudioTrimFragment(
                            audioFile.absolutePath,
                            args.croppedMedia,
                            args.fileType,
                            sampleAudio!!.id
                        )
                    )
                else
                    ToastHelper.show(activity, R.string.utils_error)
            }
        }
        binding.progress.txtProgress.setText(R.string.exo_download_downloading)

        (requireActivity() as MenuHost).addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Clicking another item replaces the stored sample and restarts the preview with its URL.
     */
    override fun onItemClick(item: Sample, position: Int) {
        sampleAudio = item
        playerHelper?.prepareSource(item.url)
        binding.btnAdd.isEnabled = true
        binding.btnAdd.alpha = 1f
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.audio_top_menu, menu)
    }
}
