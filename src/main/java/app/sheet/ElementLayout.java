/*
 * Works out which worksheet cells a drawn shape covers. The constructor copies ten anchor numbers
 * from a non-child owner into fields, and computeBounds turns four of them into a CellArea. It
 * then widens that area to take in an ObjectHolder's own cell and, for shape type codes 61 to 63,
 * the cell under an offset point that applyOffsets measures from the shape's size. expandBounds is
 * the only step that changes the area after it is created, and it only grows it.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

class ElementLayout {
    private int kind;
    private String label;
    private Shape owner;
    boolean ready = false;
    ArrayList<Object> values;
    private CellArea bounds;
    private int originY;
    private int originX;
    private double scaleY;
    private double scaleX;
    private int marginX;
    private double extentX;
    private int marginY;
    private double extentY;
    private double padY;
    private double padX;

    ElementLayout(Shape owner, int kind, String label) {
      this.owner = owner;
      this.kind = kind;
      this.label = label;
      owner.getAnchorType();
      // Only owners of kind 0 get a values list; for other kinds values stays null.
      if(this.owner.getKind() == 0) {
         this.values = new ArrayList<>();
      }

      // Child shapes skip anchoring, which leaves bounds null and every anchor field at zero.
      if(!this.owner.isChild()) {
         // The array is read by fixed position: indices 0, 2, 4 and 6 are cut to int and later
         // form the cell area, while the rest stay doubles.
         double[] resizeBounds = owner.getAnchorInfo();
         this.originX = (int)resizeBounds[2];
         this.originY = (int)resizeBounds[0];
         this.scaleX = resizeBounds[3];
         this.scaleY = resizeBounds[1];
         this.marginX = (int)resizeBounds[6];
         this.extentX = resizeBounds[7];
         this.marginY = (int)resizeBounds[4];
         this.extentY = resizeBounds[5];
         this.padX = resizeBounds[8];
         this.padY = resizeBounds[9];
         this.computeBounds();
      }

   }

   /**
    * Grows the area just enough to hold the given cell. A cell already inside leaves it unchanged,
    * so calls in any order give the same result.
    */
   private void expandBounds(int column, int row) {
      CellArea anchor = this.bounds;
      if(column < anchor.firstColumn) {
         anchor.firstColumn = column;
      }

      if(column > anchor.lastColumn) {
         anchor.lastColumn = column;
      }

      if(row < anchor.firstRow) {
         anchor.firstRow = row;
      }

      if(row > anchor.lastRow) {
         anchor.lastRow = row;
      }

   }

   private void computeBounds() {
      this.bounds = new CellArea();
      // Columns come from the Y getters and rows from the X getters, that is array indices 0 and 4
      // for columns and 2 and 6 for rows.
      this.bounds.firstColumn = this.getOriginY();
      this.bounds.lastColumn = this.getMarginY();
      this.bounds.firstRow = this.getOriginX();
      this.bounds.lastRow = this.getMarginX();
      if(this.getOwner() instanceof ObjectHolder) {
         ObjectHolder holder = (ObjectHolder)this.getOwner();
         this.expandBounds(holder.getCellState().getColumn(), holder.getCellState().getRow());
      }

      if(this.getOwner().getShapeTypeCode() == 62 || this.getOwner().getShapeTypeCode() == 61 || this.getOwner().getShapeTypeCode() == 63) {
         this.applyOffsets();
      }

   }

   private void applyOffsets() {
      float offsetX;
      float offsetY;
      // The offset has two sources: in BIFF8 workbooks it comes from numbers parsed from the fill
      // record, otherwise from entries 327 and 328 of the shape's property table.
      if(this.getOwner().getWorkbookSettings().getOwner().isBiff8()) {
         DataRecord4 settings = this.owner.getFillRecord();
         LiteralList literals = null;
         if(settings != null) {
            literals = settings.getChildren();
         }

         // A missing fill record or fewer than two literals falls back to the same fixed factors
         // used when parsing yields fewer than two numbers.
         if(settings != null && literals != null && literals.getCount() >= 2) {
            ArrayList parsed = new ArrayList();
            Iterator iterator = literals.iterator();

            while(iterator.hasNext()) {
               String text = ((LiteralValue)iterator.next()).getText().toLowerCase();
               // Only entries starting with "val" count; substring(4) drops those letters plus one
               // separator, and remainders that are not numeric are skipped.
               if(text.startsWith("val")) {
                  String value = text.substring(4).trim();
                  if(NameValidator.isNumeric(value)) {
                     BlobBuffer.add(parsed, PointMath.parse(value));
                  }
               }
            }

            // This offset is measured from the shape's centre as a fraction of its size in units
            // of 1/100000: width 200 and a first value of 20000 give 100 + 200 * 0.2 = 140.
            offsetX = this.owner.getWidth() / 2 + this.owner.getWidth() * (parsed.size() >= 2 ? NumberConverter.toFloat(parsed.get(0)) / 100000.0F : -0.20473F);
            offsetY = this.owner.getHeight() / 2 + this.owner.getHeight() * (parsed.size() >= 2 ? NumberConverter.toFloat(parsed.get(1)) / 100000.0F : 0.61957F);
         } else {
            float halfWidth = this.owner.getWidth() / 2;
            offsetX = this.owner.getWidth() * -0.20473F + halfWidth;
            float halfHeight = this.owner.getHeight() / 2;
            offsetY = this.owner.getHeight() * 0.61957F + halfHeight;
         }
      } else {
         PropertyTable handler = this.getOwner().getProperties().getOptions();
         if(handler.contains(327) && handler.contains(328)) {
            // These entries use a 21600 scale measured from the shape's edge, not its centre, so
            // 10800 puts the point at half the width.
            float adjustX = handler.getInt(327, 0);
            float adjustY = handler.getInt(328, 0);
            offsetX = adjustX / 21600.0F * this.owner.getWidth();
            offsetY = this.owner.getHeight() * (adjustY / 21600.0F);
         } else {
            offsetX = 0.051435184F * this.owner.getWidth();
            offsetY = 1.2056018F * this.owner.getHeight();
         }
      }

      // Walks whole cells from the area's first column and first row until the summed sizes reach
      // the offset, so the walk ends on the cell the offset point falls in.
      Worksheet worksheet = this.getOwner().getSheet().getWorksheet();
      int column = this.bounds.firstColumn;
      if(offsetX > 0.0F) {
         // The starting distance subtracts the shape's start within its first cell. With cell
         // sizes 300, a start of 100 and an offset of 700, the distances run 200, 500 and 800, so
         // the walk stops two cells on.
         int distance = worksheet.getRowHeightTwips(column) - this.getOwner().getTopPixel();
         while(distance < offsetX) {
            ++column;
            distance += worksheet.getRowHeightTwips(column);
         }
      } else if(offsetX < 0.0F) {
         // Negative offsets step back one cell at a time and stop at index 0; the row walk below
         // works the same way.
         for(int distance = -this.getOwner().getTopPixel(); distance > offsetX && column > 0; distance -= worksheet.getRowHeightTwips(--column)) {
         }
      }

      int row = this.bounds.firstRow;
      if(offsetY > 0.0F) {
         int distance = worksheet.getColumnWidthTwips(row) - this.getOwner().getTop();
         while(distance < offsetY) {
            ++row;
            distance += worksheet.getColumnWidthTwips(row);
         }
      } else if(offsetY < 0.0F) {
         for(int distance = -this.getOwner().getTop(); distance > offsetY && row > 0 && --row <= 1048575; distance -= worksheet.getColumnWidthTwips(row)) {
         }
      }

      // This only grows the area, so an offset point already inside it changes nothing.
      this.expandBounds(column, row);
   }

   public double getScaleX() {
      return this.scaleX;
   }

   public double getScaleY() {
      return this.scaleY;
   }

   public int getOriginX() {
      return this.originX;
   }

   public int getMarginX() {
      return this.marginX;
   }

   public double getExtentX() {
      return this.extentX;
   }

   public int getOriginY() {
      return this.originY;
   }

   public int getMarginY() {
      return this.marginY;
   }

   public double getExtentY() {
      return this.extentY;
   }

   public double getPadX() {
      return this.padX;
   }

   public double getPadY() {
      return this.padY;
   }

   /**
    * Returns the owner's kind, the same value that decided whether values was created.
    */
   int getLevel() {
      return this.owner.getKind();
   }

   Shape getOwner() {
      return this.owner;
   }

   CellArea getBounds() {
      return this.bounds;
   }
}
