package app.sheet;

/**
 * A position in a LineDocument's elements, starting before the first.
 */
class LineCursor {
    private final LineDocument document;
    private int index = -1;

    LineCursor(LineDocument document) {
        this.document = document;
    }

    /** Moves to the next element; false past the last. */
    boolean moveNext() {
        if (index + 1 >= document.getCount())
            return false;
        index++;
        return true;
    }

    Element getCurrent() {
        return index < 0 ? null : document.get(index);
    }
}
