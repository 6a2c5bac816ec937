/*
 * Collects typed references to the views of the converter_fragment_merge_files layout, whose root
 * is a MotionLayout. The inflate overloads inflate the layout and defer to bind; bind finds each
 * child by id in a set order, stops at the first one missing, and otherwise hands the full set to
 * the private constructor. The failure surfaces as a NullPointerException with the missing id's
 * resource name, so no binding is created with a null field. All fields are final and keep the
 * views they were given.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivatia.allofficefilereader.R;

public final class ConverterFragmentMergeFilesBinding implements ViewBinding {
  /**
   * Same instance as rootMotion: bind supplies the root view for both, and getRoot returns this
   * one.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageView imagePdf;

  @NonNull
  public final ImageView imagePdfs;

  @NonNull
  public final ConstraintLayout options;

  @NonNull
  public final ImageView pdfMainBg;

  @NonNull
  public final ImageView pdfMerge;

  /**
   * Comes from casting the root view, not from a child lookup, so it cannot cause the missing-id
   * error.
   */
  @NonNull
  public final MotionLayout rootMotion;

  @NonNull
  public final ImageView saveMergedFile;

  @NonNull
  public final ImageView selectFiles;

  @NonNull
  public final RecyclerView selectedFiles;

  @NonNull
  public final ImageView shareMergedFile;

  @NonNull
  public final TextView textConvert;

  @NonNull
  public final TextView textPdfName;

  @NonNull
  public final TextView textSelectedPdfs;

  @NonNull
  public final ImageView viewMergedFile;

  /**
   * Private so that each instance is created by bind after its null checks.
   */
  private ConverterFragmentMergeFilesBinding(@NonNull MotionLayout rootView,
      @NonNull ImageView imagePdf, @NonNull ImageView imagePdfs,
      @NonNull ConstraintLayout options, @NonNull ImageView pdfMainBg,
      @NonNull ImageView pdfMerge, @NonNull MotionLayout rootMotion,
      @NonNull ImageView saveMergedFile, @NonNull ImageView selectFiles,
      @NonNull RecyclerView selectedFiles, @NonNull ImageView shareMergedFile,
      @NonNull TextView textConvert, @NonNull TextView textPdfName,
      @NonNull TextView textSelectedPdfs, @NonNull ImageView viewMergedFile) {
    this.rootView = rootView;
    this.imagePdf = imagePdf;
    this.imagePdfs = imagePdfs;
    this.options = options;
    this.pdfMainBg = pdfMainBg;
    this.pdfMerge = pdfMerge;
    this.rootMotion = rootMotion;
    this.saveMergedFile = saveMergedFile;
    this.selectFiles = selectFiles;
    this.selectedFiles = selectedFiles;
    this.shareMergedFile = shareMergedFile;
    this.textConvert = textConvert;
    this.textPdfName = textPdfName;
    this.textSelectedPdfs = textSelectedPdfs;
    this.viewMergedFile = viewMergedFile;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentMergeFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentMergeFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false yields layout params fitted to the parent
    // without adding the view; adding it is left to the attachToParent branch below.
    View root = inflater.inflate(R.layout.converter_fragment_merge_files, parent, false);
    // Requires a non-null parent when true; a null one makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentMergeFilesBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so when a lookup breaks out, id is the one to report.
    int id;
    // Each null lookup jumps out of this labeled block to the throw after it, skipping the
    // remaining lookups and the return.
    missingId: {
      id = R.id.imagePdf;
      ImageView imagePdf = ViewBindings.findChildViewById(rootView, id);
      if (imagePdf == null) {
        break missingId;
      }

      id = R.id.imagePdfs;
      ImageView imagePdfs = ViewBindings.findChildViewById(rootView, id);
      if (imagePdfs == null) {
        break missingId;
      }

      id = R.id.options;
      ConstraintLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.pdf_main_bg;
      ImageView pdfMainBg = ViewBindings.findChildViewById(rootView, id);
      if (pdfMainBg == null) {
        break missingId;
      }

      id = R.id.pdf_merge;
      ImageView pdfMerge = ViewBindings.findChildViewById(rootView, id);
      if (pdfMerge == null) {
        break missingId;
      }

      // Because the cast comes after pdf_merge but before save_merged_file, a root that is not a
      // MotionLayout throws ClassCastException here even if one of the later ids is also missing.
      MotionLayout rootMotion = (MotionLayout) rootView;

      id = R.id.save_merged_file;
      ImageView saveMergedFile = ViewBindings.findChildViewById(rootView, id);
      if (saveMergedFile == null) {
        break missingId;
      }

      id = R.id.selectFiles;
      ImageView selectFiles = ViewBindings.findChildViewById(rootView, id);
      if (selectFiles == null) {
        break missingId;
      }

      id = R.id.selected_files;
      RecyclerView selectedFiles = ViewBindings.findChildViewById(rootView, id);
      if (selectedFiles == null) {
        break missingId;
      }

      id = R.id.share_merged_file;
      ImageView shareMergedFile = ViewBindings.findChildViewById(rootView, id);
      if (shareMergedFile == null) {
        break missingId;
      }

      id = R.id.text_convert;
      TextView textConvert = ViewBindings.findChildViewById(rootView, id);
      if (textConvert == null) {
        break missingId;
      }

      id = R.id.text_pdf_name;
      TextView textPdfName = ViewBindings.findChildViewById(rootView, id);
      if (textPdfName == null) {
        break missingId;
      }

      id = R.id.text_selected_pdfs;
      TextView textSelectedPdfs = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedPdfs == null) {
        break missingId;
      }

      id = R.id.view_merged_file;
      ImageView viewMergedFile = ViewBindings.findChildViewById(rootView, id);
      if (viewMergedFile == null) {
        break missingId;
      }

      return new ConverterFragmentMergeFilesBinding((MotionLayout) rootView, imagePdf, imagePdfs,
          options, pdfMainBg, pdfMerge, rootMotion, saveMergedFile, selectFiles, selectedFiles,
          shareMergedFile, textConvert, textPdfName, textSelectedPdfs, viewMergedFile);
    }
    // For example, if the first four lookups succeed but pdf_merge is missing, id is left at
    // R.id.pdf_merge and getResourceName gives the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
