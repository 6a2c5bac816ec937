package filemanager

import java.io.File

/** A file in the history list and whether it is selected. */
class FileItem(private val file: File, var isSelected: Boolean) {
    fun getFile(): File = file
}
