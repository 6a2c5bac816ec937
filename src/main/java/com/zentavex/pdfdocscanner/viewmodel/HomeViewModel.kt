/*
 * Builds the home screen data. On creation it walks the whole storage root on an IO coroutine,
 * groups every file path by extension, and publishes one DocumentTypeModel per document category.
 * It also publishes a fixed list of four PDF tool entries. Both lists go out through postValue
 * because the walk runs off the main thread. The tool list is filled synchronously in init while
 * the scan may still be running.
 */
package com.zentavex.pdfdocscanner.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zentavex.pdfdocscanner.documents.getStorageRoot
import filemanager.PdfToolsType
import com.zentavex.pdfdocscanner.helper.SingleLiveEvent
import com.zentavex.pdfdocscanner.model.DocumentTypeModel
import com.zentavex.pdfdocscanner.model.PdfToolsTypeModel
import com.mivatia.allofficefilereader.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Depth-first: folders are descended into and files are appended to the shared tempList,
     * hidden ones included. Each call whose listFiles succeeds republishes the grouping of
     * everything gathered so far. Nested calls therefore post partial results, and the outermost
     * call posts last with the complete set. A folder whose listFiles is null adds nothing and
     * posts nothing.
     */
    fun walk(path: String, tempList: MutableList<String>) {
        val listOfFile = File(path).listFiles()
        listOfFile?.let { files ->
            for (element in files) {
                if (element.isDirectory) {
                    walk(element.absolutePath, tempList)
                } else {
                    tempList.add(element.absolutePath)
                }
            }

            fillHomeTypeModels(groupBy(tempList))
        }

    }

    /**
     * The key is the text after the last dot and is case-sensitive: "/docs/a.tar.gz" goes under
     * "gz" and "/docs/B.PDF" under "PDF", not "pdf". A path with no dot at all keys on the whole
     * path.
     */
    private fun groupBy(tempList: MutableList<String>): Map<String, List<String>> {
        return tempList.groupBy { it.substringAfterLast(".") }
    }

    private val _documentTypeModels = MutableLiveData<List<DocumentTypeModel>>()
    val documentTypeModels: LiveData<List<DocumentTypeModel>> = _documentTypeModels


    private val _pdfToolsTypeModels = MutableLiveData<List<PdfToolsTypeModel>>()
    val pdfToolsTypeModels: LiveData<List<PdfToolsTypeModel>> = _pdfToolsTypeModels

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The fresh ArrayList is the single accumulator shared by every recursive call of
            // walk.
            walk(getApplication<Application>().getStorageRoot(), ArrayList())
        }

        // Runs on the calling thread right away, so the tool list does not wait for the storage
        // scan.
        fillPdfToolsTypeModels()
    }

    /**
     * Word merges the "doc" and "docx" groups, and each other category reads exactly one
     * lower-case key. Extensions such as "pptx" or "xlsx", or upper-case ones, land in no
     * category. The order of the adds is the order of categories in the published list.
     */
    private fun fillHomeTypeModels(
        map: Map<String, List<String>>
    ) {
        val list = ArrayList<DocumentTypeModel>()
        list.add(
            DocumentTypeModel(
                "Word",
                R.drawable.ic_word,
                ".docx", map.getPathList("doc") + map.getPathList("docx")
            )
        )
        list.add(
            DocumentTypeModel(
                "Pdf",
                R.drawable.ic_pdf,
                ".pdf",
                map.getPathList("pdf")
            )
        )
        list.add(
            DocumentTypeModel(
                "Slide",
                R.drawable.ic_ppt,
                ".ppt",
                map.getPathList("ppt")
            )
        )
        list.add(
            DocumentTypeModel(
                "Sheet",
                R.drawable.ic_xls,
                ".xls",
                map.getPathList("xls")
            )
        )
        list.add(
            DocumentTypeModel(
                "Text",
                R.drawable.ic_txt,
                ".txt",
                map.getPathList("txt")
            )
        )
        list.add(
            DocumentTypeModel(
                "Zip",
                R.drawable.ic_zip,
                ".zip",
                map.getPathList("zip")
            )
        )
        list.add(
            DocumentTypeModel(
                "Rar",
                R.drawable.ic_rar,
                ".rar",
                map.getPathList("rar")
            )
        )
        list.add(
            DocumentTypeModel(
                "Rtf",
                R.drawable.ic_rtf,
                ".rtf",
                map.getPathList("rtf")
            )
        )
        // Repeated posts from the nested walk calls may be merged by LiveData, so observers can
        // see only the latest list.
        _documentTypeModels.postValue(list)
    }
    private fun fillPdfToolsTypeModels() {
        val list = ArrayList<PdfToolsTypeModel>()
        list.add(
            PdfToolsTypeModel(
                PdfToolsType.PDF_TO_IMAGE,
                R.string.pdf_to_images,
                R.drawable.ic_pdf_to_image,
            )
        )
        list.add(
            PdfToolsTypeModel(
                PdfToolsType.IMAGE_TO_PDF,
                R.string.image_to_pdf,
                R.drawable.ic_image_to_pdf
            )
        )
        list.add(
            PdfToolsTypeModel(
                PdfToolsType.MERGE_PDF,
                R.string.merge_pdf,
                R.drawable.ic_merge_pdf
            )
        )
        list.add(
            PdfToolsTypeModel(
                PdfToolsType.SPLIT_PDF,
                R.string.split_pdf,
                R.drawable.ic_split_pdf
            )
        )

        _pdfToolsTypeModels.postValue(list)
    }

    /**
     * A missing key yields an empty list, so a category with no files still appears, with no
     * paths, rather than being dropped.
     */
    private fun Map<String, List<String>>.getPathList(key: String): List<String> =
        if (containsKey(key)) getValue(key) else emptyList()


    val draviRixId = SingleLiveEvent<Int>()
    fun setDraviRixId(id: Int) {
        draviRixId.value = id
    }
}
