/*
 * Binds the bottom sheet layout's views: arrow icons, an inner layout, a progress animation, a
 * file list and a label. Its root view is exposed both through getRoot and as the bottomSheet
 * field. inflate creates the tree and passes it to bind. bind casts the root, then finds each
 * named child in turn, and fails with the resource name of the first child it cannot find.
 */
package com.zentavex.pdfdocscanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zentavex.pdfdocscanner.R;

public final class BottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ImageView downArrow;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LottieAnimationView lottieProgress;

  @NonNull
  public final RecyclerView recyclerViewFiles;

  @NonNull
  public final ImageView upArrow;

  @NonNull
  public final TextView viewFiles;

  /**
   * Receives rootView and bottomSheet as separate parameters, yet bind passes the same object for
   * both.
   */
  private BottomSheetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomSheet,
      @NonNull ImageView downArrow, @NonNull RelativeLayout layout,
      @NonNull LottieAnimationView lottieProgress, @NonNull RecyclerView recyclerViewFiles,
      @NonNull ImageView upArrow, @NonNull TextView viewFiles) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.downArrow = downArrow;
    this.layout = layout;
    this.lottieProgress = lottieProgress;
    this.recyclerViewFiles = recyclerViewFiles;
    this.upArrow = upArrow;
    this.viewFiles = viewFiles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent layout params; the caller must attach getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the explicit branch below,
    // which calls addView on parent and so needs it non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself serves as bottomSheet, so no lookup is done for it, and bottomSheet and
      // getRoot always refer to the same LinearLayout; a root of another type fails at this cast
      // before any child is searched.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      // From here each child is looked up by ID, with id updated first so a break reports the
      // right name; e.g. if up_arrow and view_files are both absent, only up_arrow appears in the
      // message because the search stops there.
      id = R.id.down_arrow;
      ImageView downArrow = ViewBindings.findChildViewById(rootView, id);
      if (downArrow == null) {
        break missingId;
      }

      id = R.id.layout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.lottie_progress;
      LottieAnimationView lottieProgress = ViewBindings.findChildViewById(rootView, id);
      if (lottieProgress == null) {
        break missingId;
      }

      id = R.id.recycler_view_files;
      RecyclerView recyclerViewFiles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFiles == null) {
        break missingId;
      }

      id = R.id.up_arrow;
      ImageView upArrow = ViewBindings.findChildViewById(rootView, id);
      if (upArrow == null) {
        break missingId;
      }

      id = R.id.view_files;
      TextView viewFiles = ViewBindings.findChildViewById(rootView, id);
      if (viewFiles == null) {
        break missingId;
      }

      // Repeats the cast already done for bottomSheet, so both arguments end up as the same
      // instance.
      return new BottomSheetBinding((LinearLayout) rootView, bottomSheet, downArrow, layout,
          lottieProgress, recyclerViewFiles, upArrow, viewFiles);
    }
    // Maps the failing numeric ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
