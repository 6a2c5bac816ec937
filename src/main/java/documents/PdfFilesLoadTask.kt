package documents

import android.os.Handler
import android.os.Looper
import com.zentavex.pdfdocscanner.adapter.ViewPdfFilesAdapter
import filemanager.FileItem
import ld.PdfFilesView
import java.io.File
import java.util.concurrent.Executors

/**
 * Lists the PDFs in the app's directory off the main thread, sorted by sortingIndex (0 name,
 * 1 newest first, 2 largest first), keeps those whose name holds query (when not null), and hands
 * them to the adapter and the view.
 */
class PdfFilesLoadTask(
    private val adapter: ViewPdfFilesAdapter,
    private val view: PdfFilesView,
    private val directory: AppExitCleaner,
    private val sortingIndex: Int,
    private val query: String?
) {
    fun execute() {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val files = directory.getDirectory().listFiles { f: File -> f.isFile && f.name.endsWith(".pdf") }
                .orEmpty()
                .filter { query == null || it.name.contains(query, ignoreCase = true) }
            val sorted = when (sortingIndex) {
                1 -> files.sortedByDescending { it.lastModified() }
                2 -> files.sortedByDescending { it.length() }
                else -> files.sortedBy { it.name.lowercase() }
            }
            Handler(Looper.getMainLooper()).post {
                adapter.setData(sorted.map { FileItem(it, false) })
                if (sorted.isEmpty()) view.setEmptyStateVisible() else view.setEmptyStateInvisible()
                view.filesPopulated()
            }
        }
        executor.shutdown()
    }
}
