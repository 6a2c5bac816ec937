/*
 * Finds every file of one document type under the external storage root and lists them by name.
 * onCreate maps the toolbar label to a set of extensions, walks the whole tree on one background
 * thread and sorts the hits by name, ignoring case. It hands them back to the UI thread, where
 * showFiles replaces the adapter's list. The adapter reads the shared files list directly, and
 * that list is changed only on the UI thread. Tapping a row sends a PDF to PdfViewer and every
 * other file to OfficeReaderActivity.
 */
package com.mivatia.allofficefilereader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.officereader.OfficeReaderActivity;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the files of one format found under the storage root. The format is the tile label sent
 * by DocReaderMainActivity under KEY_SELECTED_FILE_FORMAT; a tap opens the file's viewer.
 */
public class ActivityFilesHolder extends ActivityBase {
    /**
     * Backing list of FilesAdapter; it stays empty until the scan finishes, so the screen starts
     * with no rows while the loading bar shows.
     */
    private final List<File> files = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private TextView noFileTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_holder);
        // The label itself serves as the key. extensionsOf compares it with string resources, so a
        // label matching none of them, or a missing extra, lists every supported format.
        String format = getIntent().getStringExtra("KEY_SELECTED_FILE_FORMAT");
        Toolbar toolbar = findViewById(R.id.acFilesHolder_toolbar);
        toolbar.setTitle(format);
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.acFilesHolder_RecyclerView);
        loadingBar = findViewById(R.id.acFilesHolder_loadingBar);
        noFileTv = findViewById(R.id.acFilesHolder_noFileTv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FilesAdapter());

        List<String> extensions = extensionsOf(format);
        File root = Environment.getExternalStorageDirectory();
        // A fresh single-thread executor for each screen; calling shutdown right after execute
        // still lets the queued scan run to the end, and the thread exits afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            List<File> found = new ArrayList<>();
            collect(root, extensions, found);
            // Sorting happens on the worker thread, before the handoff; names compare
            // case-insensitively, so b.pdf comes after A.pdf.
            Collections.sort(found, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            // found is not touched on the worker thread after this point, so the UI thread can
            // copy it.
            runOnUiThread(() -> showFiles(found));
        });
        executor.shutdown();
    }

    /** The extensions of a tile label; an empty list stands for every document format. */
    List<String> extensionsOf(String format) {
        // Each label is compared with its string resource as resolved for the current
        // configuration, so the match holds in whatever language those resources provide.
        if (getString(R.string.pdf_files).equals(format)) return Arrays.asList("pdf");
        if (getString(R.string.word_files).equals(format)) return Arrays.asList("doc", "docx");
        if (getString(R.string.ppt_files).equals(format)) return Arrays.asList("ppt", "pptx");
        if (getString(R.string.sheet_files).equals(format)) return Arrays.asList("xls", "xlsx", "csv");
        if (getString(R.string.txtFiles).equals(format)) return Arrays.asList("txt");
        if (getString(R.string.xmlFiles).equals(format)) return Arrays.asList("xml");
        if (getString(R.string.rtf_files).equals(format)) return Arrays.asList("rtf");
        if (getString(R.string.html_files).equals(format)) return Arrays.asList("html", "htm");
        return Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "csv", "txt", "xml", "rtf", "html", "htm");
    }

    private static void collect(File dir, List<String> extensions, List<File> found) {
        // listFiles returns null for unreadable directories or on I/O errors; those are skipped
        // instead of ending the scan.
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                // Depth-first recursion, one stack frame per directory level.
                collect(child, extensions, found);
            } else {
                String name = child.getName();
                // Takes the text after the last dot, lower-cased; with no dot, lastIndexOf gives
                // -1 and the whole name is used. For example, Report.PDF gives pdf, while README
                // gives readme, which matches nothing.
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (extensions.contains(extension)) found.add(child);
            }
        }
    }

    private void showFiles(List<File> found) {
        files.clear();
        files.addAll(found);
        loadingBar.setVisibility(View.GONE);
        // The "no files" text shows only when the scan found nothing.
        noFileTv.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        // The whole list is reloaded because its contents were replaced wholesale.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void open(File file) {
        // Decides by the name's suffix alone, the same test onBindViewHolder uses to pick the
        // icon.
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            Intent intent = new Intent(this, PdfViewer.class);
            intent.putExtra("KEY_SELECTED_FILE_URI", file.getPath());
            intent.putExtra("KEY_SELECTED_FILE_NAME", file.getName());
            startActivity(intent);
        } else {
            OfficeReaderActivity.start(this, file.getPath());
        }
    }

    private class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;
            final TextView size;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.itemView_acFilesHolder_Iv);
                name = itemView.findViewById(R.id.itemView_acFilesHolder_FileNameTV);
                size = itemView.findViewById(R.id.itemView_acFilesHolder_FileSizeTV);
                itemView.setOnClickListener(v -> {
                    // The position can be NO_POSITION while the data is being reloaded; such taps
                    // are ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) open(files.get(position));
                });
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_files_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            File file = files.get(position);
            holder.name.setText(file.getName());
            holder.size.setText(Formatter.formatShortFileSize(ActivityFilesHolder.this, file.length()));
            holder.icon.setImageResource(file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ? R.drawable.ic_pdf : R.drawable.ic_all_doc);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
