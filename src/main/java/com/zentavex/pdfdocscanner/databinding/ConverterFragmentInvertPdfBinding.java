/*
 * Binds the views of the converter_fragment_invert_pdf layout, whose root is a CoordinatorLayout,
 * into five public typed fields. The inflate overloads create the tree and pass it to bind, which
 * finds each child by id and calls the private constructor once all five lookups succeed; a failed
 * lookup throws a NullPointerException that names the missing id.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dd.morphingbutton.MorphingButton;
import com.mivatia.allofficefilereader.R;

public final class ConverterFragmentInvertPdfBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the MotionLayout-rooted bindings, no public field repeats the
   * root.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MorphingButton invert;

  @NonNull
  public final TextView invertPdfInfo;

  @NonNull
  public final MorphingButton selectFile;

  @NonNull
  public final LinearLayout tableLayout;

  @NonNull
  public final Button viewPdf;

  private ConverterFragmentInvertPdfBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MorphingButton invert, @NonNull TextView invertPdfInfo,
      @NonNull MorphingButton selectFile, @NonNull LinearLayout tableLayout,
      @NonNull Button viewPdf) {
    this.rootView = rootView;
    this.invert = invert;
    this.invertPdfInfo = invertPdfInfo;
    this.selectFile = selectFile;
    this.tableLayout = tableLayout;
    this.viewPdf = viewPdf;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentInvertPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentInvertPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.converter_fragment_invert_pdf, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentInvertPdfBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.invert;
      MorphingButton invert = ViewBindings.findChildViewById(rootView, id);
      if (invert == null) {
        break missingId;
      }

      id = R.id.invert_pdf_info;
      TextView invertPdfInfo = ViewBindings.findChildViewById(rootView, id);
      if (invertPdfInfo == null) {
        break missingId;
      }

      id = R.id.selectFile;
      MorphingButton selectFile = ViewBindings.findChildViewById(rootView, id);
      if (selectFile == null) {
        break missingId;
      }

      id = R.id.table_layout;
      LinearLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.view_pdf;
      Button viewPdf = ViewBindings.findChildViewById(rootView, id);
      if (viewPdf == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a CoordinatorLayout
      // throws ClassCastException once all five children are found, while a missing child is
      // reported first as a NullPointerException.
      return new ConverterFragmentInvertPdfBinding((CoordinatorLayout) rootView, invert,
          invertPdfInfo, selectFile, tableLayout, viewPdf);
    }
    // If invert and invert_pdf_info are found but selectFile is not, id holds R.id.selectFile and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
