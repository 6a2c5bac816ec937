/*
 * Thin wrappers over android.util.Log at each level; most take a tag that defaults to TAG, while
 * logDebug, logError and logEvent always use TAG.
 */
package util

import android.util.Log

/** Log lines of the ad plumbing; the tag defaults to the library's prefix. */
object Logger {
    private const val TAG = "ZALTETOR_"

    fun verbose(msg: String, tag: String = TAG) { Log.v(tag, msg) }
    fun debug(msg: String, tag: String = TAG) { Log.d(tag, msg) }
    fun info(msg: String, tag: String = TAG) { Log.i(tag, msg) }
    fun warn(msg: String, tag: String = TAG) { Log.w(tag, msg) }
    /**
     * warning writes the same warn-level line as warn.
     */
    fun warning(msg: String, tag: String = TAG) { Log.w(tag, msg) }
    fun error(msg: String, tag: String = TAG) { Log.e(tag, msg) }
    /**
     * Event lines are info-level lines that begin with "event: ".
     */
    fun event(msg: String, tag: String = TAG) { Log.i(tag, "event: $msg") }
    fun log(msg: String, tag: String = TAG) { Log.d(tag, msg) }
    fun logDebug(msg: String) { Log.d(TAG, msg) }
    fun logError(msg: String) { Log.e(TAG, msg) }
    fun logEvent(msg: String) { Log.i(TAG, "event: $msg") }
}
