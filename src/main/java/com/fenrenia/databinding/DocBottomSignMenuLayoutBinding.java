package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

/**
 * Holds the close button and the four menu entries of doc_bottom_sign_menu_layout. The root
 * LinearLayout is private and reachable only through getRoot.
 */
public final class DocBottomSignMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageClosePopup;

  @NonNull
  public final AppCompatTextView textImportFromGallery;

  @NonNull
  public final AppCompatTextView textImportFromSavedSigns;

  @NonNull
  public final AppCompatTextView textNewSign;

  @NonNull
  public final AppCompatTextView textScanSign;

  private DocBottomSignMenuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageClosePopup, @NonNull AppCompatTextView textImportFromGallery,
      @NonNull AppCompatTextView textImportFromSavedSigns, @NonNull AppCompatTextView textNewSign,
      @NonNull AppCompatTextView textScanSign) {
    this.rootView = rootView;
    this.imageClosePopup = imageClosePopup;
    this.textImportFromGallery = textImportFromGallery;
    this.textImportFromSavedSigns = textImportFromSavedSigns;
    this.textNewSign = textNewSign;
    this.textScanSign = textScanSign;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocBottomSignMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocBottomSignMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the returned root is the layout's own view. Attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.doc_bottom_sign_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocBottomSignMenuLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // findChildViewById is generic, so a view whose id matches but whose class differs fails at
    // its assignment with ClassCastException rather than being reported as missing.
    missingId: {
      id = R.id.image_close_popup;
      ImageView imageClosePopup = ViewBindings.findChildViewById(rootView, id);
      if (imageClosePopup == null) {
        break missingId;
      }

      id = R.id.text_import_from_gallery;
      AppCompatTextView textImportFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (textImportFromGallery == null) {
        break missingId;
      }

      id = R.id.text_import_from_saved_signs;
      AppCompatTextView textImportFromSavedSigns = ViewBindings.findChildViewById(rootView, id);
      if (textImportFromSavedSigns == null) {
        break missingId;
      }

      id = R.id.text_new_sign;
      AppCompatTextView textNewSign = ViewBindings.findChildViewById(rootView, id);
      if (textNewSign == null) {
        break missingId;
      }

      id = R.id.text_scan_sign;
      AppCompatTextView textScanSign = ViewBindings.findChildViewById(rootView, id);
      if (textScanSign == null) {
        break missingId;
      }

      return new DocBottomSignMenuLayoutBinding((LinearLayout) rootView, imageClosePopup,
          textImportFromGallery, textImportFromSavedSigns, textNewSign, textScanSign);
    }
    // If text_new_sign is absent, the message ends with that id's resource name, and
    // text_scan_sign is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
