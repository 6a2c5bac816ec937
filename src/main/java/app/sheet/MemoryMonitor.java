package app.sheet;

/**
 * Memory use of long exports: how much of the heap is in use, and asking the runtime to collect
 * what the finished pages left behind.
 */
final class MemoryMonitor {
    private MemoryMonitor() {
    }

    /** Bytes of heap in use; collect first runs a collection so only live data is counted. */
    static long sample(boolean collect) {
        Runtime runtime = Runtime.getRuntime();
        if (collect)
            runtime.gc();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    static void collect() {
        System.gc();
    }

    /** Runs the finalizers of what collect found unreachable, so their resources go too. */
    @SuppressWarnings("deprecation")
    static void release() {
        System.runFinalization();
    }
}
