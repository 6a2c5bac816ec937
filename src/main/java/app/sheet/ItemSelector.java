/*
 * Remembers a pivot table chosen from its owner's workbook, along with an index that starts at -1
 * and the name last searched for.
 */
package app.sheet;

class ItemSelector {
   PivotTable selected;
   int index = -1;
   String name = "";
   CachePivotTableList owner;
   boolean ready;

   ItemSelector(CachePivotTableList owner) {
      this.owner = owner;
      this.ready = false;
   }

   int getIndex() {
      return this.index;
   }

   void setIndex(int index) {
      this.index = index;
   }

   void selectByName(String name) {
      this.name = name;
      Workbook3 workbook = this.owner.host.getWorkbook();

      for(int sheetIndex = 0; sheetIndex < workbook.getCount(); ++sheetIndex) {
         Sheet sheet = workbook.get(sheetIndex);

         for(int tableIndex = 0; tableIndex < sheet.getPivotTables().getCount(); ++tableIndex) {
            PivotTable table = sheet.getPivotTables().get(tableIndex);
            // The first match in sheet order, then table order, wins and ends the search. With no
            // match, selected keeps its earlier value even though name has already changed.
            if (table.getDataCaption().equals(this.name)) {
               this.selected = table;
               return;
            }
         }
      }

   }

   String getName() {
      return this.name;
   }
}
