/*
 * Typed view binding for the leo_dialog_exit layout: a LinearLayout root holding an icon, a title,
 * a container named nativeLarge and two text buttons. inflate creates the tree and passes its root
 * to bind. bind finds the five children in a fixed order and either returns a binding holding them
 * all or throws for the first one absent, so a binding never holds a null view.
 */
package com.leo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.leo.R;

/**
 * Binding for leo_dialog_exit.
 */
public final class LeoDialogExitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout nativeLarge;

  @NonNull
  public final TextView btnExit;

  @NonNull
  public final TextView btnCancel;

  /**
   * Private, so the only ways to get an instance are inflate and bind, which have already checked
   * every view.
   */
  private LeoDialogExitBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon, @NonNull TextView dialogTitle, @NonNull LinearLayout nativeLarge, @NonNull TextView btnExit, @NonNull TextView btnCancel) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.dialogTitle = dialogTitle;
    this.nativeLarge = nativeLarge;
    this.btnExit = btnExit;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeoDialogExitBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created unattached, without layout
    // parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeoDialogExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.leo_dialog_exit, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so a caller passing true must also pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeoDialogExitBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run imgIcon, dialogTitle, nativeLarge, btnExit, btnCancel in that order. If both
    // btnExit and btnCancel were missing, the error would name btnExit, because the search stops
    // at the first null.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.nativeLarge;
      LinearLayout nativeLarge = ViewBindings.findChildViewById(rootView, id);
      if (nativeLarge == null) {
        break missingId;
      }

      id = R.id.btnExit;
      TextView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      return new LeoDialogExitBinding((LinearLayout) rootView, imgIcon, dialogTitle, nativeLarge, btnExit, btnCancel);
    }
    // Throwing instead of returning null keeps every field of the binding non-null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
