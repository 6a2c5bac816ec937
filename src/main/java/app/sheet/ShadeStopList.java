package app.sheet;

/**
 * The stops of a ShadeFill in order; StrokeTableCodec reads and writes them as the binary drawing
 * format's colour table.
 */
class ShadeStopList extends ListBase {
    private final ShadeFill fill;

    ShadeStopList(ShadeFill fill) {
        this.fill = fill;
    }

    // The fill the stops belong to, whose workbook resolves their colours.
    ShadeFill getSheet() {
        return fill;
    }

    @Override
    ShadeStop get(int index) {
        return (ShadeStop) items.get(index);
    }

    void add(int index, ShadeStop stop) {
        items.add(index, stop);
    }

    void addEntry(ShadeStop stop) {
        BlobBuffer.add(items, stop);
    }
}
