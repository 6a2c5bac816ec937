package app.sheet;

/** The conditional formats of a pivot table (SheetEntry), in record order. */
class SheetEntryList extends ListBase {

    int size() {
        return this.items.size();
    }

    /** The entry at index; asking for the index after the last adds a new entry there. */
    @Override
    SheetEntry get(int index) {
        while (this.items.size() <= index) {
            this.items.add(new SheetEntry());
        }
        return (SheetEntry) this.items.get(index);
    }
}
