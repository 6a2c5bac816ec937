package app.sheet;

class RangeEntry extends BaseNode {

    @Override
    public int getKind() {
        return 10;
    }

    /**
     * lastIndex starts at -1; count and size start at 0.
     */
    int lastIndex = -1;
    int count;
    int size;
    CellArea range;


    // A plain start and end pair, as ListRecordAdapter keeps them and RecordHeader writes them.
    int start;
    int end;
}
