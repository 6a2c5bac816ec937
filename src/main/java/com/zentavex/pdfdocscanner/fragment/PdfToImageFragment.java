package com.zentavex.pdfdocscanner.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.adapter.SelectedImagesAdapter;
import com.zentavex.pdfdocscanner.databinding.ConverterFragmentPdfToImageBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import documents.MessageHelper;
import documents.PermissionHelper;
import documents.ScopedFileCopier;
import documents.UriUtils;

/**
 * PDF to image: each page of the picked PDF becomes a PNG in the storage folder
 * ("name_1.png", ...); the images are listed and can be viewed, shared and saved to a folder.
 */
public class PdfToImageFragment extends BaseToolbarHistoryFragment {
    private static final String TAG = "PdfToImageFragment";
    private static final int INTENT_REQUEST_PICK_FILE = 31;
    private static final int INTENT_REQUEST_SAVE_FOLDER = 32;
    /** Pages are drawn at twice their size in points, 144 dots an inch. */
    private static final float SCALE = 2f;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private ConverterFragmentPdfToImageBinding binding;
    private SelectedImagesAdapter mAdapter;
    private final ArrayList<String> mImages = new ArrayList<>();
    private String mPdfPath;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ConverterFragmentPdfToImageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PDFBoxResourceLoader.init(requireContext());
        mAdapter = new SelectedImagesAdapter(requireContext(), position -> {
            new File(mImages.remove(position)).delete();
            mAdapter.submitList(new ArrayList<>(mImages));
        });
        binding.createdImages.setAdapter(mAdapter);
        binding.options.setVisibility(View.GONE);
        binding.createImages.setEnabled(false);
        binding.selectFile.setOnClickListener(v -> PermissionHelper.requestPermission(getActivity(), "application",
                this::selectFile, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q));
        binding.createImages.setOnClickListener(v -> createImages());
        binding.viewImagesInGallery.setOnClickListener(v -> viewImage());
        binding.shareImages.setOnClickListener(v -> shareImages());
        binding.saveImages.setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), INTENT_REQUEST_SAVE_FOLDER));
    }

    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, INTENT_REQUEST_PICK_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || getContext() == null) {
            return;
        }
        Uri uri = data.getData();
        if (requestCode == INTENT_REQUEST_PICK_FILE) {
            File dir = new File(requireContext().getCacheDir(), "PdfToImage");
            dir.mkdirs();
            File file = new File(dir, new File(UriUtils.getFilePath(requireContext(), uri)).getName());
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                ScopedFileCopier.INSTANCE.copyStream(in, out);
            } catch (Exception e) {
                Log.e(TAG, "pick: " + e);
                Toast.makeText(getContext(), R.string.file_format_not_supported, Toast.LENGTH_SHORT).show();
                return;
            }
            mPdfPath = file.getPath();
            binding.textSelectPdf.setText(file.getName());
            binding.createImages.setEnabled(true);
        } else if (requestCode == INTENT_REQUEST_SAVE_FOLDER) {
            saveImages(uri);
        }
    }

    /** Draws the pages off the main thread and lists the images once all are written. */
    private void createImages() {
        if (mPdfPath == null) {
            Toast.makeText(getContext(), R.string.pdftools_select_pdf_first, Toast.LENGTH_SHORT).show();
            return;
        }
        String pdfPath = mPdfPath;
        String dir = MessageHelper.getInstance().getStoragePath(requireContext());
        String base = new File(pdfPath).getName().replaceAll("\\.pdf$", "");
        binding.textConvert.setText(R.string.converting);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ArrayList<String> images = new ArrayList<>();
            int error = 0;
            try (PDDocument document = PDDocument.load(new File(pdfPath))) {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    Bitmap page = renderer.renderImage(i, SCALE);
                    File out = new File(dir, base + "_" + (i + 1) + ".png");
                    try (OutputStream os = new FileOutputStream(out)) {
                        page.compress(Bitmap.CompressFormat.PNG, 100, os);
                    }
                    page.recycle();
                    images.add(out.getPath());
                }
            } catch (InvalidPasswordException e) {
                error = R.string.create_pdf_doc_msg_doc_is_encrypted;
            } catch (Exception e) {
                Log.e(TAG, "createImages: " + e);
                error = R.string.create_pdf_doc_msg_an_error_ocurred;
            }
            int message = error;
            main.post(() -> onImagesCreated(images, message));
        });
    }

    private void onImagesCreated(ArrayList<String> images, int error) {
        if (binding == null || getContext() == null) return;
        if (error != 0) {
            binding.textConvert.setText("");
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        mImages.clear();
        mImages.addAll(images);
        mAdapter.submitList(new ArrayList<>(mImages));
        String text = getString(R.string.pdftools_n_images_created, images.size());
        binding.textConvert.setText(text);
        binding.textImageName.setText(text);
        binding.options.setVisibility(View.VISIBLE);
    }

    private Uri uriOf(String path) {
        return FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", new File(path));
    }

    private void viewImage() {
        if (mImages.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(mImages.get(0)), "image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImages() {
        if (mImages.isEmpty()) return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : mImages) uris.add(uriOf(path));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/png");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.pdftools_share)));
    }

    /** Copies every image into the folder the user picked. */
    private void saveImages(Uri tree) {
        DocumentFile folder = "file".equals(tree.getScheme())
                ? DocumentFile.fromFile(new File(tree.getPath()))
                : DocumentFile.fromTreeUri(requireContext(), tree);
        if (folder == null) return;
        try {
            for (String path : mImages) {
                DocumentFile target = folder.createFile("image/png", new File(path).getName().replaceAll("\\.png$", ""));
                if (target == null) throw new java.io.IOException("cannot create " + path);
                try (InputStream in = new FileInputStream(path);
                     OutputStream out = requireContext().getContentResolver().openOutputStream(target.getUri())) {
                    ScopedFileCopier.INSTANCE.copyStream(in, out);
                }
            }
            Toast.makeText(getContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "saveImages: " + e);
            Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
