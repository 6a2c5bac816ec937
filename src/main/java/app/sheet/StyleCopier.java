package app.sheet;

/**
 * Copies the parts of one style into another that a CellStyleFlags2 mask names.
 * For a cell style (WorksheetRange.applyStyle): bold takes the whole style, italic all borders,
 * underline the left, strikeout the right, hidden the top and wrapText the bottom border,
 * filled the fill, locked the lock and guarded the hidden-formula protection.
 * For a text run's font (LineDocument): the flags LineDocument.attributesOf sets for each font
 * property: vertical the name, rotated the size, indented the colour, guarded the weight,
 * bordered italic, aligned strikeout, justified super/subscript and centered the underline.
 */
class StyleCopier {
    private StyleCopier() {
    }

    static void copy(WorkbookCellStyle source, WorkbookCellStyle target, CellStyleFlags2 flags) {
        if (source == null || target == null || flags == null) {
            return;
        }
        if (flags.isBold()) {
            target.copyFrom(source);
            return;
        }
        if (flags.isItalic()) {
            target.getBorders().copyFrom(source.getBorders(), null);
            target.attributeMask |= source.attributeMask & 0x1FEL;
        } else {
            // Border types of SlotSet: 1 left, 2 right, 4 top, 8 bottom (attribute bits 2 to 5).
            if (flags.isUnderline()) {
                copyBorder(source, target, 1, 2);
            }
            if (flags.isStrikeout()) {
                copyBorder(source, target, 2, 3);
            }
            if (flags.getHidden()) {
                copyBorder(source, target, 4, 4);
            }
            if (flags.isWrapText()) {
                copyBorder(source, target, 8, 5);
            }
        }
        if (flags.isFilled()) {
            target.foregroundColor.copyFrom(source.foregroundColor);
            target.backgroundColor.copyFrom(source.backgroundColor);
            target.setFillPattern(source.getFillPattern());
            target.attributeMask |= source.attributeMask & (0xFL << 32);
        }
        if (flags.isLocked()) {
            target.setLocked(source.isLocked());
        }
        if (flags.isGuarded()) {
            target.setHidden(source.isHidden());
        }
    }

    private static void copyBorder(WorkbookCellStyle source, WorkbookCellStyle target, int type, int bit) {
        Style from = source.getBorders().getSlotFor(type);
        Style to = target.getBorders().getSlotFor(type);
        if (from == null || to == null) {
            return;
        }
        to.copyFrom(from);
        target.attributeMask |= (1L << 1) | (1L << bit);
    }

    static void copyStyle(ColorInfo source, ColorInfo target, CellStyleFlags2 attributes) {
        if (source == null || target == null || attributes == null) {
            return;
        }
        if (attributes.isVertical()) {
            target.setFontName(source.getFontName());
        }
        if (attributes.isRotated()) {
            target.setSize(source.getSize());
        }
        if (attributes.isIndented()) {
            target.setColor(source.getColor());
        }
        if (attributes.isGuarded()) {
            target.setWeight(source.getWeight());
        }
        if (attributes.isBordered()) {
            target.setItalic(source.isItalic());
        }
        if (attributes.isAligned()) {
            target.setStrikeout(source.isStrikeout());
        }
        if (attributes.isJustified()) {
            target.setSuperscript(source.isSuperscript());
            target.setSubscript(source.isSubscript());
        }
        if (attributes.isCentered()) {
            target.setUnderline(source.getUnderline());
        }
    }
}
