/*
 * Binds the app bar layout's views to typed fields: the AppBarLayout, the toolbar, a fragment
 * container, a top banner and a top container. inflate builds the view tree and hands it to bind,
 * which looks up each child in a fixed order. A binding is returned only when all five are
 * present. Otherwise bind throws, and the exception names the first absent ID.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zentavex.pdfdocscanner.R;

public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FragmentContainerView navHostConverterFragment;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topBanner;

  @NonNull
  public final LinearLayoutCompat topContainer;

  private AppBarBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull FragmentContainerView navHostConverterFragment, @NonNull Toolbar toolbar,
      @NonNull LinearLayout topBanner, @NonNull LinearLayoutCompat topContainer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.navHostConverterFragment = navHostConverterFragment;
    this.toolbar = toolbar;
    this.topBanner = topBanner;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching; the root then carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view itself; attaching happens only
    // through the explicit addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order, and id is reassigned before each one, so when several
    // views are absent the error reports the earliest in this sequence, e.g. a missing toolbar is
    // reported before a missing top_banner.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.nav_host_converter_fragment;
      FragmentContainerView navHostConverterFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostConverterFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_banner;
      LinearLayout topBanner = ViewBindings.findChildViewById(rootView, id);
      if (topBanner == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayoutCompat topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, since getRoot is typed that way; a different root type
      // throws ClassCastException here.
      return new AppBarBinding((LinearLayout) rootView, appBarLayout, navHostConverterFragment,
          toolbar, topBanner, topContainer);
    }
    // Reached only through a break, so id holds the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
