/*
 * Wraps layout_premium, whose root element is itself a LottieAnimationView. bind needs no child
 * lookups: it checks that the root is not null and exposes the same view both as the root and as
 * watchAnimation. inflate loads the layout, optionally adds it to the parent and then binds it.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zentavex.pdfdocscanner.R;

public final class LayoutPremiumBinding implements ViewBinding {
  @NonNull
  private final LottieAnimationView rootView;

  /**
   * The same object as rootView, so changes made through either reference affect one animation
   * view.
   */
  @NonNull
  public final LottieAnimationView watchAnimation;

  private LayoutPremiumBinding(@NonNull LottieAnimationView rootView,
      @NonNull LottieAnimationView watchAnimation) {
    this.rootView = rootView;
    this.watchAnimation = watchAnimation;
  }

  @Override
  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPremiumBinding bind(@NonNull View rootView) {
    // The only check bind makes; with no child ids to resolve, a null root is the sole failure it
    // reports, by the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast to LottieAnimationView twice, so a different root type throws
    // ClassCastException before the constructor runs.
    LottieAnimationView watchAnimation = (LottieAnimationView) rootView;

    return new LayoutPremiumBinding((LottieAnimationView) rootView, watchAnimation);
  }
}
