package app.sheet;

/**
 * The format cache of a shape, text object or chart fill: its line, fill, shadow and 3-D format
 * records, each built on first use against the owner's workbook. A part never asked for stays
 * null, so the owners can tell "no format yet" from a default one.
 */
class RecordSource {
   Workbook workbook;
   Object owner;
   // Where the owner takes its colours from: 2 the stored fill colour, 3 the last transform item.
   int mode;
   StyleRecord line;
   BaseRecord fill;
   ShadowEffect shadow;
   ThreeDFormat threeDFormat;

   RecordSource(Workbook workbook, Object owner) {
      this.workbook = workbook;
      this.owner = owner;
   }

   StyleRecord getLine() {
      if(this.line == null) {
         this.line = new StyleRecord(this);
      }

      return this.line;
   }

   BaseRecord getFill() {
      if(this.fill == null) {
         this.fill = new BaseRecord(this);
      }

      return this.fill;
   }

   ShadowEffect getShadow() {
      if(this.shadow == null) {
         this.shadow = new ShadowEffect(this);
      }

      return this.shadow;
   }

   ThreeDFormat getThreeDFormat() {
      if(this.threeDFormat == null) {
         this.threeDFormat = new ThreeDFormat(this);
      }

      return this.threeDFormat;
   }

   int getMode() {
      return this.mode;
   }

   void setMode(int mode) {
      this.mode = mode;
   }

   /**
    * Takes the source's parts: a part the source has is copied into ours, one it lacks is dropped.
    */
   void copyFrom(RecordSource source, CopyContext context) {
      this.mode = source.mode;
      if(source.line == null) {
         this.line = null;
      } else {
         this.getLine().copyFrom(source.line, context);
      }

      if(source.fill == null) {
         this.fill = null;
      } else {
         this.getFill().copyFields(source.fill, context);
      }

      if(source.shadow == null) {
         this.shadow = null;
      } else {
         this.getShadow().copyFrom(source.shadow, context);
      }

      if(source.threeDFormat == null) {
         this.threeDFormat = null;
      } else {
         this.getThreeDFormat().copyFrom(source.threeDFormat, context);
      }
   }

   /** The line format record (the part a cell-style accessor applies), built on first use. */
   StyleRecord getStyle() {
      return getLine();
   }
}
