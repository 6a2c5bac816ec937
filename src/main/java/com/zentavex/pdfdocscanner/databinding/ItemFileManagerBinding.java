/*
 * Binds item_file_manager, one row with a detail text, an icon and a name text. inflate inflates
 * the layout unattached, attaches it only when asked and passes the root to bind. bind finds the
 * three views by id in that order; the first missing one ends the search and throws a
 * NullPointerException naming its resource.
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
 * Binding for item_file_manager: one file or folder row.
 */
public final class ItemFileManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fileDetail;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final TextView fileName;

  private ItemFileManagerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fileDetail, @NonNull ImageView fileImage, @NonNull TextView fileName) {
    this.rootView = rootView;
    this.fileDetail = fileDetail;
    this.fileImage = fileImage;
    this.fileName = fileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the row's root rather than the parent.
    View root = inflater.inflate(R.layout.item_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileManagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was not found, which
    // the throw below reports.
    missingId: {
      id = R.id.file_detail;
      TextView fileDetail = ViewBindings.findChildViewById(rootView, id);
      if (fileDetail == null) {
        break missingId;
      }

      id = R.id.file_image;
      ImageView fileImage = ViewBindings.findChildViewById(rootView, id);
      if (fileImage == null) {
        break missingId;
      }

      // Checked last: with file_name missing but the others present, the message names file_name.
      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      // All three views were found; the root must be a ConstraintLayout for this cast.
      return new ItemFileManagerBinding((ConstraintLayout) rootView, fileDetail, fileImage, fileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
