/*
 * Returns raw HashMaps created by CollectionFactory.createHashMap.
 */
package app.util;

import java.util.HashMap;

import app.core.CollectionFactory;

public class MapFactory {
    public static HashMap createMap() {
        return CollectionFactory.createHashMap();
    }
}
