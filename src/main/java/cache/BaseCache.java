package cache;

import java.util.Hashtable;

/** A cache over a table that its subclass fills: the table is handed in at construction. */
public class BaseCache {
    protected final Hashtable table;

    public BaseCache(Hashtable table) {
        this.table = table;
    }
}
