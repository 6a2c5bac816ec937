/*
 * Turns language indexes and codes into Locale or Culture objects. localeFromCode looks up the
 * code's tag, tries the fallback code once, and returns LocaleDefaults.DEFAULT when neither yields
 * a tag.
 */
package app.util;

import java.util.Locale;

import app.locale.Culture;
import app.sheet.LanguageCodes;
import app.text.LocaleDefaults;

public class LocaleUtils {
    public static Culture createTagFromIndex(int index) {
        // The cast keeps only the low 16 bits, so index 70000 is looked up as 4464.
        return new Culture(localeForIndex((short) index));
    }

    public static Culture createTagFromCode(short code) {
        // & 0xFFFF reads the short as unsigned, giving a value from 0 to 65535.
        return new Culture(code & 0xFFFF, true);
    }

    public static Locale localeForIndex(int index) {
        return localeFromCode(LanguageCodes.fromIndex(index));
    }

    public static Locale localeFromCode(short code) {
        String languageCode = LanguageCodes.getTag(code);
        String [] parts;

        if (languageCode == null) {
            code = LanguageCodes.getFallback(code);

            // A fallback of 0 means there is none.
            if (code == 0)
                return LocaleDefaults.DEFAULT;

            languageCode = LanguageCodes.getTag(code);
            if (languageCode == null)
                return LocaleDefaults.DEFAULT;
        }

        // With two parts they are language and country. With three, the middle part is the variant
        // and the last the country, so a-b-c gives Locale(a, c, b). Any other count uses the whole
        // tag as the language.
        parts = languageCode.split("-");
        switch (parts.length) {
            case 2:
                return new Locale(parts[0], parts[1]);
            case 3:
                return new Locale(parts[0], parts[2], parts[1]);
            default:
                return new Locale(languageCode);
        }
    }
}
