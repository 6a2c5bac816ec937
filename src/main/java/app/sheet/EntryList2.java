/*
 * Keeps a Shape's list of DrawingState entries together with two limits, maxCValue and maxBValue.
 * The constructor reads the limits from the owner's property tags 323 and 322, and then registers
 * the list with the owner's properties. registerAndApply pushes the limits into each entry.
 * recomputeLimits rebuilds both limits from the spans of every entry and clears valid when a span
 * falls outside the 16-bit range. Entries are added one at a time or cloned from another list.
 */
package app.sheet;

public class EntryList2 extends ListBase {
    private Shape owner;
    long maxCValue = 0;
    long maxBValue = 0;
    boolean valid = true;

    EntryList2(Shape shape) {
        this.owner = shape;
        TaggedValue cLimit = shape.getProperties().getTable().find(323);
        if (cLimit != null) {
            // The tag payload must be an Integer, otherwise this cast throws; a missing tag leaves
            // the limit at 0.
            this.maxCValue = ((Integer) cLimit.getPayload()).intValue();
        }
        TaggedValue bLimit = this.owner.getProperties().getTable().find(322);
        if (bLimit != null) {
            this.maxBValue = ((Integer) bLimit.getPayload()).intValue();
        }
        registerAndApply();
    }

    private void registerAndApply() {
        this.owner.getProperties().register(this);
        for (int i = 0; i < getCount(); i++) {
            DrawingState drawingState = get(i);
            // The limits cross over: endOffset takes the B limit and startOffset takes the C
            // limit.
            drawingState.endOffset = this.maxBValue;
            drawingState.startOffset = this.maxCValue;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    int totalSize() {
        int i = 0;
        for (int i2 = 0; i2 < getCount(); i2++) {
            i += get(i2).computeSize();
        }
        return i;
    }

    int addEntry(DrawingState drawingState) {
        BlobBuffer.add(this.items, drawingState);
        // The list size minus one is the new entry's index if BlobBuffer.add appends to the end.
        return this.items.size() - 1;
    }

    void copyEntriesFrom(EntryList2 entryList2) {
        // Each source entry is copied into a new DrawingState, so the two lists do not hold the
        // same objects.
        for (DrawingState drawingState : (Iterable<DrawingState>) entryList2) {
            DrawingState drawingState2 = new DrawingState();
            drawingState2.copyFrom(drawingState);
            addEntry(drawingState2);
        }
    }

    void recomputeLimits() {
        // Both limits restart at 0, so with no spans at all they end at 0.
        this.maxCValue = 0L;
        this.maxBValue = 0L;
        for (int i = 0; i < getCount(); i++) {
            DrawingState drawingState = get(i);
            for (int i2 = 0; i2 < drawingState.getEntries().getCount(); i2++) {
                SpanList spans = drawingState.getEntries().get(i2).getSpans();
                if (spans.getCount() > 0) {
                    for (int i3 = 0; i3 < spans.getCount(); i3++) {
                        Span span = spans.get(i3);
                        // values outside the unsigned 16-bit range cannot be stored
                        if (span.getEnd() > 65535 || span.getEnd() < 0 || span.getStart() > 65535 || span.getStart() < 0) {
                            // Once cleared, valid stays false; this method never sets it back to
                            // true.
                            this.valid = false;
                        }
                        // Out-of-range values still raise the maxima, e.g. a span with start 3 and
                        // end 70000 gives maxBValue 70000 and maxCValue 3 and also clears valid.
                        if (span.getEnd() > this.maxBValue) {
                            this.maxBValue = span.getEnd();
                        }
                        if (span.getStart() > this.maxCValue) {
                            this.maxCValue = span.getStart();
                        }
                    }
                }
            }
        }
    }

    @Override
    public DrawingState get(int i) {
        return (DrawingState) this.items.get(i);
    }
}
