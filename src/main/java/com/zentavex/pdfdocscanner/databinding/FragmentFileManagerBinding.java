/*
 * Binds fragment_file_manager: the empty-folder layout and the files RecyclerView. inflate
 * inflates unattached, attaches when asked and hands the root to bind. bind requires both views in
 * that order; the first one missing stops the lookup and raises a NullPointerException naming it.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zentavex.pdfdocscanner.R;

/**
 * Binding for fragment_file_manager: the folder's entries and the empty-folder layout.
 */
public final class FragmentFileManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutNoItem;

  @NonNull
  public final RecyclerView rvFiles;

  private FragmentFileManagerBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout layoutNoItem, @NonNull RecyclerView rvFiles) {
    this.rootView = rootView;
    this.layoutNoItem = layoutNoItem;
    this.rvFiles = rvFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the returned view this layout's root even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The empty-folder layout is checked first, so when both views are missing the message names
      // layout_no_item.
      id = R.id.layout_no_item;
      LinearLayout layoutNoItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoItem == null) {
        break missingId;
      }

      // Reached only if layout_no_item was found; a missing list leaves id at rv_files for the
      // message.
      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException here.
      return new FragmentFileManagerBinding((ConstraintLayout) rootView, layoutNoItem, rvFiles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
