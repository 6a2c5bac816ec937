/*
 * Renders an exception as one line of text. A CellShiftException gets a bracketed form with its
 * code and message; any other exception gets its class name, ": " and its message. Messages are
 * logged through RenderLog, isDebug is fixed at false, and the ignore methods discard their input.
 */
package app.util;

import app.core.RenderLog;
import app.sheet.CellShiftException;

public class ExceptionFormatter {
    public static String format(Exception ex) {
        StringBuilder builder = new StringBuilder();
        appendException(ex, builder);
        return builder.toString();
    }

    public static void appendException(Exception ex, StringBuilder builder) {
        if (ex instanceof CellShiftException) {
            appendCellsException((CellShiftException) ex, builder);
            return;
        }

        builder.append(ex.getClass().getName());
        builder.append(": ");
        // A null message is appended as the text null.
        builder.append(ex.getMessage());
    }

    public static void log(String message) {
        RenderLog.logMessage(message);
    }

    public static boolean isDebug() {
        return false;
    }

    public static void ignoreException(Exception exception) {

    }

    public static void appendCellsException(CellShiftException exception, StringBuilder builder) {
        // Example: code 3 with message bad gives CellsException[Code=3; Message=bad].
        builder.append("CellsException[Code=");
        builder.append(exception.getErrorCode());
        builder.append("; Message=");
        builder.append(exception.getMessage());
        builder.append(']');
    }

    public static void ignoreMessage(String message) {

    }
}
