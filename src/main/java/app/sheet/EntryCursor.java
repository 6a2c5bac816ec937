package app.sheet;

import java.util.Iterator;
import java.util.Map;

/**
 * Steps through the entries of a map: moveNext goes to the next entry (false once all were
 * seen), getKey and getValue read the current one.
 */
class EntryCursor {
    private Iterator iterator;
    private Map.Entry current;

    EntryCursor(Map map) {
        this.iterator = map.entrySet().iterator();
    }

    boolean moveNext() {
        if (!this.iterator.hasNext()) {
            this.current = null;
            return false;
        }
        this.current = (Map.Entry) this.iterator.next();
        return true;
    }

    Object getKey() {
        return this.current.getKey();
    }

    Object getValue() {
        return this.current.getValue();
    }

    Object key() {
        return this.getKey();
    }

    Object value() {
        return this.getValue();
    }
}
