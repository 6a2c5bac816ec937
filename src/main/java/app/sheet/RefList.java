package app.sheet;

import java.util.ArrayList;

/**
 * The areas that formulas refer to within one column of a sheet, in the order they were found.
 */
class RefList {
    private ArrayList areas = new ArrayList();

    void add(CellArea area) {
        this.areas.add(area);
    }

    int getCount() {
        return this.areas.size();
    }

    CellArea get(int index) {
        return (CellArea) this.areas.get(index);
    }
}
