/*
 * Holds a style record: a type, flags, an index range, an optional values list, optional top and
 * bottom ColorDefinitions and two optional Cursor5 formats, which the ensure methods create on
 * demand. copyFrom deep-copies these from another record and sameAs compares them; the owner and
 * key set at construction are never copied or compared. Flags start at 14 until setFlags or
 * copyFrom changes them.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.BlobBuffer;

class CellStyle4 {

    private Object key;
    private Cursor5 primaryFormat, secondaryFormat;

    ColorDefinition topBorder, bottomBorder;
    String label;
    int firstIndex, lastIndex;

    private int flags;
    private ArrayList values;
    int type;

    Workbook owner;

    CellStyle4(Workbook owner, Object key) {
        this.owner = owner;
        this.key = key;
        flags = 14;
    }

    Cursor5 getPrimaryFormat() {
        return primaryFormat;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * A non-null label is copied and ends the copy at once, leaving every other field as it was.
     * Otherwise each nullable part is rebuilt as a new object from the source's, and a null part
     * in the source leaves this record's own part untouched rather than clearing it.
     */
    void copyFrom(CellStyle4 defString) {
        label = defString.label;
        if (label != null) {
            return;
        }

        type = defString.type;
        if (defString.values != null) {
            // A new list is made so the two records do not share one list object.
            values = new ArrayList();
            BlobBuffer.copy(values, defString.values);
        }
        firstIndex = defString.firstIndex;
        lastIndex = defString.lastIndex;

        if (defString.topBorder != null) {
            topBorder = new ColorDefinition(true);
            topBorder.copyFrom(defString.topBorder);
        }
        if (defString.bottomBorder != null) {
            bottomBorder = new ColorDefinition(true);
            bottomBorder.copyFrom(defString.bottomBorder);
        }

        flags = defString.flags;

        if (defString.secondaryFormat != null) {
            secondaryFormat = new Cursor5();
            secondaryFormat.copyFrom(defString.secondaryFormat);
        }

        if (defString.primaryFormat != null) {
            primaryFormat = new Cursor5();
            primaryFormat.copyFrom(defString.primaryFormat);
        }

    }

    /**
     * Lazily creates the primary format so callers always get a non-null one, whereas
     * getPrimaryFormat may return null.
     */
    public Cursor5 ensurePrimaryFormat() {
        if (primaryFormat == null) {
            primaryFormat = new Cursor5();
        }
        return primaryFormat;
    }

    /**
     * For every optional part, both null counts as equal and exactly one null as different. The
     * values lists are compared only by size, not content, and label is not compared at all.
     */
    boolean sameAs(CellStyle4 src) {
        if (type != src.type) {
            return false;
        }

        if (values != null || src.values != null) {
            if (values == null || src.values == null) {
                return false;
            } else if (values.size() != src.values.size()) {
                return false;
            }
        }

        if (firstIndex != src.firstIndex) {
            return false;
        }
        if (lastIndex != src.lastIndex) {
            return false;
        }

        if (topBorder != null || src.topBorder != null) {
            if (topBorder == null || src.topBorder == null) {
                return false;
            } else if (!topBorder.sameAs(src.topBorder)) {
                return false;
            }
        }
        if (bottomBorder != null || src.bottomBorder != null) {
            if (bottomBorder == null || src.bottomBorder == null) {
                return false;
            } else if (!bottomBorder.sameAs(src.bottomBorder)) {
                return false;
            }
        }

        if (flags != src.flags) {
            return false;
        }

        if (secondaryFormat != null || src.secondaryFormat != null) {
            if (secondaryFormat == null) {
                return false;
            } else if (src.secondaryFormat == null) {
                return false;
            } else {
                if (!secondaryFormat.sameAs(src.secondaryFormat)) {
                    return false;
                }
            }
        }
        if (primaryFormat != null || src.primaryFormat != null) {
            if (primaryFormat == null) {
                return false;
            } else if (src.primaryFormat == null) {
                return false;
            } else if (!primaryFormat.sameAs(src.primaryFormat)) {
                return false;
            }
        }

        return true;
    }

    Cursor5 getSecondaryFormat() {
        return secondaryFormat;
    }

    Cursor5 ensureSecondaryFormat() {
        if (secondaryFormat == null) {
			secondaryFormat = new Cursor5();
		}
        return secondaryFormat;
    }

    public int getFlags() {
        return flags;
    }

    /** The fill's type (ShapeStyle.applyFillType sets 2); sameAs and copyFrom compare and copy it. */
    void setType(int type) {
        this.type = type;
    }
}
