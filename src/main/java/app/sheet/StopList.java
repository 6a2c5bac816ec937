package app.sheet;

/**
 * The colour stops of a gradient fill (GradientFillSettings), in the order they were added.
 */
class StopList extends ListBase {
    int addStop(ArgbColor color, float position) {
        BlobBuffer.add(this.items, new StopEntry(color, position));
        return this.items.size() - 1;
    }

    StopEntry getStop(int index) {
        return (StopEntry) this.items.get(index);
    }

    StopEntry get(int index) {
        return getStop(index);
    }

    /**
     * Same count, and at each index the same colour and position.
     */
    boolean sameStops(StopList other) {
        if (other == null || other.getCount() != getCount()) {
            return false;
        }
        for (int i = 0; i < getCount(); i++) {
            StopEntry a = getStop(i);
            StopEntry b = other.getStop(i);
            if (a.getOpacity() != b.getOpacity()) {
                return false;
            }
            if (a.getStyle() == null ? b.getStyle() != null : b.getStyle() == null || a.getStyle().getArgb() != b.getStyle().getArgb()) {
                return false;
            }
        }
        return true;
    }
}
