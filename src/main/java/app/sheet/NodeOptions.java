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

    /** Load settings the workbook reader consults when it hands its maps on. */
    static class Settings {
        /** Whether the load keeps its index map for saving the workbook back. */
        boolean enabled;
    }

    final Settings settings = new Settings();
    /** A load without a record limit keeps its index map as well (Integer.MAX_VALUE). */
    int limit;
    /** The index map the load keeps for saving (the file's indexes to the workbook's). */
    HashMap cache = new HashMap();

    /** The parse context a table's column formulas are compiled with, made by createToken. */
    ParseContext token;

    /** Makes the parse context for the workbook of this load (the xls token form until set). */
    void createToken() {
        this.token = new ParseContext(this.workbook, 0);
        this.token.init();
    }
}
