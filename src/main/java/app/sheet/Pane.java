package app.sheet;

/**
 * One formattable part of a chart (a wall, floor, drop line ...): its fill and its line, each
 * made on first use by the getOrCreate methods.
 */
class Pane {
    private Chart owner;
    private FillFormat fillFormat;
    private Track track;

    Pane(Chart owner) {
        this.owner = owner;
    }

    FillFormat getFillFormat() {
        return this.fillFormat;
    }

    FillFormat getOrCreateFillFormat() {
        if (this.fillFormat == null) {
            this.fillFormat = new FillFormat(this.owner, this);
        }
        return this.fillFormat;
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
