/*
 * Binds the third page of the newer page-removal layout. It has a ConstraintLayout root, a PDF
 * image, an options ConstraintLayout, and save, share and view image buttons. Besides its own
 * inflate path, the outer binding passes its page3 view directly to bind. Each id is looked up in
 * turn, and the first missing one stops the process with a NullPointerException naming it.
 */
package com.zentavex.pdfdocscanner.databinding;

import prinerel.sdk.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConverterFragmentRemovePagesNew3Binding implements ViewBinding {
  /**
   * This is the same object as layoutRoot3; both are set from the single cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageViewPdf;

  @NonNull
  public final ConstraintLayout layoutRoot3;

  @NonNull
  public final ConstraintLayout options;

  @NonNull
  public final ImageView savePdf;

  @NonNull
  public final ImageView sharePdf;

  /**
   * Bound to the id view_pdf as an ImageView. The older remove-pages binding holds a Button under
   * an id of the same name, so the field type follows each layout's own view.
   */
  @NonNull
  public final ImageView viewPdf;

  private ConverterFragmentRemovePagesNew3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull ImageView imageViewPdf,
      @NonNull ConstraintLayout layoutRoot3, @NonNull ConstraintLayout options,
      @NonNull ImageView savePdf, @NonNull ImageView sharePdf, @NonNull ImageView viewPdf) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageViewPdf = imageViewPdf;
    this.layoutRoot3 = layoutRoot3;
    this.options = options;
    this.savePdf = savePdf;
    this.sharePdf = sharePdf;
    this.viewPdf = viewPdf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentRemovePagesNew3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the result is this layout's root. A later addView attaches it
   * only when attachToParent is true, and that requires a non-null parent.
   */
  @NonNull
  public static ConverterFragmentRemovePagesNew3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(
        com.mivatia.allofficefilereader.R.layout.converter_fragment_remove_pages_new_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. The cast comes after the two image lookups, so a wrong
   * root type surfaces only when both images exist.
   */
  @NonNull
  public static ConverterFragmentRemovePagesNew3Binding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This id is taken from the imported prinerel.sdk.R, while the others use the app's R
      // explicitly. Switching the import changes which integer is searched for.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = com.mivatia.allofficefilereader.R.id.imageViewPdf;
      ImageView imageViewPdf = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPdf == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById never matches the view
      // it starts from.
      ConstraintLayout layoutRoot3 = (ConstraintLayout) rootView;

      id = com.mivatia.allofficefilereader.R.id.options;
      ConstraintLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = com.mivatia.allofficefilereader.R.id.savePdf;
      ImageView savePdf = ViewBindings.findChildViewById(rootView, id);
      if (savePdf == null) {
        break missingId;
      }

      id = com.mivatia.allofficefilereader.R.id.sharePdf;
      ImageView sharePdf = ViewBindings.findChildViewById(rootView, id);
      if (sharePdf == null) {
        break missingId;
      }

      id = com.mivatia.allofficefilereader.R.id.view_pdf;
      ImageView viewPdf = ViewBindings.findChildViewById(rootView, id);
      if (viewPdf == null) {
        break missingId;
      }

      return new ConverterFragmentRemovePagesNew3Binding((ConstraintLayout) rootView, imageView,
          imageViewPdf, layoutRoot3, options, savePdf, sharePdf, viewPdf);
    }
    // Every failed lookup reaches this exit, and the message is built from whichever id was being
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
