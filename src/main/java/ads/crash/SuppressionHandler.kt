/*
 * Attaches one throwable as suppressed to another. It calls Throwable.addSuppressed when the API
 * level is 19 or higher or cannot be read, and otherwise uses the parent class's fallback.
 */
package ads.crash

import app.compat.ThrowableSuppression

open class SuppressionHandler : ThrowableSuppression() {

    override fun addSuppressedException(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedException(cause, exception)
        }
    }

    private fun isSdkAtLeast(minimum: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // A null level passes the check, so off Android addSuppressed is always used.
        return sdkInt == null || sdkInt >= minimum
    }

    // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive
    private object SdkVersion {
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
