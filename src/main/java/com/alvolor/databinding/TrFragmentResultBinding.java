/*
 * Binds the result screen layout: an inner LinearLayout, the editable text field and the translate
 * button, each found once by id under a root LinearLayout. Both inflate overloads end in bind,
 * which fails with NullPointerException naming the layout if any of the three is missing. The
 * class sets no listeners; its caller reads and edits translateText and handles btnTranslate.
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
 * ResultFragment: the recognised text, editable, and the button that sends it to translation.
 */
public final class TrFragmentResultBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout layImgTxt;

  @NonNull
  public final android.widget.EditText translateText;

  @NonNull
  public final android.widget.Button btnTranslate;

  private TrFragmentResultBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout layImgTxt, @NonNull android.widget.EditText translateText, @NonNull android.widget.Button btnTranslate) {
    this.rootView = rootView;
    this.layImgTxt = layImgTxt;
    this.translateText = translateText;
    this.btnTranslate = btnTranslate;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrFragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrFragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take its layout params from it while attachment waits for
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tr_fragment_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrFragmentResultBinding bind(@NonNull View rootView) {
    android.widget.LinearLayout layImgTxt = rootView.findViewById(R.id.layImgTxt);
    android.widget.EditText translateText = rootView.findViewById(R.id.translateText);
    android.widget.Button btnTranslate = rootView.findViewById(R.id.btnTranslate);
    for (Object view : new Object[] {layImgTxt, translateText, btnTranslate}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_fragment_result));
      }
    }
    // A root that is not a LinearLayout fails here with ClassCastException, after the child
    // lookups have passed.
    return new TrFragmentResultBinding((android.widget.LinearLayout) rootView, layImgTxt, translateText, btnTranslate);
  }
}
