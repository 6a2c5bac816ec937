/*
 * Base for byte sinks: subclasses must accept single int values and byte ranges, with or without a
 * source object, while getBytes and getHandle return null and isDone returns false unless
 * overridden.
 */
package app.sheet;

abstract class ByteSink {
   public abstract boolean accept(int value);

   public abstract boolean write(Object source, byte[] buffer, int offset, int length);

   public abstract boolean writeBytes(byte[] buffer, int offset, int length);

   public byte[] getBytes() {
      return null;
   }

   public boolean isDone() {
      return false;
   }

   public FormulaToken2 getHandle() {
      return null;
   }
}
