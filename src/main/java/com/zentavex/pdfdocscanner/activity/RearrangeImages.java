/*
 * Lets the user reorder and drop images before they are converted. onCreate reads the path list
 * from the launch intent, decodes a reduced thumbnail for each and passes them to
 * RearrangeImagesAdapter with moving turned on. The adapter keeps each row as an index into that
 * path list. The done button maps each kept index back to mPaths and returns those paths as
 * "result" with RESULT_OK.
 */
package com.zentavex.pdfdocscanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.adapter.RearrangeImagesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders (and drops) the images of an image-to-PDF conversion; returns the paths in their new
 * order as "result".
 */
public class RearrangeImages extends AppCompatActivity {
    /**
     * Key shared by getStartIntent and onCreate; an intent without it shows no rows and returns an
     * empty result.
     */
    private static final String EXTRA_IMAGES = "images";
    private ArrayList<String> mPaths;
    private RearrangeImagesAdapter mAdapter;

    public static Intent getStartIntent(Activity activity, ArrayList<String> images) {
        return new Intent(activity, RearrangeImages.class).putStringArrayListExtra(EXTRA_IMAGES, images);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rearrange_images);
        mPaths = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        if (mPaths == null) mPaths = new ArrayList<>();
        List<Bitmap> thumbs = new ArrayList<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is decoded at a quarter, so a 4000x3000 photo becomes a 1000x750 thumbnail, a
        // sixteenth of the pixels.
        options.inSampleSize = 4;
        for (String path : mPaths) {
            // A file that can't be decoded adds null, which keeps thumbs index-aligned with
            // mPaths.
            thumbs.add(BitmapFactory.decodeFile(path, options));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RearrangeImagesAdapter(thumbs, true);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            ArrayList<String> result = new ArrayList<>();
            // With paths [a, b, c], moving c up twice and removing a leaves the order [2, 1], so
            // result is [c, b].
            for (int i : mAdapter.getOrder()) {
                result.add(mPaths.get(i));
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
            finish();
        });
    }
}
