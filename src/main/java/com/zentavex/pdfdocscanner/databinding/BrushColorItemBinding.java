/*
 * Binds a layout whose root is a single Button, exposed as doodleColor and as the root.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentavex.pdfdocscanner.R;

public final class BrushColorItemBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button doodleColor;

  private BrushColorItemBinding(@NonNull Button rootView, @NonNull Button doodleColor) {
    this.rootView = rootView;
    this.doodleColor = doodleColor;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.brush_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushColorItemBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly here, because the cast below would let a null through and
    // produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself the button, so no child lookup is needed and bind cannot fail on a
    // missing ID; a non-Button root throws ClassCastException instead.
    Button doodleColor = (Button) rootView;

    // doodleColor and getRoot return the same Button instance.
    return new BrushColorItemBinding((Button) rootView, doodleColor);
  }
}
