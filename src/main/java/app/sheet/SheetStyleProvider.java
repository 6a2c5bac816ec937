/*
 * Presents the workbook's cell styles plus one extra pending slot at index count, where count is
 * captured at construction. append and addStyle only replace the pending style and return count,
 * so at most one new style is held at a time. indexOf always returns -1.
 */
package app.sheet;

class SheetStyleProvider implements SheetStyles {
   private HwWorkbook styles;
   private WorkbookCellStyle pending;
   private int count;

   SheetStyleProvider(StyleRemapper remapper) {
      this.styles = (HwWorkbook)remapper.context.getSheets().getCellTable();
      this.count = this.styles.getCount();
   }

   @Override
   public WorkbookCellStyle getStyle(int index) {
      if (index == this.count) {
         return this.pending;
      } else {
         // Example with count 20: index 20 gives the pending style, while 25 or -1 falls back to
         // style 15.
         return index > -1 && index < this.count ? this.styles.getStyle(index) : this.styles.getStyle(15);
      }
   }

   @Override
   public WorkbookCellStyle getStyleByName(String name) {
      return this.styles.findByName(name);
   }

   @Override
   public boolean isEmpty() {
      return false;
   }

   @Override
   public int size() {
      return this.count + 1;
   }

   @Override
   public WorkbookCellStyle getStyleAt(int index) {
      if (index == this.count) {
         return this.pending;
      } else {
         // Unlike getStyle, this gives null for indexes out of range and for index 15 itself.
         return index >= 0 && index != 15 && index <= this.count ? this.styles.getStyle(index) : null;
      }
   }

   @Override
   public void setStyle(int index, WorkbookCellStyle style) {
      // Index count sets the pending style. Indexes below count, negatives included, go to the
      // workbook; higher indexes are ignored.
      if (index == this.count) {
         this.pending = style;
      }

      if (index < this.count) {
         this.styles.setStyle(index, style);
      }

   }

   @Override
   public int addStyle(WorkbookCellStyle style, CopyContext context) {
      return this.append(style);
   }

   @Override
   public int indexOf(WorkbookCellStyle style) {
      return -1;
   }

   @Override
   public int append(WorkbookCellStyle style) {
      this.pending = style;
      return this.count;
   }
}
