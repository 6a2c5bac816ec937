/*
 * Wraps one inflated screen layout whose root is a ConstraintLayout and holds typed references to
 * a guideline, eight image views and four text views inside it. Callers either inflate the layout
 * through one of the inflate overloads, which both end in bind, or pass an already inflated root
 * straight to bind. bind looks up every child by id in a fixed order and builds the object only
 * when all are found, so each public field is non-null for the life of the instance; otherwise it
 * throws, naming the first absent id.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and set once in the constructor, so the binding keeps the views found at bind
 * time and does not follow views added or replaced later.
 */
public final class FragmentPdfToolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView imageMergePdf;

  @NonNull
  public final ImageView imageSplitRemovePdf;

  @NonNull
  public final ImageView imageToPdf;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView pdfToImage;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private FragmentPdfToolsBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline2,
      @NonNull ImageView imageMergePdf, @NonNull ImageView imageSplitRemovePdf,
      @NonNull ImageView imageToPdf, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ImageView imageView7, @NonNull ImageView imageView8, @NonNull ImageView pdfToImage,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView5,
      @NonNull TextView textView6) {
    this.rootView = rootView;
    this.guideline2 = guideline2;
    this.imageMergePdf = imageMergePdf;
    this.imageSplitRemovePdf = imageSplitRemovePdf;
    this.imageToPdf = imageToPdf;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.pdfToImage = pdfToImage;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, yet a non-null parent still lets it build
    // layout params for the root; attaching, when asked for, is done just below.
    View root = inflater.inflate(2131558643, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPdfToolsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup below either yields a view or breaks out of this block with id still naming it;
    // reaching the end of the block means all thirteen were found.
    missingId: {
      id = 2131362556;
      // findChildViewById searches the descendants of rootView, not rootView itself, so the root's
      // own id never satisfies a lookup.
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = 2131362639;
      ImageView imageMergePdf = ViewBindings.findChildViewById(rootView, id);
      if (imageMergePdf == null) {
        break missingId;
      }

      id = 2131362645;
      ImageView imageSplitRemovePdf = ViewBindings.findChildViewById(rootView, id);
      if (imageSplitRemovePdf == null) {
        break missingId;
      }

      id = 2131362654;
      ImageView imageToPdf = ViewBindings.findChildViewById(rootView, id);
      if (imageToPdf == null) {
        break missingId;
      }

      id = 2131362624;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = 2131362625;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = 2131362627;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = 2131362628;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = 2131363211;
      ImageView pdfToImage = ViewBindings.findChildViewById(rootView, id);
      if (pdfToImage == null) {
        break missingId;
      }

      id = 2131363529;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131363530;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131363532;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = 2131363533;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast relies on the root-type rule of bind.
      return new FragmentPdfToolsBinding((ConstraintLayout) rootView, guideline2, imageMergePdf,
          imageSplitRemovePdf, imageToPdf, imageView3, imageView4, imageView7, imageView8, pdfToImage,
          textView2, textView3, textView5, textView6);
    }
    // Only reached through a break; getResourceName turns the numeric id into its
    // package:type/entry name, and throws Resources.NotFoundException instead if these resources
    // do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
