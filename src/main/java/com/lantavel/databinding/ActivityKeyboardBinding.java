package com.lantavel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.lantavel.R;

/**
 * KeyboardActivity: the two setup steps. Their buttons call the activity set with setAct.
 */
public final class ActivityKeyboardBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout top;

  @NonNull
  public final android.widget.LinearLayout btnPermission;

  @NonNull
  public final android.widget.TextView kbEnableBtnText;

  @NonNull
  public final android.widget.LinearLayout btnPicker;

  @NonNull
  public final android.widget.TextView kbPickerBtnText;

  @NonNull
  public final android.widget.EditText edtTest;

  @NonNull
  public final android.widget.LinearLayout bottom;

  private ActivityKeyboardBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout top, @NonNull android.widget.LinearLayout btnPermission, @NonNull android.widget.TextView kbEnableBtnText, @NonNull android.widget.LinearLayout btnPicker, @NonNull android.widget.TextView kbPickerBtnText, @NonNull android.widget.EditText edtTest, @NonNull android.widget.LinearLayout bottom) {
    this.rootView = rootView;
    this.top = top;
    this.btnPermission = btnPermission;
    this.kbEnableBtnText = kbEnableBtnText;
    this.btnPicker = btnPicker;
    this.kbPickerBtnText = kbPickerBtnText;
    this.edtTest = edtTest;
    this.bottom = bottom;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeyboardBinding bind(@NonNull View rootView) {
    android.widget.LinearLayout top = rootView.findViewById(R.id.top);
    android.widget.LinearLayout btnPermission = rootView.findViewById(R.id.btnPermission);
    android.widget.TextView kbEnableBtnText = rootView.findViewById(R.id.kb_enable_btn_text);
    android.widget.LinearLayout btnPicker = rootView.findViewById(R.id.btnPicker);
    android.widget.TextView kbPickerBtnText = rootView.findViewById(R.id.kb_picker_btn_text);
    android.widget.EditText edtTest = rootView.findViewById(R.id.edtTest);
    android.widget.LinearLayout bottom = rootView.findViewById(R.id.bottom);
    for (Object view : new Object[] {top, btnPermission, kbEnableBtnText, btnPicker, kbPickerBtnText, edtTest, bottom}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.activity_keyboard));
      }
    }
    return new ActivityKeyboardBinding((android.widget.LinearLayout) rootView, top, btnPermission, kbEnableBtnText, btnPicker, kbPickerBtnText, edtTest, bottom);
  }

  @Nullable
  private com.lantavel.activity.home.KeyboardActivity mAct;

  @Nullable
  private androidx.lifecycle.LifecycleOwner mLifecycleOwner;

  @Nullable
  public com.lantavel.activity.home.KeyboardActivity getAct() {
    return mAct;
  }

  public void setAct(@Nullable com.lantavel.activity.home.KeyboardActivity act) {
    mAct = act;
    if (act == null) return;
    btnPermission.setOnClickListener(v -> act.enablePermission());
    btnPicker.setOnClickListener(v -> act.showPicker());
  }

  @Nullable
  public androidx.lifecycle.LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner owner) {
    mLifecycleOwner = owner;
  }
}
