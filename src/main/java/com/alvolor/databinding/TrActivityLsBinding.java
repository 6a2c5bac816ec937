/*
 * Binds the root FrameLayout of the tr_activity_ls layout and its ViewPager, found once by id.
 * Both inflate overloads end in bind. bind throws NullPointerException naming the layout if mPager
 * is absent, and ClassCastException if the root is not a FrameLayout.
 */
package com.alvolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alvolor.R;

/**
 * LSActivity: the pager of word cards.
 */
public final class TrActivityLsBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final androidx.viewpager.widget.ViewPager mPager;

  private TrActivityLsBinding(@NonNull android.widget.FrameLayout rootView, @NonNull androidx.viewpager.widget.ViewPager mPager) {
    this.rootView = rootView;
    this.mPager = mPager;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrActivityLsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrActivityLsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the root take layout params from the parent without
    // attaching it here. addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.tr_activity_ls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrActivityLsBinding bind(@NonNull View rootView) {
    androidx.viewpager.widget.ViewPager mPager = rootView.findViewById(R.id.mPager);
    for (Object view : new Object[] {mPager}) {
      if (view == null) {
        // The check list has one element, so a missing mPager is the only way this test can throw.
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_activity_ls));
      }
    }
    return new TrActivityLsBinding((android.widget.FrameLayout) rootView, mPager);
  }
}
