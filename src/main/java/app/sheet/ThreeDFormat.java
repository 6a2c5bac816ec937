package app.sheet;

/**
 * The 3-D format part of a RecordSource. It is made on first use (Shape.getThreeDFormat), so its
 * presence on the source is what tells a shape with a 3-D format from one without.
 */
class ThreeDFormat {
    RecordSource holder;

    ThreeDFormat(RecordSource holder) {
        this.holder = holder;
    }

    /**
     * Takes the source's 3-D format; the part holds nothing beyond its presence on its own holder.
     */
    void copyFrom(ThreeDFormat source, CopyContext context) {
    }
}
