/*
 * Lists PDF paths, each with a check box, and shows a lock icon for paths in the encrypted set.
 * Checked state lives in mChecked, not in the views. A tap on the row or on its box only calls
 * onItemClick, and the state changes only through setChecked, which updates the list and redraws
 * that row. getCheckedPaths reports the checked paths in list order.
 */
package com.zentavex.pdfdocscanner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavex.pdfdocscanner.databinding.ConverterItemMergeFilesBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows of PDFs with a check box; a lock shows on encrypted files. A tap on a row hands its path
 * to the listener.
 */
public class MergeFilesAdapter extends RecyclerView.Adapter<MergeFilesAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String path);
    }

    private final List<String> mPaths;
    private final Set<String> mEncrypted;
    /**
     * Holds each checked path once, in the order checked, because setChecked removes before it
     * adds.
     */
    private final List<String> mChecked = new ArrayList<>();
    private final OnItemClickListener mListener;

    public MergeFilesAdapter(List<String> paths, Set<String> encrypted, OnItemClickListener listener) {
        mPaths = paths;
        mEncrypted = encrypted;
        mListener = listener;
    }

    /** The checked paths, in list order. */
    public List<String> getCheckedPaths() {
        // Walks mPaths rather than mChecked, so the result follows list order: paths [a, b, c]
        // with c checked before a give [a, c].
        List<String> checked = new ArrayList<>();
        for (String path : mPaths) {
            if (mChecked.contains(path)) checked.add(path);
        }
        return checked;
    }

    public void setChecked(String path, boolean checked) {
        mChecked.remove(path);
        if (checked) mChecked.add(path);
        int at = mPaths.indexOf(path);
        // A path not in mPaths still has its state recorded, but no row is redrawn.
        if (at >= 0) notifyItemChanged(at);
    }

    public boolean isChecked(String path) {
        return mChecked.contains(path);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ConverterItemMergeFilesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = mPaths.get(position);
        holder.binding.fileName.setText(new File(path).getName());
        holder.binding.encryptionImage.setVisibility(mEncrypted.contains(path) ? View.VISIBLE : View.GONE);
        // Any change listener is cleared before the box is set from mChecked, so setting it calls
        // nothing.
        holder.binding.itemMergeCheckbox.setOnCheckedChangeListener(null);
        holder.binding.itemMergeCheckbox.setChecked(mChecked.contains(path));
        // A tap flips the box on screen at once; unless setChecked follows, the next bind restores
        // it from mChecked.
        holder.binding.itemMergeCheckbox.setOnClickListener(v -> mListener.onItemClick(path));
        holder.binding.getRoot().setOnClickListener(v -> mListener.onItemClick(path));
    }

    @Override
    public int getItemCount() {
        return mPaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ConverterItemMergeFilesBinding binding;

        ViewHolder(ConverterItemMergeFilesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
