/*
 * Keeps an indexed list of cell areas plus an int of bit flags, where setFlag(bits, true) clears
 * those bits and false sets them.
 */
package app.sheet;

import java.util.ArrayList;

public class IgnoredErrorRanges {
    int flags;
    ArrayList items = new ArrayList();

    IgnoredErrorRanges() {
    }

    public int addItem(CellArea styleGroup) {
        BlobBuffer.append(this.items, styleGroup);
        return this.items.size() - 1;
    }

    public boolean isFlagClear(int i) {
        return (i & this.flags) == 0;
    }

    public void setFlag(int i, boolean z) {
        this.flags = z ? (~i) & this.flags : i | this.flags;
    }
}
