package app.sheet;

/**
 * A line style (PackedLineStyle) that also carries one byte value; asInt, asUnsigned and isFixed are
 * its own (no supertype declares them).
 */
class ByteTag extends PackedLineStyle {
   private byte value;

   public ByteTag(int header0, int attr0, int headIndex, byte path) {
      super(header0, attr0, headIndex);
      value = path;
   }

   public ByteTag(int header0, int[] headI, int[] realJ, byte path) {
      super(header0, headI, realJ);
      value = path;
   }

   /**
    * Masks to 0..255, so a stored byte of -1 reads as 255.
    */
   public int asInt() {
      return value & 255 & 0xff;
   }


   public int asUnsigned() {
      // Same unsigned 0..255 value as asInt.
      return value & 255 & 255;
   }

   public boolean isFixed() {
      return true;
   }
}
