package app.sheet;

/**
 * A range node of the project stream (node kind 3): a cell area and two numbers after the header
 * (RevisionLogWriter.writeTimer, RevisionLogReader.readMetrics; BinaryAttributeParser.readModuleInfo).
 */
class ConstantValueInfo extends BaseNode {
    CellArea area;
    int first;
    int second;

    public int getKind() {
        return 3;
    }
}
