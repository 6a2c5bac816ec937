package app.sheet;

/**
 * Where ShapeRenderer4.buildPath stopped in a preset's command list (index) and point table
 * (pointIndex), so the next call goes on from there.
 */
class PathCursor {
    int index;
    int pointIndex;

    PathCursor(int start) {
        this.index = start;
        this.pointIndex = start;
    }
}
