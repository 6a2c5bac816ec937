/*
 * Gives typed access to the card in item_selected_image: two image views and a position label
 * under a CardView root. inflate loads the layout and delegates to bind. bind finds the three
 * children in order and fails on the first one that is absent. Fields are set once, so a holder
 * stays tied to the one view tree it was built from.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class ItemSelectedImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageRemove;

  @NonNull
  public final ImageView selectedImage;

  @NonNull
  public final TextView textImagePosition;

  /**
   * Called only from bind with views that were already found, so each field is non-null.
   */
  private ItemSelectedImageBinding(@NonNull CardView rootView, @NonNull ImageView imageRemove,
      @NonNull ImageView selectedImage, @NonNull TextView textImagePosition) {
    this.rootView = rootView;
    this.imageRemove = imageRemove;
    this.selectedImage = selectedImage;
    this.textImagePosition = textImagePosition;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectedImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; it is attached separately below, and
    // only on request.
    View root = inflater.inflate(R.layout.item_selected_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedImageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup searches below rootView, not rootView itself. A null result jumps past the
    // return with id still naming that child.
    missingId: {
      id = R.id.image_remove;
      ImageView imageRemove = ViewBindings.findChildViewById(rootView, id);
      if (imageRemove == null) {
        break missingId;
      }

      id = R.id.selectedImage;
      ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      id = R.id.textImagePosition;
      TextView textImagePosition = ViewBindings.findChildViewById(rootView, id);
      if (textImagePosition == null) {
        break missingId;
      }

      // The root is cast to CardView, so a layout with a different root element fails with
      // ClassCastException.
      return new ItemSelectedImageBinding((CardView) rootView, imageRemove, selectedImage,
          textImagePosition);
    }
    // The name is resolved only on failure, so a successful bind never pays for the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
