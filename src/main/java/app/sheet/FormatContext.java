package app.sheet;

/**
 * The words a workbook shows for booleans and error values in its language.
 */
interface FormatContext {
    String formatBoolean(boolean value);

    /** The error code (e.g. "#DIV/0!") as the language writes it. */
    String format(String errorCode);
}
