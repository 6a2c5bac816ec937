package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

/**
 * Holds the views of one color picker list item. colorPickerView and the root are the same
 * FrameLayout.
 */
public final class DocColorPickerItemListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout colorPickerView;

  @NonNull
  public final ImageView imageIn;

  @NonNull
  public final ImageView imageOut;

  private DocColorPickerItemListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout colorPickerView, @NonNull ImageView imageIn,
      @NonNull ImageView imageOut) {
    this.rootView = rootView;
    this.colorPickerView = colorPickerView;
    this.imageIn = imageIn;
    this.imageOut = imageOut;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocColorPickerItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocColorPickerItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doc_color_picker_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocColorPickerItemListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The root cannot be found by findChildViewById, which looks only at descendants, so it is
      // cast directly. A root that is not a FrameLayout throws ClassCastException before any child
      // is checked.
      FrameLayout colorPickerView = (FrameLayout) rootView;

      id = R.id.image_in;
      ImageView imageIn = ViewBindings.findChildViewById(rootView, id);
      if (imageIn == null) {
        break missingId;
      }

      id = R.id.image_out;
      ImageView imageOut = ViewBindings.findChildViewById(rootView, id);
      if (imageOut == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as colorPickerView.
      return new DocColorPickerItemListBinding((FrameLayout) rootView, colorPickerView, imageIn,
          imageOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
