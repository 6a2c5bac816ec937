/*
 * Binds the doc_row_sign layout, a ConstraintLayout root holding one required ImageView whose
 * resource id is image_row_sign. inflate builds the tree and calls bind. With a single view, bind
 * needs no labeled block; it checks the one lookup directly and throws at once if it fails.
 */
package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

public final class DocRowSignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageRowSign;

  private DocRowSignBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageRowSign) {
    this.rootView = rootView;
    this.imageRowSign = imageRowSign;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocRowSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocRowSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doc_row_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocRowSignBinding bind(@NonNull View rootView) {
    // The resource id is image_row_sign, while the field uses its camel-case form imageRowSign.
    int id = R.id.image_row_sign;
    ImageView imageRowSign = ViewBindings.findChildViewById(rootView, id);
    if (imageRowSign == null) {
      // Turns the integer id into its resource name for the exception message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The given root is cast, not searched for, so a root that is not a ConstraintLayout throws
    // ClassCastException here.
    return new DocRowSignBinding((ConstraintLayout) rootView, imageRowSign);
  }
}
