/*
 * Drawing node with a text label and an int bit set tested and set by mask; copyFrom copies both
 * before running the base copy.
 */
package app.sheet;

class FlaggedEntry extends DrawingNode {
   String label = "";
   private int flags;

   FlaggedEntry(Workbook workbook, Element element, int index) {
      super(workbook, element, index);
   }

   boolean hasFlag3(int mask) {
      return (mask & this.flags) != 0;
   }

   void addFlag3(int mask) {
      this.flags |= mask;
   }

   @Override
   void copyFrom(DrawingNode source, CopyContext context) {
      // Fails with ClassCastException for any other node type.
      FlaggedEntry other = (FlaggedEntry)source;
      this.flags = other.flags;
      this.label = other.label;
      super.copyFrom(source, context);
   }
}
