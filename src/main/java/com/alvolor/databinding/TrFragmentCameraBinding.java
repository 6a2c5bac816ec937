/*
 * Binds the camera screen layout: top and bottom bars, back and flash buttons, the camera
 * PreviewView, two frame containers, a progress bar, and the gallery and take-photo buttons. bind
 * finds all ten child views by id under a root LinearLayout and throws if any is missing, so every
 * public field of a built binding is non-null. Both inflate overloads end in bind. The binding
 * holds views only and sets no listeners, leaving that to its caller.
 */
package com.alvolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alvolor.R;

/**
 * CameraFragment: the camera preview, the eraser step over it, and the capture, gallery and flash buttons.
 */
public final class TrFragmentCameraBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  /**
   * The fields, the constructor parameters and bind's lookups share one order. Because the
   * constructor takes its views by position, a new view must be added to all three at the same
   * place.
   */
  @NonNull
  public final android.widget.LinearLayout top;

  @NonNull
  public final android.widget.ImageView btnBack;

  @NonNull
  public final android.widget.ImageView btnFlash;

  @NonNull
  public final androidx.camera.view.PreviewView camView;

  @NonNull
  public final android.widget.FrameLayout layContainer;

  @NonNull
  public final android.widget.FrameLayout eraserContainer;

  @NonNull
  public final android.widget.ProgressBar mProgress;

  @NonNull
  public final android.widget.ImageView btnGallery;

  @NonNull
  public final android.widget.ImageView btnTakePhoto;

  @NonNull
  public final android.widget.LinearLayout bottom;

  private TrFragmentCameraBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout top, @NonNull android.widget.ImageView btnBack, @NonNull android.widget.ImageView btnFlash, @NonNull androidx.camera.view.PreviewView camView, @NonNull android.widget.FrameLayout layContainer, @NonNull android.widget.FrameLayout eraserContainer, @NonNull android.widget.ProgressBar mProgress, @NonNull android.widget.ImageView btnGallery, @NonNull android.widget.ImageView btnTakePhoto, @NonNull android.widget.LinearLayout bottom) {
    this.rootView = rootView;
    this.top = top;
    this.btnBack = btnBack;
    this.btnFlash = btnFlash;
    this.camView = camView;
    this.layContainer = layContainer;
    this.eraserContainer = eraserContainer;
    this.mProgress = mProgress;
    this.btnGallery = btnGallery;
    this.btnTakePhoto = btnTakePhoto;
    this.bottom = bottom;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrFragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrFragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView below attaches the root, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tr_fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrFragmentCameraBinding bind(@NonNull View rootView) {
    android.widget.LinearLayout top = rootView.findViewById(R.id.top);
    android.widget.ImageView btnBack = rootView.findViewById(R.id.btnBack);
    android.widget.ImageView btnFlash = rootView.findViewById(R.id.btnFlash);
    androidx.camera.view.PreviewView camView = rootView.findViewById(R.id.camView);
    android.widget.FrameLayout layContainer = rootView.findViewById(R.id.layContainer);
    android.widget.FrameLayout eraserContainer = rootView.findViewById(R.id.eraserContainer);
    android.widget.ProgressBar mProgress = rootView.findViewById(R.id.mProgress);
    android.widget.ImageView btnGallery = rootView.findViewById(R.id.btnGallery);
    android.widget.ImageView btnTakePhoto = rootView.findViewById(R.id.btnTakePhoto);
    android.widget.LinearLayout bottom = rootView.findViewById(R.id.bottom);
    // Checks all ten lookups. One null view stops bind with a NullPointerException whose message
    // gives the layout's entry name, not which view was missing.
    for (Object view : new Object[] {top, btnBack, btnFlash, camView, layContainer, eraserContainer, mProgress, btnGallery, btnTakePhoto, bottom}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_fragment_camera));
      }
    }
    // The root must itself be a LinearLayout, or the cast throws ClassCastException.
    return new TrFragmentCameraBinding((android.widget.LinearLayout) rootView, top, btnBack, btnFlash, camView, layContainer, eraserContainer, mProgress, btnGallery, btnTakePhoto, bottom);
  }
}
