package app.sheet;

/**
 * The shadow part of a RecordSource. It is made on first use (Shape.getShadow), so its presence
 * on the source is what tells a shape with a shadow format from one without.
 */
class ShadowEffect {
    RecordSource holder;

    ShadowEffect(RecordSource holder) {
        this.holder = holder;
    }

    /**
     * Takes the source's shadow; the part holds nothing beyond its presence on its own holder.
     */
    void copyFrom(ShadowEffect source, CopyContext context) {
    }
}
