package app.sheet;

/**
 * Maps the codes a binary workbook stores to the engine's own codes and back. Only the codes the
 * engine itself shows are mapped: the horizontal and vertical alignment codes are the inverse of
 * the cell-format writer (ShapeOptionsRecord.writeBlockProperties, whose internal codes
 * LayoutBuilder and BorderPresets use: 1 centre, 2 centre across, 7 left, 8 right). Pattern,
 * border line, font family and the other codes are kept as the file gives them, as the engine's
 * other readers (PackagedWorkbookReader, XlsWorkbookReader, RevisionLogReader) store them and its
 * writers write them back unchanged.
 */
final class Conversions {

    private Conversions() {
    }

    /**
     * File horizontal alignment (0 general, 1 left, 2 centre, 3 right, 4 fill, 5 justify,
     * 6 centre across, 7 distributed) to the engine's code; an unknown code is general (0).
     */
    static int toHAlignment(int code) {
        switch (code) {
        case 1:
            return 7;
        case 2:
            return 1;
        case 3:
            return 8;
        case 4:
            return 4;
        case 5:
            return 6;
        case 6:
            return 2;
        case 7:
            return 3;
        default:
            return 0;
        }
    }

    /**
     * File vertical alignment (0 top, 1 centre, 2 bottom, 3 justify, 4 distributed) to the
     * engine's code (9 top, 1 centre, 2 bottom, 6 justify, 3 distributed); unknown is bottom.
     */
    static int toVAlignment(int code) {
        switch (code) {
        case 0:
            return 9;
        case 1:
            return 1;
        case 3:
            return 6;
        case 4:
            return 3;
        default:
            return 2;
        }
    }

    /** Fill pattern code: the engine stores the file's pattern number (0 none, 1 solid ...). */
    static int toBorderStyle(int code) {
        return code;
    }

    /** Border line style code: the engine keeps the file's numbering (0 none, 1 thin ...). */
    static int toStyleType(int code) {
        return code;
    }

    /** Font family: stored as the file gives it. */
    static int toFontFamily(int family) {
        return family;
    }

    /** Font scheme (0 none, 1 major, 2 minor): stored as the file gives it. */
    static int toScheme(byte scheme) {
        return scheme & 0xFF;
    }

    /** The font's character set byte, read unsigned. */
    static int toFontWeight(byte value) {
        return value & 0xFF;
    }

    /** Column span code of a column record: kept as stored. */
    static int toColumnSpec(int code) {
        return code;
    }

    /**
     * The name of a built-in style from its id and outline level. The engine has no table of
     * built-in style names, so null is returned and the caller takes the name the record stores.
     */
    static String toTokenText(int builtInId, int level) {
        return null;
    }

    /** Conditional-format value type as written: the engine's type number is the file's. */
    static int columnCode(int type) {
        return type;
    }

    /** Icon set code as written: the engine's number is the file's. */
    static int toCode(int value) {
        return value;
    }

    /** Column index as written. */
    static int toIndex(int column) {
        return column;
    }

    /** Custom filter operator: the engine's operator number is the file's (OperandRecord writes it back). */
    static int toFilterOperator(int operator) {
        return operator;
    }

    /** Dynamic filter type as written (ValueRecord writes it back unchanged). */
    static int toDynamicFilterType(int type) {
        return type;
    }

    /** Date grouping of a date filter item as written (DateConditionRecord writes it back). */
    static int toDateGrouping(int grouping) {
        return grouping;
    }

    /** Calendar type of a value filter list as written. */
    static int toCalendarType(int type) {
        return type;
    }

    /**
     * Applies the template parameter of a binary conditional-format rule record (463, 1048) to the
     * rule: for a cell-value rule (record type 1) it is the operator, else the template's sub kind.
     */
    static void applyRowFormat(byte[] data, int type, int template, int parameter, ArrayValue rule) {
        rule.setParameter(type == 1, parameter);
    }

    /** Conditional-format rule type as written. */
    static int toCellType(int type) {
        return type;
    }

    /** The subtotal bit of a pivot item type: 1 default gives bit 0, 2 sum bit 1, and so on. */
    static int decodeFlags(byte itemType) {
        return (itemType & 0xFF) - 1;
    }

    /** The item type of the subtotal whose flag is mask (one bit): decodeFlags the other way. */
    static byte toByte(int mask) {
        return (byte) (Integer.numberOfTrailingZeros(mask) + 1);
    }

    /** Totals-row function of a table column as written (TableColumnRecord): the engine's number is the file's. */
    static int toInt(int function) {
        return function;
    }

    /** Fill pattern number as the binary file stores it: the engine's numbering is the file's. */
    static int toBinaryPattern(int pattern) {
        return pattern;
    }

    /** Border line style code as written: the engine keeps the file's numbering. */
    static int lineStyleCode(int style) {
        return style;
    }

    /** Fill pattern code as written: the engine keeps the file's numbering. */
    static int fillTypeCode(int pattern) {
        return pattern;
    }

    /** The engine's horizontal alignment code to the file's (toHAlignment's inverse). */
    static int horizontalCode(int code) {
        for (int file = 1; file <= 7; file++) {
            if (toHAlignment(file) == code) {
                return file;
            }
        }
        return 0;
    }

    /** The engine's vertical alignment code to the file's (toVAlignment's inverse). */
    static int verticalCode(int code) {
        for (int file = 0; file <= 4; file++) {
            if (toVAlignment(file) == code) {
                return file;
            }
        }
        return 2;
    }

    /** The font's theme font (ColorInfo.getFontType: 2 heading, 1 body) as the file's scheme. */
    static byte schemeCode(int fontType) {
        return (byte) (fontType == 2 ? 1 : fontType == 1 ? 2 : 0);
    }

    /** The scope code of a pivot table's conditional format (SheetEntry): the model keeps the record's code. */
    static int decodeFirstIndex(int code) {
        return code;
    }

    /** The type code of a pivot table's conditional format (SheetEntry): the model keeps the record's code. */
    static int decodeLastIndex(int code) {
        return code;
    }
}
