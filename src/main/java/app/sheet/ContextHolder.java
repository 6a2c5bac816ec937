package app.sheet;

import gfx.FontContext;
import docx.render.FontRegistry;

/**
 * ThreadLocal Holder for the LookupTable.
 */
public class ContextHolder {
    // ThreadLocal LookupTable instance
    private static ThreadLocal<LookupTable> current = new ContextFactory();

    /**
     * Get LookupTable instance.
     *
     * @return LookupTable instance
     */
    public static LookupTable getContext() {
        return current.get();
    }

    /**
     * Set LookupTable for the current thread.
     *
     * @param context context to set.
     */
    public static void setContext(LookupTable context) {
        // Affects only the calling thread.
        current.set(context);
    }

    /**
     * Looks up the entry of the current LookupTable, if any, and returns the
     * FontContext of the FontRegistry.
     *
     * @return FontContext instance
     */
    public static FontContext getContextOrDefault() {
        // The result of findEntry is discarded; the registry singleton is returned whether or not
        // a table is set.
        if (ContextHolder.getContext() != null) {
            ContextHolder.getContext().findEntry();
        }
        return FontRegistry.getInstance();
    }
}
