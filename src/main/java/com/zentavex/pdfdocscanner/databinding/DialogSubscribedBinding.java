/*
 * Binds the views of dialog_subscribed. Both inflate overloads inflate the layout unattached, add
 * it to the parent only when attachToParent is set, and pass it to bind. bind finds the close icon
 * and the subscriptions text by id. The first one absent ends in a NullPointerException naming its
 * resource.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zentavex.pdfdocscanner.R;

/**
 * Binding for dialog_subscribed: the manage-subscriptions link and the close icon.
 */
public final class DialogSubscribedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final TextView textSubscriptions;

  private DialogSubscribedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageClose, @NonNull TextView textSubscriptions) {
    this.rootView = rootView;
    this.imageClose = imageClose;
    this.textSubscriptions = textSubscriptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscribedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscribedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by hand below so the return value stays the dialog's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_subscribed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscribedBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.text_subscriptions;
      TextView textSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (textSubscriptions == null) {
        break missingId;
      }

      // Reached only when both views exist; the root is cast to ConstraintLayout.
      return new DialogSubscribedBinding((ConstraintLayout) rootView, imageClose, textSubscriptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
