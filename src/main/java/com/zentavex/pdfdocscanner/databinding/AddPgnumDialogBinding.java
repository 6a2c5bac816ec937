/*
 * Binds the page-number dialog layout to typed fields: three radio options, the group holding
 * them, and a set-as-default checkbox. Callers either use inflate, which always ends in bind, or
 * pass an already inflated root straight to bind. bind resolves every required child once, so each
 * field is final and non-null after construction. getRoot returns the RelativeLayout root, which a
 * dialog can use as its content view.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class AddPgnumDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton pageNumOpt1;

  @NonNull
  public final RadioButton pageNumOpt2;

  @NonNull
  public final RadioButton pageNumOpt3;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final CheckBox setAsDefault;

  /**
   * Private so that instances come only from bind, which has already checked every view for null.
   */
  private AddPgnumDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton pageNumOpt1, @NonNull RadioButton pageNumOpt2,
      @NonNull RadioButton pageNumOpt3, @NonNull RadioGroup radioGroup,
      @NonNull CheckBox setAsDefault) {
    this.rootView = rootView;
    this.pageNumOpt1 = pageNumOpt1;
    this.pageNumOpt2 = pageNumOpt2;
    this.pageNumOpt3 = pageNumOpt3;
    this.radioGroup = radioGroup;
    this.setAsDefault = setAsDefault;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPgnumDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPgnumDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, while false defers attaching
    // so addView runs only when asked; with attachToParent true, parent must be non-null because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.add_pgnum_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPgnumDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so the first missing view breaks out with id
    // naming exactly that view and skips the remaining lookups.
    missingId: {
      id = R.id.pageNumOpt1;
      RadioButton pageNumOpt1 = ViewBindings.findChildViewById(rootView, id);
      if (pageNumOpt1 == null) {
        break missingId;
      }

      id = R.id.pageNumOpt2;
      RadioButton pageNumOpt2 = ViewBindings.findChildViewById(rootView, id);
      if (pageNumOpt2 == null) {
        break missingId;
      }

      id = R.id.pageNumOpt3;
      RadioButton pageNumOpt3 = ViewBindings.findChildViewById(rootView, id);
      if (pageNumOpt3 == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.set_as_default;
      CheckBox setAsDefault = ViewBindings.findChildViewById(rootView, id);
      if (setAsDefault == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new AddPgnumDialogBinding((RelativeLayout) rootView, pageNumOpt1, pageNumOpt2,
          pageNumOpt3, radioGroup, setAsDefault);
    }
    // Converts the numeric ID to its resource name in package:type/entry form, so the error
    // message names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
