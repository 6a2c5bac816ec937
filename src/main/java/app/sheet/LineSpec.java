package app.sheet;

/**
 * Named settings of a format, in the order they were added (KeyedEntry items).
 */
class LineSpec extends ListBase {

    void add(String key, Object value) {
        BlobBuffer.add(items, new KeyedEntry(key, value));
    }
}
