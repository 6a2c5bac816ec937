/*
 * Holds an id, a cell area parsed from a reference string, a style and a depth for one Sheet.
 */
package app.sheet;

class ModelHolder {
   private int id;
   CellArea model;
   private StyleData style;
   private int depth = 0;
   private Sheet owner;

   ModelHolder(Sheet owner) {
      this.owner = owner;
   }

   int getId() {
      return this.id;
   }

   /**
    * Also raises the owning sheet's maxId counter whenever this id exceeds it.
    */
   void setId(int id) {
      this.id = id;
      if(this.owner.getCounters().maxId < this.id) {
         this.owner.getCounters().maxId = this.id;
      }

   }

   void setModel(String reference) {
      this.model = CellArea.parse(reference);
   }

   void setStyle(StyleData style) {
      this.style = style;
   }

   String getModelName() {
      return this.model.toA1();
   }

   void setDepth(int depth) {
      this.depth = depth;
   }

   int getDepth() {
      return this.depth;
   }

   StyleData getStyle() {
      return this.style;
   }
}
