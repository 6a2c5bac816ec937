/*
 * Holds descriptive strings, a child list, style references and a flags word, initially 79, for
 * the pivot table that owns it.
 */
package app.sheet;

import java.util.ArrayList;

class ShapeProperties {
    String altText;
    ArrayList children;
    String description;
    String hint;
    String label;
    String name;
    PivotTable owner;
    String tooltip;
    short styleRef = 0;
    short styleRefExt = 0;
    int width = 512;
    int flags = 79;

    ShapeProperties(PivotTable pivotTable) {
        this.owner = pivotTable;
    }

    /**
     * Clears the mask bits, then sets them all when z is true.
     */
    void setFlag(boolean z, int i) {
        this.flags = (this.flags & (~i)) | (z ? i : 0);
    }

    /**
     * Only the low 16 bits take part, so a mask above them tests false.
     */
    boolean hasFlag(int i) {
        return (i & (this.flags & 65535)) != 0;
    }

    // The name of the table's data source (getDataSourceName / setDataSourceName); null until set.
    String source;
}
