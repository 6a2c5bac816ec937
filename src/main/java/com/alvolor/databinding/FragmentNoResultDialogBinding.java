/*
 * Holds the close and try-again buttons of the fragment_no_result_dialog layout, each looked up
 * once by id. Both inflate overloads end in bind, which finds each view under the given root,
 * throws if either is absent, and wraps them with the root, so a built instance has non-null
 * fields.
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
 * NoResultDialog.
 */
public final class FragmentNoResultDialogBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button btnClose;

  @NonNull
  public final android.widget.Button btnTryAgain;

  private FragmentNoResultDialogBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Button btnClose, @NonNull android.widget.Button btnTryAgain) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnTryAgain = btnTryAgain;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it.
    // Attaching is the separate step below, and it needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_no_result_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoResultDialogBinding bind(@NonNull View rootView) {
    android.widget.Button btnClose = rootView.findViewById(R.id.btnClose);
    android.widget.Button btnTryAgain = rootView.findViewById(R.id.btnTryAgain);
    for (Object view : new Object[] {btnClose, btnTryAgain}) {
      if (view == null) {
        // The message names the layout's resource entry, not the missing view, so a failure shows
        // which layout lacks btnClose or btnTryAgain but not which of the two.
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.fragment_no_result_dialog));
      }
    }
    // The cast throws ClassCastException if the root passed in is not a LinearLayout.
    return new FragmentNoResultDialogBinding((android.widget.LinearLayout) rootView, btnClose, btnTryAgain);
  }
}
