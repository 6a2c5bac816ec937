/*
 * Gives typed access to the views of the converter_fragment_images_to_pdf layout, rooted at a
 * MotionLayout. Inflation goes through one of the inflate overloads, which both end in bind; bind
 * looks up each child by id in a set order and only then calls the private constructor with the
 * full set. A required view that is absent makes bind throw a NullPointerException naming the
 * missing id instead of returning a partly filled binding. The fields are final, so a binding
 * keeps the views it was built with.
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

public final class ConverterFragmentImagesToPdfBinding implements ViewBinding {
  /**
   * Holds the same MotionLayout as rootMotion, since bind supplies the root view for both; getRoot
   * returns it.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageView addImages;

  @NonNull
  public final ImageView imageDownloadFile;

  @NonNull
  public final ImageView imageJpg;

  @NonNull
  public final ImageView imagePdf;

  @NonNull
  public final ImageView imageShareFile;

  @NonNull
  public final ImageView imageViewFile;

  @NonNull
  public final ConstraintLayout options;

  @NonNull
  public final ImageView pdfCreate;

  @NonNull
  public final ImageView pdfMainBg;

  /**
   * Filled from the root view cast to MotionLayout, not from a child search, so no missing-id
   * check applies to it.
   */
  @NonNull
  public final MotionLayout rootMotion;

  @NonNull
  public final RecyclerView rvAddedImages;

  @NonNull
  public final TextView textConvert;

  @NonNull
  public final TextView textPdfName;

  @NonNull
  public final TextView textSelectedImages;

  /**
   * Reached only from bind, after every child lookup has returned a non-null view.
   */
  private ConverterFragmentImagesToPdfBinding(@NonNull MotionLayout rootView,
      @NonNull ImageView addImages, @NonNull ImageView imageDownloadFile,
      @NonNull ImageView imageJpg, @NonNull ImageView imagePdf, @NonNull ImageView imageShareFile,
      @NonNull ImageView imageViewFile, @NonNull ConstraintLayout options,
      @NonNull ImageView pdfCreate, @NonNull ImageView pdfMainBg,
      @NonNull MotionLayout rootMotion, @NonNull RecyclerView rvAddedImages,
      @NonNull TextView textConvert, @NonNull TextView textPdfName,
      @NonNull TextView textSelectedImages) {
    this.rootView = rootView;
    this.addImages = addImages;
    this.imageDownloadFile = imageDownloadFile;
    this.imageJpg = imageJpg;
    this.imagePdf = imagePdf;
    this.imageShareFile = imageShareFile;
    this.imageViewFile = imageViewFile;
    this.options = options;
    this.pdfCreate = pdfCreate;
    this.pdfMainBg = pdfMainBg;
    this.rootMotion = rootMotion;
    this.rvAddedImages = rvAddedImages;
    this.textConvert = textConvert;
    this.textPdfName = textPdfName;
    this.textSelectedImages = textSelectedImages;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConverterFragmentImagesToPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConverterFragmentImagesToPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false gives the root layout params matching the
    // parent, while attaching stays under the control of attachToParent.
    View root = inflater.inflate(R.layout.converter_fragment_images_to_pdf, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConverterFragmentImagesToPdfBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so its value at the error path is the id that failed first in
    // this order.
    int id;
    missingId: {
      id = R.id.add_images;
      ImageView addImages = ViewBindings.findChildViewById(rootView, id);
      if (addImages == null) {
        break missingId;
      }

      id = R.id.image_download_file;
      ImageView imageDownloadFile = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloadFile == null) {
        break missingId;
      }

      id = R.id.imageJpg;
      ImageView imageJpg = ViewBindings.findChildViewById(rootView, id);
      if (imageJpg == null) {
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

      id = R.id.options;
      ConstraintLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.pdf_create;
      ImageView pdfCreate = ViewBindings.findChildViewById(rootView, id);
      if (pdfCreate == null) {
        break missingId;
      }

      id = R.id.pdf_main_bg;
      ImageView pdfMainBg = ViewBindings.findChildViewById(rootView, id);
      if (pdfMainBg == null) {
        break missingId;
      }

      // A ClassCastException from this cast comes before the checks on rv_added_images,
      // text_convert, text_pdf_name and text_selected_images, so a non-MotionLayout root hides any
      // of those being missing.
      MotionLayout rootMotion = (MotionLayout) rootView;

      id = R.id.rv_added_images;
      RecyclerView rvAddedImages = ViewBindings.findChildViewById(rootView, id);
      if (rvAddedImages == null) {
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

      id = R.id.text_selected_images;
      TextView textSelectedImages = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedImages == null) {
        break missingId;
      }

      return new ConverterFragmentImagesToPdfBinding((MotionLayout) rootView, addImages,
          imageDownloadFile, imageJpg, imagePdf, imageShareFile, imageViewFile, options, pdfCreate,
          pdfMainBg, rootMotion, rvAddedImages, textConvert, textPdfName, textSelectedImages);
    }
    // For example, if add_images through pdf_create are present but pdf_main_bg is not, the ninth
    // lookup breaks out with id set to R.id.pdf_main_bg, and getResourceName puts that name into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
