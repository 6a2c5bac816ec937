/*
 * Holds one download URL string; @Keep keeps it from being shrunk or renamed.
 */
package com.alvolor.remote

import androidx.annotation.Keep

@Keep
data class DownloadModel(val downloadUrl: String)
