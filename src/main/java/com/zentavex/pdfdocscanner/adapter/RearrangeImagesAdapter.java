/*
 * Shows page bitmaps in rows driven by mOrder, a list of indices into mImages. The bitmaps never
 * move; only mOrder changes. Up and down swap a row with its neighbour, and remove drops the row's
 * entry. getOrder hands out the live list, which the rearrange screens read when done. With
 * movable false the move buttons stay hidden.
 */
package com.zentavex.pdfdocscanner.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavex.pdfdocscanner.databinding.ItemRearrangeImagesBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of page images for the rearrange screens. The adapter keeps the order as the original
 * positions of the images: moving or removing a row changes that order.
 */
public class RearrangeImagesAdapter extends RecyclerView.Adapter<RearrangeImagesAdapter.ViewHolder> {
    private final List<Bitmap> mImages;
    /**
     * Starts as 0 to n-1; swaps and removals keep each index at most once.
     */
    private final List<Integer> mOrder = new ArrayList<>();
    private final boolean mMovable;

    public RearrangeImagesAdapter(List<Bitmap> images, boolean movable) {
        mImages = images;
        mMovable = movable;
        for (int i = 0; i < images.size(); i++) {
            mOrder.add(i);
        }
    }

    /** The original positions of the rows left, in their current order. */
    public List<Integer> getOrder() {
        // Returns the field itself, not a copy, so later moves show up in a list a caller already
        // holds.
        return mOrder;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemRearrangeImagesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // After the first row moves down, the order is [1, 0, 2], so position 0 shows image 1
        // labelled "2".
        int original = mOrder.get(position);
        holder.binding.image.setImageBitmap(mImages.get(original));
        holder.binding.pageNumber.setText(String.valueOf(original + 1));
        // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
        holder.binding.buttonUp.setVisibility(mMovable && position > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.binding.buttonDown.setVisibility(mMovable && position < mOrder.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // The position is read at click time, because the bound position goes stale after moves.
        holder.binding.buttonUp.setOnClickListener(v -> move(holder.getAdapterPosition(), -1));
        holder.binding.buttonDown.setOnClickListener(v -> move(holder.getAdapterPosition(), 1));
        holder.binding.removeImage.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            mOrder.remove(at);
            notifyItemRemoved(at);
            // The remaining rows are rebound so the new first and last rows update their move
            // buttons.
            notifyItemRangeChanged(0, mOrder.size());
        });
    }

    private void move(int at, int by) {
        int to = at + by;
        if (at == RecyclerView.NO_POSITION || to < 0 || to >= mOrder.size()) return;
        Collections.swap(mOrder, at, to);
        notifyItemMoved(at, to);
        // Rebinds both swapped rows so their buttons match their new positions: move(0, 1)
        // refreshes rows 0 and 1.
        notifyItemRangeChanged(Math.min(at, to), 2);
    }

    @Override
    public int getItemCount() {
        return mOrder.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemRearrangeImagesBinding binding;

        ViewHolder(ItemRearrangeImagesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
