/*
 * Holds typed references to the views of one inflated layout whose root is a ConstraintLayout: a
 * text button, an editable field, a guideline, three images and two text labels. inflate turns the
 * layout resource into a view tree and hands its root to bind. bind resolves each required child
 * by ID in a fixed order, then either builds the holder or throws on the first child it cannot
 * find. Every field is final and set once by the private constructor, so a holder can only come
 * from bind or inflate.
 */
package com.zentavex.pdfdocscanner.databinding;

import prinerel.sdk.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConverterFragmentSplitFilesNew2Binding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same ConstraintLayout object here and to layoutRoot2.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnStartSplit;

  @NonNull
  public final EditText editSplitConfig;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView5;

  /**
   * Same object as rootView; bind takes it by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout layoutRoot2;

  @NonNull
  public final TextView textOriginalPath;

  @NonNull
  public final TextView textView10;

  /**
   * Private, so the only caller is bind, which has already checked that every argument is
   * non-null.
   */
  private ConverterFragmentSplitFilesNew2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnStartSplit, @NonNull EditText editSplitConfig,
      @NonNull Guideline guideline5, @NonNull ImageView imageView, @NonNull ImageView imageView2,
      @NonNull ImageView imageView5, @NonNull ConstraintLayout layoutRoot2,
      @NonNull TextView textOriginalPath, @NonNull TextView textView10) {
    this.rootView = rootView;
    this.btnStartSplit = btnStartSplit;
    this.editSplitConfig = editSplitConfig;
    this.guideline5 = guideline5;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imageView5 = imageView5;
    this.layoutRoot2 = layoutRoot2;
    this.textOriginalPath = textOriginalPath;
    this.textView10 = textView10;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentSplitFilesNew2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentSplitFilesNew2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach even when attaching, because with true LayoutInflater returns the
    // parent instead of the inflated view, and bind needs the inflated root.
    View root = inflater.inflate(2131558536, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentSplitFilesNew2Binding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = 2131362189;
      AppCompatTextView btnStartSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSplit == null) {
        break missingId;
      }

      id = 2131362381;
      EditText editSplitConfig = ViewBindings.findChildViewById(rootView, id);
      if (editSplitConfig == null) {
        break missingId;
      }

      id = 2131362559;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      // Taken from an imported R class instead of a literal, but still stored in id before the
      // lookup so the error can name it.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362623;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = 2131362626;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      // The cast happens between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after the first six children were found.
      ConstraintLayout layoutRoot2 = (ConstraintLayout) rootView;

      id = 2131363560;
      TextView textOriginalPath = ViewBindings.findChildViewById(rootView, id);
      if (textOriginalPath == null) {
        break missingId;
      }

      id = 2131363524;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      return new ConverterFragmentSplitFilesNew2Binding((ConstraintLayout) rootView, btnStartSplit,
          editSplitConfig, guideline5, imageView, imageView2, imageView5, layoutRoot2,
          textOriginalPath, textView10);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null; for
    // example, if editSplitConfig is absent, id holds its value and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
