/*
 * Binds the copy popup layout: a nested picker binding, the input field, the expandable output
 * text, the translate button and its progress bar. bind looks each one up once by id and throws if
 * any is missing, and both inflate overloads end in bind. After that, setActivity is the one step
 * that wires behaviour: it points the translate button at the given activity's translateInput.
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
 * CopyActivity's popup. The translate button calls the activity set with setActivity.
 */
public final class TrActivityCopyBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final TrPickerBinding picker;

  @NonNull
  public final android.widget.EditText edtInput;

  @NonNull
  public final at.blogc.android.views.ExpandableTextView txtOutputLng;

  @NonNull
  public final android.widget.Button btnTranslate;

  @NonNull
  public final android.widget.ProgressBar progressTranslate;

  private TrActivityCopyBinding(@NonNull android.widget.LinearLayout rootView, @NonNull TrPickerBinding picker, @NonNull android.widget.EditText edtInput, @NonNull at.blogc.android.views.ExpandableTextView txtOutputLng, @NonNull android.widget.Button btnTranslate, @NonNull android.widget.ProgressBar progressTranslate) {
    this.rootView = rootView;
    this.picker = picker;
    this.edtInput = edtInput;
    this.txtOutputLng = txtOutputLng;
    this.btnTranslate = btnTranslate;
    this.progressTranslate = progressTranslate;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrActivityCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrActivityCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, and attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tr_activity_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrActivityCopyBinding bind(@NonNull View rootView) {
    // The picker is an included layout bound by its own binding class. The null check below tests
    // the binding that is returned, not the view that was found.
    TrPickerBinding picker = TrPickerBinding.bind(rootView.findViewById(R.id.picker));
    android.widget.EditText edtInput = rootView.findViewById(R.id.edtInput);
    at.blogc.android.views.ExpandableTextView txtOutputLng = rootView.findViewById(R.id.txtOutputLng);
    android.widget.Button btnTranslate = rootView.findViewById(R.id.btnTranslate);
    android.widget.ProgressBar progressTranslate = rootView.findViewById(R.id.progressTranslate);
    for (Object view : new Object[] {picker, edtInput, txtOutputLng, btnTranslate, progressTranslate}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_activity_copy));
      }
    }
    return new TrActivityCopyBinding((android.widget.LinearLayout) rootView, picker, edtInput, txtOutputLng, btnTranslate, progressTranslate);
  }

  /**
   * The activity is kept only so that getActivity can return it. The click listener captures its
   * own reference.
   */
  @Nullable
  private com.alvolor.copy_popup.CopyActivity mActivity;

  @Nullable
  public com.alvolor.copy_popup.CopyActivity getActivity() {
    return mActivity;
  }

  /**
   * Setting a new activity replaces the previous listener. Passing null removes the listener, so
   * clicks on the translate button then do nothing.
   */
  public void setActivity(@Nullable com.alvolor.copy_popup.CopyActivity activity) {
    mActivity = activity;
    if (activity != null) btnTranslate.setOnClickListener(v -> activity.translateInput());
    else btnTranslate.setOnClickListener(null);
  }
}
