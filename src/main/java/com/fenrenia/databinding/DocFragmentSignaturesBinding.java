/*
 * Binds the doc_fragment_signatures layout: a ConstraintLayout root with two LinearLayouts, an
 * ImageView, a TextView and a RecyclerView. inflate builds the tree and passes it to bind, which
 * may also be called on a root inflated elsewhere. bind looks up the five views by id in order and
 * throws at the first missing one. When all are found it returns a binding whose public fields are
 * never null.
 */
package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

public final class DocFragmentSignaturesBinding implements ViewBinding {
  /**
   * The layout root, exposed through getRoot and taken from bind's argument by a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnAddSign;

  @NonNull
  public final LinearLayout layNoDoc;

  @NonNull
  public final ImageView noDocImg;

  @NonNull
  public final TextView noDocText;

  @NonNull
  public final RecyclerView rvSignatures;

  private DocFragmentSignaturesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnAddSign, @NonNull LinearLayout layNoDoc, @NonNull ImageView noDocImg,
      @NonNull TextView noDocText, @NonNull RecyclerView rvSignatures) {
    this.rootView = rootView;
    this.btnAddSign = btnAddSign;
    this.layNoDoc = layNoDoc;
    this.noDocImg = noDocImg;
    this.noDocText = noDocText;
    this.rvSignatures = rvSignatures;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocFragmentSignaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocFragmentSignaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always returns the detached root. Attaching happens by hand only when
    // requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.doc_fragment_signatures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocFragmentSignaturesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding its resource id.
    int id;
    missingId: {
      // The resource id is btn_add_sign, unlike btnAddSign in the preview layout. The two bindings
      // share a field name but not an id.
      id = R.id.btn_add_sign;
      LinearLayout btnAddSign = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSign == null) {
        break missingId;
      }

      id = R.id.layNoDoc;
      LinearLayout layNoDoc = ViewBindings.findChildViewById(rootView, id);
      if (layNoDoc == null) {
        break missingId;
      }

      id = R.id.noDocImg;
      ImageView noDocImg = ViewBindings.findChildViewById(rootView, id);
      if (noDocImg == null) {
        break missingId;
      }

      id = R.id.noDocText;
      TextView noDocText = ViewBindings.findChildViewById(rootView, id);
      if (noDocText == null) {
        break missingId;
      }

      // Bound from rv_signatures, so the field and XML id are spelled differently.
      id = R.id.rv_signatures;
      RecyclerView rvSignatures = ViewBindings.findChildViewById(rootView, id);
      if (rvSignatures == null) {
        break missingId;
      }

      // Runs only when all five lookups succeeded. A root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new DocFragmentSignaturesBinding((ConstraintLayout) rootView, btnAddSign, layNoDoc,
          noDocImg, noDocText, rvSignatures);
    }
    // Names the first missing view by its resource name, for example one ending in id/noDocImg,
    // instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
