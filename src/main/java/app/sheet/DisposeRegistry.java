package app.sheet;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Objects that released their resources through dispose: their finalizer need not release them
 * again.
 */
class DisposeRegistry {

    private static final Set<Object> disposed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private DisposeRegistry() {
    }

    /**
     * Takes the object off the list of objects still waiting to be cleaned up.
     */
    static void unregister(Object target) {
        if (target != null) {
            disposed.add(target);
        }
    }
}
