/*
 * Holds typed references to five children of a CoordinatorLayout-rooted layout: two MorphingButton
 * widgets, a TextView, a LinearLayout and a plain Button. Both inflate overloads end in bind,
 * which looks every child up in a fixed order and either returns a fully populated binding or
 * throws, naming the first id it could not find. Some ids here are symbolic constants from the
 * imported R class and the rest are plain numbers.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dd.morphingbutton.MorphingButton;
import com.mivatia.allofficefilereader.R;

public final class FragmentRemoveDuplicatePagesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MorphingButton remove;

  @NonNull
  public final TextView removeDuplicatePagesInfo;

  @NonNull
  public final MorphingButton selectFile;

  /**
   * Typed as LinearLayout, so the view under this id must be a LinearLayout or subclass; the
   * generic result of findChildViewById is cast at the assignment, and a mismatch surfaces there
   * as ClassCastException, not as a missing id.
   */
  @NonNull
  public final LinearLayout tableLayout;

  @NonNull
  public final Button viewPdf;

  private FragmentRemoveDuplicatePagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MorphingButton remove, @NonNull TextView removeDuplicatePagesInfo,
      @NonNull MorphingButton selectFile, @NonNull LinearLayout tableLayout,
      @NonNull Button viewPdf) {
    this.rootView = rootView;
    this.remove = remove;
    this.removeDuplicatePagesInfo = removeDuplicatePagesInfo;
    this.selectFile = selectFile;
    this.tableLayout = tableLayout;
    this.viewPdf = viewPdf;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoveDuplicatePagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoveDuplicatePagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the symbolic layout constant from the imported R class; that layout must contain every
    // id looked up in bind.
    View root = inflater.inflate(R.layout.fragment_remove_duplicate_pages, parent, false);
    // When attaching, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoveDuplicatePagesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Lookups stop at the first missing view, so later ones are not attempted and the exception
      // reports only that first id.
      id = R.id.remove;
      MorphingButton remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = 2131363283;
      TextView removeDuplicatePagesInfo = ViewBindings.findChildViewById(rootView, id);
      if (removeDuplicatePagesInfo == null) {
        break missingId;
      }

      id = 2131363386;
      MorphingButton selectFile = ViewBindings.findChildViewById(rootView, id);
      if (selectFile == null) {
        break missingId;
      }

      id = 2131363498;
      LinearLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.view_pdf;
      Button viewPdf = ViewBindings.findChildViewById(rootView, id);
      if (viewPdf == null) {
        break missingId;
      }

      return new FragmentRemoveDuplicatePagesBinding((CoordinatorLayout) rootView, remove,
          removeDuplicatePagesInfo, selectFile, tableLayout, viewPdf);
    }
    // Turns the failing id into its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
