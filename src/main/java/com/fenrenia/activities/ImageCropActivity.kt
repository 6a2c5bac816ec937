/*
 * Lets the user straighten a picture handed over through CropHolder.bitmap. The bitmap is kept
 * twice: as the untouched original, and as the working picture that rotate and invert replace and
 * rebase resets. showPicture sizes the frame to the working picture and records the display scale.
 * On crop, the four polygonView corners, in view pixels, are divided by that scale and mapped
 * through a perspective matrix onto a new upright bitmap, which goes back through CropHolder with
 * RESULT_OK.
 */
package com.fenrenia.activities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fenrenia.databinding.DocActivityImageCropBinding
import crop.CropHolder
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Crop screen: the picture from CropHolder.bitmap is shown under a frame of four corners; the
 * crop button cuts the picture to them (straightening the page) and leaves the result in
 * CropHolder.bitmap. Closing leaves null there, so the caller goes back.
 */
class ImageCropActivity : AppCompatActivity() {

    private lateinit var binding: DocActivityImageCropBinding
    private var original: Bitmap? = null
    private var picture: Bitmap? = null
    /**
     * Display pixels per picture pixel, set by showPicture; cut divides view coordinates by it to
     * reach picture coordinates.
     */
    private var scale = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DocActivityImageCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        original = CropHolder.bitmap
        picture = original
        if (picture == null) {
            finish()
            return
        }
        // Posted so the holder has been measured first; before layout its size is 0, and
        // showPicture returns without drawing.
        binding.holderImageCrop.post { showPicture() }

        binding.btnClose.setOnClickListener {
            CropHolder.bitmap = null
            finish()
        }
        binding.ivRotate.setOnClickListener {
            val m = Matrix().apply { postRotate(90f) }
            // postRotate(90) turns the picture clockwise and swaps its width and height;
            // showPicture then refits the frame and resets the corners.
            picture = picture?.let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, m, true) }
            showPicture()
        }
        binding.ivInvert.setOnClickListener {
            picture = picture?.let { invertColors(it) }
            showPicture()
        }
        binding.ivRebase.setOnClickListener {
            picture = original
            showPicture()
        }
        binding.btnImageCrop.setOnClickListener {
            val points = binding.polygonView.points
            val bitmap = picture ?: return@setOnClickListener
            if (!binding.polygonView.isValidShape(points)) return@setOnClickListener
            binding.progressBar.visibility = View.VISIBLE
            CropHolder.bitmap = cut(bitmap, points)
            setResult(RESULT_OK)
            finish()
        }
    }

    /** Fits the picture into the holder and puts the corners on the picture's own corners. */
    private fun showPicture() {
        val bitmap = picture ?: return
        val holder = binding.holderImageCrop
        if (holder.width == 0 || holder.height == 0) return
        // The smaller ratio fits the whole picture. Example: a 1080x1920 holder and a 2160x3000
        // picture give ratios 0.5 and 0.64, so scale is 0.5 and the frame becomes 1080x1500.
        scale = minOf(holder.width.toFloat() / bitmap.width, holder.height.toFloat() / bitmap.height)
        val w = (bitmap.width * scale).roundToInt()
        val h = (bitmap.height * scale).roundToInt()
        binding.frameLayout.layoutParams = binding.frameLayout.layoutParams.apply {
            width = w
            height = h
        }
        binding.imageView.setImageBitmap(bitmap)
        // Keys 0 to 3 are top-left, top-right, bottom-left and bottom-right; cut reads the corners
        // by these keys, so all four must be present.
        binding.polygonView.points = mapOf(
            0 to PointF(0f, 0f), 1 to PointF(w.toFloat(), 0f),
            2 to PointF(0f, h.toFloat()), 3 to PointF(w.toFloat(), h.toFloat())
        )
        binding.progressBar.visibility = View.GONE
    }

    private fun invertColors(bitmap: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        // Each colour channel becomes 255 minus itself while alpha is kept, so black turns white
        // and transparency survives.
        val negative = ColorMatrix(
            floatArrayOf(
                -1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f,
                0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f
            )
        )
        Canvas(out).drawBitmap(bitmap, 0f, 0f, Paint().apply {
            colorFilter = ColorMatrixColorFilter(negative)
        })
        return out
    }

    /** Maps the four corners (view coordinates) onto an upright rectangle of the picture. */
    private fun cut(bitmap: Bitmap, p: Map<Int, PointF>): Bitmap {
        val tl = p[0]!!; val tr = p[1]!!; val bl = p[2]!!; val br = p[3]!!
        // Each output side is the longer of its two opposite edges, converted to picture pixels.
        // With scale 0.5, top and bottom edges of 500 and 540 view pixels give a width of 1080.
        val w = max(hypot(tr.x - tl.x, tr.y - tl.y), hypot(br.x - bl.x, br.y - bl.y)) / scale
        val h = max(hypot(bl.x - tl.x, bl.y - tl.y), hypot(br.x - tr.x, br.y - tr.y)) / scale
        // Corners are listed clockwise, top-left, top-right, bottom-right, bottom-left, to pair
        // with the rectangle corners in dst.
        val src = floatArrayOf(tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y).map { it / scale }
        val dst = floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h)
        val matrix = Matrix()
        matrix.setPolyToPoly(src.toFloatArray(), 0, dst, 0, 4)
        // max(1, …) keeps each side at least one pixel, because createBitmap rejects a zero width
        // or height.
        val out = Bitmap.createBitmap(
            max(1, w.roundToInt()), max(1, h.roundToInt()), Bitmap.Config.ARGB_8888
        )
        Canvas(out).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }
}
