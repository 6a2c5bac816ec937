package com.lantavel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.lantavel.R;

/**
 * One row of the keyboard's language list; setLanguage shows the language's name.
 */
public final class KbItemLngBinding implements ViewBinding {
  @NonNull
  private final android.widget.RadioButton rootView;

  @NonNull
  public final android.widget.RadioButton lngBox;

  private KbItemLngBinding(@NonNull android.widget.RadioButton rootView, @NonNull android.widget.RadioButton lngBox) {
    this.rootView = rootView;
    this.lngBox = lngBox;
  }

  @Override
  @NonNull
  public android.widget.RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static KbItemLngBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbItemLngBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kb_item_lng, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbItemLngBinding bind(@NonNull View rootView) {
    android.widget.RadioButton lngBox = rootView.findViewById(R.id.lngBox);
    for (Object view : new Object[] {lngBox}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.kb_item_lng));
      }
    }
    return new KbItemLngBinding((android.widget.RadioButton) rootView, lngBox);
  }

  @Nullable
  private languages.LanguageOption mLanguage;

  @Nullable
  public languages.LanguageOption getLanguage() {
    return mLanguage;
  }

  public void setLanguage(@Nullable languages.LanguageOption language) {
    mLanguage = language;
    executePendingBindings();
  }

  public void executePendingBindings() {
    languages.LanguageOption language = mLanguage;
    lngBox.setText(language != null ? rootView.getContext().getString(language.getNameRes()) : null);
  }
}
