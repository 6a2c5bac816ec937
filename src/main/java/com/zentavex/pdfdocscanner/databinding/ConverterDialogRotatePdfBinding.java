/*
 * Binds the rotate-PDF dialog layout to fields: three angle radio buttons and the RadioGroup
 * holding them, under a LinearLayout root. inflate creates the tree and passes it to bind. bind
 * looks up each child by ID in a fixed order, so the fields are final and non-null once the
 * constructor runs. A missing view stops construction with an exception naming it.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class ConverterDialogRotatePdfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton deg180;

  @NonNull
  public final RadioButton deg270;

  @NonNull
  public final RadioButton deg90;

  @NonNull
  public final RadioGroup rotationAngle;

  /**
   * Reached only from bind, once all four views have been found.
   */
  private ConverterDialogRotatePdfBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton deg180, @NonNull RadioButton deg270, @NonNull RadioButton deg90,
      @NonNull RadioGroup rotationAngle) {
    this.rootView = rootView;
    this.deg180 = deg180;
    this.deg270 = deg270;
    this.deg90 = deg90;
    this.rotationAngle = rotationAngle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterDialogRotatePdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached binding with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterDialogRotatePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned tree is rooted at the layout's own root; the
    // optional attaching below calls addView on parent, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.converter_dialog_rotate_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterDialogRotatePdfBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order here is deg_180, deg_270, deg_90, then rotation_angle, so with deg_270 and deg_90
    // both absent, the error names deg_270 and deg_90 is never searched.
    missingId: {
      id = R.id.deg_180;
      RadioButton deg180 = ViewBindings.findChildViewById(rootView, id);
      if (deg180 == null) {
        break missingId;
      }

      id = R.id.deg_270;
      RadioButton deg270 = ViewBindings.findChildViewById(rootView, id);
      if (deg270 == null) {
        break missingId;
      }

      id = R.id.deg_90;
      RadioButton deg90 = ViewBindings.findChildViewById(rootView, id);
      if (deg90 == null) {
        break missingId;
      }

      id = R.id.rotation_angle;
      RadioGroup rotationAngle = ViewBindings.findChildViewById(rootView, id);
      if (rotationAngle == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; a layout with another root type throws
      // ClassCastException after all lookups succeed.
      return new ConverterDialogRotatePdfBinding((LinearLayout) rootView, deg180, deg270, deg90,
          rotationAngle);
    }
    // id holds the ID from the failed lookup, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
