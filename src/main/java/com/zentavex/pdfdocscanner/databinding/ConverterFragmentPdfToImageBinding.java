/*
 * Wraps the inflated PDF-to-image converter layout, whose root is a MotionLayout, and exposes each
 * of its named child views as a final field so callers do not repeat lookups. Both inflate
 * overloads build the view tree and pass it to bind. bind resolves the children one id at a time
 * and constructs the object only once all of them are found. A missing child ends binding with a
 * NullPointerException that names the resource, so a layout edit that drops an id fails at the
 * first bind and not later at use.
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

public final class ConverterFragmentPdfToImageBinding implements ViewBinding {
  /**
   * This is the root as passed to bind and the value getRoot returns; rootMotion holds the same
   * object under a second name.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageView createImages;

  @NonNull
  public final RecyclerView createdImages;

  @NonNull
  public final ImageView imageJpg;

  @NonNull
  public final ImageView imageMainBg;

  @NonNull
  public final ImageView imagePdf;

  @NonNull
  public final ConstraintLayout options;

  /**
   * This is the root MotionLayout again, taken by cast in bind rather than by lookup, so it is
   * always the same instance as getRoot().
   */
  @NonNull
  public final MotionLayout rootMotion;

  @NonNull
  public final ImageView saveImages;

  @NonNull
  public final ImageView selectFile;

  @NonNull
  public final ImageView shareImages;

  @NonNull
  public final TextView textConvert;

  @NonNull
  public final TextView textImageName;

  @NonNull
  public final TextView textSelectPdf;

  @NonNull
  public final ImageView viewImagesInGallery;

  private ConverterFragmentPdfToImageBinding(@NonNull MotionLayout rootView,
      @NonNull ImageView createImages, @NonNull RecyclerView createdImages,
      @NonNull ImageView imageJpg, @NonNull ImageView imageMainBg, @NonNull ImageView imagePdf,
      @NonNull ConstraintLayout options, @NonNull MotionLayout rootMotion,
      @NonNull ImageView saveImages, @NonNull ImageView selectFile, @NonNull ImageView shareImages,
      @NonNull TextView textConvert, @NonNull TextView textImageName, @NonNull TextView textSelectPdf,
      @NonNull ImageView viewImagesInGallery) {
    this.rootView = rootView;
    this.createImages = createImages;
    this.createdImages = createdImages;
    this.imageJpg = imageJpg;
    this.imageMainBg = imageMainBg;
    this.imagePdf = imagePdf;
    this.options = options;
    this.rootMotion = rootMotion;
    this.saveImages = saveImages;
    this.selectFile = selectFile;
    this.shareImages = shareImages;
    this.textConvert = textConvert;
    this.textImageName = textImageName;
    this.textSelectPdf = textSelectPdf;
    this.viewImagesInGallery = viewImagesInGallery;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attachment, so layout attributes on the root that need a parent
   * are not applied.
   */
  @NonNull
  public static ConverterFragmentPdfToImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, because inflating with true would return
   * the parent instead of the inflated root. Here the parent, if given, only supplies layout
   * params, and addView does the attaching afterwards. When attachToParent is true, parent must
   * not be null, since addView is called on it.
   */
  @NonNull
  public static ConverterFragmentPdfToImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.converter_fragment_pdf_to_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in field order and stops at the first null. For example, if created_images
   * is absent, the first lookup succeeds and the second returns null. The break then leaves id at
   * R.id.created_images, and the exception message carries that resource's name.
   */
  @NonNull
  public static ConverterFragmentPdfToImageBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.createImages;
      ImageView createImages = ViewBindings.findChildViewById(rootView, id);
      if (createImages == null) {
        break missingId;
      }

      id = R.id.created_images;
      RecyclerView createdImages = ViewBindings.findChildViewById(rootView, id);
      if (createdImages == null) {
        break missingId;
      }

      id = R.id.image_jpg;
      ImageView imageJpg = ViewBindings.findChildViewById(rootView, id);
      if (imageJpg == null) {
        break missingId;
      }

      id = R.id.image_main_bg;
      ImageView imageMainBg = ViewBindings.findChildViewById(rootView, id);
      if (imageMainBg == null) {
        break missingId;
      }

      id = R.id.image_pdf;
      ImageView imagePdf = ViewBindings.findChildViewById(rootView, id);
      if (imagePdf == null) {
        break missingId;
      }

      id = R.id.options;
      ConstraintLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      // findChildViewById only searches below the view it is given, so the root cannot be found by
      // id and is cast instead. A root that is not a MotionLayout throws a ClassCastException
      // here, after the first six lookups have passed.
      MotionLayout rootMotion = (MotionLayout) rootView;

      id = R.id.saveImages;
      ImageView saveImages = ViewBindings.findChildViewById(rootView, id);
      if (saveImages == null) {
        break missingId;
      }

      id = R.id.selectFile;
      ImageView selectFile = ViewBindings.findChildViewById(rootView, id);
      if (selectFile == null) {
        break missingId;
      }

      id = R.id.shareImages;
      ImageView shareImages = ViewBindings.findChildViewById(rootView, id);
      if (shareImages == null) {
        break missingId;
      }

      id = R.id.text_convert;
      TextView textConvert = ViewBindings.findChildViewById(rootView, id);
      if (textConvert == null) {
        break missingId;
      }

      id = R.id.text_image_name;
      TextView textImageName = ViewBindings.findChildViewById(rootView, id);
      if (textImageName == null) {
        break missingId;
      }

      id = R.id.text_select_pdf;
      TextView textSelectPdf = ViewBindings.findChildViewById(rootView, id);
      if (textSelectPdf == null) {
        break missingId;
      }

      id = R.id.viewImagesInGallery;
      ImageView viewImagesInGallery = ViewBindings.findChildViewById(rootView, id);
      if (viewImagesInGallery == null) {
        break missingId;
      }

      return new ConverterFragmentPdfToImageBinding((MotionLayout) rootView, createImages,
          createdImages, imageJpg, imageMainBg, imagePdf, options, rootMotion, saveImages,
          selectFile, shareImages, textConvert, textImageName, textSelectPdf, viewImagesInGallery);
    }
    // This point is reached only through a break, with id still holding the last id tried;
    // getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
