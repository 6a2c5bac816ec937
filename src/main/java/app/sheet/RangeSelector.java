/*
 * Holds a chosen cell style for a slicer region, either as a stored style or as a position in the
 * owning workbook's hidden-sheets list, plus a level fixed at construction. select records both
 * forms at once, and resolve copies from whichever is available.
 */
package app.sheet;

class RangeSelector {
   WorkbookCellStyle selection;
   private SlicerRegionList owner;
   int index = -1;
   private int level;

   RangeSelector(SlicerRegionList owner, int level) {
      this.owner = owner;
      this.level = level;
   }

   private Workbook3 getOwnerModel() {
      // Climbs from the region list through its owner and parent to the workbook model.
      return this.owner.getOwner().getParent().getOwner();
   }

   /**
    * Builds a new WorkbookCellStyle on every call and copies into it. A stored selection wins over the
    * index.
    */
   public WorkbookCellStyle resolve() {
      WorkbookCellStyle style = new WorkbookCellStyle(this.getOwnerModel());
      if(this.selection != null) {
         style.copyFrom(this.selection);
         return style;
      } else if(this.index == -1) {
         // Neither a selection nor an index is set, so this returns null instead of the fresh
         // style.
         return this.selection;
      } else {
         style.copyFrom(this.getOwnerModel().getHiddenSheets().get(this.index));
         return style;
      }
   }

   void select(WorkbookCellStyle style) {
      this.selection = style;
      // The index comes from the hidden-sheets lookup, so it follows whatever indexOf reports for
      // a style that is not in the list.
      this.index = this.getOwnerModel().getHiddenSheets().indexOf(style);
   }

   int getLevel() {
      return this.level;
   }

   /**
    * Starts at 0, and nothing in this class assigns it.
    */
   int key;

   int getKey() {
      return this.key;
   }
}
