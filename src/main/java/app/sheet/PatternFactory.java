package app.sheet;

/**
 * Makes the text parts of a date format: a month or day name for a date, and literal nodes.
 */
interface PatternFactory {
    String formatText(String pattern, DateValue date);

    ExprNode createLiteral(String text);
}
