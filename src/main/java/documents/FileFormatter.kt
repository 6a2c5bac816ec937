@file:JvmName("FileFormatter")

package documents

import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** The file's length for people: "512 B", "1.5 KB", "2.0 MB". */
fun File.formatSize(): String {
    val size = length().toDouble()
    return when {
        size < 1024 -> "${length()} B"
        size < 1024 * 1024 -> String.format(Locale.ROOT, "%.1f KB", size / 1024)
        size < 1024 * 1024 * 1024 -> String.format(Locale.ROOT, "%.1f MB", size / (1024 * 1024))
        else -> String.format(Locale.ROOT, "%.1f GB", size / (1024 * 1024 * 1024))
    }
}

/** The file's last change as a medium date, e.g. "Jan 5, 2024". */
fun File.formatDate(): String =
    DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(lastModified()))
