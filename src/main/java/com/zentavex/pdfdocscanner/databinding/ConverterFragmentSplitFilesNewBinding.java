/*
 * Binds a LinearLayout-rooted layout that nests two sub-layouts, exposing them as
 * ConverterFragmentSplitFilesNew2Binding and ConverterFragmentSplitFilesNew3Binding next to its
 * own guideline, container, list, image and text views. inflate builds the tree and passes its
 * root to bind. bind resolves each child by ID in field order. For each nested container it finds
 * the container view, then hands it to the nested class's bind, which checks that layout's own
 * children. Any failure ends binding with an exception, and no partial holder is returned.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConverterFragmentSplitFilesNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ConstraintLayout layoutRoot1;

  /**
   * Bound over the child view found under the page2 ID, so its getRoot is that child, not this
   * layout's root.
   */
  @NonNull
  public final ConverterFragmentSplitFilesNew2Binding page2;

  @NonNull
  public final ConverterFragmentSplitFilesNew3Binding page3;

  @NonNull
  public final RecyclerView recyclerViewSplitted;

  @NonNull
  public final ImageView selectFile;

  @NonNull
  public final TextView textNoItem;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  private ConverterFragmentSplitFilesNewBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline guideline4, @NonNull ConstraintLayout layoutRoot1,
      @NonNull ConverterFragmentSplitFilesNew2Binding page2,
      @NonNull ConverterFragmentSplitFilesNew3Binding page3,
      @NonNull RecyclerView recyclerViewSplitted, @NonNull ImageView selectFile,
      @NonNull TextView textNoItem, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.guideline4 = guideline4;
    this.layoutRoot1 = layoutRoot1;
    this.page2 = page2;
    this.page3 = page3;
    this.recyclerViewSplitted = recyclerViewSplitted;
    this.selectFile = selectFile;
    this.textNoItem = textNoItem;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentSplitFilesNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentSplitFilesNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false for attach, inflate returns the new view rather than the parent; attaching with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(2131558535, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentSplitFilesNewBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = 2131362558;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = 2131362761;
      ConstraintLayout layoutRoot1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot1 == null) {
        break missingId;
      }

      id = 2131363174;
      // Looked up as a plain View because the nested bind decides its type; that bind casts it to
      // ConstraintLayout.
      View page2 = ViewBindings.findChildViewById(rootView, id);
      if (page2 == null) {
        break missingId;
      }
      // Runs before the later lookups, so a view missing inside page2 throws with that nested
      // view's resource name, even when views later in this layout are also absent.
      ConverterFragmentSplitFilesNew2Binding binding_page2 = ConverterFragmentSplitFilesNew2Binding.bind(page2);

      id = 2131363175;
      View page3 = ViewBindings.findChildViewById(rootView, id);
      if (page3 == null) {
        break missingId;
      }
      // page3 is handled the same way; its container must be a LinearLayout, or the nested cast
      // throws ClassCastException.
      ConverterFragmentSplitFilesNew3Binding binding_page3 = ConverterFragmentSplitFilesNew3Binding.bind(page3);

      id = 2131363277;
      RecyclerView recyclerViewSplitted = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSplitted == null) {
        break missingId;
      }

      id = 2131363386;
      ImageView selectFile = ViewBindings.findChildViewById(rootView, id);
      if (selectFile == null) {
        break missingId;
      }

      id = 2131363558;
      TextView textNoItem = ViewBindings.findChildViewById(rootView, id);
      if (textNoItem == null) {
        break missingId;
      }

      id = 2131363534;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = 2131363535;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = 2131363536;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after every lookup succeeded, so a wrong root
      // type shows up after all the missing-view checks have passed.
      return new ConverterFragmentSplitFilesNewBinding((LinearLayout) rootView, guideline4,
          layoutRoot1, binding_page2, binding_page3, recyclerViewSplitted, selectFile, textNoItem,
          textView7, textView8, textView9);
    }
    // id holds the last ID assigned, which is the one whose lookup in this layout returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
