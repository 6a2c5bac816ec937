package app.sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The walls or the floor of a 3-D chart: their fill, their line, and the box the layout placed
 * them in (centre x, middle, width, inner height and depth of the plot, with its points), which
 * ChartLayoutPass copies from the laid-out chart.
 */
class JShape extends FillFormat {
    private Track lineTrack;
    float centerX;
    float middle;
    float width;
    float height;
    float depth;
    final ArrayList points = new ArrayList();

    JShape(Chart owner) {
        super(owner, owner);
    }

    Track getLineTrack() {
        if (lineTrack == null) {
            lineTrack = new Track(getOwner(), this);
        }
        return lineTrack;
    }

    void setGeometry(float centerX, float middle, float width, float height, float depth) {
        this.centerX = centerX;
        this.middle = middle;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    void addPoints(List points) {
        BlobBuffer.appendAll(this.points, points);
    }
}
