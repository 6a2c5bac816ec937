/*
 * Wraps a RelativeLayout-rooted item layout made of a TextView and an ImageView, and also exposes
 * the root itself as parentLayout. inflate builds the item from its layout resource and passes the
 * root to bind. bind resolves the two children by ID, then reuses the cast root for both root
 * slots, so rootView and parentLayout are always the same object.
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

public final class ConverterListItemFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final ImageView filterPreview;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  private ConverterListItemFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView filterName, @NonNull ImageView filterPreview,
      @NonNull RelativeLayout parentLayout) {
    this.rootView = rootView;
    this.filterName = filterName;
    this.filterPreview = filterPreview;
    this.parentLayout = parentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterListItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterListItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach so that root is the inflated item; attaching by hand needs a
    // non-null parent.
    View root = inflater.inflate(2131558541, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterListItemFilterBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = 2131362505;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = 2131362506;
      ImageView filterPreview = ViewBindings.findChildViewById(rootView, id);
      if (filterPreview == null) {
        break missingId;
      }

      // No lookup here; the root is reused, and the cast throws ClassCastException if rootView is
      // not a RelativeLayout.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      // parentLayout fills both the rootView and parentLayout constructor parameters.
      return new ConverterListItemFilterBinding(parentLayout, filterName, filterPreview,
          parentLayout);
    }
    // Reached only when filterName or filterPreview is missing, with id holding that view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
