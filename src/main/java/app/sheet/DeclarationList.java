/*
 * A Declaration, built with two empty strings, that collects child Declaration entries in a list.
 */
package app.sheet;

import app.sheet.BlobBuffer;

import java.util.ArrayList;

class DeclarationList extends Declaration {
    protected ArrayList items;

    public DeclarationList() {
        super("", "");
        this.items = new ArrayList();
    }

    public void addItem(Declaration cityConf) {
        BlobBuffer.append(this.items, cityConf);
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * Returns the live list, so a caller's edits change this declaration's contents.
     */
    public ArrayList getItems() {
        return this.items;
    }
}
