package app.sheet;

/**
 * Where PresetGeometryRenderer.buildPath stopped in a preset's command list (index) and point table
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
