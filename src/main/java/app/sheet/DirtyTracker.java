package app.sheet;

/**
 * A style engine that tells whether the rows it serves changed since it was put in place
 * (StyleRemapper then rewrites the style indexes of the rows).
 */
interface DirtyTracker {

    boolean isDirty();
}
