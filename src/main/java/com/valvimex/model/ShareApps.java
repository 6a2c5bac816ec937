/*
 * Lists five share targets, each holding a numeric id, a string resource for its label, a drawable
 * resource for its button and an optional pn string, all read through getters; getEntries returns
 * every target as one cached list.
 */
package com.valvimex.model;

import androidx.annotation.Keep;

import com.valvimex.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public enum ShareApps {
   
     /**
      * Ids run 0 to 4 in declaration order, matching each constant's ordinal.
      */
     WHATSAPP( 0,  R.string.es_whatsapp,  R.drawable.es_btn_cta, "com.whatsapp"),
     SAVE( 1,  R.string.es_save,  R.drawable.es_btn_save, null),
     INSTAGRAM( 2,  R.string.es_instagram,  R.drawable.es_btn_instagram, "com.instagram.android"),
     FACEBOOK( 3,  R.string.es_fb,  R.drawable.es_btn_facebook, "com.facebook.katana"),
     MORE( 4,  R.string.es_more,  R.drawable.es_btn_more, null);

     private static final EnumEntries<ShareApps> $ENTRIES = EnumEntriesKt.enumEntries(values());
     private final int id;
     private final int title;
    private final int bg;

    /**
     * Null for SAVE and MORE only; callers must check it before use.
     */
    @Nullable
    private final String pn;

    ShareApps(int id, int title, int bg,   String pn) {
        this.id = id;
        this.title = title;
        this.bg = bg;
        this.pn = pn;
    }

    @NotNull
    public static EnumEntries<ShareApps> getEntries() {
        return $ENTRIES;
    }

    public final int getId() {
        return id;
    }

    public final int getTitle() {
        return title;
    }

    public final int getBg() {
        return bg;
    }

    @Nullable
    public final String getPn() {
        return pn;
    }
}
