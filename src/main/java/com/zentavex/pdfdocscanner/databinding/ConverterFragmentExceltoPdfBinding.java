/*
 * Gathers typed references to the views of the converter_fragment_excelto_pdf layout, whose root
 * is a MotionLayout, so callers skip manual lookups. The two inflate overloads build the view tree
 * and pass it to bind. bind resolves each child by resource id in a fixed order and hands all of
 * them to the private constructor; it can also be called on a tree inflated elsewhere. All fields
 * are final and set once, and a missing required view ends construction with a
 * NullPointerException naming its id, so a built instance holds no null view.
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

public final class ConverterFragmentExceltoPdfBinding implements ViewBinding {
  /**
   * The same object as rootMotion, because bind feeds the one root view into both constructor
   * parameters; it stays private and is exposed through getRoot for the ViewBinding contract.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageView createExcelToPdf;

  @NonNull
  public final ImageView imageDownloadFile;

  @NonNull
  public final ImageView imageExcel;

  @NonNull
  public final ImageView imagePdf;

  @NonNull
  public final ImageView imageShareFile;

  @NonNull
  public final ImageView imageViewFile;

  @NonNull
  public final ImageView openPdf;

  @NonNull
  public final ConstraintLayout options;

  /**
   * Not found by a child lookup: bind sets this to the root view itself, cast to MotionLayout, so
   * it is the instance getRoot returns.
   */
  @NonNull
  public final MotionLayout rootMotion;

  @NonNull
  public final RecyclerView rvAddedImages;

  @NonNull
  public final ImageView selectExcelFile;

  @NonNull
  public final TextView textConvert;

  @NonNull
  public final TextView textPdfName;

  @NonNull
  public final TextView textSelectExcel;

  /**
   * Private so that instances come through bind, which has already confirmed that each view
   * argument is non-null.
   */
  private ConverterFragmentExceltoPdfBinding(@NonNull MotionLayout rootView,
      @NonNull ImageView createExcelToPdf, @NonNull ImageView imageDownloadFile,
      @NonNull ImageView imageExcel, @NonNull ImageView imagePdf,
      @NonNull ImageView imageShareFile, @NonNull ImageView imageViewFile,
      @NonNull ImageView openPdf, @NonNull ConstraintLayout options,
      @NonNull MotionLayout rootMotion, @NonNull RecyclerView rvAddedImages,
      @NonNull ImageView selectExcelFile, @NonNull TextView textConvert,
      @NonNull TextView textPdfName, @NonNull TextView textSelectExcel) {
    this.rootView = rootView;
    this.createExcelToPdf = createExcelToPdf;
    this.imageDownloadFile = imageDownloadFile;
    this.imageExcel = imageExcel;
    this.imagePdf = imagePdf;
    this.imageShareFile = imageShareFile;
    this.imageViewFile = imageViewFile;
    this.openPdf = openPdf;
    this.options = options;
    this.rootMotion = rootMotion;
    this.rvAddedImages = rvAddedImages;
    this.selectExcelFile = selectExcelFile;
    this.textConvert = textConvert;
    this.textPdfName = textPdfName;
    this.textSelectExcel = textSelectExcel;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentExceltoPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentExceltoPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachment is false so that the inflater can create layout
    // params suited to the parent's type; attaching, if asked for, happens by hand just below.
    View root = inflater.inflate(R.layout.converter_fragment_excelto_pdf, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentExceltoPdfBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id of the view that could
    // not be found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path after it; reaching the
    // return inside means all lookups succeeded.
    missingId: {
      id = R.id.create_excel_to_pdf;
      ImageView createExcelToPdf = ViewBindings.findChildViewById(rootView, id);
      if (createExcelToPdf == null) {
        break missingId;
      }

      id = R.id.image_download_file;
      ImageView imageDownloadFile = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloadFile == null) {
        break missingId;
      }

      id = R.id.imageExcel;
      ImageView imageExcel = ViewBindings.findChildViewById(rootView, id);
      if (imageExcel == null) {
        break missingId;
      }

      id = R.id.imagePdf;
      ImageView imagePdf = ViewBindings.findChildViewById(rootView, id);
      if (imagePdf == null) {
        break missingId;
      }

      id = R.id.image_share_file;
      ImageView imageShareFile = ViewBindings.findChildViewById(rootView, id);
      if (imageShareFile == null) {
        break missingId;
      }

      id = R.id.image_view_file;
      ImageView imageViewFile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFile == null) {
        break missingId;
      }

      id = R.id.open_pdf;
      ImageView openPdf = ViewBindings.findChildViewById(rootView, id);
      if (openPdf == null) {
        break missingId;
      }

      id = R.id.options;
      ConstraintLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a MotionLayout throws
      // ClassCastException here, before later ids such as rv_added_images are even checked.
      MotionLayout rootMotion = (MotionLayout) rootView;

      id = R.id.rv_added_images;
      RecyclerView rvAddedImages = ViewBindings.findChildViewById(rootView, id);
      if (rvAddedImages == null) {
        break missingId;
      }

      id = R.id.select_excel_file;
      ImageView selectExcelFile = ViewBindings.findChildViewById(rootView, id);
      if (selectExcelFile == null) {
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

      id = R.id.text_select_excel;
      TextView textSelectExcel = ViewBindings.findChildViewById(rootView, id);
      if (textSelectExcel == null) {
        break missingId;
      }

      return new ConverterFragmentExceltoPdfBinding((MotionLayout) rootView, createExcelToPdf,
          imageDownloadFile, imageExcel, imagePdf, imageShareFile, imageViewFile, openPdf, options,
          rootMotion, rvAddedImages, selectExcelFile, textConvert, textPdfName, textSelectExcel);
    }
    // Turns the numeric id into its resource name for the message; for example, if
    // create_excel_to_pdf and image_download_file are found but imageExcel is not, id still holds
    // R.id.imageExcel and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
