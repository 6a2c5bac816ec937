/*
 * Binds the voice dialog layout: a text view for the partial result, plus the dismiss and done
 * buttons, each looked up once by id under the root LinearLayout. Both inflate overloads end in
 * bind. Callers set text and listeners on the public fields directly, since this class adds no
 * behaviour of its own.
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
 * VoiceDialog: what is heard so far.
 */
public final class TrDialogVoiceBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView txtPartialResult;

  @NonNull
  public final android.widget.Button btnDismiss;

  @NonNull
  public final android.widget.Button btnDone;

  private TrDialogVoiceBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView txtPartialResult, @NonNull android.widget.Button btnDismiss, @NonNull android.widget.Button btnDone) {
    this.rootView = rootView;
    this.txtPartialResult = txtPartialResult;
    this.btnDismiss = btnDismiss;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrDialogVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrDialogVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent and false gives the root its layout params. Attaching is the
    // separate step below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.tr_dialog_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrDialogVoiceBinding bind(@NonNull View rootView) {
    android.widget.TextView txtPartialResult = rootView.findViewById(R.id.txtPartialResult);
    android.widget.Button btnDismiss = rootView.findViewById(R.id.btnDismiss);
    android.widget.Button btnDone = rootView.findViewById(R.id.btnDone);
    // Each of the three views is required. A null from any lookup, such as after an id is renamed
    // in the layout, aborts bind with the layout's entry name in the message.
    for (Object view : new Object[] {txtPartialResult, btnDismiss, btnDone}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_dialog_voice));
      }
    }
    return new TrDialogVoiceBinding((android.widget.LinearLayout) rootView, txtPartialResult, btnDismiss, btnDone);
  }
}
