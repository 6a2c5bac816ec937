/*
 * Captures a font's color flags, name and id, either from a Style or from one entry of a workbook
 * cell style's font list, and compares two captures by color and name.
 */
package app.sheet;

class FontDescriptor {
    String fontName;
    ColorDefinition flags = new ColorDefinition(false);
    int fontStyle;

    static FontDescriptor readFrom(Style s) {
        FontDescriptor f = new FontDescriptor();
        f.flags.copyFrom(s.color);
        // Preset colors are rewritten with setRgb(1, 64), so both readers store them the same way.
        if (f.flags.isPresetType()) {
            f.flags.setRgb(1, 64);
        }
        f.fontName = ShortMapper.borderStyleName(s.getFontId());
        f.fontStyle = s.getFontId();
        return f;
    }

    static FontDescriptor readAt(WorkbookCellStyle cs, int idx) {
        FontDescriptor f = new FontDescriptor();
        f.flags.copyFrom(cs.getFonts().get(idx).color);
        if (f.flags.isPresetType()) {
            f.flags.setRgb(1,64);
        }
        f.fontName = ShortMapper.borderStyleName(cs.getFonts().get(idx).getFontId());
        f.fontStyle = cs.getFonts().get(idx).getFontId();
        return f;
    }


    /**
     * Two nulls match and a single null does not; fontStyle plays no part in the comparison.
     */
    static boolean sameAs(FontDescriptor a, FontDescriptor b) {
        if (a == null && b == null) { return true;}
        if (a == null || b == null) { return false;}
        if (a.flags.differsFrom(b.flags)) return false;
        if (!a.fontName.equals(b.fontName)) return false;

        return true;
    }

}
