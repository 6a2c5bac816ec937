package app.sheet;

/**
 * Called by dispose() methods once an object has released its resources itself, so that its
 * finalizer need not do it again. A Java finalizer cannot be unregistered; the objects guard
 * their finalize() by their own disposed flag, so nothing is left to do here.
 */
final class Finalizers {

   private Finalizers() {
   }

   static void suppress(Object disposed) {
   }
}
