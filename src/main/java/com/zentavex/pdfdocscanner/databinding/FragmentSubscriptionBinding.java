/*
 * Binds a ConstraintLayout-rooted layout that holds eleven children in all: a CardSliderViewPager,
 * a RecyclerView, an ImageView, two containers and six TextViews. inflate creates the tree and
 * passes its root to bind, which resolves each child by id in declaration order and casts it to
 * the field's declared type. The binding only stores references and sets no adapter, text or
 * listener, so that content has to come from outside this class.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.islamkhsh.CardSliderViewPager;

public final class FragmentSubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the library's CardSliderViewPager, so the view under this id must be that class or a
   * subclass.
   */
  @NonNull
  public final CardSliderViewPager cardSliderViewPager;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout layoutPrice;

  @NonNull
  public final RelativeLayout layoutRv;

  /**
   * Only the RecyclerView reference is held; no adapter is assigned here.
   */
  @NonNull
  public final RecyclerView rvText;

  @NonNull
  public final TextView textContinue;

  @NonNull
  public final TextView textPeriod;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textRestore;

  /**
   * A second TextView with its own id, separate from textRestore; bind requires both of them.
   */
  @NonNull
  public final TextView textRestore2;

  @NonNull
  public final TextView textTitle;

  /**
   * Argument order matches the field declarations and the lookup order in bind.
   */
  private FragmentSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardSliderViewPager cardSliderViewPager, @NonNull ImageView imageClose,
      @NonNull LinearLayout layoutPrice, @NonNull RelativeLayout layoutRv,
      @NonNull RecyclerView rvText, @NonNull TextView textContinue, @NonNull TextView textPeriod,
      @NonNull TextView textPrice, @NonNull TextView textRestore, @NonNull TextView textRestore2,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.cardSliderViewPager = cardSliderViewPager;
    this.imageClose = imageClose;
    this.layoutPrice = layoutPrice;
    this.layoutRv = layoutRv;
    this.rvText = rvText;
    this.textContinue = textContinue;
    this.textPeriod = textPeriod;
    this.textPrice = textPrice;
    this.textRestore = textRestore;
    this.textRestore2 = textRestore2;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that layout params still come from parent when one is
    // given, while attaching stays an explicit step below.
    View root = inflater.inflate(2131558650, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If attachToParent is true and a child is missing, the root has already been added to parent
    // when bind throws.
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // A view that exists under the right id but has another class fails at the assignment with
      // ClassCastException, not through the missing-id path.
      id = 2131362226;
      CardSliderViewPager cardSliderViewPager = ViewBindings.findChildViewById(rootView, id);
      if (cardSliderViewPager == null) {
        break missingId;
      }

      id = 2131362630;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = 2131362759;
      LinearLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = 2131362764;
      RelativeLayout layoutRv = ViewBindings.findChildViewById(rootView, id);
      if (layoutRv == null) {
        break missingId;
      }

      id = 2131363332;
      RecyclerView rvText = ViewBindings.findChildViewById(rootView, id);
      if (rvText == null) {
        break missingId;
      }

      id = 2131363542;
      TextView textContinue = ViewBindings.findChildViewById(rootView, id);
      if (textContinue == null) {
        break missingId;
      }

      id = 2131363562;
      TextView textPeriod = ViewBindings.findChildViewById(rootView, id);
      if (textPeriod == null) {
        break missingId;
      }

      id = 2131363563;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = 2131363564;
      TextView textRestore = ViewBindings.findChildViewById(rootView, id);
      if (textRestore == null) {
        break missingId;
      }

      id = 2131363565;
      TextView textRestore2 = ViewBindings.findChildViewById(rootView, id);
      if (textRestore2 == null) {
        break missingId;
      }

      id = 2131363580;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // All eleven lookups have passed at this point, so every constructor argument is non-null.
      return new FragmentSubscriptionBinding((ConstraintLayout) rootView, cardSliderViewPager,
          imageClose, layoutPrice, layoutRv, rvText, textContinue, textPeriod, textPrice,
          textRestore, textRestore2, textTitle);
    }
    // If rootView's Resources do not know id, getResourceName throws Resources.NotFoundException
    // before the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
