package app.core;

import java.util.HashMap;

/** Makes the helpers' collections. */
public class CollectionFactory {
    public static HashMap createHashMap() {
        return new HashMap();
    }
}
