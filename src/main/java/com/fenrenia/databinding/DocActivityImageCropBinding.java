package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;
import com.labters.documentscanner.libraries.PolygonView;

/**
 * Holds the views of doc_activity_image_crop. Ten children are looked up by id, and rlContainer is
 * the root itself.
 */
public final class DocActivityImageCropBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnImageCrop;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final FrameLayout holderImageCrop;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivInvert;

  @NonNull
  public final ImageView ivRebase;

  @NonNull
  public final ImageView ivRotate;

  @NonNull
  public final PolygonView polygonView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContainer;

  private DocActivityImageCropBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnClose, @NonNull Button btnImageCrop, @NonNull FrameLayout frameLayout,
      @NonNull FrameLayout holderImageCrop, @NonNull ImageView imageView,
      @NonNull ImageView ivInvert, @NonNull ImageView ivRebase, @NonNull ImageView ivRotate,
      @NonNull PolygonView polygonView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnImageCrop = btnImageCrop;
    this.frameLayout = frameLayout;
    this.holderImageCrop = holderImageCrop;
    this.imageView = imageView;
    this.ivInvert = ivInvert;
    this.ivRebase = ivRebase;
    this.ivRotate = ivRotate;
    this.polygonView = polygonView;
    this.progressBar = progressBar;
    this.rlContainer = rlContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocActivityImageCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocActivityImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so that bind gets the layout root, not the parent.
    // parent is required only when attachToParent is true.
    View root = inflater.inflate(R.layout.doc_activity_image_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocActivityImageCropBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order and stop at the first null. When several views are missing, only
    // the earliest one, starting with btnClose, is named in the exception.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnImageCrop;
      Button btnImageCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnImageCrop == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.holderImageCrop;
      FrameLayout holderImageCrop = ViewBindings.findChildViewById(rootView, id);
      if (holderImageCrop == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivInvert;
      ImageView ivInvert = ViewBindings.findChildViewById(rootView, id);
      if (ivInvert == null) {
        break missingId;
      }

      id = R.id.ivRebase;
      ImageView ivRebase = ViewBindings.findChildViewById(rootView, id);
      if (ivRebase == null) {
        break missingId;
      }

      id = R.id.ivRotate;
      ImageView ivRotate = ViewBindings.findChildViewById(rootView, id);
      if (ivRotate == null) {
        break missingId;
      }

      id = R.id.polygonView;
      PolygonView polygonView = ViewBindings.findChildViewById(rootView, id);
      if (polygonView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, never rootView itself. So the root
      // container is taken by a cast instead of a lookup, and a root that is not a RelativeLayout
      // throws ClassCastException.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      return new DocActivityImageCropBinding((RelativeLayout) rootView, btnClose, btnImageCrop,
          frameLayout, holderImageCrop, imageView, ivInvert, ivRebase, ivRotate, polygonView,
          progressBar, rlContainer);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the message, for
    // example one ending in id/progressBar when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
