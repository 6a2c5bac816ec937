/*
 * Runs a three-screen PDF split flow. The user picks a PDF with the system picker, and its content
 * is copied into the cache "SplitFiles" folder. The page count of that copy fills the split-config
 * text box with a default, and parse() passes the copy's path and that config to SplitPdfUtils.
 * The resulting files are then listed on the third screen. mPath carries the file waiting to be
 * split between these steps, and sourceFile carries a file waiting to be exported through a
 * "create document" request, whose bytes are copied once onActivityResult gets the chosen
 * destination. onAttach must run before parse(), because it sets mActivity and the helper objects
 * that parse() uses.
 */
package com.zentavex.pdfdocscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.adapter.MergeFilesAdapter;
import com.zentavex.pdfdocscanner.adapter.SplitRemoveAdapter;
import com.zentavex.pdfdocscanner.databinding.ConverterFragmentSplitFilesNewBinding;
import com.zentavex.pdfdocscanner.util.ViewFilesDividerItemDecoration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import filemanager.FileActionType;

import documents.FileUtils;
import documents.SplitPdfUtils;
import documents.CacheFileCopier;
import documents.MessageHelper;
import documents.PermissionHelper;
import documents.FileHelper;
import documents.UriUtils;

import org.jetbrains.annotations.NotNull;

public class SplitFilesFragment extends BaseToolbarHistoryFragment implements MergeFilesAdapter.OnItemClickListener {
    /**
     * Chunk size, in bytes, for the stream copy in the CREATE_FILE branch of onActivityResult.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final String TAG = "SplitFilesFragment";
    /**
     * Request code that onActivityResult uses to tell a picked source PDF apart from a save
     * destination (CREATE_FILE).
     */
    private static final int INTENT_REQUEST_PICK_FILE_CODE = 10;
    /**
     * Set by each onSplit callback just before the save dialog opens, and read when the
     * CREATE_FILE result comes back, so only the most recently requested export is copied.
     */
    private File sourceFile;
    private static final int CREATE_FILE = 1120;
    /**
     * Path of the cached copy that parse() will split. It is set in setTextAndActivateButtons and
     * cleared by resetValues.
     */
    private String mPath;
    private FileUtils mFileUtils;
    private SplitPdfUtils mSplitPDFUtils;
    private Activity mActivity;
    private ConverterFragmentSplitFilesNewBinding binding;

    /**
     * Lists every file already in the cache "SplitFiles" folder and shows them with export, delete
     * and open actions. If the folder is empty, the "no item" text is shown instead.
     */
    private void configureRecyclerView() {
        if (getContext() == null) return;
        List<String> filesPathList;

        // view files in the split files folder
        //use it to get the location where files are stored
        File storageLocation = new File(getContext().getCacheDir().getAbsolutePath() + "/SplitFiles/");
        // creating directory if the directory path does not exist
        if (!storageLocation.exists()) {
            // mkdir creates only the last folder level, which is enough here because getCacheDir()
            // is the parent.
            storageLocation.mkdir();
        }

        filesPathList = new ArrayList<>();
        for (int i = 0; i < storageLocation.listFiles().length; i++) {
            filesPathList.add(storageLocation.listFiles()[i].getPath());
        }

        // if there are no file in the directory than text for empty screen will be shown to user
        binding.textNoItem.setVisibility(filesPathList.size() == 0 ? View.VISIBLE : View.GONE);
        // The adapter's onSplit does not split anything. It asks for a save location, and the
        // actual copy happens later in onActivityResult under CREATE_FILE.
        SplitRemoveAdapter mAdapter = new SplitRemoveAdapter(getContext(), filesPathList, new SplitRemoveAdapter.ItemActionListener() {
            @Override
            public void onSplit(@NotNull String path) {
                String fileName = FileUtils.getFileName(path);
                sourceFile = new File(path);
                createFile(fileName);
            }

            @Override
            public void onRemove(@NotNull String path) {
                mFileUtils.deleteFile(new File(path));
            }

            @Override
            public void onItemClick(@NotNull String path) {
                FileHelper.openPdfViewer(getActivity(), path);
            }
        });
        binding.recyclerViewSplitted.setHasFixedSize(true);
        binding.recyclerViewSplitted.setAdapter(mAdapter);
    }

    /**
     * Opens the system "create document" dialog for a PDF, with fileName suggested as the title.
     * The result arrives in onActivityResult under CREATE_FILE.
     */
    private void createFile(String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, CREATE_FILE);
    }

    /**
     * Builds a config that puts every page in its own output by listing each page number followed
     * by a comma. For example, a 3-page file gives "1,2,3,". A null path gives an empty string,
     * because no descriptor is opened and the loop is skipped. Any failure to open or parse the
     * file shows a toast and returns null.
     */
    private String getDefaultSplitConfig(String inputFilePath) {
        ParcelFileDescriptor fileDescriptor;
        PDDocument renderer;

        StringBuilder splitConfig = new StringBuilder();
        try {

            if (inputFilePath != null) {
                fileDescriptor = ParcelFileDescriptor.open(new File(inputFilePath),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                fileDescriptor = null;
            }

            if (fileDescriptor != null) {
                // The descriptor is opened only to check that the file can be read, and it is
                // closed before PDFBox loads the same file by path.
                fileDescriptor.close();
                renderer = PDDocument.load(new File(inputFilePath));
                for (int i = 1; i <= renderer.getNumberOfPages(); i++) {
                    splitConfig.append(i);
                    splitConfig.append(",");
                }
                renderer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG3", "getDefaultSplitConfig: error:" + e.getMessage());
            Toast.makeText(getContext(), R.string.file_format_not_supported, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The document is closed inside the try, so an exception in the page loop returns null
        // without reaching this close.
        return splitConfig.toString();
    }

    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, INTENT_REQUEST_PICK_FILE_CODE);
    }

    /**
     * Stores the path and moves to the split-config screen when a default config could be built.
     * Otherwise it returns to the picker screen and clears mPath.
     */
    private void setTextAndActivateButtons(String path) {
        Log.d(TAG, "setTextAndActivateButtons: path: " + path);
        mPath = path;

        String splitConfigStr = getDefaultSplitConfig(path);
        if (splitConfigStr != null) {
            binding.page2.editSplitConfig.setText(splitConfigStr);
            binding.layoutRoot1.setVisibility(View.GONE);
            binding.page2.layoutRoot2.setVisibility(View.VISIBLE);
            binding.page3.layoutRoot3.setVisibility(View.GONE);
        } else {
            binding.layoutRoot1.setVisibility(View.VISIBLE);
            binding.page2.layoutRoot2.setVisibility(View.GONE);
            binding.page3.layoutRoot3.setVisibility(View.GONE);
            resetValues();
        }
    }

    /**
     * Handles both request codes. Results that are cancelled or have no data URI are ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent resultData) throws NullPointerException {
        if (resultData != null) {
            if (resultCode == Activity.RESULT_OK && resultData.getData() != null) {
                if (reqCode == INTENT_REQUEST_PICK_FILE_CODE) {
                    Context context = getContext();
                    if (context == null) return;
                    Uri returnUri = resultData.getData(); //Content Uri
                    Uri uri = resultData.getData();
                    // The content URI is resolved to a file path only to get a display name. The
                    // copy below still reads from the original content URI, returnUri.
                    if (UriUtils.isContentUri(uri)) {
                        String path = UriUtils.getFilePath(context, uri);
                        uri = Uri.fromFile(new File(path));
                    }
                    String fileName = uri.getLastPathSegment();
                    fileName = FileHelper.stripPdfExtension(fileName);

                    // Copying into "SplitFiles" is the reason a picked source also shows up in the
                    // configureRecyclerView list the next time the view is built.
                    File mFile = CacheFileCopier.copyContentToCache(context,
                            fileName, returnUri, "/SplitFiles/",
                            FileActionType.SPLIT);
                    setTextAndActivateButtons(mFile.getPath());
                } else if (reqCode == CREATE_FILE) {
                    Uri currentUri = resultData.getData();
                    // try-with-resources closes both the source stream and the destination stream,
                    // even when the copy fails.
                    try (InputStream in = new FileInputStream(sourceFile);
                         OutputStream out = getActivity().getContentResolver().openOutputStream(currentUri)) {

                        // Copy the bits from input stream to output stream
                        byte[] buf = new byte[BUFFER_SIZE];
                        int len;
                        // read returns -1 at end of stream, and only the len bytes actually read
                        // are written each time.
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }

                        Toast.makeText(getContext(), R.string.file_saved_pls_refresh, Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        Log.d(TAG, "onActivityResult: CREATE_FILE exception: " + e);
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Creates the helpers that later steps depend on. This assumes the host context is an
     * Activity.
     */
    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mFileUtils = new FileUtils(mActivity);
        mSplitPDFUtils = new SplitPdfUtils(mActivity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = ConverterFragmentSplitFilesNewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The last argument is true only below Android Q (API 29), and it is passed on to
        // PermissionHelper for its own handling.
        binding.selectFile.setOnClickListener(view1 -> {
            FragmentActivity activity = getActivity();
            PermissionHelper.requestPermission(activity, "application", () -> {
                        SplitFilesFragment.this.selectFile();
                    }, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            );
        });

        binding.page2.btnStartSplit.setOnClickListener(view1 -> {
            if (getActivity() != null) {
                parse();
            }
        });
        resetValues();
        configureRecyclerView();
    }

    /**
     * Splits the file at mPath using the config text, on the calling thread. If no files are
     * produced, it returns right away and stays on the config screen.
     */
    public void parse() {
        MessageHelper.getInstance().showLoading(mActivity);
        final ArrayList<String> outputFiles = mSplitPDFUtils.splitPdf(mPath, binding.page2.editSplitConfig.getText().toString());


        int num_of_created_files = outputFiles.size();
        if (num_of_created_files == 0) return;

        // Fills the plural-style message with the count. For example, 4 outputs give the formatted
        // n_files_created text with 4 in it.
        String resultString = String.format(mActivity.getString(R.string.n_files_created), num_of_created_files);
        Toast.makeText(getContext(), resultString, Toast.LENGTH_SHORT).show();
        binding.page3.textSplitResult.setText(resultString);
        Log.d(TAG, "parse: "+ "outputFilePaths: "+outputFiles);
        SplitRemoveAdapter mAdapter = new SplitRemoveAdapter(getContext(), outputFiles, new SplitRemoveAdapter.ItemActionListener() {
            @Override
            public void onRemove(@NotNull String path) {
                File file = new File(path);
                mFileUtils.deleteFile(file);
            }

            @Override
            public void onSplit(@NotNull String path) {
                sourceFile = new File(path);
                createFile(FileUtils.getFileName(path));
            }

            @Override
            public void onItemClick(@NotNull String path) {
                FileHelper.openPdfViewer(getActivity(), path);
            }
        });
        // The results list is built from outputFiles only. Its callbacks match those in
        // configureRecyclerView: export, delete and open.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        binding.page3.rvResultFiles.setLayoutManager(mLayoutManager);
        binding.page3.rvResultFiles.setAdapter(mAdapter);

        final RecyclerView.ItemDecoration mDividerItemDecoration = new ViewFilesDividerItemDecoration(mActivity);
        // A new divider is added on every call, so repeated splits during one view's life stack
        // decorations on the same RecyclerView.
        binding.page3.rvResultFiles.addItemDecoration(mDividerItemDecoration);
        // mPath is cleared once the results are shown, so starting another split needs a new file
        // to be picked.
        resetValues();

        binding.layoutRoot1.setVisibility(View.GONE);
        binding.page2.layoutRoot2.setVisibility(View.GONE);
        binding.page3.layoutRoot3.setVisibility(View.VISIBLE);
    }

    private void resetValues() {
        mPath = null;
    }

    /**
     * Callback from MergeFilesAdapter, which makes the chosen path the split source in the same
     * way a picked file does.
     */
    @Override
    public void onItemClick(String path) {
        setTextAndActivateButtons(path);
    }
}
