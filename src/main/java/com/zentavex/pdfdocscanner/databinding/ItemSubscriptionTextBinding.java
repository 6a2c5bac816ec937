/*
 * Wraps the item_subscription_text layout: a LinearLayout root holding one AppCompatTextView.
 * inflate loads the layout without attaching it, optionally adds it to the parent, then calls
 * bind. bind finds the text view and returns the holder, or throws when the view is absent.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentavex.pdfdocscanner.R;

public final class ItemSubscriptionTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView textSubs;

  private ItemSubscriptionTextBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textSubs) {
    this.rootView = rootView;
    this.textSubs = textSubs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_subscription_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_subs;
      // The result is typed as AppCompatTextView. A view with this id of another class would fail
      // with ClassCastException here, not with the missing-view error.
      AppCompatTextView textSubs = ViewBindings.findChildViewById(rootView, id);
      if (textSubs == null) {
        break missingId;
      }

      // Reached only when the text view was found, so textSubs is never null in the holder.
      return new ItemSubscriptionTextBinding((LinearLayout) rootView, textSubs);
    }
    // Only a null lookup leads here, and id can only be text_subs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
