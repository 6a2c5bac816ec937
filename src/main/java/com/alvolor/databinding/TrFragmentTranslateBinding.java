/*
 * Binds the translate screen layout: seventeen child views, all found once by id under a root
 * LinearLayout. They include a nested picker binding, the input and output text, action buttons, a
 * history list and a loading bar. Both inflate overloads end in bind, which throws if any view is
 * missing. setFrag then routes clicks on eight of the views to methods of the given fragment;
 * btnMore, btnFav and the rest get no listener from this class.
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
 * TranslateFragment's screen. The layout's click handlers go to the fragment set with setFrag.
 */
public final class TrFragmentTranslateBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView btnBack;

  @NonNull
  public final android.widget.ImageView btnMore;

  @NonNull
  public final android.widget.LinearLayout top;

  @NonNull
  public final TrPickerBinding picker;

  @NonNull
  public final android.widget.TextView detectLng;

  @NonNull
  public final android.widget.EditText edtInput;

  @NonNull
  public final android.widget.ImageView btnImage;

  @NonNull
  public final android.widget.ImageView btnVoice;

  @NonNull
  public final android.widget.Button btnTranslate;

  @NonNull
  public final android.widget.LinearLayout outputLng;

  @NonNull
  public final at.blogc.android.views.ExpandableTextView txtOutputLng;

  @NonNull
  public final android.widget.ImageView btnSpeak;

  @NonNull
  public final android.widget.ImageView btnCopy;

  @NonNull
  public final android.widget.ImageView btnFav;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvHistory;

  @NonNull
  public final android.widget.ProgressBar layLoading;

  @NonNull
  public final android.widget.LinearLayout bottom;

  /**
   * Views arrive by position, in the order bind finds them. A new view must take the same place
   * here, in the fields and in bind's call below.
   */
  private TrFragmentTranslateBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView btnBack, @NonNull android.widget.ImageView btnMore, @NonNull android.widget.LinearLayout top, @NonNull TrPickerBinding picker, @NonNull android.widget.TextView detectLng, @NonNull android.widget.EditText edtInput, @NonNull android.widget.ImageView btnImage, @NonNull android.widget.ImageView btnVoice, @NonNull android.widget.Button btnTranslate, @NonNull android.widget.LinearLayout outputLng, @NonNull at.blogc.android.views.ExpandableTextView txtOutputLng, @NonNull android.widget.ImageView btnSpeak, @NonNull android.widget.ImageView btnCopy, @NonNull android.widget.ImageView btnFav, @NonNull androidx.recyclerview.widget.RecyclerView rvHistory, @NonNull android.widget.ProgressBar layLoading, @NonNull android.widget.LinearLayout bottom) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.top = top;
    this.picker = picker;
    this.detectLng = detectLng;
    this.edtInput = edtInput;
    this.btnImage = btnImage;
    this.btnVoice = btnVoice;
    this.btnTranslate = btnTranslate;
    this.outputLng = outputLng;
    this.txtOutputLng = txtOutputLng;
    this.btnSpeak = btnSpeak;
    this.btnCopy = btnCopy;
    this.btnFav = btnFav;
    this.rvHistory = rvHistory;
    this.layLoading = layLoading;
    this.bottom = bottom;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrFragmentTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrFragmentTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params. addView below attaches the root, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tr_fragment_translate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrFragmentTranslateBinding bind(@NonNull View rootView) {
    android.widget.ImageView btnBack = rootView.findViewById(R.id.btnBack);
    android.widget.ImageView btnMore = rootView.findViewById(R.id.btnMore);
    android.widget.LinearLayout top = rootView.findViewById(R.id.top);
    // The picker is an included layout bound through its own binding class. The null check tests
    // the binding that is returned, not the view that was found.
    TrPickerBinding picker = TrPickerBinding.bind(rootView.findViewById(R.id.picker));
    android.widget.TextView detectLng = rootView.findViewById(R.id.detectLng);
    android.widget.EditText edtInput = rootView.findViewById(R.id.edtInput);
    android.widget.ImageView btnImage = rootView.findViewById(R.id.btnImage);
    android.widget.ImageView btnVoice = rootView.findViewById(R.id.btnVoice);
    android.widget.Button btnTranslate = rootView.findViewById(R.id.btnTranslate);
    android.widget.LinearLayout outputLng = rootView.findViewById(R.id.outputLng);
    at.blogc.android.views.ExpandableTextView txtOutputLng = rootView.findViewById(R.id.txtOutputLng);
    android.widget.ImageView btnSpeak = rootView.findViewById(R.id.btnSpeak);
    android.widget.ImageView btnCopy = rootView.findViewById(R.id.btnCopy);
    android.widget.ImageView btnFav = rootView.findViewById(R.id.btnFav);
    androidx.recyclerview.widget.RecyclerView rvHistory = rootView.findViewById(R.id.rvHistory);
    android.widget.ProgressBar layLoading = rootView.findViewById(R.id.lay_loading);
    android.widget.LinearLayout bottom = rootView.findViewById(R.id.bottom);
    // All seventeen results are checked. A single null stops bind with the layout's entry name, so
    // the message does not say which id failed.
    for (Object view : new Object[] {btnBack, btnMore, top, picker, detectLng, edtInput, btnImage, btnVoice, btnTranslate, outputLng, txtOutputLng, btnSpeak, btnCopy, btnFav, rvHistory, layLoading, bottom}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_fragment_translate));
      }
    }
    return new TrFragmentTranslateBinding((android.widget.LinearLayout) rootView, btnBack, btnMore, top, picker, detectLng, edtInput, btnImage, btnVoice, btnTranslate, outputLng, txtOutputLng, btnSpeak, btnCopy, btnFav, rvHistory, layLoading, bottom);
  }

  /**
   * Kept for getFrag. The click listeners capture the fragment passed to setFrag, not this field.
   */
  @Nullable
  private com.alvolor.fragments.home.TranslateFragment mFrag;

  @Nullable
  public com.alvolor.fragments.home.TranslateFragment getFrag() {
    return mFrag;
  }

  public void setFrag(@Nullable com.alvolor.fragments.home.TranslateFragment frag) {
    mFrag = frag;
    // With null, only the field is cleared; the early return leaves the button listeners as they
    // were.
    if (frag == null) return;
    // Each listener calls through to the fragment captured here. Calling setFrag again with a
    // fragment replaces all eight listeners with ones bound to the new fragment.
    btnBack.setOnClickListener(v -> frag.clickBack());
    detectLng.setOnClickListener(v -> frag.clickDetectLng());
    txtOutputLng.setOnClickListener(v -> frag.clickOutputLng());
    btnImage.setOnClickListener(v -> frag.clickBtnImage());
    // The voice button goes straight to startListening rather than to a click method.
    btnVoice.setOnClickListener(v -> frag.startListening());
    btnTranslate.setOnClickListener(v -> frag.clickBtnTranslate());
    btnSpeak.setOnClickListener(v -> frag.clickBtnSpeak());
    btnCopy.setOnClickListener(v -> frag.clickBtnCopy());
  }
}
