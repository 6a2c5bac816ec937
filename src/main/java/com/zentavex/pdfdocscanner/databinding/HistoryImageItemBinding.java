/*
 * Holds typed references into a CardView item layout that has two TextViews and two ImageViews.
 * Callers either inflate the layout or bind an existing root; bind resolves all four children
 * before constructing, so a returned binding has no null fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HistoryImageItemBinding implements ViewBinding {
  /**
   * Declared as CardView, so the root passed to bind must be a CardView or the cast in bind fails.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView fileDate;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView historyImage;

  @NonNull
  public final ImageView openPopupMenu;

  private HistoryImageItemBinding(@NonNull CardView rootView, @NonNull TextView fileDate,
      @NonNull TextView fileName, @NonNull ImageView historyImage,
      @NonNull ImageView openPopupMenu) {
    this.rootView = rootView;
    this.fileDate = fileDate;
    this.fileName = fileName;
    this.historyImage = historyImage;
    this.openPopupMenu = openPopupMenu;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558655, parent, false);
    // parent must be non-null here, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryImageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The ids for fileDate, fileName and historyImage have the same values as the ones used in
      // HistoryPdfItemBinding, so both layouts expose these views under shared ids.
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

      id = 2131362571;
      ImageView historyImage = ViewBindings.findChildViewById(rootView, id);
      if (historyImage == null) {
        break missingId;
      }

      id = 2131363154;
      ImageView openPopupMenu = ViewBindings.findChildViewById(rootView, id);
      if (openPopupMenu == null) {
        break missingId;
      }

      return new HistoryImageItemBinding((CardView) rootView, fileDate, fileName, historyImage,
          openPopupMenu);
    }
    // Only reached through a break; id still names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
