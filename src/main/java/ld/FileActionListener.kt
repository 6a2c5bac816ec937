package ld

/** What the user asked to do with a listed file. */
interface FileActionListener {
    fun onDeleteRequested(filePath: String)
    fun onShareRequested(filePath: String)
}
