package app.sheet;

import java.util.HashMap;

/**
 * One sheet part of a binary workbook as its record readers see it: the sheet it fills, the names
 * bound while reading (boundNames, keyed "\0s" and the name), the workbook's defined names by
 * name (nameTable, each a NameEntry), the default custom-view title and the header and footer
 * texts read from the part.
 */
class WorkbookContext {
    Sheet sheet;
    HashMap boundNames = new HashMap();
    HashMap nameTable;
    String defaultTitle;
    String oddHeader;
    String evenHeader;
    String leftFooter;
    String rightFooter;

    /** The workbook the sheet belongs to. */
    Workbook getWorkbook() {
        return this.sheet.getWorkbook().getOwner();
    }

    // The sheet part's relationships, id to target part, as the package gives them.
    HashMap relationships;

    /** The part a relationship id of the sheet points to; the id itself while it is not known. */
    String findType(String id) {
        Object target = this.relationships == null || id == null ? null : this.relationships.get(id);
        return target != null ? target.toString() : id;
    }

    /** The defined name of that name, or null when the workbook has none (or no name table). */
    NameEntry lookupName(String name) {
        if (this.nameTable == null || name == null) {
            return null;
        }
        return (NameEntry) this.nameTable.get(name);
    }
}
