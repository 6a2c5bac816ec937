package app.sheet;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies of maps, and cursors over their entries.
 */
class MapHelper {
    static <K, V> HashMap<K, V> copy(Map<K, V> map) {
        return new HashMap<K, V>(map);
    }

    static EntryCursor entries(Map map) {
        return new EntryCursor(map);
    }
}
