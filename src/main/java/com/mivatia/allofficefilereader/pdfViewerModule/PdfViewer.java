/*
 * Opens a PDF file by path with PDFBox and lists its pages in a vertical RecyclerView, rendering
 * each page as a bitmap when its row is bound. openDocument and PagesAdapter are static, so
 * OfficeReaderActivity reuses them for spreadsheet exports. SecondActivity and the file list open
 * PDFs here through the same intent extras. The document stays open for the screen's lifetime
 * because the adapter renders from it, and onDestroy closes it.
 */
package com.mivatia.allofficefilereader.pdfViewerModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.activities.ActivityBase;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/** Shows the pages of the PDF at KEY_SELECTED_FILE_URI (a path), one image per page. */
public class PdfViewer extends ActivityBase {
    /**
     * Null if loading failed; then no adapter is set and the page list stays empty.
     */
    private PDDocument document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        String path = getIntent().getStringExtra("KEY_SELECTED_FILE_URI");
        Toolbar toolbar = findViewById(R.id.pdfViewer_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("KEY_SELECTED_FILE_NAME"));
        toolbar.setNavigationOnClickListener(v -> finish());
        RecyclerView pages = findViewById(R.id.pdfViewer_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));
        // Loading runs on the UI thread, inside onCreate.
        try {
            document = openDocument(this, new File(path));
            pages.setAdapter(new PagesAdapter(document));
        } catch (IOException e) {
            Log.e("PdfViewer", "cannot open " + path, e);
            Toast.makeText(this, "Cannot open this PDF.", Toast.LENGTH_SHORT).show();
        }
    }

    public static PDDocument openDocument(Context context, File file) throws IOException {
        // Initialises PDFBox's Android resources with the application context before each load, so
        // both callers can use openDocument without any setup of their own.
        PDFBoxResourceLoader.init(context.getApplicationContext());
        return PDDocument.load(file);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Renders each page of an open document when its row is bound. */
    public static class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final PDDocument document;
        private final PDFRenderer renderer;

        public PagesAdapter(PDDocument document) {
            this.document = document;
            this.renderer = new PDFRenderer(document);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            page.setAdjustViewBounds(true);
            // Full width, with height taken from the bitmap; with adjustViewBounds the image keeps
            // the page's aspect ratio.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 8 pixels of bottom padding separate one page from the next.
            page.setPadding(0, 0, 0, 8);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                // PDFBox counts 72 units per inch, so scale 1.5 renders at 108 dpi and a 612 by
                // 792 point page becomes a 918 by 1188 pixel bitmap. Each bind renders afresh, and
                // nothing is cached.
                Bitmap bitmap = renderer.renderImage(position, 1.5f, ImageType.RGB);
                ((ImageView) holder.itemView).setImageBitmap(bitmap);
            } catch (IOException e) {
                // On failure the row keeps whatever bitmap its view last showed, or none.
                Log.e("PdfViewer", "cannot render page " + position, e);
            }
        }

        @Override
        public int getItemCount() {
            // One row per page, read from the document each time, so the document must still be
            // open.
            return document.getNumberOfPages();
        }
    }
}
