/*
 * The selected tab sets fileType. loadMedia passes PermissionUtils a callback that queries
 * MediaHelper for that type and fills MediaAdapter. Taps go through onMediaClick, which turns the
 * picked uri into a file path for the next screen. The adapter and fileType are fragment
 * properties, so they outlast a recreated view and the last tab is restored.
 */
package com.valvimex.ui.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files.PermissionUtils
import com.google.android.material.tabs.TabLayout
import com.valvimex.R
import com.valvimex.databinding.EsFragmentMediaBinding
import com.valvimex.databinding.EsItemGalleryFileBinding
import com.valvimex.databinding.EsItemMediaHeaderBinding
import com.valvimex.databinding.EsNoItemLayoutBinding
import com.valvimex.helpers.MediaHelper
import com.valvimex.model.FileType
import com.valvimex.model.GalleryMedia
import com.valvimex.ui.BaseFragment

/**
 * Media picker: the device's images or videos (one tab each) after a camera tile. An image goes
 * to cropping, a video to trimming, the tile to the selfie camera.
 */
class MediaFragment : BaseFragment<EsFragmentMediaBinding>(R.layout.es_fragment_media),
    TabLayout.OnTabSelectedListener {

    private val adapter = MediaAdapter()
    private var fileType = FileType.IMAGE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = GridLayoutManager(view.context, SPAN_COUNT)
        // the empty state takes a whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The camera tile and each file take one of the three cells: seven files give rows of
            // camera plus two files, three files, then two.
            override fun getSpanSize(position: Int) =
                if (adapter.getItemViewType(position) == TYPE_EMPTY) SPAN_COUNT else 1
        }
        binding.rvVideos.layoutManager = layoutManager
        binding.rvVideos.adapter = adapter
        // The saved tab is selected before the listener is added, so restoring it does not start a
        // second load.
        binding.tabMode.getTabAt(if (fileType == FileType.IMAGE) 0 else 1)?.select()
        binding.tabMode.addOnTabSelectedListener(this)
        loadMedia()
    }

    private fun loadMedia() {
        // Read once so the callback loads the type that was asked for, even if the tab changes
        // before it runs.
        val type = fileType
        val mediaType = if (type == FileType.IMAGE) "image" else "video"
        PermissionUtils.requestMedia(activity, {
            // If the callback arrives after the fragment is detached, nothing is loaded.
            val context = context ?: return@requestMedia
            adapter.setData(
                if (type == FileType.IMAGE) MediaHelper.getImageMedia(context)
                else MediaHelper.getVideoMedia(context)
            )
        }, mediaType)
    }

    private fun onMediaClick(item: GalleryMedia) {
        // the next screens read a file path, so the picked uri is copied into the cache first
        val file = MediaHelper.copyToTempFile(activity, item.uri) ?: return
        val directions = if (item.type == FileType.IMAGE)
            MediaFragmentDirections.actionMediaFragmentToCropFragment(file.absolutePath)
        else MediaFragmentDirections.actionMediaFragmentToTrimFragment(file.absolutePath)
        navigate(R.id.mediaFragment, directions)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Tab 0 is images and any other tab is videos; reselecting a tab does not reload.
        fileType = if (tab.position == 0) FileType.IMAGE else FileType.VIDEO
        loadMedia()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    private inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<GalleryMedia>()

        fun setData(data: List<GalleryMedia>) {
            // The whole list is replaced and redrawn; an empty list switches the grid to the empty
            // state.
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        // the camera tile comes first, then the files, or the empty state when there are none
        override fun getItemCount() = 1 + if (items.isEmpty()) 1 else items.size

        /**
         * Zero files give two positions, the camera and the empty state; with files, position p
         * shows items[p - 1].
         */
        override fun getItemViewType(position: Int) = when {
            position == 0 -> TYPE_HEADER
            items.isEmpty() -> TYPE_EMPTY
            else -> TYPE_FILE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                TYPE_HEADER -> BindingHolder(EsItemMediaHeaderBinding.inflate(inflater, parent, false))
                TYPE_EMPTY -> BindingHolder(EsNoItemLayoutBinding.inflate(inflater, parent, false))
                else -> BindingHolder(EsItemGalleryFileBinding.inflate(inflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val binding = (holder as BindingHolder).binding) {
                is EsItemMediaHeaderBinding -> {
                    binding.title = getString(R.string.es_camera)
                    binding.btnCamera.setOnClickListener {
                        navigate(R.id.mediaFragment, MediaFragmentDirections.actionMediaFragmentToCameraFragment())
                    }
                }
                is EsItemGalleryFileBinding -> {
                    val item = items[position - 1]
                    binding.file = item
                    binding.cardRoot.setOnClickListener { onMediaClick(item) }
                }
            }
            // Applies the bound values now rather than on the next frame, so a recycled cell does
            // not briefly show the previous file.
            holder.binding.executePendingBindings()
        }
    }

    /**
     * One holder serves all three layouts; onBindViewHolder tells them apart by the binding's
     * type.
     */
    private class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val SPAN_COUNT = 3
        private const val TYPE_HEADER = 0
        private const val TYPE_FILE = 1
        private const val TYPE_EMPTY = 2
    }
}
