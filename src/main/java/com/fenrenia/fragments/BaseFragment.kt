package com.fenrenia.fragments

import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.fenrenia.R
import com.fenrenia.activities.DocScannerActivity
import com.fenrenia.activities.ImageCropActivity
import app.files.FileUtils
import app.files.ImageRotator
import app.files.PermissionUtils
import crop.CropHolder
import ui.DocNavigation

/**
 * Runs a gallery pick, then a crop, then the preview. Bitmaps pass to ImageCropActivity through
 * the static CropHolder.bitmap, not through the Intent.
 */
open class BaseFragment : Fragment() {

    companion object {
        /**
         * These request codes route results in onActivityResult.
         */
        const val REQUEST_CROP = 5678
        const val REQUEST_GALLERY = 1234
    }

    protected fun openGallery() {
        if (activity == null) return
        PermissionUtils.requestMedia(requireActivity(), {
            val intent = Intent(
                Intent.ACTION_GET_CONTENT,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.setType("image/*")
            startActivityForResult(intent, REQUEST_GALLERY)
        }, "image", false)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results can be delivered while the fragment is detached.
        if (activity == null) return
        when (requestCode) {
            REQUEST_GALLERY -> {
                // resultCode is never checked. A missing URI, or an empty CropHolder for crops, is
                // the only skip condition.
                val imageUri = data?.data
                if (imageUri != null) {
                    // If the stream cannot be opened the bitmap is null, as it is when
                    // decodeStream gets undecodable data.
                    var bitmap =
                        activity?.contentResolver?.openInputStream(
                            imageUri
                        )?.use { BitmapFactory.decodeStream(it) }
                    if (bitmap != null) {
                        bitmap = ImageRotator.rotateBitmap(requireActivity(), bitmap)
                        CropHolder.bitmap = bitmap
                        startActivityForResult(
                            Intent(activity, ImageCropActivity::class.java),
                            REQUEST_CROP
                        )
                    }
                }
            }
            REQUEST_CROP -> {
                // Null when cropping produced no bitmap, which falls through to going back to the
                // list; a crop started from the list keeps it on the stack.
                val cropped = CropHolder.bitmap
                if (cropped != null) {
                    val bitmap = FileUtils.saveBitmap(requireActivity(),
                        cropped,
                        getString(R.string.doc_dir_temp_files)
                    )



                    DocNavigation.navigateWithPath(
                        requireActivity(), R.id.previewFragment, bitmap
                    )
                    // Deferring to the view's queue runs the ads call after navigateWithPath returns.
                    // posted is null only when there is no view.
                    val posted = view?.post {
                        if (activity is DocScannerActivity)
                            (activity as DocScannerActivity).showAds()
                    }
                    // Without a view the fragment falls back to going back to the list
                    if (posted != null) return
                }
                backToHome()
            }
        }
    }

    open fun backToHome() {
        // Pops back to docFragmentMain and keeps it on the stack.
        findNavController().popBackStack(R.id.docFragmentMain, false)
    }


}
