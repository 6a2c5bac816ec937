/*
 * Small view and context helpers: render a view into a bitmap, build the signatures folder path,
 * toggle visibility and show short toasts.
 */
package ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.Toast

fun View.viewToBitmap(): Bitmap {
    // The view must already have a non-zero size, since createBitmap rejects zero width or height.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.TRANSPARENT)
    layout(left, top, right, bottom)
    draw(canvas)
    return bitmap
}

fun Context.signaturesDirPath(): String {
    // Only builds the path, with a trailing slash; the directory is not created.
    return "${filesDir.absolutePath}/Signatures/"
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
