package app.sheet;

/**
 * Where a picture fill (fill type 4) points into the drawing's picture list: the zero-based
 * index of its picture, -1 when it points at none. Removing or inserting pictures shifts it
 * (ElementList).
 */
class FrameState {
    int index = -1;
}
