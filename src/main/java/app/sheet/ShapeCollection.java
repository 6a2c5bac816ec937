/*
 * Keeps the ParsedObject items of a Workbook3 in order. Lookups by id or by rowIndex return the
 * first match or null. The bulk methods pass a sheet's row deletes, inserts and shifts on to each
 * item or to its reader, and disposeAll closes every reader.
 */
package app.sheet;

import java.util.Iterator;

class ShapeCollection extends ListBase {
    Workbook3 owner;

    int counter;

    ShapeCollection(Workbook3 workbook3) {
        this.owner = workbook3;
        this.counter = 0;
    }

    @Override
    public Object get(int index) {
        return getShapeAtIndex(index);
    }

    public ParsedObject getShapeAtIndex(int index) {
        return (ParsedObject) this.items.get(index);
    }

    ParsedObject findShapeById(long id) {
        for (int i = 0; i < this.items.size(); i++) {
            ParsedObject parsedObjectGet = (ParsedObject) this.items.get(i);
            // Only the low 32 bits of id are compared: id 0x1_0000_0005 matches colIndex 5.
            if (parsedObjectGet.colIndex == (id & 4294967295L)) {
                return parsedObjectGet;
            }
        }
        return null;
    }

    /**
     * Readers are closed but the items stay in the list; items without a reader are skipped.
     */
    void disposeAll() {
        Iterator it = iterator();
        while (it.hasNext()) {
            ParsedObject parsedObject = (ParsedObject) it.next();
            if (parsedObject.reader != null) {
                parsedObject.reader.close();
            }
        }
    }

    void applyToAll(int worksheet, int index, Sheet sheet) {
        for (int i = 0; i < getCount(); i++) {
            // Each item, in list order, gets delete with the same three arguments;
            // applyToAllWithContext does the same with insert.
            getShapeAtIndex(i).delete(worksheet, index, sheet);
        }
    }

    void applyToAllWithContext(int worksheet, int index, Sheet sheet, Selection selection) {
        for (int i = 0; i < getCount(); i++) {
            getShapeAtIndex(i).insert(worksheet, index, sheet);
        }
    }

    ParsedObject findShapeByType(int type) {
        for (int i = 0; i < this.items.size(); i++) {
            ParsedObject parsedObjectGet = (ParsedObject) this.items.get(i);
            // Returns the first item whose rowIndex equals type, or null.
            if (parsedObjectGet.rowIndex == type) {
                return parsedObjectGet;
            }
        }
        return null;
    }

    void addShape(ParsedObject parsedObject) {
        BlobBuffer.add(this.items, parsedObject);
    }

    void removeShape(ParsedObject parsedObject) {
        this.items.remove(parsedObject);
    }

    /**
     * Rows were removed at row of sheet (shift is minus their count): each cache's data source is
     * told, as for inserted rows below.
     */
    void shiftRemoved(int row, int shift, Sheet sheet) {
        // Items whose reader is null are skipped.
        for (int i = 0; i < getCount(); i++) {
            TableValue source = getShapeAtIndex(i).reader;
            if (source != null) {
                source.onRemove(row, -shift, sheet);
            }
        }
    }

    void shiftInserted(int row, int shift, Sheet sheet, Object context) {
        // Items whose reader is null are skipped; each other reader gets onInsert with the same
        // row and sheet.
        for (int i = 0; i < getCount(); i++) {
            TableValue source = getShapeAtIndex(i).reader;
            if (source != null) {
                source.onInsert(row, -shift, sheet);
            }
        }
    }
}
