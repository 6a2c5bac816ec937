/*
 * Lets the user pick a PDF, render its pages, choose pages to drop on a separate screen and write
 * a reduced copy, then save any result through the system document creator. The select button asks
 * for permission and opens the picker. The pick result hands the chosen Uri to CacheFileCopier
 * under the RemovedPagesFiles folder, keeps the returned path in mPath and shows page 2. The start
 * button calls parse, whose PdfReorderListener callbacks launch RearrangePdfPages. Its result
 * drives removePages and page 3. sourceFile is shared by the list's save action and page 3's save
 * button, and must be set before createFile so the CREATE_FILE result knows what to copy.
 */
package com.zentavex.pdfdocscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.activity.RearrangePdfPages;
import com.zentavex.pdfdocscanner.adapter.MergeFilesAdapter;
import com.zentavex.pdfdocscanner.adapter.SplitRemoveAdapter;
import com.zentavex.pdfdocscanner.databinding.ConverterFragmentRemovePagesNewBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import filemanager.FileActionType;

import listeners.PdfReorderListener;

import documents.CacheFileCopier;
import documents.FileHelper;
import documents.FileUtils;
import documents.MessageHelper;
import documents.PdfUtils;
import documents.PermissionHelper;
import documents.FragmentPermissionHelper;
import documents.Permissions;
import documents.UriUtils;

import org.jetbrains.annotations.NotNull;

/**
 * onItemClick comes from the merge list adapter; the three onPdfReorder methods are called back by
 * PdfUtils.reorderPages during parse.
 */
public class RemovePagesFragment extends BaseToolbarHistoryFragment implements MergeFilesAdapter.OnItemClickListener, PdfReorderListener {

    private static final String TAG = "RemovePagesFragment";
    /**
     * The three request codes are told apart in onActivityResult, so they must stay distinct.
     */
    private static final int INTENT_REQUEST_PICK_FILE_CODE = 10;
    private static final int CREATE_FILE = 17;
    private static final int INTENT_REQUEST_REARRANGE_PDF = 11;
    /**
     * mUri may be replaced by a file Uri, while mOriginalUri keeps the picker's Uri for
     * reorderPages; mPath stays null until a file is picked.
     */
    private Uri mUri;
    private Uri mOriginalUri;
    private String mPath;

    private PdfUtils mPDFUtils;
    private FileUtils mFileUtils;
    /**
     * Read from the "bundle_data" argument; the value "Compress PDF" makes parse stop after
     * showing the loading indicator.
     */
    private String mOperation;
    private Activity mActivity;

    private ConverterFragmentRemovePagesNewBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host; the helpers are built here so they exist before any
        // click or result needs them.
        mActivity = (Activity) context;
        mFileUtils = new FileUtils(mActivity);
        mPDFUtils = new PdfUtils(mActivity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = ConverterFragmentRemovePagesNewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.selectFile.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            // The permission flag is true only below Android Q; selectFile runs as the grant
            // callback.
            PermissionHelper.requestPermission(activity, "application", () -> selectFile(), Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        });
        binding.page2.btnStartRemove.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }

            parse();
        });
        // Requires arguments to be set, otherwise getArguments() returns null and this line
        // throws.
        mOperation = getArguments().getString("bundle_data");
        getRuntimePermissions();
        configureRecyclerView();
    }


    /**
     * Lists every file in the cache RemovedPagesFiles folder as a row and shows the no-item text
     * when the folder is empty.
     */
    private void configureRecyclerView() {
        if (getContext() == null) {
            return;
        }
        String path = getContext().getCacheDir().getAbsolutePath() + "/RemovedPagesFiles/";

        File splitdir = new File(path);
        if (!splitdir.exists()) {
            splitdir.mkdir();
        }

        List<String> items = new ArrayList<>();

        if (splitdir.listFiles() != null) {
            for (int i = 0; i < splitdir.listFiles().length; i++) {
                items.add(splitdir.listFiles()[i].getPath());
            }
        }

        binding.textNoItem.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
         SplitRemoveAdapter adapter = new SplitRemoveAdapter(getContext(), items, new SplitRemoveAdapter.ItemActionListener() {
            @Override
            public void onSplit(@NotNull String pdfPath) {
                String fileName = FileUtils.getFileName(pdfPath);
                sourceFile = new File(pdfPath);
                createFile(fileName);
            }

            @Override
            public void onItemClick(@NotNull String pdfPath) {
                if (getActivity() == null) {
                    return;
                }

                FileHelper.openPdfViewer(getActivity(), pdfPath);
            }

            @Override
            public void onRemove(@NotNull String pdfPath) {
                mFileUtils.handleFile(new File(pdfPath));
            }
        });
        binding.recyclerViewRemoved.setHasFixedSize(true);
        binding.recyclerViewRemoved.setAdapter(adapter);
    }

    private void getRuntimePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FragmentPermissionHelper.getInstance().requestPermissions(this, Permissions.STORAGE_PERMISSIONS, 4);
        }
    }

    /**
     * reorderPages works from the picker Uri and the cached path, and reports back through the
     * onPdfReorder callbacks below.
     */
    public void parse() {
        MessageHelper.getInstance().showLoading(mActivity);
        if (mOperation.equals("Compress PDF")) {
            return;
        }
        mPDFUtils.reorderPages(mOriginalUri, mPath, this);
    }

    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, INTENT_REQUEST_PICK_FILE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) throws NullPointerException {
        // A cancelled picker or a missing Intent ends handling for all three request codes.
        if (intentData == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case INTENT_REQUEST_PICK_FILE_CODE:
                if (getContext() == null) {
                    return;
                }

                Uri uri = intentData.getData();
                mUri = intentData.getData();
                mOriginalUri = intentData.getData();
                // The content Uri is resolved to a file path only to take its last segment for the
                // name; the copy below still reads the original uri.
                if (UriUtils.isContentUri(mUri)) {
                    String path = UriUtils.getPathFromUri(getContext(), mUri);
                    mUri = Uri.fromFile(new File(path));
                }

                String lastSegment = mUri.getLastPathSegment();
                String fileName = FileHelper.stripPdfExtension(lastSegment);
                File pdfFile = CacheFileCopier.copyContentToCache(getContext(), fileName, uri, "/RemovedPagesFiles/", FileActionType.REMOVE);

                setTextAndActivateButtons(pdfFile.getPath());
                binding.page2.textOriginalPath.setText(pdfFile.getPath());
                // Switches from the picker screen to page 2, which holds the start button.
                binding.layoutRoot1.setVisibility(View.GONE);
                binding.page2.layoutRoot2.setVisibility(View.VISIBLE);
                binding.page3.layoutRoot3.setVisibility(View.GONE);
                break;

            case INTENT_REQUEST_REARRANGE_PDF:
                // "result" is passed unchanged to removePages; when "SameFile" is true nothing is
                // removed, a toast is shown and page 3 opens with whatever listeners it already
                // had.
                String removedPages = intentData.getStringExtra("result");
                boolean justRemove = intentData.getBooleanExtra("SameFile", false);
                if (mPath == null) {
                    return;
                }

                // The output sits beside the cached copy, e.g. ".../RemovedPagesFiles/scan.pdf"
                // becomes ".../RemovedPagesFiles/scan_remove.pdf".
                final String newPath = getOutputPath(mPath);

                // Checked before removal; returning here leaves page 2 visible.
                if (mPDFUtils.isEncrypted(mPath)) {
                    Toast.makeText(getContext(), R.string.create_pdf_doc_msg_doc_is_encrypted, Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.d("TAG3", "onActivityResult: mPath:" + mPath);
                // removePages writes newPath itself; nothing is created before it succeeds.
                Log.d("TAG3", "onActivityResult: outputPath:" + newPath);

                if (!justRemove) {
                    // The page 3 buttons are bound to newPath only when removal succeeds;
                    // otherwise removePages has shown why and page 2 stays.
                    if (mPDFUtils.removePages(mPath, newPath, removedPages)) {
                        if (getActivity() == null) {
                            return;
                        }

                        // Each successful run rebinds all four buttons, so they always point at
                        // the newest output path.
                        binding.page3.viewPdf.setOnClickListener(v -> {
                            FileHelper.openPdfViewer(getActivity(), newPath);
                        });
                        binding.page3.imageViewPdf.setOnClickListener(v -> {
                            FileHelper.openPdfViewer(getActivity(), newPath);
                        });
                        binding.page3.sharePdf.setOnClickListener(v -> {
                            mFileUtils.handleFile(new File(newPath));
                        });
                        binding.page3.savePdf.setOnClickListener(v -> {
                            String fn = FileUtils.getFileName(newPath);
                            // sourceFile is set so the CREATE_FILE result copies the edited file
                            // rather than an earlier one.
                            sourceFile = new File(newPath);
                            createFile(fn);
                        });

                    } else {
                        return;
                    }
                } else {
                    Toast.makeText(getContext(), R.string.delete_file_msg_just_delete, Toast.LENGTH_SHORT).show();
                }

                binding.layoutRoot1.setVisibility(View.GONE);
                binding.page2.layoutRoot2.setVisibility(View.GONE);
                binding.page3.layoutRoot3.setVisibility(View.VISIBLE);
                break;
            case CREATE_FILE:
                // uri1 is the document the user just created; sourceFile must already be set by
                // onSplit or the save button.
                Uri uri1 = intentData.getData();

                try (InputStream in = new FileInputStream(sourceFile);
                     OutputStream out = getActivity().getContentResolver().openOutputStream(uri1)) {

                    byte[] buf = new byte[BUFFER_SIZE];
                    int lenx;
                    // Copies in chunks of up to BUFFER_SIZE, e.g. a 10,000-byte file is read as
                    // 4096, 4096 and 1808 bytes, then -1 ends the loop.
                    while ((lenx = in.read(buf)) != -1) {
                        out.write(buf, 0, lenx);
                    }

                    Toast.makeText(getContext(), R.string.pdf_saved, Toast.LENGTH_SHORT).show();

                } catch (IOException e) {
                    Log.d(TAG, "onActivityResult: CREATE_FILE exception: " + e);;
                    e.printStackTrace();
                    Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
                    try {
                        // Deleting the created document stops a partial or empty file from staying
                        // at the chosen location; any failure to delete is ignored.
                        DocumentsContract.deleteDocument(getActivity().getContentResolver(), uri1);
                    } catch (Exception ignored) {
                    }
                }
                break;
        }
    }
    /**
     * Shared between the list's onSplit and page 3's save button, and read only by the CREATE_FILE
     * branch.
     */
    private File sourceFile;
    private static final int BUFFER_SIZE = 4096;
    /**
     * The title only suggests a name to the document creator; the chosen Uri comes back under
     * CREATE_FILE.
     */
    private void createFile(String filn) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, filn);

        startActivityForResult(intent, CREATE_FILE);
    }

    /**
     * Only stores the path; a null path shows an error and keeps the previous mPath.
     */
    private void setTextAndActivateButtons(String path) {
        if (path == null) {
            Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
            return;
        }

        mPath = path;
    }

    /**
     * Replaces each occurrence of the extension string in mPath with "_edited_", the current time,
     * the operation and the extension; an operation longer than 50 characters is left out.
     */
    private String setPath(String operation) {
        return operation.length() > 50 ?
                mPath.replace(mActivity.getString(R.string.pdf_file_extension), "_edited_" + System.currentTimeMillis() + mActivity.getString(R.string.pdf_file_extension)) :
                mPath.replace(mActivity.getString(R.string.pdf_file_extension), "_edited_" + System.currentTimeMillis() + operation + mActivity.getString(R.string.pdf_file_extension));
    }

    /**
     * The dot in ".pdf$" matches any character, and only a trailing ".pdf" is removed. For
     * "x.pdf.bak" nothing is replaced, giving "x.pdf.bak_remove.pdf". A path without ".pdf" comes
     * back unchanged.
     */
    private String getOutputPath(String path) {
        if (path.contains(".pdf")) {
            path = path.replaceAll(".pdf$", "");

            return path + "_remove.pdf";
        } else {
            return path;
        }
    }

    @Override
    public void onItemClick(String pdfPath) {
        setTextAndActivateButtons(pdfPath);
    }

    @Override
    public void onPdfReorderStarted() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPdfReorderCompleted(List<Bitmap> images) {
        binding.progressBar.setVisibility(View.GONE);
        // The bitmaps go through a static field on RearrangePdfPages. They are copied before the
        // caller's list is cleared, because clearing first would hand over an empty list.
        RearrangePdfPages.mImages = new ArrayList<>(images);
        images.clear();
        startActivityForResult(RearrangePdfPages.getStartIntent(mActivity), INTENT_REQUEST_REARRANGE_PDF);
    }

    @Override
    public void onPdfReorderFailed() {
        // Hides the progress bar shown by onPdfReorderStarted and leaves the user on page 2.
        binding.progressBar.setVisibility(View.GONE);
        Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
    }

}
