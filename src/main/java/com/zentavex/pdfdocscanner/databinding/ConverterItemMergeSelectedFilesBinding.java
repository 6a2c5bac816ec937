/*
 * Wraps a RelativeLayout-rooted item layout with three ImageViews and a TextView for one entry.
 * inflate builds the item from its layout resource and passes the root to bind. bind looks up the
 * four children by ID in order and throws on the first missing one. The root itself is taken by a
 * cast once all lookups have succeeded.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivatia.allofficefilereader.R;

public final class ConverterItemMergeSelectedFilesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrangeItem;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final ImageView viewFile;

  private ConverterItemMergeSelectedFilesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrangeItem, @NonNull TextView fileName, @NonNull ImageView remove,
      @NonNull ImageView viewFile) {
    this.rootView = rootView;
    this.arrangeItem = arrangeItem;
    this.fileName = fileName;
    this.remove = remove;
    this.viewFile = viewFile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterItemMergeSelectedFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterItemMergeSelectedFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root is the new item and not the parent; when attachToParent is true,
    // parent must be non-null, or addView throws.
    View root = inflater.inflate(2131558540, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterItemMergeSelectedFilesBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = 2131362067;
      ImageView arrangeItem = ViewBindings.findChildViewById(rootView, id);
      if (arrangeItem == null) {
        break missingId;
      }

      // Same numeric ID as fileName in ConverterItemMergeFilesBinding, so both item layouts use
      // one ID for their name text.
      id = 2131362490;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      // Taken from an imported R class instead of a literal; it is still stored in id first, so
      // the error names this view when it is missing.
      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.view_file;
      ImageView viewFile = ViewBindings.findChildViewById(rootView, id);
      if (viewFile == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after the four lookups
      // have passed.
      return new ConverterItemMergeSelectedFilesBinding((RelativeLayout) rootView, arrangeItem,
          fileName, remove, viewFile);
    }
    // id holds the ID of the first lookup that returned null; for example, if remove is absent,
    // viewFile is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
