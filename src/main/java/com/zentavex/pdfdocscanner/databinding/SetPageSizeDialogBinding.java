/*
 * Gives typed access to every control in set_page_size_dialog, whose root is a LinearLayout. It
 * holds eight radio buttons, the radio group, a set-as-default checkbox and two spinners. inflate
 * loads the layout and passes it to bind. bind looks up all twelve controls by id in a fixed order
 * and builds the holder only when every one is present. Otherwise it throws NullPointerException
 * naming the first id that was not found, and the lookups after it are skipped.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class SetPageSizeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton pageSizeA0A10;

  @NonNull
  public final RadioButton pageSizeB0B10;

  @NonNull
  public final RadioButton pageSizeDefault;

  @NonNull
  public final RadioButton pageSizeExecutive;

  @NonNull
  public final RadioButton pageSizeLedger;

  @NonNull
  public final RadioButton pageSizeLegal;

  @NonNull
  public final RadioButton pageSizeLetter;

  @NonNull
  public final RadioButton pageSizeTabloid;

  /**
   * Held as its own field next to the buttons, so callers can read the group's checked id as well
   * as use each button directly.
   */
  @NonNull
  public final RadioGroup radioGroupPageSize;

  @NonNull
  public final CheckBox setAsDefault;

  /**
   * Separate from the pageSizeA0A10 radio button; the button and this spinner are two views found
   * by different ids.
   */
  @NonNull
  public final Spinner spinnerPageSizeA0A10;

  @NonNull
  public final Spinner spinnerPageSizeB0B10;

  /**
   * Private and called only from bind once all twelve lookups have returned views, so none of the
   * fields is ever null.
   */
  private SetPageSizeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton pageSizeA0A10, @NonNull RadioButton pageSizeB0B10,
      @NonNull RadioButton pageSizeDefault, @NonNull RadioButton pageSizeExecutive,
      @NonNull RadioButton pageSizeLedger, @NonNull RadioButton pageSizeLegal,
      @NonNull RadioButton pageSizeLetter, @NonNull RadioButton pageSizeTabloid,
      @NonNull RadioGroup radioGroupPageSize, @NonNull CheckBox setAsDefault,
      @NonNull Spinner spinnerPageSizeA0A10, @NonNull Spinner spinnerPageSizeB0B10) {
    this.rootView = rootView;
    this.pageSizeA0A10 = pageSizeA0A10;
    this.pageSizeB0B10 = pageSizeB0B10;
    this.pageSizeDefault = pageSizeDefault;
    this.pageSizeExecutive = pageSizeExecutive;
    this.pageSizeLedger = pageSizeLedger;
    this.pageSizeLegal = pageSizeLegal;
    this.pageSizeLetter = pageSizeLetter;
    this.pageSizeTabloid = pageSizeTabloid;
    this.radioGroupPageSize = radioGroupPageSize;
    this.setAsDefault = setAsDefault;
    this.spinnerPageSizeA0A10 = spinnerPageSizeA0A10;
    this.spinnerPageSizeB0B10 = spinnerPageSizeB0B10;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetPageSizeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetPageSizeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root the parent's layout params.
    // The root is added to the parent only when attachToParent is true, and bind gets the root
    // either way.
    View root = inflater.inflate(R.layout.set_page_size_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetPageSizeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first. If the fifth check fails, for example, id still holds
    // page_size_ledger at the break, and the seven lookups after it never run.
    missingId: {
      id = R.id.page_size_a0_a10;
      RadioButton pageSizeA0A10 = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeA0A10 == null) {
        break missingId;
      }

      id = R.id.page_size_b0_b10;
      RadioButton pageSizeB0B10 = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeB0B10 == null) {
        break missingId;
      }

      id = R.id.page_size_default;
      RadioButton pageSizeDefault = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeDefault == null) {
        break missingId;
      }

      id = R.id.page_size_executive;
      RadioButton pageSizeExecutive = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeExecutive == null) {
        break missingId;
      }

      id = R.id.page_size_ledger;
      RadioButton pageSizeLedger = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeLedger == null) {
        break missingId;
      }

      id = R.id.page_size_legal;
      RadioButton pageSizeLegal = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeLegal == null) {
        break missingId;
      }

      id = R.id.page_size_letter;
      RadioButton pageSizeLetter = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeLetter == null) {
        break missingId;
      }

      id = R.id.page_size_tabloid;
      RadioButton pageSizeTabloid = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeTabloid == null) {
        break missingId;
      }

      // The group is looked up by id under the root like the buttons. The buttons are found
      // directly, not through the group, so where each sits in the tree does not affect binding.
      id = R.id.radio_group_page_size;
      RadioGroup radioGroupPageSize = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPageSize == null) {
        break missingId;
      }

      id = R.id.set_as_default;
      CheckBox setAsDefault = ViewBindings.findChildViewById(rootView, id);
      if (setAsDefault == null) {
        break missingId;
      }

      id = R.id.spinner_page_size_a0_a10;
      Spinner spinnerPageSizeA0A10 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPageSizeA0A10 == null) {
        break missingId;
      }

      id = R.id.spinner_page_size_b0_b10;
      Spinner spinnerPageSizeB0B10 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPageSizeB0B10 == null) {
        break missingId;
      }

      // The arguments follow the constructor's order. Two views of the same class, such as two
      // RadioButtons or the two Spinners, could be swapped without any compile error, so the order
      // must match the parameters.
      return new SetPageSizeDialogBinding((LinearLayout) rootView, pageSizeA0A10, pageSizeB0B10,
          pageSizeDefault, pageSizeExecutive, pageSizeLedger, pageSizeLegal, pageSizeLetter,
          pageSizeTabloid, radioGroupPageSize, setAsDefault, spinnerPageSizeA0A10,
          spinnerPageSizeB0B10);
    }
    // Reached only by a break. It gives the name of the first missing control, so a layout change
    // that drops any of the twelve ids fails here at bind time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
