/*
 * Loads a Drawable from either an https URL or a local file path and reports every outcome as a
 * Result instead of throwing. For https, it reads a stream from the injected factory, which is b
 * by default. For any other string, it reads the file from disk.
 */
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File

class c_2(
    private val connectionFactory: a_2 = b,
) : d {

    private fun b(url: String): Result<Drawable> {
        val stream = connectionFactory.a(url)
        return stream.use { input ->
            Drawable.createFromStream(input, File(url).name)
                ?.let { Result.success(it) }
                ?: Result.failure(Exception("failed to create a drawable"))
        }
    }

    override fun a(url: String): Result<Drawable> {
        return try {
            if (URLUtil.isHttpsUrl(url)) {
                b(url)
            } else {
                // Any non-https string, plain http included, is treated as a file path, and a
                // missing file fails before decoding is tried.
                val file = File(url).takeIf { it.exists() }
                    ?: return Result.failure(Exception("file does not exists"))

                Drawable.createFromPath(file.path)
                    ?.let { drawable -> Result.success(drawable) }
                    ?: Result.failure(Exception("failed to create a drawable"))
            }
        } catch (e: Exception) {
            // Exceptions from URL parsing, network reads or decoding come back here as failures.
            Result.failure(e)
        }
    }
}
