/*
 * Gives typed access to the views of a layout rooted at a NestedScrollView. The fields are two
 * LinearLayouts, a guideline, two ImageViews, two TextViews and a RecyclerView. inflate turns the
 * layout resource into a view tree and passes its root to bind. bind looks up the eight children
 * by ID in a fixed order and casts the root to NestedScrollView only after all of them are found.
 * It throws on the first missing child, naming it by resource name.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConverterFragmentSplitMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; not exposed as a separate public field in this class.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout btnRemovePages;

  @NonNull
  public final LinearLayout btnSplitPdf;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final ImageView noDocImg;

  @NonNull
  public final TextView noDocText;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final TextView textView2;

  /**
   * Private; bind is the only caller, and it supplies only non-null views.
   */
  private ConverterFragmentSplitMainBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout btnRemovePages, @NonNull LinearLayout btnSplitPdf,
      @NonNull Guideline guideline6, @NonNull ImageView mainImage, @NonNull ImageView noDocImg,
      @NonNull TextView noDocText, @NonNull RecyclerView rvFiles, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btnRemovePages = btnRemovePages;
    this.btnSplitPdf = btnSplitPdf;
    this.guideline6 = guideline6;
    this.mainImage = mainImage;
    this.noDocImg = noDocImg;
    this.noDocText = noDocText;
    this.rvFiles = rvFiles;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentSplitMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentSplitMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root is the new view and not the parent; it is attached by hand only
    // when asked, and then parent must be non-null.
    View root = inflater.inflate(2131558538, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentSplitMainBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = 2131362186;
      // The result is assigned as a LinearLayout, so a view of another class under this ID throws
      // ClassCastException rather than the missing-view error.
      LinearLayout btnRemovePages = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePages == null) {
        break missingId;
      }

      id = 2131362187;
      LinearLayout btnSplitPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitPdf == null) {
        break missingId;
      }

      id = 2131362560;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = 2131362804;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = 2131363130;
      ImageView noDocImg = ViewBindings.findChildViewById(rootView, id);
      if (noDocImg == null) {
        break missingId;
      }

      id = 2131363131;
      TextView noDocText = ViewBindings.findChildViewById(rootView, id);
      if (noDocText == null) {
        break missingId;
      }

      id = 2131363328;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = 2131363529;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView throws ClassCastException here, after all eight
      // lookups.
      return new ConverterFragmentSplitMainBinding((NestedScrollView) rootView, btnRemovePages,
          btnSplitPdf, guideline6, mainImage, noDocImg, noDocText, rvFiles, textView2);
    }
    // id holds the ID of the first lookup that returned null; for example, if rvFiles is absent,
    // its ID is reported and textView2 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
