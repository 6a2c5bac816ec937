/*
 * Backs a folder browser by keeping a stack of visited folder paths that starts at the storage
 * root, listing the folder on top of that stack into homeTypeModels, and re-sorting that published
 * list by date, size or name. updatePathList only pushes a path and lists nothing, so showing the
 * pushed folder takes a separate listFolderAndFiles call. listOneLastFolderAndFiles pops back one
 * level, or at the root signals closeFragment instead. Every update uses setValue, so these
 * methods must run on the main thread.
 */
package com.zentavex.pdfdocscanner.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zentavex.pdfdocscanner.documents.getStorageRoot
import com.zentavex.pdfdocscanner.documents.matchFileType
import filemanager.FileManagerItem
import filemanager.SortFileEnum
import java.io.File

class FileManagerViewModel(application: Application) : AndroidViewModel(application) {



    private val _homeTypeModels = MutableLiveData<List<FileManagerItem>>()
    val homeTypeModels: LiveData<List<FileManagerItem>> = _homeTypeModels

    /**
     * Path stack: index 0 is the storage root and the last element is the folder being shown;
     * starting with one entry is what lets listOneLastFolderAndFiles recognise the root.
     */
    private val _pathList =
        MutableLiveData<MutableList<String>>(mutableListOf(getApplication<Application>().getStorageRoot()))
    val pathList: LiveData<MutableList<String>> = _pathList

    private val _closeFragment = MutableLiveData<Boolean>()
    val closeFragment: LiveData<Boolean> = _closeFragment

    init {
        // Lists the root at creation so homeTypeModels holds a list before any sort is requested;
        // the sort helpers return null while it has none.
        listFolderAndFiles(_pathList.value?.firstOrNull() ?: "")
    }

    fun updatePathList(path: String) {
        _pathList.value?.add(path)
    }
    /**
     * With stack [root, root/A, root/A/B] this lists root/A (index size-2) and then drops
     * root/A/B; with only [root] it emits closeFragment and leaves the stack untouched.
     */
    fun listOneLastFolderAndFiles() {
        _pathList.value?.let {
            if (it.size == 1) {
                _closeFragment.value = true
            } else {
                val path = it[it.size - 2]
                listFolderAndFiles(path)
                it.removeAt(it.lastIndex)
                // Reassigning the same list object is what notifies pathList observers of the pop.
                _pathList.value = it
            }
        }
    }

    fun listFolderAndFiles(path: String) {
        val list = ArrayList<FileManagerItem>()
        // listFiles returns null when the path is not a directory or cannot be read; the empty
        // list is still published then, clearing the previous contents.
        val listOfFile = File(path).listFiles()
        listOfFile?.let { files ->
            for (element in files) {
                // hidden entries are skipped
                if (!element.name.startsWith(".")) {
                    // Folders get no file type; only files pass their absolute path through
                    // matchFileType.
                    val item = if (element.isDirectory) {
                        FileManagerItem(element.name, element.absolutePath, true)
                    } else {
                        FileManagerItem(element.name, element.absolutePath, false, element.absolutePath.matchFileType())

                    }
                    list.add(item)
                }
            }

        }

        _homeTypeModels.value = list

    }


    /**
     * Sorts whatever list is currently published. Descending orders reverse the ascending
     * comparator's result, so items with equal keys also swap order. Enum values without a branch
     * leave the list unchanged.
     */
    fun sortHomeTypeModels(
        sortFileEnum: SortFileEnum,
    ) {
        when (sortFileEnum) {
            SortFileEnum.NEWEST -> _homeTypeModels.value =
                getListByOldest()?.reversed()

            SortFileEnum.OLDEST -> _homeTypeModels.value = getListByOldest()


            SortFileEnum.Z_TO_A -> _homeTypeModels.value =
                getListFromAtoZ()?.reversed()

            SortFileEnum.SMALLEST -> _homeTypeModels.value = getListBySize()
            SortFileEnum.LARGEST -> _homeTypeModels.value =
                getListBySize()?.reversed()

            SortFileEnum.A_TO_Z -> _homeTypeModels.value = getListFromAtoZ()
            else -> {
            }

        }

    }

    private fun getListByOldest() =
        _homeTypeModels.value?.sortedWith(OldestFirstComparator())

    private fun getListBySize() =
        _homeTypeModels.value?.sortedWith(SmallestFirstComparator())

    private fun getListFromAtoZ() =
        _homeTypeModels.value?.sortedWith(NameAtoZComparator())


    /**
     * Orders by modification time; a file that no longer exists reads as 0 from File.lastModified
     * and sorts first.
     */
    class OldestFirstComparator : Comparator<FileManagerItem> {

        override fun compare(p0: FileManagerItem?, p1: FileManagerItem?): Int =
            compareValues(
                File(p0?.path ?: "").lastModified(),
                File(p1?.path ?: "").lastModified()
            )
    }


    /**
     * Orders by File.length in bytes; a missing file reads as 0, and for folders File.length is
     * unspecified, so their place among files follows no rule.
     */
    class SmallestFirstComparator : Comparator<FileManagerItem> {

        override fun compare(p0: FileManagerItem?, p1: FileManagerItem?): Int =
            compareValues(
                File(p0?.path ?: "").length(),
                File(p1?.path ?: "").length()
            )
    }

    class NameAtoZComparator : Comparator<FileManagerItem> {

        /**
         * Lower-cases both names first, so "b.pdf" vs "A.pdf" compares "b.pdf" with "a.pdf" and A
         * comes first; a null name sorts before any name.
         */
        override fun compare(p0: FileManagerItem?, p1: FileManagerItem?): Int {
            return compareValues(
                p0?.name?.lowercase(),
                p1?.name?.lowercase()
            )
        }
    }
}
