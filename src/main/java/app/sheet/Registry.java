package app.sheet;

/**
 * Declares no fields or methods.
 */
class Registry {

    // Objects whose dispose() has run: their finalizer is then no longer due. Held weakly, so a
    // disposed object can still be collected.
    private static final java.util.Map<Object, Boolean> disposed = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, Boolean>());

    // Called at the end of dispose(): takes the object off finalization.
    static void unregister(Object item) {
        disposed.put(item, Boolean.TRUE);
    }

    static void remove(Object item) {
        unregister(item);
    }
}
