/*
 * Declares a contract for passing activity results to a handler, a factory whose create returns a
 * new CallbackManagerImpl, and a holder for one result's three values.
 */
package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager {
            return CallbackManagerImpl()
        }
    }

    data class ActivityResultParameters(val requestCode: Int, val resultCode: Int, val data: Intent?)
}
