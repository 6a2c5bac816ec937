package crop

import android.graphics.Bitmap

/**
 * Hands the picture to the crop screen and the cut picture back, in place of an Intent extra.
 */
object CropHolder {
    var bitmap: Bitmap? = null
}
