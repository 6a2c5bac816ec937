package app.sheet;

/**
 * The per-thread slot of ContextHolder: a thread that has set no LookupTable reads null, and the
 * callers then fall back to the default and system fonts.
 */
class ContextFactory extends ThreadLocal<LookupTable> {
}
