package com.mivatia.allofficefilereader.interfaces;

import android.view.View;

/** Click callbacks of the reader's lists; positions are adapter positions. */
public interface OnRecyclerItemClickLister {
    void onItemClicked(int position);

    void onItemDeleteClicked(int position);

    void onItemRenameClicked(int position);

    void onItemLongClicked(int position);

    void onItemShareClicked(int position);

    void onItemCheckBoxClicked(View view, int positions);
}
