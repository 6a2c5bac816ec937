package app.sheet;

/**
 * Checks on reference text.
 */
class Validator {

    /**
     * True for a cell reference ("B3", "$B$3") or an area of two of them ("A1:C4"), as the part
     * of a link address after its sheet name.
     */
    static boolean isReference(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        int colon = text.indexOf(':');
        if (colon < 0) {
            return RangeUtil.isCellRef(text);
        }
        return RangeUtil.isCellRef(text.substring(0, colon)) && RangeUtil.isCellRef(text.substring(colon + 1));
    }
}
