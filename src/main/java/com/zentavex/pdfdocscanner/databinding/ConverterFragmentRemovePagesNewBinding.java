/*
 * Binds the outer page-removal screen, which has a LinearLayout root, and combines it with the
 * bindings for its two nested pages. bind looks up the children by id in order. For page2 and
 * page3 it finds the page's root view, passes it to that page's own bind, and stores the resulting
 * binding instead of the view. A missing id, whether checked here or inside a nested bind, ends
 * with a NullPointerException, so a returned object has every field set.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivatia.allofficefilereader.R;

public final class ConverterFragmentRemovePagesNewBinding implements ViewBinding {
  /**
   * This is the LinearLayout passed to bind; no other field refers to the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline guideline4;

  /**
   * layoutRoot1 is a child found by id, not the root, unlike layoutRoot2 and layoutRoot3 in the
   * page bindings, which are casts of their roots.
   */
  @NonNull
  public final ConstraintLayout layoutRoot1;

  /**
   * This field holds a binding, not a view; the page view is page2.getRoot(), and its children are
   * reached through that binding's fields.
   */
  @NonNull
  public final ConverterFragmentRemovePagesNew2Binding page2;

  @NonNull
  public final ConverterFragmentRemovePagesNew3Binding page3;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewRemoved;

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

  private ConverterFragmentRemovePagesNewBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline guideline4, @NonNull ConstraintLayout layoutRoot1,
      @NonNull ConverterFragmentRemovePagesNew2Binding page2,
      @NonNull ConverterFragmentRemovePagesNew3Binding page3, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewRemoved, @NonNull ImageView selectFile,
      @NonNull TextView textNoItem, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.guideline4 = guideline4;
    this.layoutRoot1 = layoutRoot1;
    this.page2 = page2;
    this.page3 = page3;
    this.progressBar = progressBar;
    this.recyclerViewRemoved = recyclerViewRemoved;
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
  public static ConverterFragmentRemovePagesNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentRemovePagesNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // One inflate produces the whole tree, including the views with ids page2 and page3, which
    // bind then divides among three binding objects.
    View root = inflater.inflate(R.layout.converter_fragment_remove_pages_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nested failures come first in order. For example, if page2 is found but its btnStartRemove is
   * missing, the nested bind throws with that inner id's name, and progressBar and the later ids
   * here are never checked.
   */
  @NonNull
  public static ConverterFragmentRemovePagesNewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.layoutRoot1;
      ConstraintLayout layoutRoot1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot1 == null) {
        break missingId;
      }

      id = R.id.page2;
      // Typed as a plain View because only the nested bind uses it, and that bind checks the root
      // type itself by casting.
      View page2 = ViewBindings.findChildViewById(rootView, id);
      if (page2 == null) {
        break missingId;
      }
      // Runs the page's own lookups at once, before the remaining ids here, so a problem inside
      // page2 is reported before any later child of this layout.
      ConverterFragmentRemovePagesNew2Binding binding_page2 = ConverterFragmentRemovePagesNew2Binding.bind(page2);

      id = R.id.page3;
      View page3 = ViewBindings.findChildViewById(rootView, id);
      if (page3 == null) {
        break missingId;
      }
      ConverterFragmentRemovePagesNew3Binding binding_page3 = ConverterFragmentRemovePagesNew3Binding.bind(page3);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewRemoved;
      RecyclerView recyclerViewRemoved = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRemoved == null) {
        break missingId;
      }

      id = R.id.selectFile;
      ImageView selectFile = ViewBindings.findChildViewById(rootView, id);
      if (selectFile == null) {
        break missingId;
      }

      id = R.id.textNoItem;
      TextView textNoItem = ViewBindings.findChildViewById(rootView, id);
      if (textNoItem == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, after every lookup, so a missing child is reported
      // before a wrong root type.
      return new ConverterFragmentRemovePagesNewBinding((LinearLayout) rootView, guideline4,
          layoutRoot1, binding_page2, binding_page3, progressBar, recyclerViewRemoved, selectFile,
          textNoItem, textView7, textView8, textView9);
    }
    // Reached by a break either here or never, since a nested bind throws its own exception
    // instead of returning. The id here is therefore always one of this layout's own lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
