package com.valvimex.model;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@Keep
public enum FileType {
   
     IMAGE("image/*"),
     VIDEO("video/*"),
     AUDIO("audio/*");

     /**
      * Built once from values(), so getEntries hands back one shared list rather than copying an
      * array on each call.
      */
     private static final EnumEntries<FileType> $ENTRIES = EnumEntriesKt.enumEntries(values());
     @NotNull
     private final String mimeType;

    FileType(String mimeType) {
        this.mimeType = mimeType;
    }

    @NotNull
    public static EnumEntries<FileType> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getMimeType() {
        return mimeType;
    }
}
