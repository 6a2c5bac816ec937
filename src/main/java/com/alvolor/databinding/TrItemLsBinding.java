/*
 * Binds one card layout under a root FrameLayout, with each view found once by id: a background
 * image, the title, sentence and meaning texts, and the speak, show-translate and favourite
 * buttons. Both inflate overloads end in bind, which throws if any view is missing. setModel
 * stores a word item and at once pushes its word, description, meaning and background path into
 * the views through executePendingBindings. No listeners are set here.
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
 * One lock-screen card. setModel shows the word, its sentence, its meaning and its background picture (loadFile).
 */
public final class TrItemLsBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.ImageView meaningBg;

  @NonNull
  public final android.widget.TextView txtTitle;

  @NonNull
  public final android.widget.TextView sentence;

  @NonNull
  public final android.widget.TextView meaning;

  @NonNull
  public final android.widget.ImageView btnSpeak;

  @NonNull
  public final android.widget.ImageView showTranslate;

  @NonNull
  public final android.widget.ImageView btnFav;

  /**
   * Parameters are positional and follow bind's lookup order. A new view must be added at the same
   * place in the fields, here and in bind.
   */
  private TrItemLsBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.ImageView meaningBg, @NonNull android.widget.TextView txtTitle, @NonNull android.widget.TextView sentence, @NonNull android.widget.TextView meaning, @NonNull android.widget.ImageView btnSpeak, @NonNull android.widget.ImageView showTranslate, @NonNull android.widget.ImageView btnFav) {
    this.rootView = rootView;
    this.meaningBg = meaningBg;
    this.txtTitle = txtTitle;
    this.sentence = sentence;
    this.meaning = meaning;
    this.btnSpeak = btnSpeak;
    this.showTranslate = showTranslate;
    this.btnFav = btnFav;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrItemLsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrItemLsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. addView below does the attaching and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tr_item_ls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrItemLsBinding bind(@NonNull View rootView) {
    android.widget.ImageView meaningBg = rootView.findViewById(R.id.meaningBg);
    android.widget.TextView txtTitle = rootView.findViewById(R.id.txtTitle);
    android.widget.TextView sentence = rootView.findViewById(R.id.sentence);
    android.widget.TextView meaning = rootView.findViewById(R.id.meaning);
    android.widget.ImageView btnSpeak = rootView.findViewById(R.id.btnSpeak);
    android.widget.ImageView showTranslate = rootView.findViewById(R.id.showTranslate);
    android.widget.ImageView btnFav = rootView.findViewById(R.id.btnFav);
    // All seven views are required. Any null aborts bind with a NullPointerException naming the
    // layout, not the view.
    for (Object view : new Object[] {meaningBg, txtTitle, sentence, meaning, btnSpeak, showTranslate, btnFav}) {
      if (view == null) {
        throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceEntryName(R.layout.tr_item_ls));
      }
    }
    return new TrItemLsBinding((android.widget.FrameLayout) rootView, meaningBg, txtTitle, sentence, meaning, btnSpeak, showTranslate, btnFav);
  }

  /**
   * The item last passed to setModel; executePendingBindings reads it each time it runs.
   */
  @Nullable
  private words.WordItem mModel;

  @Nullable
  public words.WordItem getModel() {
    return mModel;
  }

  /**
   * The item is stored and bound at once, so the views show the new item before setModel returns.
   * There is no deferred step.
   */
  public void setModel(@Nullable words.WordItem model) {
    mModel = model;
    executePendingBindings();
  }

  /**
   * Reads the field into a local once, so all four updates use the same item. With a null model,
   * every text is set to null and loadFile is passed null as the path.
   */
  public void executePendingBindings() {
    words.WordItem model = mModel;
    txtTitle.setText(model != null ? model.getWord() : null);
    sentence.setText(model != null ? model.getDesc() : null);
    meaning.setText(model != null ? model.getMeaning() : null);
    // The background picture goes into meaningBg through LSPageAdapter's static loadFile, unlike
    // the texts, which are set directly.
    com.alvolor.lock_screen.adapter.LSPageAdapter.loadFile(meaningBg, model != null ? model.getBgPath() : null);
  }
}
