package utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valvimex.model.GalleryMedia
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Binding adapters and formatters of the media module's lists.
 */
object ImageBindingAdapters {

    /** 65000 ms gives "01:05"; an hour or more gives "1:01:05". */
    @JvmStatic
    fun formatDuration(durationMs: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(durationMs)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60
        return if (hours > 0) String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds)
    }

    /** Recording time as "hh:mm:ss", the form of the recorder's first value "00:00:00". */
    @JvmStatic
    fun formatElapsedTime(elapsedMs: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(elapsedMs)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMs) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMs) % 60
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds)
    }

    /** Loads a remote thumbnail; the progress view shows until it has loaded or failed. */
    @JvmStatic
    fun loadThumbnail(view: ImageView, url: String?, progress: View) {
        progress.visibility = View.VISIBLE
        Glide.with(view).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                progress.visibility = View.GONE
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                progress.visibility = View.GONE
                return false
            }
        }).into(view)
    }

    /** The picture of a gallery image, or a frame of a gallery video. */
    @JvmStatic
    @BindingAdapter("galleryImage")
    fun setGalleryImage(view: ImageView, file: GalleryMedia?) {
        Glide.with(view).load(file?.uri).centerCrop().into(view)
    }

    /** A short press-and-release bounce. */
    @JvmStatic
    fun animateClick(view: View) {
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(80).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
        }.start()
    }
}
