/*
 * Shows the app's saved PDFs and PNG images in two switchable lists with swipe-to-refresh.
 * onAttach keeps the host activity and a directory helper. onViewCreated binds the views, wires
 * each adapter to delete, share and (for images) open callbacks, and loads both lists. It then
 * routes from an optional argument and selects the PDF tab. fillHistoryPdfFiles and fillImages
 * rescan disk and give fresh data to the adapters, and onRefresh, the delete callbacks and the
 * permission result all go through them. The selection count in mCountFiles drives the activity
 * title through updateToolbar.
 */
package com.zentavex.pdfdocscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.adapter.ViewImageFilesAdapter;
import com.zentavex.pdfdocscanner.adapter.ViewPdfFilesAdapter;
import com.zentavex.pdfdocscanner.util.ViewFilesDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import filemanager.FileItem;

import listener.FileActionListener;

import documents.AppExitCleaner;
import documents.FileUtils;
import documents.MessageHelper;
import documents.FragmentPermissionHelper;
import documents.ScreenRouter;

import org.jetbrains.annotations.NotNull;

public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ViewFilesFragment";

    /**
     * Its getDirectory() is what checkIfListEmpty scans; created in onAttach so it exists before
     * the view is built.
     */
    private AppExitCleaner mDirectoryUtils;

    /**
     * Attach context cast to Activity; used for the adapters, routing, permission handling and the
     * title.
     */
    private Activity mActivity;

    SwipeRefreshLayout mSwipeView;

    RecyclerView pdfFilesRecyclerView;

    RecyclerView imageFilesRecyclerView;

    private ViewPdfFilesAdapter mViewPdfFilesAdapter;

    private ViewImageFilesAdapter mViewImageFilesAdapter;

    /**
     * Backing list for the image adapter; the open-image callback indexes it by adapter position,
     * so its order must match the data given to the adapter.
     */
    private List<File> mImageFiles;

    /**
     * Selection count set through isSelected; 0 means the default title is shown.
     */
    private int mCountFiles = 0;

    private TextView textHistoryImages;
    private TextView textHistoryPdf;

    private ImageView indicatorPdf;

    private ImageView indicatorImages;

    private FileUtils fileUtils;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mDirectoryUtils = new AppExitCleaner(mActivity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a context, the resource and storage lookups below can't run, so the whole setup
        // is skipped.
        if (getContext() == null) return;
        mSwipeView = view.findViewById(R.id.swipe_view);


        pdfFilesRecyclerView = view.findViewById(R.id.rv_pdf_files);
        imageFilesRecyclerView = view.findViewById(R.id.rv_images_files);
        textHistoryImages = view.findViewById(R.id.report_history_pictures);
        textHistoryPdf = view.findViewById(R.id.report_history_pdf);

        indicatorPdf = view.findViewById(R.id.indicator_pdf);
        indicatorImages = view.findViewById(R.id.indicator_images);

        fileUtils = new FileUtils(getActivity());
        /**
         * Load pdf files
         */
        mViewPdfFilesAdapter = new ViewPdfFilesAdapter(mActivity, new FileActionListener() {
            @Override
            public void onDeleteRequested(String filePath) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                // Reloads the whole PDF list from disk whether or not the file existed, so the row
                // for a deleted file disappears.
                fillHistoryPdfFiles();
            }

            @Override
            public void onShareRequested(String filePath) {
                fileUtils.shareFile(new File(filePath));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        pdfFilesRecyclerView.setLayoutManager(layoutManager);
        pdfFilesRecyclerView.setAdapter(mViewPdfFilesAdapter);

        // Add ItemDecoration
        ViewFilesDividerItemDecoration itemDecoration =
                new ViewFilesDividerItemDecoration(view.getContext());
        pdfFilesRecyclerView.addItemDecoration(itemDecoration);

        // Load swipe-to-refresh
        mSwipeView.setOnRefreshListener(this);

        // First load of the PDF list; checkIfListEmpty loads it again later through onRefresh.
        fillHistoryPdfFiles();

        /**
         * Load images
         */
        mImageFiles = new ArrayList<>();
        // mImageFiles must exist before this adapter and fillImages, since the click callback and
        // fillImages both use it.
        mViewImageFilesAdapter = new ViewImageFilesAdapter(getActivity(), new ViewImageFilesAdapter.ImageItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                File file = mImageFiles.get(position);
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared for the app that covers this file, or getUriForFile fails.
                Uri fileUri = FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".fileprovider", file);

                // Create an Intent to view the image
                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                openFileIntent.setDataAndType(fileUri, "image/*");
                // Gives the receiving viewer read and write access to this content URI, which it
                // would not otherwise have.
                openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(openFileIntent);

            }

            @Override
            public void onDeleteRequested(String filePath) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                fillImages();
            }

            @Override
            public void onShareRequested(String filePath) {
                fileUtils.shareFile(new File(filePath));
            }
        });
        // Tells the RecyclerView that its size doesn't depend on adapter contents, so data changes
        // don't force a full relayout of the list.
        imageFilesRecyclerView.setHasFixedSize(true);

        imageFilesRecyclerView.setAdapter(mViewImageFilesAdapter);

        fillImages();

        if (getArguments() != null) {
            // A missing key gives 0 from getInt; the value goes as is to ScreenRouter.route
            // together with the activity.
            int bundleData = getArguments().getInt("bundle_data");

            ScreenRouter router = ScreenRouter.getInstance();
            router.route(mActivity, bundleData);
        }

        // Calls onRefresh, so both lists are loaded a second time here, then resets the title if
        // nothing is stored.
        checkIfListEmpty();

        // The PDF tab is selected by default; the two tab labels below switch between the lists.
        setVisibilities(true);

        textHistoryPdf.setOnClickListener(v -> setVisibilities(true));
        textHistoryImages.setOnClickListener(v -> setVisibilities(false));
    }

    @Override
    public void onRefresh() {
        // Reloads both lists from disk, then stops the spinner.
        fillHistoryPdfFiles();
        fillImages();
        mSwipeView.setRefreshing(false);
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Hands the activity, grant results and request code to the shared permission helper,
        // along with the fixed value 4 and onRefresh as the callback that reloads the lists.
        FragmentPermissionHelper.getInstance().onRequestPermissionsResult(mActivity,
                grantResults,
                requestCode,
                4,
                this::onRefresh);
    }

    /**
     * Stores countFiles and retitles the toolbar from it.
     */
    public void isSelected(Boolean isSelected, int countFiles) {
        mCountFiles = countFiles;
        updateToolbar();
    }

    private void checkIfListEmpty() {
        // Refresh swipe
        onRefresh();
        // Check if list is empty
        File[] scanFiles = mDirectoryUtils.getDirectory().listFiles();
        // A null listing, from a missing or unreadable directory, leaves the title untouched.
        if (scanFiles == null) {
            return;
        }
        // Counts as empty when every entry is a directory; for example, a folder holding only
        // subfolders gives true, and one holding a single file gives false.
        boolean isEmpty = true;
        for (File f : scanFiles) {
            if (!f.isDirectory()) {
                isEmpty = false;
                break;
            }
        }
        // The selection count is reset only when both the scanned directory and the image list are
        // empty.
        if (isEmpty && mImageFiles.size() == 0) {
            // Reset global selected count
            mCountFiles = 0;
            updateToolbar();
        }
    }


    private void fillHistoryPdfFiles() {

        // Also guards calls from the delete callbacks or from a refresh after the fragment has
        // detached.
        if (getContext() == null) return;

        // A new list is built on each call, so the adapter always gets a full replacement rather
        // than added items.
        final List<FileItem> fileItems = new ArrayList<>();

        /**
         * Check the app's storage directory
         */
        String mergeDir = MessageHelper.getInstance().getStoragePath(getContext());

        // A missing directory gives a null listing and is skipped, so any of the three sources may
        // be absent without error.
        File mergeDirectory = new File(mergeDir);
        File[] mergeDirectoryList = mergeDirectory.listFiles();
        if (mergeDirectoryList != null) {
            for (File file : mergeDirectoryList) {
                // Substring match, so "report.pdf" is included and so is "report.pdf.tmp"; items
                // are added in whatever order listFiles returns.
                if (file.getName().contains(".pdf")) {
                    FileItem fileItem = new FileItem(file, false);
                    fileItems.add(fileItem);
                }
            }
        }

        /**
         * Check from cache/RemovedPagesFiles (remove pages files)
         */

        String removedPagesStorage = getContext().getCacheDir().getAbsolutePath() +
                "/RemovedPagesFiles/";

        File removedDirectory = new File(removedPagesStorage);
        File[] removedDirectoryDirectoryList = removedDirectory.listFiles();
        if (removedDirectoryDirectoryList != null) {
            for (File file : removedDirectoryDirectoryList) {
                if (file.getName().contains(".pdf")) {
                    FileItem fileItem = new FileItem(file, false);
                    fileItems.add(fileItem);
                }
            }
        }

        /**
         * Check from cache/SplitFiles Dir (split pdf files)
         */
        String splitDir = getContext().getCacheDir().getAbsolutePath() +
                "/SplitFiles/";

        File splitFils = new File(splitDir);
        File[] splitFilesDirectories = splitFils.listFiles();
        if (splitFilesDirectories != null) {
            for (File file : splitFilesDirectories) {
                if (file.getName().contains(".pdf")) {
                    FileItem fileItem = new FileItem(file, false);
                    fileItems.add(fileItem);
                }
            }
        }
        mViewPdfFilesAdapter.setData(fileItems);
    }

    private void fillImages() {
        if (getContext() == null) return;

        // Images come from the same storage directory as the first PDF source.
        String imagesDir = MessageHelper.getInstance().getStoragePath(getContext());
        File directory = new File(imagesDir);

        File[] files = directory.listFiles();
        // Returning before clear() keeps the previous images when the directory can't be listed.
        if (files == null) {
            return;
        }
        // Clear
        mImageFiles.clear();
        // Add
        for (File file : files) {
            // Matches ".png" anywhere in the full path; for example, scan1.png is added and
            // scan1.jpg is not.
            if (file.getAbsolutePath().contains(".png")) {
                mImageFiles.add(file);
            }
        }
        // Set data
        mViewImageFilesAdapter.setData(mImageFiles);
    }

    /**
     * With isPdf true, the PDF list and indicator are shown and the PDF label gets purple_700 and
     * bold style, while the image list is hidden and its label gets tab_unselected and normal
     * style; false mirrors all of it.
     */
    private void setVisibilities(Boolean isPdf) {
        // recycle view pdf
        pdfFilesRecyclerView.setVisibility(isPdf ? View.VISIBLE : View.GONE);

        // recycle view images
        imageFilesRecyclerView.setVisibility(isPdf ? View.GONE : View.VISIBLE);

        // indicators

        indicatorPdf.setVisibility(isPdf ? View.VISIBLE : View.GONE);
        indicatorImages.setVisibility(!isPdf ? View.VISIBLE : View.GONE);

        // texts color
        textHistoryPdf.setTextColor(isPdf ? ContextCompat.getColor(getContext(), R.color.purple_700) : ContextCompat.getColor(getContext(), R.color.tab_unselected));
        textHistoryImages.setTextColor(!isPdf ? ContextCompat.getColor(getContext(), R.color.purple_700) : ContextCompat.getColor(getContext(), R.color.tab_unselected));

        // bold text

        textHistoryPdf.setTextAppearance(getContext(), isPdf ? R.style.bold_text : R.style.normal_text);
        textHistoryImages.setTextAppearance(getContext(), isPdf ? R.style.normal_text : R.style.bold_text);
    }

    private void updateToolbar() {
        // Throws NullPointerException if called before onAttach has set the activity.
        Objects.requireNonNull(mActivity);
        // The host must be an AppCompatActivity, or this cast throws.
        AppCompatActivity activity = (AppCompatActivity) mActivity;
        ActionBar actionBar = activity.getSupportActionBar();
        // The title changes only when a support action bar exists; with mCountFiles 3 it becomes
        // "3", and with 0 it goes back to view_files_title, after which the options menu is
        // rebuilt.
        if (actionBar != null) {
            // Reset title depending of items count
            mActivity.setTitle(mCountFiles == 0 ? mActivity.getResources()
                    .getString(R.string.view_files_title)
                    : String.valueOf(mCountFiles));
            // Force refresh toolbar menu
            activity.invalidateOptionsMenu();
        }
    }

}
