/*
 * Binds the views of the item_tut_full layout to typed fields. inflate builds the view tree from
 * that layout and hands its root to bind. bind looks up five required children by ID and wraps
 * them, with the root, in one immutable object. Callers reach the root through getRoot and the
 * children through the public final fields.
 */
package com.leo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.tutorial.view.CustomVideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.leo.R;

/**
 * Binding for item_tut_full.
 */
public final class ItemTutFullBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to LinearLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tutImg;

  @NonNull
  public final CardView cardVideo;

  @NonNull
  public final CustomVideoView tutVideo;

  @NonNull
  public final TextView tutTitle;

  @NonNull
  public final TextView tutDesc;

  private ItemTutFullBinding(@NonNull LinearLayout rootView, @NonNull ImageView tutImg, @NonNull CardView cardVideo, @NonNull CustomVideoView tutVideo, @NonNull TextView tutTitle, @NonNull TextView tutDesc) {
    this.rootView = rootView;
    this.tutImg = tutImg;
    this.cardVideo = cardVideo;
    this.tutVideo = tutVideo;
    this.tutTitle = tutTitle;
    this.tutDesc = tutDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutFullBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters that fit that container;
    // attaching is done by hand in the next step, and only when attachToParent is set.
    View root = inflater.inflate(R.layout.item_tut_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutFullBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when a child is missing the break
    // leaves id naming the first absent view, and the code after the block turns it into the error
    // message.
    missingId: {
      id = R.id.tut_img;
      ImageView tutImg = ViewBindings.findChildViewById(rootView, id);
      if (tutImg == null) {
        break missingId;
      }

      id = R.id.cardVideo;
      CardView cardVideo = ViewBindings.findChildViewById(rootView, id);
      if (cardVideo == null) {
        break missingId;
      }

      id = R.id.tut_video;
      CustomVideoView tutVideo = ViewBindings.findChildViewById(rootView, id);
      if (tutVideo == null) {
        break missingId;
      }

      id = R.id.tut_title;
      TextView tutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutTitle == null) {
        break missingId;
      }

      id = R.id.tut_desc;
      TextView tutDesc = ViewBindings.findChildViewById(rootView, id);
      if (tutDesc == null) {
        break missingId;
      }

      return new ItemTutFullBinding((LinearLayout) rootView, tutImg, cardVideo, tutVideo, tutTitle, tutDesc);
    }
    // getResourceName gives the full resource name, of the form package:id/tut_title, which makes
    // the exception readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
