/*
 * Captures parts of a WorkbookCellStyle as OptionEntry items, each an option code with a value,
 * and writes them back onto a style later. addFromState reads the format index, font color, fill
 * or gradient and border colors, keeping a color only when isVisible accepts it. applyOptions
 * replays the entries in list order, so a later entry for the same field wins. Entries live in the
 * inherited items list, and copyFrom appends another list's entries after this one's.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class StyleOptionList extends ListBase {
    StyleOptionList() {
    }

    @Override
    public Object get(int index) {
        return this.getEntry(index);
    }

    /**
     * Returns getCount() - 1 after adding, the index of the last entry.
     */
    public int addOption(int index, Object value) {
        OptionEntry entry = new OptionEntry();
        entry.index = index;
        entry.value = value;
        BlobBuffer.add(this.items, entry);
        return this.getCount() - 1;
    }

    public int addEntry(OptionEntry entry) {
        BlobBuffer.add(this.items, entry);
        return this.getCount() - 1;
    }

    public OptionEntry getEntry(int index) {
        return (OptionEntry) this.items.get(index);
    }

    void addFromState(WorkbookCellStyle style) {
        Workbook3 workbook = style.getWorkbook();
        // Only format indexes above 15 are recorded, under code 15.
        if (style.isSet(27) && style.getFormatIndex() > 15) {
            this.addOption(15, style.getFormatIndex());
        }

        // Font color goes under code 13, which applyOptions reports as a font change.
        if (style.isSet(16) && this.isVisible(workbook, style.getFont().getColor())) {
            this.addOption(13, style.getFont().getColor());
        }

        // A gradient becomes one Transform under code 6, built from both fill colors and the
        // gradient style and variant; the plain colors under codes 4 and 5 are considered only
        // when there is no gradient and flag 32 is set.
        if (style.isGradient()) {
            Transform transform = new Transform(null, null);
            transform.setGradient(3, style.foregroundColor, 0.0D, style.backgroundColor, style.getGradientStyle(), style.getGradientVariant());
            this.addOption(6, transform);
        } else if (style.isSet(32)) {
            if (style.isSet(34) && this.isVisible(workbook, style.foregroundColor)) {
                this.addOption(4, style.foregroundColor);
            }

            if (style.isSet(35) && this.isVisible(workbook, style.backgroundColor)) {
                this.addOption(5, style.backgroundColor);
            }
        }

        // Flag 1 gates every border color: flags 2, 3, 4 and 5 take border slots 1, 2, 4 and 8
        // under codes 9, 10, 7 and 8, and flag 8 takes the diagonal color under code 11.
        if (style.isSet(1)) {
            if (style.isSet(2) && this.isVisible(workbook, style.getBorders().getSlotFor(1).color)) {
                this.addOption(9, style.getBorders().getSlotFor(1).color);
            }

            if (style.isSet(3) && this.isVisible(workbook, style.getBorders().getSlotFor(2).color)) {
                this.addOption(10, style.getBorders().getSlotFor(2).color);
            }

            if (style.isSet(4) && this.isVisible(workbook, style.getBorders().getSlotFor(4).color)) {
                this.addOption(7, style.getBorders().getSlotFor(4).color);
            }

            if (style.isSet(5) && this.isVisible(workbook, style.getBorders().getSlotFor(8).color)) {
                this.addOption(8, style.getBorders().getSlotFor(8).color);
            }

            if (style.isSet(8) && this.isVisible(workbook, style.getBorders().getDiagonalColor())) {
                this.addOption(11, style.getBorders().getDiagonalColor());
            }
        }

    }

    public void copyFrom(StyleOptionList other) {
        BlobBuffer.addAll(this.items, other.items);
    }

    /**
     * Returns true when any entry has code 13 or 14; font names are applied only for font types 1
     * and 2, and only when the given name is not null.
     */
    boolean applyOptions(WorkbookCellStyle style, String firstFontName, String secondFontName) {
        boolean fontChanged = false;

        for(int i = 0; i < this.getCount(); ++i) {
            OptionEntry entry = this.getEntry(i);
            // Unlisted codes are skipped; each value is cast to the type its code expects, so a
            // mismatched value throws ClassCastException.
            switch (entry.index) {
                case 4:
                    style.foregroundColor = (ColorDefinition)entry.value;
                    break;
                case 5:
                    style.backgroundColor = (ColorDefinition)entry.value;
                    break;
                case 6:
                    ((Transform)entry.value).applyTo(style, style.getWorkbook().getThemeColors());
                    break;
                case 7:
                    style.getBorders().getSlotFor(4).color = (ColorDefinition)entry.value;
                    break;
                case 8:
                    style.getBorders().getSlotFor(8).color = (ColorDefinition)entry.value;
                    break;
                case 9:
                    style.getBorders().getSlotFor(1).color = (ColorDefinition)entry.value;
                    break;
                case 10:
                    style.getBorders().getSlotFor(2).color = (ColorDefinition)entry.value;
                    break;
                case 11:
                    // The one diagonal color from code 11 is written to both slots 16 and 32.
                    style.getBorders().getSlotFor(16).color = (ColorDefinition)entry.value;
                    style.getBorders().getSlotFor(32).color = (ColorDefinition)entry.value;
                    break;
                default:
                    break;
                case 13:
                    style.getFont().setColor((ColorDefinition)entry.value);
                    fontChanged = true;
                    break;
                case 14:
                    // addFromState never adds code 14; it arrives only through addOption or
                    // addEntry.
                    int fontType = (Integer)entry.value;
                    switch (fontType) {
                        case 1:
                            style.getFont().setFontType(1);
                            if (firstFontName != null) {
                                style.getFont().setName(firstFontName, false, 1);
                            }

                            fontChanged = true;
                            break;
                        case 2:
                            style.getFont().setFontType(2);
                            if (secondFontName != null) {
                                style.getFont().setName(secondFontName, false, 2);
                            }

                            fontChanged = true;
                            break;
                        // Other font types change nothing on the font but still count as a font
                        // change.
                        default:
                            fontChanged = true;
                    }
                    break;
                case 15:
                    // Expects a Short value.
                    style.setFormatIndex(((Short)entry.value).shortValue());
            }
        }

        return fontChanged;
    }

    /**
     * Type 2 colors are visible unless the workbook's recalc options contain the color resolved
     * against the owner, type 4 colors always are, and any other type never is; color must not be
     * null.
     */
    boolean isVisible(Workbook3 workbook, ColorDefinition color) {
        boolean visible = false;
        switch (color.getType()) {
            case 2:
                visible = !workbook.getRecalcOptions().contains(color.resolve(workbook.getOwner()));
                break;
            case 4:
                visible = true;
                break;
            default:
                visible = false;
        }

        return visible;
    }
}
