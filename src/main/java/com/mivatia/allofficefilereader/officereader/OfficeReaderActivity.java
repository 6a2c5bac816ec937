/*
 * Displays one office document chosen by path. onCreate reads the path and name from the intent,
 * then one background thread either exports a spreadsheet to a PDF in the cache and opens it with
 * PDFBox, or extracts text through readText. Results come back on the UI thread: spreadsheets as
 * rendered pages in the RecyclerView, which hides the text view, and other files as text. Any
 * error shows a "cannot open" message instead. The open PDF document is kept in sheetPages and
 * closed in onDestroy.
 */
package com.mivatia.allofficefilereader.officereader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rtfparserkit.converter.text.StringTextConverter;
import com.rtfparserkit.parser.RtfStreamSource;
import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.activities.ActivityBase;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sheet.Workbook;

/**
 * Shows an office file: spreadsheets (xls, xlsx, csv) as the pages the engine in app/sheet lays
 * out, Word and PowerPoint files as the text Apache POI reads from them, RTF as the text
 * RTF Parser Kit reads, HTML as styled text and anything else as plain text.
 */
public class OfficeReaderActivity extends ActivityBase {
    /** The engine's export format code for PDF (see app.sheet.SettingsNode). */
    private static final int ENGINE_FORMAT_PDF = 13;

    /**
     * Holds the extracted text or the error message; it is hidden once spreadsheet pages are
     * shown.
     */
    private TextView textView;
    private RecyclerView pages;
    /**
     * Set only on the UI thread by showPages; it stays null until then, and for files that are not
     * spreadsheets.
     */
    private PDDocument sheetPages;

    /**
     * Called by the file list; the extras use the same keys PdfViewer reads, and the name is the
     * last path segment, so /x/Budget.xlsx gives Budget.xlsx.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, OfficeReaderActivity.class);
        intent.putExtra("KEY_SELECTED_FILE_URI", path);
        intent.putExtra("KEY_SELECTED_FILE_NAME", new File(path).getName());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_reader);
        String path = getIntent().getStringExtra("KEY_SELECTED_FILE_URI");
        Toolbar toolbar = findViewById(R.id.officeReader_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("KEY_SELECTED_FILE_NAME"));
        toolbar.setNavigationOnClickListener(v -> finish());
        textView = findViewById(R.id.officeReader_text);
        pages = findViewById(R.id.officeReader_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));

        File file = new File(path);
        // Same extension rule as the file list: the text after the last dot, lower-cased, or the
        // whole name if there is no dot.
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // Only these three extensions take the page route; every other extension goes to
                // readText.
                if (extension.equals("xls") || extension.equals("xlsx") || extension.equals("csv")) {
                    PDDocument document = PdfViewer.openDocument(this, exportSheetPages(file));
                    runOnUiThread(() -> showPages(document));
                } else {
                    CharSequence text = readText(file, extension);
                    runOnUiThread(() -> textView.setText(text));
                }
            } catch (Throwable e) {
                // Catching Throwable rather than Exception means errors thrown inside the parsing
                // libraries, such as running out of memory, also end in the message instead of
                // escaping the worker thread.
                Log.e("OfficeReaderActivity", "cannot read " + path, e);
                runOnUiThread(() -> textView.setText(getString(R.string.cannot_open_file, file.getName())));
            }
        });
        executor.shutdown();
    }

    /**
     * Static and package-private, so it needs no activity. Each file is read whole into memory,
     * and in the UTF-8 cases undecodable bytes become replacement characters.
     */
    static CharSequence readText(File file, String extension) throws Exception {
        switch (extension) {
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
                // ExtractorFactory picks the extractor from the file's content; try-with-resources
                // closes the extractor once the text is taken.
                try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
                    return extractor.getText();
                }
            case "rtf":
                try (InputStream in = new FileInputStream(file)) {
                    StringTextConverter converter = new StringTextConverter();
                    converter.convert(new RtfStreamSource(in));
                    return converter.getText();
                }
            case "html":
            case "htm":
                // Legacy mode separates block-level elements with blank lines; the returned
                // Spanned keeps the styling when set on the TextView.
                return Html.fromHtml(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Html.FROM_HTML_MODE_LEGACY);
            default:
                // Covers txt, xml and any other extension, shown as raw characters; xml markup is
                // not interpreted.
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
    }

    /** Has the engine lay the workbook out as PDF pages in the cache and returns that file. */
    private File exportSheetPages(File file) throws Exception {
        // The cache name is the file name plus .pdf, so Budget.xlsx becomes Budget.xlsx.pdf, and
        // opening a file of the same name again overwrites the earlier export.
        File pdf = new File(getCacheDir(), file.getName() + ".pdf");
        new Workbook(file.getPath()).exportAs(pdf.getPath(), ENGINE_FORMAT_PDF);
        return pdf;
    }

    private void showPages(PDDocument document) {
        // Kept so onDestroy can close it; PagesAdapter renders from this document, which therefore
        // has to stay open while the pages show.
        sheetPages = document;
        textView.setVisibility(View.GONE);
        pages.setVisibility(View.VISIBLE);
        pages.setAdapter(new PdfViewer.PagesAdapter(document));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors on close are dropped, since the screen is being destroyed.
        if (sheetPages != null) {
            try {
                sheetPages.close();
            } catch (Exception ignored) {
            }
        }
    }
}
