package app.sheet;

class ItemSpec {
    CellStyle3 parent;
    String label;
    String name;
    String hint;
    int x;
    int y;
    int index;

    ItemSpec() {
        // All three start at -1, not Java's default zero.
        this.x = this.y = this.index = -1;
    }
}
