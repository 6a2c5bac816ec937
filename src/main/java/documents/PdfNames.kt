/*
 * Builds per-page PDF names; "doc.pdf" with page 3 gives "doc._3.pdf".
 */
package documents

object PdfNames {
    @JvmStatic
    fun pageFileName(str: String, page: Int): String {
        return str.replaceAfterLast(".", "_$page" + ".pdf")
    }
}
