/*
 * Binds the second page of the newer page-removal layout: a ConstraintLayout holding a start
 * button, three images and a path label. It can be bound on its own through inflate. It can also
 * be bound, as ConverterFragmentRemovePagesNewBinding does, by passing an existing view straight
 * to bind. Lookups run in declaration order and stop at the first missing id, which a
 * NullPointerException names; no object is built in that case.
 */
package com.zentavex.pdfdocscanner.databinding;

import prinerel.sdk.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConverterFragmentRemovePagesNew2Binding implements ViewBinding {
  /**
   * This is the same instance as layoutRoot2; both come from the one cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * findChildViewById returns an unchecked generic type, so a view of another class under
   * btnStartRemove would fail with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final AppCompatTextView btnStartRemove;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ConstraintLayout layoutRoot2;

  @NonNull
  public final TextView textOriginalPath;

  private ConverterFragmentRemovePagesNew2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnStartRemove, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ImageView imageView5,
      @NonNull ConstraintLayout layoutRoot2, @NonNull TextView textOriginalPath) {
    this.rootView = rootView;
    this.btnStartRemove = btnStartRemove;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imageView5 = imageView5;
    this.layoutRoot2 = layoutRoot2;
    this.textOriginalPath = textOriginalPath;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentRemovePagesNew2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false keeps the returned view the layout's own root. addView then
   * attaches it when asked, which needs a non-null parent.
   */
  @NonNull
  public static ConverterFragmentRemovePagesNew2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(
        com.mivatia.allofficefilereader.R.layout.converter_fragment_remove_pages_new_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When called from the outer binding, rootView is the nested page view itself, so that view must
   * be a ConstraintLayout for the cast and the constructor to succeed.
   */
  @NonNull
  public static ConverterFragmentRemovePagesNew2Binding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = com.mivatia.allofficefilereader.R.id.btnStartRemove;
      AppCompatTextView btnStartRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnStartRemove == null) {
        break missingId;
      }

      // This id is read from the imported prinerel.sdk.R, while the others are qualified with the
      // app's R. The lookup matches whatever integer that field holds, so changing the import
      // changes which view is searched for.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = com.mivatia.allofficefilereader.R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = com.mivatia.allofficefilereader.R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      // The root is obtained by cast, since findChildViewById searches only below rootView. A root
      // of another type throws here, after the four earlier lookups have passed.
      ConstraintLayout layoutRoot2 = (ConstraintLayout) rootView;

      id = com.mivatia.allofficefilereader.R.id.textOriginalPath;
      TextView textOriginalPath = ViewBindings.findChildViewById(rootView, id);
      if (textOriginalPath == null) {
        break missingId;
      }

      return new ConverterFragmentRemovePagesNew2Binding((ConstraintLayout) rootView,
          btnStartRemove, imageView, imageView2, imageView5, layoutRoot2, textOriginalPath);
    }
    // id names the failed lookup. When the outer binding calls this method, the exception leaves
    // that binding's bind too, with this page's id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
