package app.sheet;

import java.util.HashMap;

/**
 * Index maps of one binary workbook load: the file's cell format (style) indexes to the workbook's
 * style indexes, and the file's font indexes to the workbook's fonts.
 */
class NodeOptions {
    Workbook workbook;
    private int[] recordIndexes = new int[0];
    private HashMap nameMap;

    /** Makes room for count style indexes of the file; earlier entries are dropped. */
    void reserve(int count) {
        this.recordIndexes = new int[count];
    }

    void setRecordIndex(int fileIndex, int index) {
        this.recordIndexes[fileIndex] = index;
    }

    /** The workbook style index of the file's cell format index. */
    int resolveColor(int fileIndex) {
        return this.recordIndexes[fileIndex];
    }

    HashMap getNameMap() {
        return this.nameMap;
    }

    void setNameMap(HashMap nameMap) {
        this.nameMap = nameMap;
    }
}
