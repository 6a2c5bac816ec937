package ld

/** A screen that shows the PDF files a PdfFilesLoadTask found. */
interface PdfFilesView {
    fun filesPopulated()
    fun setEmptyStateVisible()
    fun setEmptyStateInvisible()
    fun showNoPermissionsView()
    fun hideNoPermissionsView()
}
