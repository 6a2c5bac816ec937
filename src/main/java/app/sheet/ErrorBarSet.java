package app.sheet;

/**
 * The entries of one series' points that carry their own formatting (ChildEntry), kept in point
 * index order. get(i) is by position; getEntryAt(index) looks a point up and gives null when it
 * has no entry; find(index) makes the entry on first use, as the data label records that target
 * one point need it.
 */
class ErrorBarSet extends ListBase {
    private Series series;

    ErrorBarSet(Series series) {
        this.series = series;
    }

    int size() {
        return getCount();
    }

    @Override
    ChildEntry get(int position) {
        return (ChildEntry) items.get(position);
    }

    /** Position of the entry of the point, or -(insertion point) - 1 when it has none. */
    private int search(int pointIndex) {
        int low = 0;
        int high = items.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int index = get(mid).index;
            if (index < pointIndex) {
                low = mid + 1;
            } else if (index > pointIndex) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    ChildEntry getEntryAt(int pointIndex) {
        int position = search(pointIndex);
        return position < 0 ? null : get(position);
    }

    ChildEntry find(int pointIndex) {
        int position = search(pointIndex);
        if (position >= 0) {
            return get(position);
        }
        ChildEntry entry = new ChildEntry(series, pointIndex);
        items.add(-(position + 1), entry);
        return entry;
    }

    /** Gives this series an entry for each of the source's points, with their formats copied. */
    void copyFrom(ErrorBarSet source, CopyContext context) {
        for (int i = 0; i < source.size(); i++) {
            ChildEntry from = source.get(i);
            ChildEntry to = find(from.index);
            to.getPointOverride().copyFrom(from.getPointOverride(), context);
            if (from.getTextStyle() != null) {
                to.ensureTextStyle().copyFrom(from.getTextStyle(), context);
            }
        }
    }

    /**
     * A series' name changed: its points' labels read the name when their text is resolved
     * (TextStyle.getResolvedText), so no entry keeps a copy to drop.
     */
    void invalidate() {
    }
}
