package app.sheet;

public class FormulaInfo {
   int rowIndex;
   int colIndex;
   int rowCount;
   int colCount;
   /**
    * Both start at -1 until assigned.
    */
   int sheetId = -1;
   int styleIndex = -1;
   FormulaParser parseTree;
   String formulaText;
   String displayText;
   String notes;

   FormulaInfo(Sheet sheet) {
      this.parseTree = new FormulaParser(sheet, this);
      // getFormula and getDisplayText read tokens.get(0), so the token list must be non-empty.
      this.parseTree.setFormula("A1");
   }

   public FormulaParser getParseTree() {
      return this.parseTree;
   }

   public int getSheetId() {
      return this.sheetId;
   }

   public int getRowIndex() {
      return this.rowIndex;
   }

   public int getColIndex() {
      return this.colIndex;
   }

   public int getColCount() {
      return this.colCount;
   }

   public String getFormula() {
      FormulaParser parser = this.getParseTree();
      if(parser != null) {
         // Type 1 yields the first operand's text, or "" when its value is null. Type 5 yields the
         // formatted top-10 count. Every other type falls back to the stored formulaText.
         FilterColumn token = (FilterColumn)parser.columns.get(0);
         switch(token.getFilterType()) {
         case 1:
            CustomFilter operand = ((CustomFilters)token.getFilter()).get(0);
            return operand.getValue() == null?"":ValueMath.toText(operand.getValue());
         case 2:
         case 3:
         case 4:
         default:
            return this.formulaText;
         case 5:
            return ShortMapper.format(((Top10Filter)token.getFilter()).getCount());
         }
      } else {
         return this.formulaText;
      }
   }

   public String getDisplayText() {
      FormulaParser parser = this.getParseTree();
      if(parser != null) {
         FilterColumn token = (FilterColumn)parser.columns.get(0);
         switch(token.getFilterType()) {
         case 1:
            CustomFilters operands = (CustomFilters)token.getFilter();
            // The second operand is used only when at least two are present. Otherwise the stored
            // displayText is used.
            return operands.getCount() > 1?ValueMath.toText(operands.get(1).getValue()):this.displayText;
         case 2:
         case 3:
         case 4:
         default:
            return this.displayText;
         }
      } else {
         return this.displayText;
      }
   }

   /** A pivot table's query tag record as read (PivotTable.formulaInfo): its 14 fixed bytes, its text and the value after it. */
   byte[] data;
   String text;
   int value;

   /** For a query tag record, which has no filter. */
   FormulaInfo() {
   }
}
