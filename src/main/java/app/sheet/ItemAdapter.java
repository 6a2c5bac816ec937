package app.sheet;

class ItemAdapter extends FormulaToken2 {
   private Workbook3 owner;

   public ItemAdapter(Workbook3 owner) {
      this.owner = owner;
   }

   @Override
   public int kind() {
      return 0;
   }

   @Override
   public Workbook3 getSheets() {
      return this.owner;
   }

   /**
    * Blank whenever the workbook's owner is not in single mode (as CellEvaluator: formula-token mode).
    */
   @Override
   public boolean isBlank() {
      return !this.owner.getOwner().isSingleMode();
   }
}
