// Stand-in for AXVideoTimelineView (com.aghajari, not served): what the timeline reports while its
// handles move.
package com.aghajari.axvideotimelineview;

public interface AXTimelineViewListener {
    void onLeftProgressChanged(float progress);

    void onRightProgressChanged(float progress);

    void onDurationChanged(long duration);

    void onPlayProgressChanged(float progress);

    void onDraggingStateChanged(boolean isDragging);
}
