/*
 * Exposes four LinearLayout rows of a layout whose root is itself a LinearLayout, giving callers
 * typed access without findViewById. inflate builds the view tree and hands the root to bind. bind
 * checks that all four rows exist before any instance is created, so a binding never holds a null
 * field.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAdSettings;

  @NonNull
  public final LinearLayout layoutRate;

  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final LinearLayout layoutSubscriptionDetails;

  /**
   * Private: instances are made only by bind, after all lookups succeed.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAdSettings, @NonNull LinearLayout layoutRate,
      @NonNull LinearLayout layoutShare, @NonNull LinearLayout layoutSubscriptionDetails) {
    this.rootView = rootView;
    this.layoutAdSettings = layoutAdSettings;
    this.layoutRate = layoutRate;
    this.layoutShare = layoutShare;
    this.layoutSubscriptionDetails = layoutSubscriptionDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558648, parent, false);
    // Attaching happens only after inflating with attachToParent false; a null parent combined
    // with true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Rows are checked in field order; if ids 2131362756 and 2131362760 are both absent, the
      // exception names only 2131362756, because the first break ends the search.
      id = 2131362756;
      LinearLayout layoutAdSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdSettings == null) {
        break missingId;
      }

      id = 2131362760;
      LinearLayout layoutRate = ViewBindings.findChildViewById(rootView, id);
      if (layoutRate == null) {
        break missingId;
      }

      id = 2131362765;
      LinearLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = 2131362766;
      LinearLayout layoutSubscriptionDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscriptionDetails == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((LinearLayout) rootView, layoutAdSettings, layoutRate,
          layoutShare, layoutSubscriptionDetails);
    }
    // Reached only by a break from the block above, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
