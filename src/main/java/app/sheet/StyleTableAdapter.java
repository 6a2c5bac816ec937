/*
 * Presents a workbook's cell style table to a StyleImporter as SheetStyles. Lookups and setStyle
 * pass straight through, and adding always goes through append because indexOf reports no match.
 * append registers the style and treats any index above the highest seen so far as new: it checks
 * the index against maxStyleCount, then adds the style's font, a number format if one is needed,
 * and notifies the owner.
 */
package app.sheet;

class StyleTableAdapter implements SheetStyles {
   private StyleImporter owner;
   private HwWorkbook styles;
   private int initialCount;
   private int highestIndex;

   StyleTableAdapter(StyleImporter owner) {
      this.owner = owner;
      this.styles = (HwWorkbook)owner.source.workbook.getSheets().getCellTable();
      this.initialCount = this.styles.getCount();
      // Indexes up to initialCount - 1 existed before this adapter, so only later indexes count as
      // new.
      this.highestIndex = this.initialCount - 1;
   }

   @Override
   public WorkbookCellStyle getStyle(int index) {
      return this.styles.getStyle(index);
   }

   @Override
   public WorkbookCellStyle getStyleByName(String name) {
      return this.styles.getStyleByName(name);
   }

   @Override
   public boolean isEmpty() {
      return false;
   }

   @Override
   public int size() {
      return this.styles.getCount();
   }

   @Override
   public WorkbookCellStyle getStyleAt(int index) {
      return this.styles.getStyleAt(index);
   }

   @Override
   public void setStyle(int index, WorkbookCellStyle style) {
      this.styles.setStyle(index, style);
   }

   /**
    * Returns -1 until a second new style arrives: with initialCount 10, the first new index 10
    * makes highestIndex 10, which is not above 10, and the next makes it 11, after which this
    * returns 10.
    */
   int nextIndex() {
      return this.highestIndex <= this.initialCount ? -1 : this.initialCount;
   }

   @Override
   public int addStyle(WorkbookCellStyle style, CopyContext context) {
      return this.append(style);
   }

   @Override
   public int indexOf(WorkbookCellStyle style) {
      // It always reports not found, so callers fall back to append.
      return -1;
   }

   @Override
   public int append(WorkbookCellStyle style) {
      int index = this.styles.registerStyle(style);
      // A lower index is a style already in the table, such as a duplicate, and returns without
      // side effects. If the limit is hit, the exception leaves highestIndex unchanged.
      if (index > this.highestIndex) {
         if (index >= this.owner.source.maxStyleCount) {
            throw new CellShiftException(10, "You have used too many different styles.");
         }

         this.highestIndex = index;
         WorkbookCellStyle added = this.styles.getStyle(index);
         ColorInfo font = added.getColorInfo();
         if (font != null) {
            this.owner.target.getFonts().add(font);
         }

         // A style with format index 0 but a non-empty format string gets that string registered
         // in the target, and the returned index is stored on the style.
         if (added.getNumberFormatIndex() == 0) {
            String format = added.getNumberFormatString();
            if (format != null && !"".equals(format)) {
               added.setFormatIndex(this.owner.target.registerNumberFormat(format));
            }
         }

         this.owner.onStyleAdded(added, index);
      }

      return index;
   }
}
