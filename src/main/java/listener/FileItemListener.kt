package listener

/** Taps on a row of a file list and its menu. */
interface FileItemListener {
    fun onItemClick(path: String?)
    fun onRemove(path: String?)
    fun onSplit(path: String?)
}
