/*
 * Binds fragment_documents, whose only required child is the document-types RecyclerView. inflate
 * inflates the layout unattached, adds it to the parent only on request, then calls bind. bind
 * finds the list by id and wraps it together with the root; if the list is absent, bind throws
 * instead of returning.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zentavex.pdfdocscanner.R;

/**
 * Binding for fragment_documents: the list of document types with their counts.
 */
public final class FragmentDocumentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvDocumentTypes;

  private FragmentDocumentsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvDocumentTypes) {
    this.rootView = rootView;
    this.rvDocumentTypes = rvDocumentTypes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_documents, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required view the labelled block has a single exit; a missing list jumps to the
      // throw.
      id = R.id.rv_document_types;
      RecyclerView rvDocumentTypes = ViewBindings.findChildViewById(rootView, id);
      if (rvDocumentTypes == null) {
        break missingId;
      }

      // A root that isn't a ConstraintLayout fails this cast.
      return new FragmentDocumentsBinding((ConstraintLayout) rootView, rvDocumentTypes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
