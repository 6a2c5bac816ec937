/*
 * Defines the two ad formats, BANNER and NATIVE, plus a Kotlin entries list.
 */
package com.valvimex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdType {
    BANNER,
    NATIVE;

    private static final EnumEntries<AdType> entries = EnumEntriesKt.enumEntries(values());
}
