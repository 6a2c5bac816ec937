/*
 * An item decoration whose whole effect is the offset rect set in getItemOffsets.
 */
package com.mivatia.allofficefilereader.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves the same gap, in pixels, on every side of each item. */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public RecyclerViewItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Neighbours each add spacing, so 8 px gives 16 px between items but 8 px at the list's
        // edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
