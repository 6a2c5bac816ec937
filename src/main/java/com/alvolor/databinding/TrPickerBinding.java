/*
 * Binds the tr_picker layout: a LinearLayout holding an input Spinner, an output Spinner and a
 * swap image. inflate builds the layout and hands its root to bind. bind looks up the three views
 * by id once and keeps them in final fields, so callers read them without further lookups.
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
 * The language pickers included in the translate screen and the copy popup.
 */
public final class TrPickerBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Spinner inputSpinner;

  @NonNull
  public final android.widget.Spinner outputSpinner;

  @NonNull
  public final android.widget.ImageView swapLng;

  private TrPickerBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Spinner inputSpinner, @NonNull android.widget.Spinner outputSpinner, @NonNull android.widget.ImageView swapLng) {
    this.rootView = rootView;
    this.inputSpinner = inputSpinner;
    this.outputSpinner = outputSpinner;
    this.swapLng = swapLng;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root matching layout params, while attaching waits
    // for the explicit addView. That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tr_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrPickerBinding bind(@NonNull View rootView) {
    android.widget.Spinner inputSpinner = rootView.findViewById(R.id.inputSpinner);
    android.widget.Spinner outputSpinner = rootView.findViewById(R.id.outputSpinner);
    android.widget.ImageView swapLng = rootView.findViewById(R.id.swapLng);
    // If any of the three ids is absent under the root, this throws an exception naming the layout
    // instead of returning a partial binding.
    for (Object view : new Object[] {inputSpinner, outputSpinner, swapLng}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_picker));
      }
    }
    // The cast limits bind to roots that are LinearLayouts.
    return new TrPickerBinding((android.widget.LinearLayout) rootView, inputSpinner, outputSpinner, swapLng);
  }
}
