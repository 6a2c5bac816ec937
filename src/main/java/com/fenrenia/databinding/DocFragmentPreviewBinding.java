/*
 * Binds the doc_fragment_preview layout to fifteen required views under a ConstraintLayout root:
 * five LinearLayouts, five ImageViews, three TextViews, a FrameLayout and a PhotoEditorView from
 * the photoeditor library. Each inflate overload creates the tree and delegates to bind, and bind
 * also accepts a root inflated elsewhere. bind walks the fifteen ids in a fixed order and keeps
 * each found view in a local. It constructs the binding only after every lookup succeeds, so it
 * never returns a partly filled binding.
 */
package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class DocFragmentPreviewBinding implements ViewBinding {
  /**
   * The layout root, handed out through getRoot; bind casts whatever root it receives to this
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Despite the btn prefix, this field and btnImgToPdf and btnTextToPdf are LinearLayouts, not
   * ImageViews.
   */
  @NonNull
  public final LinearLayout btnAddSign;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnFit;

  @NonNull
  public final LinearLayout btnImgToPdf;

  @NonNull
  public final ImageView btnLeft;

  @NonNull
  public final ImageView btnRight;

  /**
   * Like btnTxtImgToPdf and btnTxtToPdf2, this btn-named field is a TextView, so it offers text
   * methods but no image ones.
   */
  @NonNull
  public final TextView btnSignTxt;

  @NonNull
  public final LinearLayout btnTextToPdf;

  @NonNull
  public final TextView btnTxtImgToPdf;

  @NonNull
  public final TextView btnTxtToPdf2;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Bound from the resource id main_image_layout, whose spelling differs from this field name.
   */
  @NonNull
  public final FrameLayout mainImageLayout;

  /**
   * A third-party view type. Its class must be available both when the XML is inflated and when
   * bind looks it up.
   */
  @NonNull
  public final PhotoEditorView photoEditorView;

  @NonNull
  public final ImageView preview;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DocFragmentPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnAddSign, @NonNull ImageView btnBack, @NonNull ImageView btnFit,
      @NonNull LinearLayout btnImgToPdf, @NonNull ImageView btnLeft, @NonNull ImageView btnRight,
      @NonNull TextView btnSignTxt, @NonNull LinearLayout btnTextToPdf,
      @NonNull TextView btnTxtImgToPdf, @NonNull TextView btnTxtToPdf2,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @NonNull FrameLayout mainImageLayout, @NonNull PhotoEditorView photoEditorView,
      @NonNull ImageView preview) {
    this.rootView = rootView;
    this.btnAddSign = btnAddSign;
    this.btnBack = btnBack;
    this.btnFit = btnFit;
    this.btnImgToPdf = btnImgToPdf;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.btnSignTxt = btnSignTxt;
    this.btnTextToPdf = btnTextToPdf;
    this.btnTxtImgToPdf = btnTxtImgToPdf;
    this.btnTxtToPdf2 = btnTxtToPdf2;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.mainImageLayout = mainImageLayout;
    this.photoEditorView = photoEditorView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocFragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocFragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the layout root is returned. It is attached by hand below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.doc_fragment_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocFragmentPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding its resource id.
    int id;
    missingId: {
      // Lookups run top to bottom, and the first null one leaves the block with id still set to
      // that view's resource id.
      id = R.id.btnAddSign;
      LinearLayout btnAddSign = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSign == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFit;
      ImageView btnFit = ViewBindings.findChildViewById(rootView, id);
      if (btnFit == null) {
        break missingId;
      }

      id = R.id.btnImgToPdf;
      LinearLayout btnImgToPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnImgToPdf == null) {
        break missingId;
      }

      id = R.id.btnLeft;
      ImageView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      ImageView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.btnSignTxt;
      TextView btnSignTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnSignTxt == null) {
        break missingId;
      }

      id = R.id.btnTextToPdf;
      LinearLayout btnTextToPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnTextToPdf == null) {
        break missingId;
      }

      id = R.id.btnTxtImgToPdf;
      TextView btnTxtImgToPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnTxtImgToPdf == null) {
        break missingId;
      }

      id = R.id.btnTxtToPdf2;
      TextView btnTxtToPdf2 = ViewBindings.findChildViewById(rootView, id);
      if (btnTxtToPdf2 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.main_image_layout;
      FrameLayout mainImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainImageLayout == null) {
        break missingId;
      }

      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The root is cast rather than searched for,
      // so a root of any other type throws ClassCastException.
      return new DocFragmentPreviewBinding((ConstraintLayout) rootView, btnAddSign, btnBack,
          btnFit, btnImgToPdf, btnLeft, btnRight, btnSignTxt, btnTextToPdf, btnTxtImgToPdf,
          btnTxtToPdf2, linearLayout2, linearLayout3, mainImageLayout, photoEditorView, preview);
    }
    // Resolves the failing id to its full resource name. If only preview were missing, the message
    // would end in id/preview, after fourteen successful lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
