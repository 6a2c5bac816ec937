/*
 * Shows a browsable list of folders and files from FileManagerViewModel and lets the user open,
 * sort and search them. The view model's homeTypeModels LiveData feeds both the adapter and
 * curList, which search filters locally without asking the view model again. Tapping a folder
 * records its path and lists its contents, while back press and the toolbar home item call
 * listOneLastFolderAndFiles on the view model. Leaving the screen happens only through the
 * closeFragment flag. onViewCreated binds the view and builds the adapter before observing, since
 * the observers use both.
 */
package com.zentavex.pdfdocscanner.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.activity.MainActivity
import com.zentavex.pdfdocscanner.adapter.FileManagerAdapter
import com.zentavex.pdfdocscanner.databinding.FragmentFileManagerBinding
import com.zentavex.pdfdocscanner.viewmodel.FileManagerViewModel
import app.ui.addDivider
import documents.DocumentOpener
import documents.FileHelper
import filemanager.FileManagerItem
import filemanager.SortFileEnum
import java.util.Locale

class FileManagerFragment : Fragment(R.layout.fragment_file_manager){

    private val fileManagerViewModel: FileManagerViewModel by viewModels()
    /**
     * Last full list the view model emitted. filterItems always starts from this, not from an
     * earlier filtered result, so a shorter query widens the results again. It stays empty until
     * the first emission.
     */
    private var curList: List<FileManagerItem> = emptyList()

    private fun handleBackPress() {
        // Enabled from the start and tied to viewLifecycleOwner, so it takes every back press
        // while this view exists and is removed with it; leaving is decided by the closeFragment
        // observer.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                   fileManagerViewModel.listOneLastFolderAndFiles()
                }
            })
    }
    private lateinit var binding: FragmentFileManagerBinding
    private lateinit var fileManagerAdapter: FileManagerAdapter

    private fun handleToolbar() {
        val menuHost: MenuHost = requireActivity()
        (activity as MainActivity).toolbar.overflowIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_sort)
        // Registered with viewLifecycleOwner and RESUMED, so the menu is shown only while this
        // fragment is resumed and is removed when it drops below that state.
        menuHost.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.bottom_home_app_bar, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        // The toolbar home item does the same as a back press.
                        android.R.id.home -> {
                            fileManagerViewModel.listOneLastFolderAndFiles()
                        }


                        R.id.menu_action_sort_asc -> {
                            fileManagerViewModel.sortHomeTypeModels(SortFileEnum.A_TO_Z)
                        }

                        R.id.menu_action_sort_desc -> {
                            fileManagerViewModel.sortHomeTypeModels(SortFileEnum.Z_TO_A)
                        }

                        R.id.menu_action_sort_largest -> {
                            fileManagerViewModel.sortHomeTypeModels(SortFileEnum.LARGEST)
                        }

                        R.id.menu_action_sort_latest -> {
                            fileManagerViewModel.sortHomeTypeModels(SortFileEnum.NEWEST)
                        }

                        R.id.menu_action_sort_oldest -> {
                            fileManagerViewModel.sortHomeTypeModels(SortFileEnum.OLDEST)
                        }

                        R.id.menu_action_sort_smallest -> {
                            fileManagerViewModel.sortHomeTypeModels(SortFileEnum.SMALLEST)
                        }

                        // The search listeners are attached only when the search item is selected,
                        // so filtering starts after the user first taps it.
                        R.id.menu_search -> {
                            val searchView = menuItem.actionView as SearchView
                            searchView.setOnCloseListener {
                                // An empty query matches every name, so closing the search shows
                                // the full curList again; returning false keeps SearchView's own
                                // close handling.
                                filterItems("")
                                false
                            }

                            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                                override fun onQueryTextChange(newText: String?): Boolean {
                                    if (newText != null) {
                                        filterItems(newText)
                                    }
                                    return false
                                }

                                override fun onQueryTextSubmit(query: String?): Boolean {
                                    return false
                                }
                            })
                        }
                    }

                    // True is returned for every id, including ones not listed above, so all items
                    // count as handled here.
                    return true
                }
            }, viewLifecycleOwner, Lifecycle.State.RESUMED
        )


    }

    private fun initRv() {
        fileManagerAdapter = FileManagerAdapter { fileManagerModel ->
            if (fileManagerModel.isDirectory) {
                //add path and goto
                fileManagerViewModel.updatePathList(fileManagerModel.path) // edit list value, add the path in
                fileManagerViewModel.listFolderAndFiles(fileManagerModel.path) // replace list with new items

            } else {
                // If it's a PDF file, open it with the PDF viewer
                val extension = "." + fileManagerModel.path.substringAfterLast('/').substringAfterLast('.', "")
                // startsWith also accepts longer extensions, so ".pdfx" goes to the PDF viewer,
                // and below ".docx", ".xlsx" and ".pptx" go to openOfficeReader.
                if (extension.startsWith(".pdf") ) {
                    FileHelper.openPdfViewer(requireActivity(), fileManagerModel.path)
                } else {
                    // Specify the file formats you are interested in
                    val format1 = ".doc"
                    val format2 = ".xls"
                    val format3 = ".ppt"
                    val format4 = ".txt"
                    val format5 = ".rtf" // Rich Text Format

                    // Check if the file has any of the specified formats
                    if (extension.startsWith(format1) ||
                        extension.startsWith(format2) ||
                        extension.startsWith(format3) ||
                        extension.startsWith(format4) ||
                        extension.startsWith(format5)
                    ) {
                        // If it's one of the specified formats, call openOfficeReader
                        FileHelper.openOfficeReader(requireActivity(), fileManagerModel.path)
                    }else if(FileHelper.isValidImage(fileManagerModel.path)){
                        // Pass a bundle with the imagePath to the Fragment

                        val bundle =  bundleOf("image_path_key" to fileManagerModel.path)
                        // The image path travels to the viewer in the bundle under
                        // "image_path_key".
                        findNavController().navigate(R.id.localImageViewFragment,bundle)
                    } else {
                        // Any other file type falls through to DocumentOpener.
                        DocumentOpener.open(requireActivity(),fileManagerModel.path)
                    }
                }
            }
        }

        binding.rvFiles.adapter = fileManagerAdapter
        binding.rvFiles.addDivider(R.drawable.line_divider)
    }

    /**
     * Case-insensitive substring match on the name. Both sides use Locale.ROOT, so the result does
     * not depend on the device language. Example: "rep" matches "Report.pdf". curList is left
     * unchanged.
     */
    fun filterItems(query: String) {
        val filteredList = ArrayList<FileManagerItem>()

        // Iterate through the original list and filter based on the search query
        for (item in curList) {
            if (item.name.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))) {
                filteredList.add(item)
            }
        }

        //pass the filtered list to the adapter
        fileManagerAdapter.setData(filteredList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist before initRv, which sets the adapter on binding.rvFiles.
        binding = FragmentFileManagerBinding.bind(view)
        initRv()

        fileManagerViewModel.homeTypeModels.observe(viewLifecycleOwner) {
            // Each emission replaces curList and the adapter data, so a filter that is showing is
            // dropped whenever the view model emits.
            curList = it
            fileManagerAdapter.setData(it)
            // The empty-state view follows the view model's list, not the filtered list, so a
            // search with no matches does not show it.
            binding.layoutNoItem.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }

        fileManagerViewModel.closeFragment.observe(viewLifecycleOwner) {
            // Leaves only when the flag is true: back to the screen before, or out of the activity when
            // it shows this screen alone (the reader's View Files card). A false value does nothing.
            if (it && !findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }
        // Back and menu handling are registered last, after the adapter and observers are in
        // place.
        handleBackPress()
        handleToolbar()

    }
}
