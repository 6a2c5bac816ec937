package app.sheet;

/**
 * The font scheme of a theme: major (heading) and minor (body) font sets. A font slot number
 * picks the script: 1 Latin, 2 East Asian, 3 complex.
 */
class ThemeFonts {
    ThemeFontSet major;
    ThemeFontSet minor;

    ThemeFonts(ThemeFontSet major, ThemeFontSet minor) {
        this.major = major;
        this.minor = minor;
    }

    // The typeface of a script slot in the heading (major) or body fonts; null for other slots.
    String resolveSlot(int slot, boolean major) {
        ThemeFontSet set = major ? this.major : this.minor;
        switch (slot) {
            case 1:
                return set.latin;
            case 2:
                return set.eastAsian;
            case 3:
                return set.complex;
            default:
                return null;
        }
    }

    // The typeface for text of a locale: the Latin one, which every locale can show.
    String resolveDefault(Object locale, boolean major) {
        return (major ? this.major : this.minor).latin;
    }

    // A font name as a run or style gives it: a theme reference ("+mj-lt", "+mn-ea", "+mn-cs")
    // becomes the theme's typeface for that slot, any other name stays as it is; no name gives
    // the heading (major) or body typeface.
    String resolveName(String name, boolean major) {
        if (name == null) {
            return resolveDefault(null, major);
        }
        if (name.length() == 6 && (name.startsWith("+mj-") || name.startsWith("+mn-"))) {
            String script = name.substring(4);
            int slot = "lt".equals(script) ? 1 : "ea".equals(script) ? 2 : "cs".equals(script) ? 3 : 0;
            String face = resolveSlot(slot, name.startsWith("+mj-"));
            return face != null ? face : name;
        }
        return name;
    }
}
