package app.sheet;

/**
 * A chart element drawn as a filled shape with an outline, kept by a chart group
 * (ChartSeriesSource.getShapeRef): its fill and its line format, each made on first use.
 * ShapeStyle kind 9 reads these.
 */
class Pair {
    private Chart model;
    private Object owner;
    private FillFormat fillFormat;
    private Track track;

    Pair(Chart model, Object owner) {
        this.model = model;
        this.owner = owner;
    }

    Object getOwner() {
        return this.owner;
    }

    FillFormat getFillFormat() {
        return this.fillFormat;
    }

    FillFormat getOrCreateFillFormat() {
        if (this.fillFormat == null) {
            this.fillFormat = new FillFormat(this.model, this);
        }
        return this.fillFormat;
    }

    Track getTrack() {
        return this.track;
    }

    Track getOrCreateTrack() {
        if (this.track == null) {
            this.track = new Track(this.model, this);
        }
        return this.track;
    }
}
