/*
 * Mutable serializable record of one user's rating with device and locale details; @Keep guards it
 * from code shrinking.
 */
package com.cyrilix

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class RateUser(
    var deviceModel: String,
    var rate: Float,

    var android_version: String,
    var feedback: String,

    var time: String,
    var country: String,

    var lang: String
) : Serializable {
}
