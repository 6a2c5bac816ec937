/*
 * Binds the copy how-to dialog layout: a video view, a description text, a don't-show checkbox and
 * a done button, all under a root LinearLayout. bind finds the four views once by id, and both
 * inflate overloads end there. setDialog stores the dialog and hooks the done button to dismiss
 * it; until setDialog runs, this class sets no listener on that button.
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
 * CopyDialog, the how-to of the copy popup. Done dismisses the dialog set with setDialog.
 */
public final class TrFragmentCopyDialogBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.VideoView mVideo;

  @NonNull
  public final android.widget.TextView copyDesc;

  @NonNull
  public final android.widget.CheckBox btnDontShow;

  @NonNull
  public final android.widget.Button btnDone;

  private TrFragmentCopyDialogBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.VideoView mVideo, @NonNull android.widget.TextView copyDesc, @NonNull android.widget.CheckBox btnDontShow, @NonNull android.widget.Button btnDone) {
    this.rootView = rootView;
    this.mVideo = mVideo;
    this.copyDesc = copyDesc;
    this.btnDontShow = btnDontShow;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrFragmentCopyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrFragmentCopyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching is the next step, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.tr_fragment_copy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrFragmentCopyDialogBinding bind(@NonNull View rootView) {
    android.widget.VideoView mVideo = rootView.findViewById(R.id.mVideo);
    android.widget.TextView copyDesc = rootView.findViewById(R.id.copy_desc);
    android.widget.CheckBox btnDontShow = rootView.findViewById(R.id.btnDontShow);
    android.widget.Button btnDone = rootView.findViewById(R.id.btnDone);
    // All four views must be found. Any null aborts bind with the layout's entry name in the
    // message.
    for (Object view : new Object[] {mVideo, copyDesc, btnDontShow, btnDone}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_fragment_copy_dialog));
      }
    }
    return new TrFragmentCopyDialogBinding((android.widget.LinearLayout) rootView, mVideo, copyDesc, btnDontShow, btnDone);
  }

  /**
   * Read back through getDialog. The click listener holds its own captured reference, not this
   * field.
   */
  @Nullable
  private com.alvolor.copy_popup.dilaog.CopyDialog mDialog;

  @Nullable
  public com.alvolor.copy_popup.dilaog.CopyDialog getDialog() {
    return mDialog;
  }

  /**
   * Each non-null call installs a new listener that dismisses the dialog given in that call.
   */
  public void setDialog(@Nullable com.alvolor.copy_popup.dilaog.CopyDialog dialog) {
    mDialog = dialog;
    if (dialog != null) btnDone.setOnClickListener(v -> dialog.dismiss());
  }
}
