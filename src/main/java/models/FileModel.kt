package models

import android.net.Uri

/**
 * A file found in MediaStore: its uri (below Q the plain file path), title and modified time.
 */
data class FileModel(val uri: Uri?, val title: String?, val dateModified: Long)
