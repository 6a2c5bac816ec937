/*
 * Binds the leo_dialog_tutorial layout. Its FrameLayout root holds a background image and video,
 * an inner LinearLayout, a ViewPager with a DotsIndicator, a next button and two bottom
 * containers. The static inflate overloads build the tree and delegate to bind, which resolves the
 * eight children one after another. The constructor runs only after all of them are found, and the
 * binding does no work beyond these lookups.
 */
package com.leo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tutorial.view.CustomVideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.leo.R;

/**
 * Binding for leo_dialog_tutorial.
 */
public final class LeoDialogTutorialBinding implements ViewBinding {
  /**
   * Unlike the other two bindings, the root type here is FrameLayout, so bind casts to that and
   * getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final CustomVideoView videoBg;

  @NonNull
  public final LinearLayout rootInside;

  @NonNull
  public final ViewPager tutPager;

  /**
   * Dots indicator from the viewpagerdotsindicator library; the binding only finds it, and linking
   * it to tutPager is left to whoever uses the binding.
   */
  @NonNull
  public final DotsIndicator dots;

  @NonNull
  public final TextView btnNext;

  /**
   * bottomNative and bottomBanner are plain LinearLayout containers that the binding only exposes.
   */
  @NonNull
  public final LinearLayout bottomNative;

  @NonNull
  public final LinearLayout bottomBanner;

  private LeoDialogTutorialBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgBg, @NonNull CustomVideoView videoBg, @NonNull LinearLayout rootInside, @NonNull ViewPager tutPager, @NonNull DotsIndicator dots, @NonNull TextView btnNext, @NonNull LinearLayout bottomNative, @NonNull LinearLayout bottomBanner) {
    this.rootView = rootView;
    this.imgBg = imgBg;
    this.videoBg = videoBg;
    this.rootInside = rootInside;
    this.tutPager = tutPager;
    this.dots = dots;
    this.btnNext = btnNext;
    this.bottomNative = bottomNative;
    this.bottomBanner = bottomBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeoDialogTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeoDialogTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while the parent still supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.leo_dialog_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeoDialogTutorialBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block ends at the first miss with id set to that view's ID. If only dots is
    // absent, four lookups succeed and the fifth breaks out with id equal to R.id.dots, so btnNext
    // and the bottom containers are never searched.
    missingId: {
      id = R.id.imgBg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.videoBg;
      CustomVideoView videoBg = ViewBindings.findChildViewById(rootView, id);
      if (videoBg == null) {
        break missingId;
      }

      id = R.id.rootInside;
      LinearLayout rootInside = ViewBindings.findChildViewById(rootView, id);
      if (rootInside == null) {
        break missingId;
      }

      id = R.id.tutPager;
      ViewPager tutPager = ViewBindings.findChildViewById(rootView, id);
      if (tutPager == null) {
        break missingId;
      }

      id = R.id.dots;
      DotsIndicator dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.bottomNative;
      LinearLayout bottomNative = ViewBindings.findChildViewById(rootView, id);
      if (bottomNative == null) {
        break missingId;
      }

      id = R.id.bottomBanner;
      LinearLayout bottomBanner = ViewBindings.findChildViewById(rootView, id);
      if (bottomBanner == null) {
        break missingId;
      }

      // Reached only when all eight views were found.
      return new LeoDialogTutorialBinding((FrameLayout) rootView, imgBg, videoBg, rootInside, tutPager, dots, btnNext, bottomNative, bottomBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
