/*
 * Converts a picked spreadsheet to PDF and previews its pages. The picker result is copied into
 * the cache and its path kept in mExcelPath. createPdf hands that path to the app.sheet Workbook
 * on a background executor, which writes a sibling .pdf and opens it with PdfViewer; the result is
 * then posted back to onPdfCreated on the main thread. onPdfCreated keeps the file in mPdf and the
 * open PDDocument in mPages, and closePages releases that document when a newer result replaces it
 * or the view is destroyed. The open, share and save handlers read mPdf, so they need a successful
 * conversion first.
 */
package com.mivatia.allofficefilereader.pdfcreator.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.zentavex.pdfdocscanner.databinding.ConverterFragmentExceltoPdfBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sheet.Workbook;
import documents.FileHelper;
import documents.FileUtils;
import documents.MessageHelper;
import documents.ScopedFileCopier;
import documents.UriUtils;

/**
 * Excel to PDF: the picked workbook (xls, xlsx, csv) is laid out as pages by the engine in
 * app/sheet; the PDF's pages are listed and it can be opened, shared and saved to the app's folder.
 */
public class ExcelToPdfFragment extends Fragment {
    private static final String TAG = "ExcelToPdfFragment";
    private static final int INTENT_REQUEST_PICK_FILE = 41;
    /** The engine's export format code for PDF, as OfficeReaderActivity uses it. */
    private static final int ENGINE_FORMAT_PDF = 13;
    /**
     * Static and single-threaded, so conversions from every instance of this fragment run one at a
     * time, in the order they were requested.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private ConverterFragmentExceltoPdfBinding binding;
    private String mExcelPath;
    private File mPdf;
    /**
     * Open document behind the page list; it is owned here and only released through closePages.
     */
    private PDDocument mPages;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ConverterFragmentExceltoPdfBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.options.setVisibility(View.GONE);
        binding.rvAddedImages.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.selectExcelFile.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/csv"});
            startActivityForResult(intent, INTENT_REQUEST_PICK_FILE);
        });
        binding.createExcelToPdf.setOnClickListener(v -> createPdf());
        binding.openPdf.setOnClickListener(v -> FileHelper.openPdfViewer(requireActivity(), mPdf.getPath()));
        binding.imageViewFile.setOnClickListener(v -> FileHelper.openPdfViewer(requireActivity(), mPdf.getPath()));
        binding.imageShareFile.setOnClickListener(v -> new FileUtils(requireActivity()).shareFile(mPdf));
        binding.imageDownloadFile.setOnClickListener(v -> savePdf());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code, a result without a uri or a detached fragment
        // leaves the previous selection untouched.
        if (requestCode != INTENT_REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || getContext() == null) {
            return;
        }
        Uri uri = data.getData();
        File dir = new File(requireContext().getCacheDir(), "ExcelToPdf");
        dir.mkdirs();
        // Only the last name segment of the path UriUtils resolves is kept, inside the cache
        // folder; a file of the same name already there is overwritten.
        File file = new File(dir, new File(UriUtils.getFilePath(requireContext(), uri)).getName());
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            ScopedFileCopier.INSTANCE.copyStream(in, out);
        } catch (Exception e) {
            Log.e(TAG, "pick: " + e);
            Toast.makeText(getContext(), R.string.file_format_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        mExcelPath = file.getPath();
        binding.textSelectExcel.setText(file.getName());
    }

    /** Has the engine write the PDF off the main thread, then lists its pages. */
    private void createPdf() {
        if (mExcelPath == null) {
            Toast.makeText(getContext(), R.string.reader_select_excel, Toast.LENGTH_SHORT).show();
            return;
        }
        // Copied into a local so a pick made while the conversion runs cannot change which file
        // the background task reads.
        String excelPath = mExcelPath;
        // The PDF goes beside the copied sheet with its last extension swapped: "budget.xlsx"
        // becomes "budget.pdf", "a.b.csv" becomes "a.b.pdf", and a name without an extension just
        // gains ".pdf".
        File pdf = new File(new File(excelPath).getParentFile(), new File(excelPath).getName().replaceAll("\\.\\w+$", "") + ".pdf");
        binding.textConvert.setText(R.string.converting);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            PDDocument pages = null;
            try {
                new Workbook(excelPath).exportAs(pdf.getPath(), ENGINE_FORMAT_PDF);
                pages = PdfViewer.openDocument(requireContext(), pdf);
            } catch (Throwable e) {
                Log.e(TAG, "createPdf: " + e);
            }
            PDDocument result = pages;
            // Posted to the main looper because onPdfCreated touches views.
            main.post(() -> onPdfCreated(pdf, result));
        });
    }

    private void onPdfCreated(File pdf, PDDocument pages) {
        // The view may be gone when the result arrives; the document is closed here because
        // nothing else will hold it.
        if (binding == null || getContext() == null) {
            if (pages != null) {
                try {
                    pages.close();
                } catch (Exception ignored) {
                }
            }
            return;
        }
        if (pages == null) {
            binding.textConvert.setText("");
            Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
            return;
        }
        // The previous document is closed before its replacement is stored, so only one stays
        // open.
        closePages();
        mPdf = pdf;
        mPages = pages;
        binding.textConvert.setText(R.string.reader_create_pdf);
        binding.textPdfName.setText(pdf.getName());
        binding.options.setVisibility(View.VISIBLE);
        binding.rvAddedImages.setAdapter(new PdfViewer.PagesAdapter(pages));
    }

    /** Copies the PDF into the app's storage folder. */
    private void savePdf() {
        // An existing file of the same name in the storage folder is overwritten.
        File target = new File(MessageHelper.getInstance().getStoragePath(requireContext()), mPdf.getName());
        try (InputStream in = new FileInputStream(mPdf); OutputStream out = new FileOutputStream(target)) {
            ScopedFileCopier.INSTANCE.copyStream(in, out);
            Toast.makeText(getContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "savePdf: " + e);
            Toast.makeText(getContext(), R.string.create_pdf_doc_msg_an_error_ocurred, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mPages is cleared after closing, so a second call does nothing; close errors are dropped.
     */
    private void closePages() {
        if (mPages != null) {
            try {
                mPages.close();
            } catch (Exception ignored) {
            }
            mPages = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closePages();
        // With binding null, results still coming from the executor take the early return in
        // onPdfCreated.
        binding = null;
    }
}
