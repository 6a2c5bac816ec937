package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Holds the drawing screen of doc_fragment_add_signature: the editor surface, the undo, redo and
 * save controls, the brush size and opacity seek bars with their labels, and the color list.
 */
public final class DocFragmentAddSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView imageRedo;

  @NonNull
  public final TextView imageSave;

  @NonNull
  public final ImageView imageUndo;

  @NonNull
  public final ConstraintLayout layoutBrush;

  @NonNull
  public final PhotoEditorView photoEditorView;

  @NonNull
  public final RecyclerView rvShapeColors;

  @NonNull
  public final SeekBar seekbarBrushSize;

  @NonNull
  public final SeekBar seekbarOpacity;

  @NonNull
  public final TextView txtOpacity;

  @NonNull
  public final TextView txtShapeSize;

  private DocFragmentAddSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline guideline2, @NonNull ImageView imageRedo, @NonNull TextView imageSave,
      @NonNull ImageView imageUndo, @NonNull ConstraintLayout layoutBrush,
      @NonNull PhotoEditorView photoEditorView, @NonNull RecyclerView rvShapeColors,
      @NonNull SeekBar seekbarBrushSize, @NonNull SeekBar seekbarOpacity,
      @NonNull TextView txtOpacity, @NonNull TextView txtShapeSize) {
    this.rootView = rootView;
    this.guideline2 = guideline2;
    this.imageRedo = imageRedo;
    this.imageSave = imageSave;
    this.imageUndo = imageUndo;
    this.layoutBrush = layoutBrush;
    this.photoEditorView = photoEditorView;
    this.rvShapeColors = rvShapeColors;
    this.seekbarBrushSize = seekbarBrushSize;
    this.seekbarOpacity = seekbarOpacity;
    this.txtOpacity = txtOpacity;
    this.txtShapeSize = txtShapeSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocFragmentAddSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocFragmentAddSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind sees the layout root. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.doc_fragment_add_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocFragmentAddSignatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // All eleven views are required, including guideline2. Removing any of them from the layout
    // makes bind throw with the first missing id in this order.
    missingId: {
      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.imageRedo;
      ImageView imageRedo = ViewBindings.findChildViewById(rootView, id);
      if (imageRedo == null) {
        break missingId;
      }

      id = R.id.imageSave;
      // imageSave is read as a TextView, so the view with this id must be a TextView or a subclass
      // of it.
      TextView imageSave = ViewBindings.findChildViewById(rootView, id);
      if (imageSave == null) {
        break missingId;
      }

      id = R.id.imageUndo;
      ImageView imageUndo = ViewBindings.findChildViewById(rootView, id);
      if (imageUndo == null) {
        break missingId;
      }

      id = R.id.layout_brush;
      // layoutBrush must be a ConstraintLayout. Another type passes the null check only to fail at
      // this assignment with ClassCastException.
      ConstraintLayout layoutBrush = ViewBindings.findChildViewById(rootView, id);
      if (layoutBrush == null) {
        break missingId;
      }

      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      id = R.id.rvShapeColors;
      RecyclerView rvShapeColors = ViewBindings.findChildViewById(rootView, id);
      if (rvShapeColors == null) {
        break missingId;
      }

      id = R.id.seekbar_brush_size;
      SeekBar seekbarBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBrushSize == null) {
        break missingId;
      }

      id = R.id.seekbar_opacity;
      SeekBar seekbarOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOpacity == null) {
        break missingId;
      }

      id = R.id.txtOpacity;
      TextView txtOpacity = ViewBindings.findChildViewById(rootView, id);
      if (txtOpacity == null) {
        break missingId;
      }

      id = R.id.txtShapeSize;
      TextView txtShapeSize = ViewBindings.findChildViewById(rootView, id);
      if (txtShapeSize == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child lookup has succeeded.
      return new DocFragmentAddSignatureBinding((LinearLayout) rootView, guideline2, imageRedo,
          imageSave, imageUndo, layoutBrush, photoEditorView, rvShapeColors, seekbarBrushSize,
          seekbarOpacity, txtOpacity, txtShapeSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
