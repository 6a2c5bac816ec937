/*
 * Binds the RecyclerView and the empty-list text of tr_fav_list_dialog under a root LinearLayout.
 * Both inflate overloads end in bind, which finds the two views by id once. The fields then stay
 * fixed for the binding's life.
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
 * FavListFragment: the list and its empty text.
 */
public final class TrFavListDialogBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvFav;

  @NonNull
  public final android.widget.TextView txtNoFav;

  private TrFavListDialogBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.recyclerview.widget.RecyclerView rvFav, @NonNull android.widget.TextView txtNoFav) {
    this.rootView = rootView;
    this.rvFav = rvFav;
    this.txtNoFav = txtNoFav;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrFavListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrFavListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only a source of layout params here. With attachToParent true, addView is
    // called on it, so it must not be null then.
    View root = inflater.inflate(R.layout.tr_fav_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrFavListDialogBinding bind(@NonNull View rootView) {
    androidx.recyclerview.widget.RecyclerView rvFav = rootView.findViewById(R.id.rv_fav);
    android.widget.TextView txtNoFav = rootView.findViewById(R.id.txtNoFav);
    // Both lookups must succeed. A null from either aborts with NullPointerException naming the
    // layout, and a root that is not a LinearLayout fails at the cast below.
    for (Object view : new Object[] {rvFav, txtNoFav}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_fav_list_dialog));
      }
    }
    return new TrFavListDialogBinding((android.widget.LinearLayout) rootView, rvFav, txtNoFav);
  }
}
