package app.sheet;

/**
 * Opens one custom view of the sheet (record 423, closed by record 424): the view's flag bits,
 * its state bits, its current width (zoom), then its title as a length-prefixed UTF-16 string.
 */
class RenderOptionsRecord extends BinaryRecordBase {
    RenderOptionsRecord(CustomView view) throws Exception {
        this.type = 423;
        String title = view.title;
        this.data = new byte[12 + 4 + (title == null ? 0 : title.length() * 2)];
        int flags = (view.isLabelsEnabled() ? 1 : 0) | (view.isAntialias() ? 2 : 0) | (view.isCompact() ? 4 : 0)
                | (view.isShadowed() ? 8 : 0) | (view.isRounded() ? 0x10 : 0) | (view.isBorderVisible() ? 0x80 : 0);
        ByteUtil.writeInt(this.data, 0, flags);
        ByteUtil.writeInt(this.data, 4, view.state);
        ByteUtil.writeInt(this.data, 8, view.getCurrentWidth());
        ByteUtil.writeString(this.data, 12, title);
    }
}
