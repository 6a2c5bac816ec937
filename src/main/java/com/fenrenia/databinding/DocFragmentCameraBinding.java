/*
 * Gives typed, non-null access to the views of the doc_fragment_camera layout: a ConstraintLayout
 * root holding a CameraX PreviewView, a LinearLayout and seven ImageViews. Both inflate overloads
 * build the view tree and end by calling bind, and bind can also be called on a root that was
 * inflated elsewhere. bind resolves every view once and fails fast if any is absent, so callers
 * can read the public fields without null checks for as long as they keep the binding.
 */
package com.fenrenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrenia.R;

public final class DocFragmentCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCamGallery;

  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final ImageView btnGrid;

  @NonNull
  public final ImageView btnSwapCam;

  /**
   * Found under the resource id cam_grid, not camGrid, so search the XML for cam_grid when
   * changing it.
   */
  @NonNull
  public final ImageView camGrid;

  @NonNull
  public final PreviewView camPreview;

  @NonNull
  public final LinearLayout layWarning;

  @NonNull
  public final ImageView takePic;

  private DocFragmentCameraBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnCamGallery, @NonNull ImageView btnFlash, @NonNull ImageView btnGrid,
      @NonNull ImageView btnSwapCam, @NonNull ImageView camGrid, @NonNull PreviewView camPreview,
      @NonNull LinearLayout layWarning, @NonNull ImageView takePic) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCamGallery = btnCamGallery;
    this.btnFlash = btnFlash;
    this.btnGrid = btnGrid;
    this.btnSwapCam = btnSwapCam;
    this.camGrid = camGrid;
    this.camPreview = camPreview;
    this.layWarning = layWarning;
    this.takePic = takePic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocFragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocFragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root itself rather than the
    // parent. The parent only supplies layout parameters, and attaching is done by hand below, so
    // passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.doc_fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocFragmentCameraBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding its resource id.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCamGallery;
      ImageView btnCamGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnCamGallery == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageView btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnGrid;
      ImageView btnGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnGrid == null) {
        break missingId;
      }

      id = R.id.btnSwapCam;
      ImageView btnSwapCam = ViewBindings.findChildViewById(rootView, id);
      if (btnSwapCam == null) {
        break missingId;
      }

      id = R.id.cam_grid;
      ImageView camGrid = ViewBindings.findChildViewById(rootView, id);
      if (camGrid == null) {
        break missingId;
      }

      id = R.id.camPreview;
      PreviewView camPreview = ViewBindings.findChildViewById(rootView, id);
      if (camPreview == null) {
        break missingId;
      }

      id = R.id.layWarning;
      LinearLayout layWarning = ViewBindings.findChildViewById(rootView, id);
      if (layWarning == null) {
        break missingId;
      }

      id = R.id.takePic;
      ImageView takePic = ViewBindings.findChildViewById(rootView, id);
      if (takePic == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new DocFragmentCameraBinding((ConstraintLayout) rootView, btnBack, btnCamGallery,
          btnFlash, btnGrid, btnSwapCam, camGrid, camPreview, layWarning, takePic);
    }
    // getResourceName turns the failing integer id into its full resource name. A layout lacking
    // btnFlash yields a message ending in id/btnFlash, and ids after it in the order are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
