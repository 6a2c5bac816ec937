/*
 * A list whose setListener adds each SheetContext2 to items through BlobBuffer.append instead of
 * replacing anything; items come back cast to SheetContext2, or to Widget through shapeAt.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class ShapeList4 extends ListBase implements CountSource {
    ShapeList4() {
    }

    @Override
    public void setListener(SheetContext2 widgetSource) {
        BlobBuffer.append(items, widgetSource);
    }

    @Override
    public Object get(int i) {
        return itemAt(i);
    }

    public SheetContext2 itemAt(int i) {
        return (SheetContext2) items.get(i);
    }

    Widget shapeAt(int i) {
        return (Widget) items.get(i);
    }
}
