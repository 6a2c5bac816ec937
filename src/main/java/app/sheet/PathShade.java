package app.sheet;

/**
 * The shape of a ShadeFill that spreads from a rectangle, its sides in CellConstants'
 * adjustment scale from the left and top edge (left, top) and from the right and bottom edge.
 */
class PathShade {
    int left;
    int top;
    int right;
    int bottom;
}
