package app.sheet;

/**
 * The words a workbook shows for booleans and error values in its language.
 */
interface FormatContext {
    String formatBoolean(boolean value);

    /** The error code (e.g. "#DIV/0!") as the language writes it. */
    String format(String errorCode);

    /** Writes a number as the language writes it; the plain form uses '.' as decimal separator. */
    default void formatNumber(double value, StringBuilder builder) {
        builder.append(app.util.ValueConverter.doubleToString(value));
    }
}
