/*
 * Gives typed access to the views of item_view_enhancement_option, whose root is a LinearLayout.
 * It holds a MaterialCardView, an option image, an option name and a second LinearLayout. inflate
 * loads the layout and delegates to bind. bind resolves the four children in order, building the
 * holder only when all exist and otherwise throwing NullPointerException for the first missing id.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zentavex.pdfdocscanner.R;

public final class ItemViewEnhancementOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView containerCardView;

  @NonNull
  public final ImageView optionImage;

  @NonNull
  public final TextView optionName;

  @NonNull
  public final LinearLayout passwordProtectedPDF;

  /**
   * Private, so every instance comes from bind and has all four views set.
   */
  private ItemViewEnhancementOptionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView containerCardView, @NonNull ImageView optionImage,
      @NonNull TextView optionName, @NonNull LinearLayout passwordProtectedPDF) {
    this.rootView = rootView;
    this.containerCardView = containerCardView;
    this.optionImage = optionImage;
    this.optionName = optionName;
    this.passwordProtectedPDF = passwordProtectedPDF;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewEnhancementOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewEnhancementOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false in this call even when the caller asks to attach; attaching is done
    // by the addView below so that bind always gets the inflated root.
    View root = inflater.inflate(R.layout.item_view_enhancement_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewEnhancementOptionBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error: if both optionImage and optionName were absent, the
    // message would name optionImage, because it is checked first.
    missingId: {
      id = R.id.containerCardView;
      MaterialCardView containerCardView = ViewBindings.findChildViewById(rootView, id);
      if (containerCardView == null) {
        break missingId;
      }

      id = R.id.optionImage;
      ImageView optionImage = ViewBindings.findChildViewById(rootView, id);
      if (optionImage == null) {
        break missingId;
      }

      id = R.id.optionName;
      TextView optionName = ViewBindings.findChildViewById(rootView, id);
      if (optionName == null) {
        break missingId;
      }

      id = R.id.passwordProtectedPDF;
      LinearLayout passwordProtectedPDF = ViewBindings.findChildViewById(rootView, id);
      if (passwordProtectedPDF == null) {
        break missingId;
      }

      // The root is cast to LinearLayout and stored apart from passwordProtectedPDF, which is a
      // separate LinearLayout found by id below it.
      return new ItemViewEnhancementOptionBinding((LinearLayout) rootView, containerCardView,
          optionImage, optionName, passwordProtectedPDF);
    }
    // getResourceName turns the id that failed into its name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
