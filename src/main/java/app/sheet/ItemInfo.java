/*
 * Holds an item's title, path, hidden and read-only flags and a metadata block list, with getters
 * and setters for the two flags.
 */
package app.sheet;

public class ItemInfo {
    String title;
    boolean hidden;
    boolean readOnly;
    /**
     * Built with each instance, so getMetadata returns a list from the start unless the field is
     * reassigned.
     */
    BlockList metadata = new BlockList();

    ItemInfo() {
    }

    public String getName() {
        return this.title;
    }

    public BlockList getMetadata() {
        return this.metadata;
    }

    public String getPath() {
        return this.path;
    }

    String name;

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public void setReadOnly(boolean b) {
        this.readOnly = b;
    }

    String path;
}
