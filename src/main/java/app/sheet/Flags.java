/*
 * Holds a cell style's locked and hidden settings as enabled and visible; read copies them out of
 * a style and write puts them back.
 */
package app.sheet;

class Flags {
   boolean enabled;
   boolean visible = false;

   Flags() {
      this.enabled = true;
   }

   /**
    * Returns null when neither the style nor its parent is specified; otherwise the values still
    * come from the style itself, not its parent.
    */
   static Flags read(WorkbookCellStyle style) {
      if(!style.isSpecified()) {
         WorkbookCellStyle parent = style.getParent();
         if(parent == null || !parent.isSpecified()) {
            return null;
         }
      }

      Flags flags = new Flags();
      flags.enabled = style.isLocked();
      flags.visible = style.isHidden();
      return flags;
   }

   void write(WorkbookCellStyle style) {
      style.setLocked(this.enabled);
      style.setHidden(this.visible);
   }

   boolean sameAs(Flags other) {
      boolean enabled = this.enabled;
      boolean otherEnabled = other.enabled;
      return enabled == otherEnabled && this.visible == other.visible;
   }
}
