/*
 * Wraps the item_subscription_image layout: a RelativeLayout root holding one image view. inflate
 * loads the layout and passes it to bind. bind finds the image by id and returns the holder, or
 * throws NullPointerException naming the id if the image is absent.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class ItemSubscriptionImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageSubs;

  private ItemSubscriptionImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageSubs) {
    this.rootView = rootView;
    this.imageSubs = imageSubs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_subscription_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, id can only hold image_subs when the error path runs.
      id = R.id.image_subs;
      ImageView imageSubs = ViewBindings.findChildViewById(rootView, id);
      if (imageSubs == null) {
        break missingId;
      }

      // The root cast expects a RelativeLayout; any other root type throws ClassCastException.
      return new ItemSubscriptionImageBinding((RelativeLayout) rootView, imageSubs);
    }
    // getResourceName yields the package, type and entry name of the id, which makes the message
    // readable instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
