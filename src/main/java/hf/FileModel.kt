package hf

import android.net.Uri

/**
 * A PDF found in MediaStore: its uri (a plain file path below Android Q), title and last change.
 */
data class FileModel(val uri: Uri, val title: String, val dateModified: Long)
