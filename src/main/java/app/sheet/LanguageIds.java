package app.sheet;

import java.util.Locale;

/**
 * Windows language ids (LCIDs): the low 10 bits are the primary language.
 */
class LanguageIds {
    private static final int[] IDS = { 1033, 2057, 2052, 1028, 3076, 5124, 1041, 1042, 1031, 1036, 1040, 3082, 1049, 1046, 2070, 1043, 1045, 1055 };
    private static final String[] TAGS = { "en-US", "en-GB", "zh-CN", "zh-TW", "zh-HK", "zh-MO", "ja-JP", "ko-KR", "de-DE", "fr-FR", "it-IT", "es-ES", "ru-RU", "pt-BR", "pt-PT", "nl-NL", "pl-PL", "tr-TR" };

    /** True when both ids name the same primary language. */
    static boolean matches(short id, int code) {
        return (id & 0x3FF) == (code & 0x3FF);
    }

    static Locale toLocale(int code) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == code) {
                return Locale.forLanguageTag(TAGS[i]);
            }
        }
        for (int i = 0; i < IDS.length; i++) {
            if (matches((short) IDS[i], code)) {
                return Locale.forLanguageTag(TAGS[i]);
            }
        }
        return Locale.US;
    }

    /** The id of a language tag such as "en-US" or "de", 0 when unknown. */
    static short fromTag(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equalsIgnoreCase(tag)) {
                return (short) IDS[i];
            }
        }
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].regionMatches(true, 0, tag, 0, 2) && tag.length() == 2) {
                return (short) IDS[i];
            }
        }
        return 0;
    }

    /** The AM and PM words of the language. */
    static String[] amPm(int code) {
        return java.text.DateFormatSymbols.getInstance(toLocale(code)).getAmPmStrings();
    }
}
