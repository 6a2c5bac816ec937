package app.sheet;

/**
 * Marks an object as disposed for the finalizer. Java cannot take an object off the finalizer
 * queue, and every owner that calls this keeps a disposed flag that makes its finalize do nothing
 * after dispose, so there is nothing more to record here.
 */
final class Disposer {

	private Disposer() {
	}

	static void remove(Object disposed) {
	}
}
