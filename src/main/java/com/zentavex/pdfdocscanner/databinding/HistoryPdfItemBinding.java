/*
 * Holds typed references into a CardView item layout with three TextViews, an ImageView and an
 * inner ConstraintLayout. inflate creates the tree and passes its root to bind, which requires all
 * five children. The instance is built only after every lookup succeeds; otherwise a
 * NullPointerException names the first id that was absent.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HistoryPdfItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView fileDate;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView historyImage;

  /**
   * An inner ConstraintLayout found by id below the CardView root; it is a different view from the
   * one getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Private: only bind calls this, after checking every argument.
   */
  private HistoryPdfItemBinding(@NonNull CardView rootView, @NonNull TextView fileDate,
      @NonNull TextView fileName, @NonNull TextView fileSize, @NonNull ImageView historyImage,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.fileDate = fileDate;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.historyImage = historyImage;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryPdfItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryPdfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given, the inflater derives layout params for the root from it even though it
    // does not attach.
    View root = inflater.inflate(2131558656, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryPdfItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = 2131362487;
      TextView fileDate = ViewBindings.findChildViewById(rootView, id);
      if (fileDate == null) {
        break missingId;
      }

      id = 2131362490;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      // fileSize is the one lookup this layout adds over the set in HistoryImageItemBinding;
      // because it is checked third, a layout that lacks both it and historyImage reports
      // fileSize.
      id = 2131362492;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = 2131362571;
      ImageView historyImage = ViewBindings.findChildViewById(rootView, id);
      if (historyImage == null) {
        break missingId;
      }

      // Searched among rootView's descendants, so the id of the root CardView itself cannot match
      // here.
      id = 2131363309;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // The cast to CardView fails with ClassCastException if bind was handed a root of another
      // type.
      return new HistoryPdfItemBinding((CardView) rootView, fileDate, fileName, fileSize,
          historyImage, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
