package app.sheet;

/**
 * Edits of a StringBuilder in place.
 */
class BuilderOps {

    /** Appends count copies of c; a count of 0 or less appends nothing. */
    static void appendRepeated(StringBuilder builder, char c, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
    }

    /** Replaces every occurrence of oldText, scanning on after each replacement. */
    static void replaceAll(StringBuilder builder, String oldText, String newText) {
        int index = builder.indexOf(oldText);
        while (index >= 0) {
            builder.replace(index, index + oldText.length(), newText);
            index = builder.indexOf(oldText, index + newText.length());
        }
    }
}
