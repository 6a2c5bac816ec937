/*
 * Feeds a ViewPager one page per image path. instantiateItem inflates a preview layout, has Glide
 * load the file into it, shows the file name and adds the root to the container. That root is also
 * the page key, so isViewFromObject compares by identity and destroyItem removes it.
 */
package com.zentavex.pdfdocscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zentavex.pdfdocscanner.databinding.PdfPreviewItemBinding;

import java.io.File;
import java.util.ArrayList;

/** One page per image path: the image and its file name. */
public class PreviewAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<String> mImages;

    public PreviewAdapter(Context context, ArrayList<String> images) {
        mContext = context;
        // A null list gives a pager with no pages.
        mImages = images != null ? images : new ArrayList<>();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Left unattached because addView below attaches it; attaching in both places would add
        // the view twice.
        PdfPreviewItemBinding binding = PdfPreviewItemBinding.inflate(LayoutInflater.from(mContext), container, false);
        String path = mImages.get(position);
        Glide.with(mContext).load(path).into(binding.image);
        binding.tvFileName.setText(new File(path).getName());
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
