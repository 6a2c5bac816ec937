package app.sheet;

/**
 * Declares no fields or methods.
 */
class Registry {

    // Called at the end of dispose() to take the object off finalization. The JVM keeps no
    // finalization queue an object can leave, and every caller's finalize() already does nothing
    // once dispose() has set its disposed flag, so there is nothing left to record here.
    static void unregister(Object item) {
    }

    static void remove(Object item) {
        unregister(item);
    }
}
