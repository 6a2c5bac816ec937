/*
 * Wraps a RelativeLayout-rooted item layout that holds an ImageView, a TextView and a check box.
 * inflate builds the item from its layout resource and passes the root to bind. bind resolves the
 * three children by ID and returns a holder only when all are present; otherwise it throws, naming
 * the first missing one.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConverterItemMergeFilesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView encryptionImage;

  @NonNull
  public final TextView fileName;

  /**
   * Declared as AppCompatCheckBox, so the view under this ID must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox itemMergeCheckbox;

  private ConverterItemMergeFilesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView encryptionImage, @NonNull TextView fileName,
      @NonNull AppCompatCheckBox itemMergeCheckbox) {
    this.rootView = rootView;
    this.encryptionImage = encryptionImage;
    this.fileName = fileName;
    this.itemMergeCheckbox = itemMergeCheckbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterItemMergeFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the item's root are not turned into LayoutParams;
    // the three-argument form with a parent and attachToParent false keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterItemMergeFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach so that root is the inflated item and not the parent; adding the
    // item by hand requires a non-null parent.
    View root = inflater.inflate(2131558539, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterItemMergeFilesBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = 2131362396;
      ImageView encryptionImage = ViewBindings.findChildViewById(rootView, id);
      if (encryptionImage == null) {
        break missingId;
      }

      id = 2131362490;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = 2131362693;
      AppCompatCheckBox itemMergeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemMergeCheckbox == null) {
        break missingId;
      }

      // The root is cast here, after all three lookups, so a root that is not a RelativeLayout
      // throws ClassCastException only at this point.
      return new ConverterItemMergeFilesBinding((RelativeLayout) rootView, encryptionImage, fileName,
          itemMergeCheckbox);
    }
    // id holds the ID of whichever of the three lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
