/*
 * Shows image paths as swipeable pages in a ViewPager backed by PreviewAdapter. getStartIntent
 * stores the paths under the extra "preview_images", and onCreate reads the same key back, so the
 * two must keep the key in step. A page transformer fades and shrinks the incoming page while it
 * seems to rise from behind, and the action bar is hidden.
 */
package com.zentavex.pdfdocscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.adapter.PreviewAdapter;

import java.util.ArrayList;

public class ImagesPreviewActivity extends AppCompatActivity {

    private static final String TAG = "ImagesPreviewActivity";

    /**
     * This is the smallest scale a page reaches, at position 1 in the transformer below.
     */
    private static final float MIN_SCALE = 0.75f;

    public static Intent getStartIntent(Context context, ArrayList<String> previewImgs){
        Intent imgsPrev = new Intent(context, ImagesPreviewActivity.class);
        imgsPrev.putExtra("preview_images", previewImgs);

        return imgsPrev;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_images);
        Log.d(TAG, "onCreate: started");

        Intent getIntent = getIntent();
        // This is null when the extra is absent, and it goes to PreviewAdapter unchanged.
        ArrayList<String> previewImgs = getIntent.getStringArrayListExtra("preview_images");

        ViewPager previewInflatedImgs = findViewById(R.id.previewViewPagerImgs);
        PreviewAdapter previewAdapter = new PreviewAdapter(ImagesPreviewActivity.this, previewImgs);
        previewInflatedImgs.setAdapter(previewAdapter);

        // Passing true draws pages in reverse order, so the page on the right sits underneath the
        // current one.
        previewInflatedImgs.setPageTransformer(true, (ViewPager.PageTransformer) (view, position) -> {
            // Pages at or left of the centre are reset to normal size and opacity, so the page
            // leaving to the left just slides off.
            if (position <= 0F) {
                view.setAlpha(1F);
                view.setTranslationX(0F);
                view.setScaleX(1F);
                view.setScaleY(1F);

            } else if (position <= 1F) {
                // Scale runs linearly from 1 at position 0 to MIN_SCALE at position 1; at 0.5 it
                // is 0.5 * 0.25 + 0.75 = 0.875.
                final float scaleFactor = (1F - Math.abs(position)) * (1F - MIN_SCALE) + MIN_SCALE;

                view.setAlpha(1F - position);
                view.setPivotY(0.5F * view.getHeight());
                // Shifting left by the distance the pager moved the page right holds it in place,
                // so it appears to come up from behind instead of sliding in.
                view.setTranslationX(view.getWidth() * -position);

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        });

        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
    }
}
