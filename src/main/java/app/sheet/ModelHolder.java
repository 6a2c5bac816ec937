package app.sheet;

class ModelHolder {
   private int id;
   CellArea model;
   private StyleInfo style;
   private int depth = 0;
   private Sheet owner;

   ModelHolder(Sheet owner) {
      this.owner = owner;
   }

   int getId() {
      return this.id;
   }

   /**
    * The sheet's maxId is kept as a high-water mark and never lowered here.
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

   void setStyle(StyleInfo style) {
      this.style = style;
   }

   /**
    * setModel must have run first, or model is null.
    */
   String getModelName() {
      return this.model.toA1();
   }

   void setDepth(int depth) {
      this.depth = depth;
   }

   int getDepth() {
      return this.depth;
   }

   StyleInfo getStyle() {
      return this.style;
   }
}
