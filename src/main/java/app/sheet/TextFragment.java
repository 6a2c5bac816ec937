package app.sheet;

/**
 * One run of a chart label's rich text; placeholders in its text ([VALUE], [SERIES NAME] ...)
 * are replaced by setText when the label is made.
 */
interface TextFragment {
    String getText();

    void setText(String text);

    /** Releases the run's font once the label that holds it is disposed. */
    void dispose();
}
