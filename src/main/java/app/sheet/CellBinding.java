/*
 * Holds a mutable label and an untyped value, which subclasses pair with their own code and size.
 */
package app.sheet;

public abstract class CellBinding {
   private String label;
   private Object value;

   public abstract int getCode();

   public void setValue(Object value) {
      this.value = value;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public abstract int getSize();

   /**
    * Resets both fields to null, the state a new instance starts in.
    */
   public void clear() {
      this.value = null;
      this.label = null;
   }

   public Object getValue() {
      return this.value;
   }

   public String getLabel() {
      return this.label;
   }
}
