package app.sheet;

/**
 * The extended view settings of a pivot table field as its record (256) gives them: the option
 * bits (sheetIndex, scope), the auto-show item count (flagsByte), the auto-sort and auto-show
 * data fields (extra1, extra2), the number format (refIndex and the format text it names,
 * refName) and the subtotal caption (sheetName).
 */
class SheetRef {
    int sheetIndex;
    byte scope;
    byte flagsByte;
    short extra1;
    short extra2;
    short refIndex;
    String refName;
    String sheetName;
}
