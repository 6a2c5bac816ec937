/*
 * Lists the device's audio media so the user can pick one track to trim. Tapping an item stores
 * it, prepares it for preview in the inherited player and enables the add button. The add button
 * copies the chosen item to a temporary file. It then opens the trim screen with that path, the
 * croppedMedia and fileType arguments passed through, and the item's name.
 */
package com.valvimex.ui.audio

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import com.valvimex.R
import com.valvimex.adapters.BaseAdapter
import com.valvimex.adapters.GalleryAdapter
import com.valvimex.databinding.EsFragmentGalleryAudioBinding
import com.valvimex.helpers.MediaHelper
import com.valvimex.model.FileType
import com.valvimex.model.GalleryMedia

class GalleryAudioFragment :
    BaseAudioFragment<EsFragmentGalleryAudioBinding>(R.layout.es_fragment_gallery_audio),
    BaseAdapter.ItemClickListener<GalleryMedia> {

    private val args: GalleryAudioFragmentArgs by navArgs()
    private var galleryMedia: GalleryMedia? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = GalleryAdapter(this, FileType.AUDIO)
        binding.rvAudio.adapter = adapter
        adapter.setData(MediaHelper.getAudioMedia(view.context))
        binding.btnAdd.setOnClickListener {
            // Nothing happens if the copy returns null. galleryMedia is set in onItemClick, which
            // is also where this button is enabled.
            val file = MediaHelper.copyToTempFile(activity, galleryMedia!!.uri) ?: return@setOnClickListener
            // A null item name falls back to "audio".
            navigate(
                R.id.galleryAudioFragment,
                GalleryAudioFragmentDirections.actionGalleryAudioFragmentToAudioTrimFragment(
                    file.absolutePath,
                    args.croppedMedia,
                    args.fileType,
                    galleryMedia!!.name ?: "audio"
                )
            )
        }
    }

    override fun onItemClick(item: GalleryMedia, position: Int) {
        // Items without a uri are ignored, which leaves the previous selection and the button
        // state unchanged.
        item.uri ?: return
        galleryMedia = item
        playerHelper?.prepareSource(item.uri)
        binding.btnAdd.isEnabled = true
        binding.btnAdd.alpha = 1.0f
    }


}
