package app.sheet;

import java.util.ArrayList;

/**
 * One conditional format of a pivot table (record 558, or 1147 in an extension block): its scope
 * and type codes, its priority, and the pivot areas (TextFormatting) it applies to.
 */
class SheetEntry {
    int firstIndex;
    int lastIndex;
    int flags;
    ArrayList rows = new ArrayList();
    /** Read from (and written to) the extension block, record 1147. */
    boolean extended;
}
