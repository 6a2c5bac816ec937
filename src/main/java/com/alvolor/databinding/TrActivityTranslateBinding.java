/*
 * Wraps the root FrameLayout of tr_activity_translate and keeps no child views. Both inflate
 * overloads end in bind, which only casts the root.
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
 * TranslateActivity: the frame holding the navigation host.
 */
public final class TrActivityTranslateBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  private TrActivityTranslateBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrActivityTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrActivityTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. With attachToParent true it must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.tr_activity_translate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrActivityTranslateBinding bind(@NonNull View rootView) {
    // No child views are looked up, so the check array is empty and the loop body never runs. The
    // cast below is the only step in bind that can fail, with ClassCastException if the root is
    // not a FrameLayout.
    for (Object view : new Object[0]) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_activity_translate));
      }
    }
    return new TrActivityTranslateBinding((android.widget.FrameLayout) rootView);
  }
}
