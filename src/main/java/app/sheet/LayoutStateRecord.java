package app.sheet;

/**
 * Record 405 of the binary revision log, opening a LayoutState: the node header (its kind carries
 * the column index), the keep-together flag and the current box, as
 * BinaryAttributeParser.readCodeInfo reads them. ChartWriter writes its child states and the
 * closing record 406 after it.
 */
class LayoutStateRecord extends BinaryRecordBase {
    private LayoutState state;
    private Workbook workbook;

    LayoutStateRecord(LayoutState state, Workbook workbook) {
        this.state = state;
        this.workbook = workbook;
        this.type = 405;
        this.buildBuffer();
    }

    private void buildBuffer() {
        this.data = new byte[31];
        int offset = (new ClassMemberInfo(this.state, true)).writeTo(this.data);
        this.data[offset] = (byte) (this.state.keepTogether ? 1 : 0);
        offset++;
        ByteUtil.writeArea(this.state.currentBox, this.data, offset);
    }
}
