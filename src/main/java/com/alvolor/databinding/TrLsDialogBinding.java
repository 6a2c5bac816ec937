/*
 * Binds the views of the tr_ls_dialog layout: a LinearLayout root with a close image, a VideoView,
 * a description text, a checkbox and an action button. Callers get an instance from inflate or
 * bind, which look up every view once and fail early if one is missing. setVm and setFrag then put
 * the LSDialogViewModel's button text and the LSDialog's click handlers onto the held views.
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
 * LSDialog. The action button shows the view model's text and calls the dialog's btnEnableClick; close calls clickClose.
 */
public final class TrLsDialogBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.VideoView mVideo;

  @NonNull
  public final android.widget.TextView lsDesc;

  @NonNull
  public final android.widget.CheckBox btnDontShow;

  @NonNull
  public final android.widget.Button btnAction;

  private TrLsDialogBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView btnClose, @NonNull android.widget.VideoView mVideo, @NonNull android.widget.TextView lsDesc, @NonNull android.widget.CheckBox btnDontShow, @NonNull android.widget.Button btnAction) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.mVideo = mVideo;
    this.lsDesc = lsDesc;
    this.btnDontShow = btnDontShow;
    this.btnAction = btnAction;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrLsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrLsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tr_ls_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrLsDialogBinding bind(@NonNull View rootView) {
    android.widget.ImageView btnClose = rootView.findViewById(R.id.btnClose);
    android.widget.VideoView mVideo = rootView.findViewById(R.id.mVideo);
    android.widget.TextView lsDesc = rootView.findViewById(R.id.ls_desc);
    android.widget.CheckBox btnDontShow = rootView.findViewById(R.id.btnDontShow);
    android.widget.Button btnAction = rootView.findViewById(R.id.btnAction);
    // Each looked-up view is checked, and the first null throws an exception naming the layout, so
    // a caller never receives a binding with a missing view.
    for (Object view : new Object[] {btnClose, mVideo, lsDesc, btnDontShow, btnAction}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_ls_dialog));
      }
    }
    // The root must be a LinearLayout; any other view type fails this cast.
    return new TrLsDialogBinding((android.widget.LinearLayout) rootView, btnClose, mVideo, lsDesc, btnDontShow, btnAction);
  }

  @Nullable
  private com.alvolor.lock_screen.alert.LSDialogViewModel mVm;

  @Nullable
  private com.alvolor.lock_screen.alert.LSDialog mFrag;

  @Nullable
  public com.alvolor.lock_screen.alert.LSDialogViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable com.alvolor.lock_screen.alert.LSDialogViewModel vm) {
    mVm = vm;
    // The button text is read from the LiveData once, when the view model is set, so a later value
    // shows only after another setVm call. A null view model clears the text.
    btnAction.setText(vm != null ? vm.getBtnText().getValue() : null);
  }

  @Nullable
  public com.alvolor.lock_screen.alert.LSDialog getFrag() {
    return mFrag;
  }

  public void setFrag(@Nullable com.alvolor.lock_screen.alert.LSDialog frag) {
    mFrag = frag;
    // A null dialog clears the field but returns before touching the listeners, so handlers set by
    // an earlier call stay on both buttons.
    if (frag == null) return;
    btnAction.setOnClickListener(v -> frag.btnEnableClick());
    btnClose.setOnClickListener(v -> frag.clickClose());
  }
}
