package app.sheet;

/**
 * The sheet data a text run is bound to (TextElement3.sheetData): none until bound, and shared,
 * not copied, when one run takes another's settings.
 */
class SheetData {
}
