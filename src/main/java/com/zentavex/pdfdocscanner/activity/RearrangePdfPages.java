/*
 * Lets the user remove pages from a PDF whose page bitmaps sit in the static mImages, which must
 * be filled before the activity starts. The adapter gets moving turned off, so removal is the only
 * change it allows. done compares the kept indices with every page index and builds a comma list
 * of the removed 1-based page numbers. That list is returned as "result", and "SameFile" is true
 * when it is empty.
 */
package com.zentavex.pdfdocscanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.adapter.RearrangeImagesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a PDF (drawn by PdfUtils.reorderPages, handed over in mImages); the user
 * removes some and taps done. Returns "result", the removed page numbers ("2,4"), and "SameFile",
 * true when no page was removed.
 */
public class RearrangePdfPages extends AppCompatActivity {
    /**
     * Static, so it outlives this activity and holds the bitmaps until something replaces them.
     */
    public static List<Bitmap> mImages = new ArrayList<>();
    private RearrangeImagesAdapter mAdapter;

    public static Intent getStartIntent(Activity activity) {
        return new Intent(activity, RearrangePdfPages.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rearrange_images);
        setTitle(R.string.pdftools_remove_pages_title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RearrangeImagesAdapter(mImages, false);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.btnDone).setOnClickListener(v -> done());
    }

    private void done() {
        List<Integer> kept = mAdapter.getOrder();
        StringBuilder removed = new StringBuilder();
        // Five pages with the second and fourth removed leave kept as [0, 2, 4]; indices 1 and 3
        // are absent, so removed reads "2,4".
        for (int i = 0; i < mImages.size(); i++) {
            // i is boxed to an Integer here, so contains looks up a value rather than a position.
            if (!kept.contains(i)) {
                if (removed.length() > 0) removed.append(',');
                removed.append(i + 1);
            }
        }
        Intent result = new Intent();
        result.putExtra("result", removed.toString());
        result.putExtra("SameFile", removed.length() == 0);
        setResult(RESULT_OK, result);
        finish();
    }
}
