package com.zentavex.pdfdocscanner.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.adapter.MergeFilesAdapter;
import com.zentavex.pdfdocscanner.databinding.ConverterFragmentMergeFilesBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import documents.FileHelper;
import documents.FileUtils;
import documents.MessageHelper;
import documents.PdfUtils;
import documents.PermissionHelper;
import documents.ScopedFileCopier;
import documents.UriUtils;

/**
 * Merge: the PDFs picked are listed (encrypted ones locked out), the checked ones are merged in
 * list order into one PDF in the storage folder, which can be opened, shared and saved.
 */
public class MergeFilesFragment extends BaseToolbarHistoryFragment implements MergeFilesAdapter.OnItemClickListener {
    private static final String TAG = "MergeFilesFragment";
    private static final int INTENT_REQUEST_PICK_FILES = 21;
    private static final int CREATE_FILE = 22;
    private static final int BUFFER_SIZE = 4096;
    private ConverterFragmentMergeFilesBinding binding;
    private final ArrayList<String> mPaths = new ArrayList<>();
    private final Set<String> mEncrypted = new HashSet<>();
    private MergeFilesAdapter mAdapter;
    private FileUtils mFileUtils;
    private PdfUtils mPdfUtils;
    private String mPath;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ConverterFragmentMergeFilesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFileUtils = new FileUtils(requireActivity());
        mPdfUtils = new PdfUtils(requireActivity());
        mAdapter = new MergeFilesAdapter(mPaths, mEncrypted, this);
        binding.selectedFiles.setAdapter(mAdapter);
        binding.options.setVisibility(View.GONE);
        binding.selectFiles.setOnClickListener(v -> PermissionHelper.requestPermission(getActivity(), "application",
                this::selectFiles, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q));
        binding.pdfMerge.setOnClickListener(v -> mergeFiles());
        binding.viewMergedFile.setOnClickListener(v -> FileHelper.openPdfViewer(requireActivity(), mPath));
        binding.shareMergedFile.setOnClickListener(v -> mFileUtils.shareFile(new File(mPath)));
        binding.saveMergedFile.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_TITLE, FileUtils.getFileName(mPath));
            startActivityForResult(intent, CREATE_FILE);
        });
    }

    private void selectFiles() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, INTENT_REQUEST_PICK_FILES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || getContext() == null) {
            return;
        }
        if (requestCode == INTENT_REQUEST_PICK_FILES) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                addFile(uri);
            }
            binding.textSelectedPdfs.setText(getString(R.string.pdftools_n_pdfs_selected, mPaths.size()));
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == CREATE_FILE && data.getData() != null) {
            try (InputStream in = new FileInputStream(mPath);
                 OutputStream out = requireActivity().getContentResolver().openOutputStream(data.getData())) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                Toast.makeText(getContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Log.d(TAG, "onActivityResult: CREATE_FILE exception: " + e);
                Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Copies the picked PDF into the cache folder "MergeFiles" and lists it, checked unless encrypted. */
    private void addFile(Uri uri) {
        File dir = new File(new File(requireContext().getCacheDir(), "MergeFiles"), Integer.toHexString(uri.toString().hashCode()));
        dir.mkdirs();
        File file = new File(dir, new File(UriUtils.getFilePath(requireContext(), uri)).getName());
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            ScopedFileCopier.INSTANCE.copyStream(in, out);
        } catch (Exception e) {
            Log.e(TAG, "addFile: " + e);
            Toast.makeText(getContext(), R.string.file_format_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        String path = file.getPath();
        if (mPaths.contains(path)) return;
        mPaths.add(path);
        if (mPdfUtils.isEncrypted(path)) {
            mEncrypted.add(path);
        } else {
            mAdapter.setChecked(path, true);
        }
    }

    @Override
    public void onItemClick(String path) {
        if (mEncrypted.contains(path)) {
            Toast.makeText(getContext(), R.string.create_pdf_doc_msg_doc_is_encrypted, Toast.LENGTH_SHORT).show();
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter.setChecked(path, !mAdapter.isChecked(path));
    }

    private void mergeFiles() {
        List<String> files = mAdapter.getCheckedPaths();
        if (files.size() < 2) {
            Toast.makeText(getContext(), R.string.pdftools_merge_select_two, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = "Merged_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf";
        File out = new File(MessageHelper.getInstance().getStoragePath(requireContext()), name);
        try {
            PDFMergerUtility merger = new PDFMergerUtility();
            for (String file : files) {
                merger.addSource(new File(file));
            }
            merger.setDestinationFileName(out.getPath());
            merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
        } catch (IOException e) {
            Log.e(TAG, "mergeFiles: " + e);
            out.delete();
            Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
            return;
        }
        mPath = out.getPath();
        binding.textPdfName.setText(name);
        binding.textConvert.setText(R.string.pdftools_pdf_merged);
        binding.options.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), R.string.pdftools_pdf_merged, Toast.LENGTH_SHORT).show();
    }
}
