package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

/**
 * Holds the views of the content_doc_scanner layout. Every field is set once in the constructor
 * and is never null, because bind refuses to build an instance while any of them is missing.
 */
public final class ContentDocScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBanner;

  @NonNull
  public final LinearLayout bottomBannerContainer;

  @NonNull
  public final LinearLayout nativeLayout;

  @NonNull
  public final LinearLayout nativeLayoutContainer;

  private ContentDocScannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBanner, @NonNull LinearLayout bottomBannerContainer,
      @NonNull LinearLayout nativeLayout, @NonNull LinearLayout nativeLayoutContainer) {
    this.rootView = rootView;
    this.bottomBanner = bottomBanner;
    this.bottomBannerContainer = bottomBannerContainer;
    this.nativeLayout = nativeLayout;
    this.nativeLayoutContainer = nativeLayoutContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDocScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDocScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always gets the layout's own root, not the parent.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.content_doc_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDocScannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_banner;
      LinearLayout bottomBanner = ViewBindings.findChildViewById(rootView, id);
      if (bottomBanner == null) {
        break missingId;
      }

      id = R.id.bottom_banner_container;
      LinearLayout bottomBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBannerContainer == null) {
        break missingId;
      }

      id = R.id.native_layout;
      LinearLayout nativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (nativeLayout == null) {
        break missingId;
      }

      id = R.id.native_layout_container;
      LinearLayout nativeLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeLayoutContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed, so a missing child
      // is reported before a root of the wrong type.
      return new ContentDocScannerBinding((LinearLayout) rootView, bottomBanner,
          bottomBannerContainer, nativeLayout, nativeLayoutContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
