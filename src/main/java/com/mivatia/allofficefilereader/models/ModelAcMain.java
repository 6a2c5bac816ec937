package com.mivatia.allofficefilereader.models;

/** One tile of the reader's home grid: its label and its icon. */
public class ModelAcMain {
    private final String itemName;
    private final int itemImageId;

    public ModelAcMain(String itemName, int itemImageId) {
        this.itemName = itemName;
        this.itemImageId = itemImageId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemImageId() {
        return itemImageId;
    }
}
