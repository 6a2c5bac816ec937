package app.sheet;

/**
 * A chart part that has only a line (ShapeStyle kind 3): its line format, made on first use.
 */
class LineOnlyChartPart {
    private Chart owner;
    private Track track;

    LineOnlyChartPart(Chart owner) {
        this.owner = owner;
    }

    Track getTrack() {
        return this.track;
    }

    Track getOrCreateTrack() {
        if (this.track == null) {
            this.track = new Track(this.owner, this);
        }
        return this.track;
    }
}
