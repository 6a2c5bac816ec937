/*
 * Holds the page-removal layout, rooted in a CoordinatorLayout, and gives typed access to its
 * seven named children, two of them MorphingButton widgets from an outside library. inflate
 * creates the tree, and bind looks up each id in turn. bind builds the object only if every child
 * is present; otherwise it throws a NullPointerException naming the first missing resource.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dd.morphingbutton.MorphingButton;
import com.mivatia.allofficefilereader.R;

public final class ConverterFragmentRemovePagesBinding implements ViewBinding {
  /**
   * This is the CoordinatorLayout that bind casts from its argument; unlike the other fields it is
   * not looked up by id, and getRoot returns it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView compressionInfoText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final EditText pages;

  @NonNull
  public final MorphingButton pdfCreate;

  @NonNull
  public final MorphingButton selectFile;

  @NonNull
  public final LinearLayout tableLayout;

  @NonNull
  public final Button viewPdf;

  private ConverterFragmentRemovePagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView compressionInfoText, @NonNull TextView infoText, @NonNull EditText pages,
      @NonNull MorphingButton pdfCreate, @NonNull MorphingButton selectFile,
      @NonNull LinearLayout tableLayout, @NonNull Button viewPdf) {
    this.rootView = rootView;
    this.compressionInfoText = compressionInfoText;
    this.infoText = infoText;
    this.pages = pages;
    this.pdfCreate = pdfCreate;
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
  public static ConverterFragmentRemovePagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so any root layout attributes that depend on a parent are dropped.
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, is used only to build the root's layout params. Attaching is a separate
   * addView, so the result wraps the inflated root and not the parent. A true attachToParent with
   * a null parent fails at addView.
   */
  @NonNull
  public static ConverterFragmentRemovePagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.converter_fragment_remove_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The argument must be the CoordinatorLayout root, because the final cast depends on it; if any
   * lookup fails first, the cast is never reached. For example, if pages is missing,
   * compressionInfoText and infoText are found, the third lookup returns null, and the exception
   * names R.id.pages.
   */
  @NonNull
  public static ConverterFragmentRemovePagesBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.compressionInfoText;
      TextView compressionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (compressionInfoText == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.pages;
      EditText pages = ViewBindings.findChildViewById(rootView, id);
      if (pages == null) {
        break missingId;
      }

      id = R.id.pdfCreate;
      MorphingButton pdfCreate = ViewBindings.findChildViewById(rootView, id);
      if (pdfCreate == null) {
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

      return new ConverterFragmentRemovePagesBinding((CoordinatorLayout) rootView,
          compressionInfoText, infoText, pages, pdfCreate, selectFile, tableLayout, viewPdf);
    }
    // This shared exit is used by every failed lookup, with id still set to the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
