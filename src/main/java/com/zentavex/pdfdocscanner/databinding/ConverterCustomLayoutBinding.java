/*
 * Binds a text-input dialog layout to fields: a title, an edit field, and OK and cancel labels
 * under a LinearLayout root. Callers get a binding from either inflate overload, which inflates
 * the layout and calls bind, or from bind on an existing root. bind looks up the four children in
 * order and builds the binding only when every one is found.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class ConverterCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textOk;

  @NonNull
  public final TextView textTitle;

  /**
   * Private; instances only come out of bind, after each child has been checked for null.
   */
  private ConverterCustomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editText, @NonNull TextView textCancel, @NonNull TextView textOk,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.editText = editText;
    this.textCancel = textCancel;
    this.textOk = textOk;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller is responsible for placing getRoot into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without auto-attaching so that bind always receives the layout's own root rather
    // than the parent; attaching then happens through addView, which needs parent non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.converter_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterCustomLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The search order is editText, textCancel, textOk, textTitle; id is set before each step, so
    // a layout lacking both textOk and textTitle is reported as missing textOk.
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.textCancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.textOk;
      TextView textOk = ViewBindings.findChildViewById(rootView, id);
      if (textOk == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; otherwise a ClassCastException is thrown at this
      // point.
      return new ConverterCustomLayoutBinding((LinearLayout) rootView, editText, textCancel,
          textOk, textTitle);
    }
    // Looks up the resource name of the ID that broke the search and builds the exception message
    // from it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
