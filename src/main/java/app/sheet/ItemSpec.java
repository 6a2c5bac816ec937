/*
 * Holds a parent style, label, name and hint, with x, y and index starting at -1.
 */
package app.sheet;

class ItemSpec {
    WorkbookCellStyle parent;
    String label;
    String name;
    String hint;
    int x;
    int y;
    int index;

    ItemSpec() {
        this.x = this.y = this.index = -1;
    }
}
