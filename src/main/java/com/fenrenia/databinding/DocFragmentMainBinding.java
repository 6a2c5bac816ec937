/*
 * Binds the doc_fragment_main layout, whose root is a NestedScrollView, to typed fields: three
 * LinearLayouts, two ImageViews, two TextViews and a RecyclerView. inflate creates the view tree
 * and hands it to bind. bind looks up each child by id in a fixed order and builds the binding
 * only when all eight are found. Otherwise it throws, naming the first id that is absent.
 */
package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

public final class DocFragmentMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout btnCam;

  @NonNull
  public final LinearLayout btnGallery;

  @NonNull
  public final ImageView itemTapViewIcon;

  @NonNull
  public final LinearLayout layNoDoc;

  @NonNull
  public final ImageView noDocImg;

  @NonNull
  public final TextView noDocText;

  /**
   * Bound from the resource id rv_files. The field name is its camel-case form, so the XML uses
   * rv_files.
   */
  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final TextView textView2;

  private DocFragmentMainBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout btnCam,
      @NonNull LinearLayout btnGallery, @NonNull ImageView itemTapViewIcon,
      @NonNull LinearLayout layNoDoc, @NonNull ImageView noDocImg, @NonNull TextView noDocText,
      @NonNull RecyclerView rvFiles, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btnCam = btnCam;
    this.btnGallery = btnGallery;
    this.itemTapViewIcon = itemTapViewIcon;
    this.layNoDoc = layNoDoc;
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
  public static DocFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocFragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the root view is returned. It is attached by hand only on
    // request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.doc_fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocFragmentMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding its resource id.
    int id;
    missingId: {
      // This lookup order decides which id the error reports: with btnCam and rv_files both
      // absent, only btnCam is named.
      id = R.id.btnCam;
      LinearLayout btnCam = ViewBindings.findChildViewById(rootView, id);
      if (btnCam == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      LinearLayout btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.itemTapViewIcon;
      ImageView itemTapViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemTapViewIcon == null) {
        break missingId;
      }

      id = R.id.layNoDoc;
      LinearLayout layNoDoc = ViewBindings.findChildViewById(rootView, id);
      if (layNoDoc == null) {
        break missingId;
      }

      id = R.id.noDocImg;
      ImageView noDocImg = ViewBindings.findChildViewById(rootView, id);
      if (noDocImg == null) {
        break missingId;
      }

      id = R.id.noDocText;
      TextView noDocText = ViewBindings.findChildViewById(rootView, id);
      if (noDocText == null) {
        break missingId;
      }

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Runs only when all eight views were found. The root is never looked up by id, only cast.
      return new DocFragmentMainBinding((NestedScrollView) rootView, btnCam, btnGallery,
          itemTapViewIcon, layNoDoc, noDocImg, noDocText, rvFiles, textView2);
    }
    // Converts the integer id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
