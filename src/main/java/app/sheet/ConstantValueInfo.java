package app.sheet;

/**
 * A range node of the project stream (node kind 3): a cell area and two shorts after the header
 * (RecordWriter2.writeTimer, RecordReader3.readMetrics); the binary writer (CryptoHeader2) writes
 * its start, end and extra values.
 */
class ConstantValueInfo extends BaseNode {
    CellArea area;
    int first;
    int second;
    int startValue;
    int endValue;
    long extraValue;

    public int getKind() {
        return 3;
    }
}
