/*
 * Stores PayloadHolder items in the inherited list. Both add methods append through BlobBuffer.add
 * and return the new item's position, which is the list size minus one.
 */
package app.sheet;

public class BlobTable extends ListBase {

    BlobTable() {
    }

    int addEntry(PayloadHolder holder) {
        BlobBuffer.add(items, holder);
        return items.size() - 1;
    }

    public int addBlob(byte[] data, byte[] hint) {
        PayloadHolder holder = new PayloadHolder(data, hint);
        BlobBuffer.add(items, holder);
        return items.size() - 1;
    }

    @Override
    public PayloadHolder get(int index) {
        return (PayloadHolder) items.get(index);
    }

}
