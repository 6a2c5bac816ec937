package app.sheet;

import java.util.ArrayList;

/**
 * The differential formats of a binary workbook, in file order, for the records that refer to them
 * by index.
 */
class DXFSet {
    private ArrayList entries = new ArrayList();

    ArrayList getEntries() {
        return this.entries;
    }
}
