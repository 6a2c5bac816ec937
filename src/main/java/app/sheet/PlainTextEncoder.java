package app.sheet;

/**
 * Turns stored formula token bytes back into "=" and the formula's text, read as the book's
 * formulas are (the xls token form) at the cell's place: the reverse of CellIndex.parseFormula.
 */
class PlainTextEncoder {
   private final Workbook3 book;

   PlainTextEncoder(Workbook3 book) {
      this.book = book;
   }

   /**
    * The token layouts are FormulaRenderer's: an explicit size means the tokens occupy
    * [base, base+size); base -1 (with size -1) means a 4-byte token size leads the data; otherwise
    * the tokens run from base to the end. row and column are the formula's cell. Null when the
    * tokens can't be read back.
    */
   String toFormula(int base, int size, byte[] data, int row, int column, boolean replace) {
      int offset = base;
      int length;
      if (size != -1) {
         length = size;
      } else if (base == -1) {
         length = ByteCodec.readInt(data, 0);
         offset = 4;
      } else {
         length = data.length - base;
      }
      ParseContext context = new ParseContext(this.book.getOwner(), 0, false);
      context.init();
      context.row = row;
      context.column = (short) column;
      context.currentRow = row;
      context.currentCol = column;
      try {
         StringBuilder out = new StringBuilder();
         context.appendFormula(data, offset, length, out);
         return out.toString();
      } catch (RuntimeException e) {
         return null;
      }
   }
}
