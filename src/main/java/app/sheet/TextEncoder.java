package app.sheet;

class TextEncoder {
   private Workbook3 config;
   private PlainTextEncoder plainEncoder;
   private FormulaRenderer gzipEncoder;

   TextEncoder(Workbook3 config) {
      this.config = config;
      this.plainEncoder = new PlainTextEncoder(config);
      this.gzipEncoder = new FormulaRenderer(config);
   }

   String encode(int type, int position, byte[] bytes, int offset, int length, boolean flag) {
      // Both encoders take the same arguments. The new formula engine renders the tokens itself;
      // the old one reads them back as CellIndex.parseFormula wrote them.
      return CellConstants.newFormulaEngine ? this.gzipEncoder.toFormula(type, position, bytes, offset, length, flag) : this.plainEncoder.toFormula(type, position, bytes, offset, length, flag);
   }

   String encodeWithDefault(int type, byte[] bytes, int offset, int length, boolean flag) {
      // Passes -1 as the position.
      return this.encode(type, -1, bytes, offset, length, flag);
   }

   /** Formula text ("=" first) of stored token bytes at the given cell; type -1 when the data leads with its size. */
   String decode(int type, byte[] bytes, int row, int column, boolean flag) {
      return this.encodeWithDefault(type, bytes, row, column, flag);
   }
}
