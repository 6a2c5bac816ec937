/*
 * Binds the compress-image dialog layout's checkbox and quality EditText to fields under a
 * LinearLayout root. inflate creates the tree and passes it to bind, which fetches both children
 * by ID. If either is absent, bind throws a NullPointerException carrying that view's resource
 * name.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class CompressImageDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSetDefault;

  @NonNull
  public final EditText quality;

  private CompressImageDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbSetDefault, @NonNull EditText quality) {
    this.rootView = rootView;
    this.cbSetDefault = cbSetDefault;
    this.quality = quality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompressImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the view comes back detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompressImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; attaching is left to the branch below,
    // which calls addView on parent and so needs it non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.compress_image_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompressImageDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // cbSetDefault is checked before quality, so if both are absent the message names
    // cbSetDefault.
    missingId: {
      id = R.id.cbSetDefault;
      CheckBox cbSetDefault = ViewBindings.findChildViewById(rootView, id);
      if (cbSetDefault == null) {
        break missingId;
      }

      id = R.id.quality;
      EditText quality = ViewBindings.findChildViewById(rootView, id);
      if (quality == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type throws ClassCastException even when
      // both children were found.
      return new CompressImageDialogBinding((LinearLayout) rootView, cbSetDefault, quality);
    }
    // id still holds the ID whose lookup returned null, which is resolved to a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
