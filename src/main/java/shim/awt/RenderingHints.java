/*
 * RenderingHints stores hint values in a HashMap keyed by HintKey and exposes it through the Map
 * interface. Only get, put and clone work; every other Map method and toString, equals and
 * hashCode throw IllegalArgumentException. Keys compare by identity, so a value can be found again
 * only with the exact HintKey instance used to store it. The predefined keys are ten distinct
 * instances, and every predefined value is null.
 */
package shim.awt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RenderingHints implements Map, Cloneable {
    /**
     * Each hintKey constant is a separate instance, so the ten constants never collide as map
     * keys.
     */
    public static final HintKey hintKey1 = new HintKey();
    /**
     * Every hintValue constant is null, so get cannot tell a key set to one of these values from a
     * key that was never set.
     */
    public static final Object hintValue1 = null;
    public static final Object hintValue2 = null;
    public static final Object hintValue3 = null;
    public static final HintKey hintKey2 = new HintKey();
    public static final Object hintValue4 = null;
    public static final Object hintValue5 = null;
    public static final Object hintValue6 = null;
    public static final HintKey hintKey3 = new HintKey();
    public static final Object hintValue7 = null;
    public static final Object hintValue8 = null;
    public static final Object hintValue9 = null;
    public static final HintKey hintKey4 = new HintKey();
    public static final Object hintValue10 = null;
    public static final Object hintValue11 = null;
    public static final Object hintValue12 = null;
    public static final Object hintValue13 = null;
    public static final Object hintValue14 = null;
    public static final Object hintValue15 = null;
    public static final Object hintValue16 = null;
    public static final Object hintValue17 = null;
    public static final HintKey hintKey5 = new HintKey();
    public static final HintKey hintKey6 = new HintKey();
    public static final Object hintValue18 = null;
    public static final Object hintValue19 = null;
    public static final Object hintValue20 = null;
    public static final HintKey hintKey7 = new HintKey();
    public static final Object hintValue21 = null;
    public static final Object hintValue22 = null;
    public static final Object hintValue23 = null;
    public static final HintKey hintKey8 = new HintKey();
    public static final Object hintValue24 = null;
    public static final Object hintValue25 = null;
    public static final Object hintValue26 = null;
    public static final HintKey hintKey9 = new HintKey();
    public static final Object hintValue27 = null;
    public static final Object hintValue28 = null;
    public static final Object hintValue29 = null;
    public static final HintKey hintKey10 = new HintKey();
    public static final Object hintValue30 = null;
    public static final Object hintValue31 = null;
    public static final Object hintValue32 = null;

    /**
     * Set by every constructor, and clone gives each copy its own map.
     */
    HashMap hints;

    public RenderingHints() {
        // Initial capacity 7 only sizes the map at the start; it grows as entries are added.
        hints = new HashMap(7);
    }

    /**
     * Holds the one hint given.
     */
    public RenderingHints(HintKey hintkey, Object obj) {
        // Stored directly, without the isCompatibleValue2 check that put applies.
        hints = new HashMap(7);
        hints.put(hintkey, obj);
    }

    public RenderingHints(Map<HintKey, ?> map) {
        hints = new HashMap(7);
        // A null map leaves the hints empty, and entries are copied without the compatibility
        // check that put applies.
        if (map != null) {
            hints.putAll(map);
        }
    }

    /**
     * 不允许clear
     */

    public void clear() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#clear()");
    }

    public Object clone() {
        try {
            // super.clone copies the field reference, so the map is cloned next to keep the two
            // objects from sharing one map. The keys and values themselves are still shared.
            RenderingHints rh = (RenderingHints) super.clone();
            if (hints != null) {
                rh.hints = (HashMap) hints.clone();
            }
            return rh;
        } catch (CloneNotSupportedException e) {
            // Not reached, since the class implements Cloneable.
            throw new InternalError();
        }
    }

    public boolean containsKey(Object key) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#containsKey(java.lang.Object)");
    }

    public boolean containsValue(Object v) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#containsValue(java.lang.Object)");
    }

    /**
     * 不允许使用
     */

    public Set entrySet() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#entrySet()");
    }

    public boolean equals(Object o) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#equals(java.lang.Object)");
    }

    public Object get(Object key) {
        // A key that is not a HintKey throws ClassCastException, and a HintKey that was never
        // stored returns null.
        return hints.get((HintKey) key);
    }

    /**
     * 不允许使用
     */

    public int hashCode() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#hashCode()");
    }

    public boolean isEmpty() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#isEmpty()");
    }

    /**
     * 不允许使用
     */

    public Set keySet() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#keySet()");
    }

    public Object put(Object key, Object value) {
        // A key that is not a HintKey throws ClassCastException. The value check is left to the
        // key, and a plain HintKey accepts anything, so put then replaces and returns any previous
        // value.
        if (!((HintKey) (key)).isCompatibleValue2(value)) {
            throw new IllegalArgumentException(value + " incompatible with " + key);
        }
        return hints.put((HintKey) key, value);
    }

    /**
     * 不允许使用
     */

    public void putAll(Map arg0) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#putAll(java.util.Map)");
    }

    /**
     * 不允许使用
     */

    public Object remove(Object key) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#remove(java.lang.Object)");
    }

    /**
     * 不允许使用
     */

    public int size() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#size()");
    }

    /**
     * 不允许使用
     */

    public String toString() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#toString()");
    }

    /**
     * 不允许使用
     */

    public Collection values() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#values()");
    }

    /**
     * equals and hashCode use identity and toString throws, so keys can only be told apart by identity (==).
     */
    public static class HintKey {


        /**
         * A key names no type for its values, so every value is compatible.
         */
        public boolean isCompatibleValue2(Object obj) {
            return true;
        }

        /**
         * Identity equality keeps each key instance as its own map entry, even when two keys are
         * otherwise alike.
         */
        public boolean equals(Object obj) {
            return this == obj;
        }

        public int hashCode() {
            // The identity hash matches the == equality above, so equal keys always share a hash.
            return System.identityHashCode(this);
        }

        public String toString() {
            throw new IllegalArgumentException("Unsupported API: Key#toString()");
        }

    }

}
