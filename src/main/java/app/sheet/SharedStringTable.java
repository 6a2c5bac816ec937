/*
 * Collects SheetOptions2 items in the inherited list and tracks the largest getMaxRows value seen.
 * It also keeps a name and a namespace URI, which default to the SpreadsheetML main namespace.
 */
package app.sheet;

import java.util.ArrayList;

public class SharedStringTable extends ListBase {

    private ArrayList items;
    private String name;
    private String namespaceUri;
    private int maxLength;
    private Workbook3 workbook;

    SharedStringTable(Workbook3 workbook0) {
        maxLength = 0;
        namespaceUri = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        name = "";
        items = new ArrayList();
        workbook = workbook0;
    }

    int addItem(SheetOptions2 item) {
        // The maximum only grows: adding items with 10 and then 4 leaves 10.
        if (maxLength < item.getMaxRows()) {
            maxLength = item.getMaxRows();
        }
        BlobBuffer.add(super.items, item);
        // Returns the index of the item just added, so the first call on an empty list returns 0.
        return super.items.size() - 1;
    }

    ArrayList getItems() {
        return items;
    }

    void setMaxLength(int val) {
        maxLength = val;
    }

    void setName(String val) {
        name = val;
    }

    String getName() {
        return name;
    }

    void setNamespaceUri(String val) {
        namespaceUri = val;
    }

    String getNamespaceUri() {
        return namespaceUri;
    }

    int getMaxLength() {
        return maxLength;
    }

    @Override
    public SheetOptions2 get(int idx) {
        // Reads the inherited list, the same one that addItem fills.
        return (SheetOptions2) super.items.get(idx);
    }
}
