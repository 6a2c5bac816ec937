/*
 * One file-manager entry; fileType stays null unless it is given.
 */
package filemanager

data class FileManagerItem(
    val name: String,
    val path: String,
    val isDirectory: Boolean,
    val fileType: FileExtensionType? = null
)
