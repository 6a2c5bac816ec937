package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

/**
 * Holds the views of doc_activity_scanner, including the included content_doc_scanner layout as
 * its own nested binding.
 */
public final class DocActivityScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ContentDocScannerBinding contentDocScanner;

  @NonNull
  public final ImageView imageSing;

  @NonNull
  public final RelativeLayout mAppBar;

  @NonNull
  public final LinearLayout topBanner;

  @NonNull
  public final LinearLayoutCompat topBannerContainer;

  private DocActivityScannerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull ContentDocScannerBinding contentDocScanner, @NonNull ImageView imageSing,
      @NonNull RelativeLayout mAppBar, @NonNull LinearLayout topBanner,
      @NonNull LinearLayoutCompat topBannerContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.contentDocScanner = contentDocScanner;
    this.imageSing = imageSing;
    this.mAppBar = mAppBar;
    this.topBanner = topBanner;
    this.topBannerContainer = topBannerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. When attachToParent is true, the root is added by hand and parent must be
    // non-null.
    View root = inflater.inflate(R.layout.doc_activity_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocActivityScannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The include is first found as a plain view and then bound separately.
      id = R.id.content_doc_scanner;
      View contentDocScanner = ViewBindings.findChildViewById(rootView, id);
      if (contentDocScanner == null) {
        break missingId;
      }
      // This call throws on its own if a view inside the include is missing, naming that inner id
      // before imageSing and the later views here are checked. The include's root must be a
      // LinearLayout.
      ContentDocScannerBinding binding_contentDocScanner = ContentDocScannerBinding.bind(contentDocScanner);

      id = R.id.imageSing;
      ImageView imageSing = ViewBindings.findChildViewById(rootView, id);
      if (imageSing == null) {
        break missingId;
      }

      id = R.id.mAppBar;
      RelativeLayout mAppBar = ViewBindings.findChildViewById(rootView, id);
      if (mAppBar == null) {
        break missingId;
      }

      id = R.id.topBanner;
      LinearLayout topBanner = ViewBindings.findChildViewById(rootView, id);
      if (topBanner == null) {
        break missingId;
      }

      id = R.id.topBannerContainer;
      LinearLayoutCompat topBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBannerContainer == null) {
        break missingId;
      }

      // Reached only after all five lookups and the nested bind succeed. The root is cast to
      // LinearLayout here.
      return new DocActivityScannerBinding((LinearLayout) rootView, btnBack,
          binding_contentDocScanner, imageSing, mAppBar, topBanner, topBannerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
