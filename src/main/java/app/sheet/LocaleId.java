/*
 * Builds a four-byte record of type 140 whose first two bytes hold a language code and last two a
 * region code, each taken from the first two bytes ByteCodec produces for it. A zero argument is
 * replaced by a code derived from the default Culture by looking it up in a fixed table of
 * three-letter codes. The region lookup falls back to the language mapping.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.text.FontList;
import app.sheet.Culture;

class LocaleId extends RecordBase {

    /**
     * The mappings depend only on the position a code has here. In the language map, index 1 gives
     * 34, index 2 gives 49, indexes 3 to 6 give 33, and anything else gives 1. Index 0 only
     * matters for the region map.
     */
    private static final FontList alternateLanguageCodes = new FontList(
            new String[] {
                "BEL",
                "spa",
                "deu",
                "fra",
                "fre",
                "frm",
                "fro"
            });

    public LocaleId(int language, int region) {
        Culture locale;
        setType(140);
        setSize(4);
        this.data = new byte[4];
        if(language == 0) {
            locale = Culture.getDefault();
            language = mapLanguageToCode(locale);
        }
        else {
            locale = null;
        }
        System.arraycopy(ByteCodec.toBytes(language), 0, this.data, 0, 2);
        if(region == 0) {
            // locale is still null here only when the caller passed a language, so the default
            // Culture is fetched just for the region lookup.
            if(locale == null) {
                locale = Culture.getDefault();
            }
            region = mapRegionToCode(Culture.getDefault(), locale);
        }
        System.arraycopy(ByteCodec.toBytes(region), 0, this.data, 2, 2);
    }

    private int mapLanguageToCode(Culture locale) {
        switch (alternateLanguageCodes.indexOf(locale.getLanguage())) {
            case 1:
                return 34;
            case 2:
                return 49;
            case 3:
            case 4:
            case 5:
            case 6:
                return 33;
            default:
                return 1;
        }
    }

    private int mapRegionToCode(Culture region, Culture locale) {
        try {
            // Only a region code at index 0 gets its own value (32). Every other region, and any
            // exception thrown during the lookup, reuses the language mapping, so the region code
            // then equals the language code.
            if(alternateLanguageCodes.indexOf(region.getRegionCode()) == 0) {
                return 32;
            }
            return mapLanguageToCode(locale);
        }
        catch(Exception e) {
            return mapLanguageToCode(locale);
        }
    }

}
