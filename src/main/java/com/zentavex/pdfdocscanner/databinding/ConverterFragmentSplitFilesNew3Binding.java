/*
 * Wraps a LinearLayout-rooted layout, exposing its RecyclerView and TextView as non-null fields
 * next to the root. inflate creates the tree from the layout resource and passes the root to bind.
 * bind fetches the two children by ID and throws, naming the first one it cannot find, so a caller
 * never gets a half-filled holder.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConverterFragmentSplitFilesNew3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same LinearLayout as rootView, assigned by a cast in bind.
   */
  @NonNull
  public final LinearLayout layoutRoot3;

  @NonNull
  public final RecyclerView rvResultFiles;

  @NonNull
  public final TextView textSplitResult;

  private ConverterFragmentSplitFilesNew3Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRoot3, @NonNull RecyclerView rvResultFiles,
      @NonNull TextView textSplitResult) {
    this.rootView = rootView;
    this.layoutRoot3 = layoutRoot3;
    this.rvResultFiles = rvResultFiles;
    this.textSplitResult = textSplitResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentSplitFilesNew3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentSplitFilesNew3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the new view and not the parent; it is added by hand when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(2131558537, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentSplitFilesNew3Binding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Runs before any lookup, so a root of another type fails with ClassCastException instead of
      // the missing-view error.
      LinearLayout layoutRoot3 = (LinearLayout) rootView;

      id = 2131363330;
      RecyclerView rvResultFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvResultFiles == null) {
        break missingId;
      }

      id = 2131363571;
      TextView textSplitResult = ViewBindings.findChildViewById(rootView, id);
      if (textSplitResult == null) {
        break missingId;
      }

      return new ConverterFragmentSplitFilesNew3Binding((LinearLayout) rootView, layoutRoot3,
          rvResultFiles, textSplitResult);
    }
    // id holds the ID of whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
