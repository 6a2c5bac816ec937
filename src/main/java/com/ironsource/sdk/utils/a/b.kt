/*
 * Opens the URL string with java.net.URL and returns its raw stream, which the caller must close.
 */
package com.ironsource.sdk.utils.a

import java.io.InputStream
import java.net.URL

internal object b : a_2 {
    override fun a(url: String): InputStream {
        val url = URL(url)
        return url.openStream()
    }
}
