/*
 * Holds typed references to the views of the item_rearrange_images layout, whose root is a
 * RelativeLayout. The inflate methods load the layout and pass its root to bind. bind looks up
 * each of the six children by id in a fixed order and builds the holder only if every one is
 * found. Instances come only from inflate or bind, since the constructor is private.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class ItemRearrangeImagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonDown;

  @NonNull
  public final ImageButton buttonUp;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final ImageButton removeImage;

  /**
   * Only bind calls this, and only after every lookup returned a view, so no field is ever null.
   */
  private ItemRearrangeImagesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonDown, @NonNull ImageButton buttonUp, @NonNull ImageView image,
      @NonNull LinearLayout linearLayout, @NonNull TextView pageNumber,
      @NonNull ImageButton removeImage) {
    this.rootView = rootView;
    this.buttonDown = buttonDown;
    this.buttonUp = buttonUp;
    this.image = image;
    this.linearLayout = linearLayout;
    this.pageNumber = pageNumber;
    this.removeImage = removeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRearrangeImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRearrangeImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater give the root layout params from the
    // parent. The view is added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_rearrange_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRearrangeImagesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first child that was not
    // found, and the later lookups are skipped.
    missingId: {
      id = R.id.buttonDown;
      ImageButton buttonDown = ViewBindings.findChildViewById(rootView, id);
      if (buttonDown == null) {
        break missingId;
      }

      id = R.id.buttonUp;
      ImageButton buttonUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonUp == null) {
        break missingId;
      }

      // This id and the linearLayout id come from the R classes of prinerel.sdk and
      // com.mivatia.allofficefilereader, not from this app's R.
      id = prinerel.sdk.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.mivatia.allofficefilereader.R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.remove_image;
      ImageButton removeImage = ViewBindings.findChildViewById(rootView, id);
      if (removeImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new ItemRearrangeImagesBinding((RelativeLayout) rootView, buttonDown, buttonUp, image,
          linearLayout, pageNumber, removeImage);
    }
    // Reached only through a break. It turns the numeric id into its resource name so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
