/*
 * Holds a line's drawing settings: a width kept in EMUs, a two-state mode, and ten small
 * enumerations packed into the int flags, each in its own bit range. Every setter maps its public
 * value to a stored code and writes it into its range without touching the other bits. It then
 * sets a bit in dirty, so isSet can report which settings were given explicitly. Getters decode
 * the codes back, so each setter and getter pair round-trips its accepted values, and unlisted
 * values fall to one default. The colour, transparency and gradient readers depend on the fill
 * type from the base class.
 */
package app.sheet;

public class StyleRecord extends BaseRecord
{
   // Packed style settings; each setter marks its own bit in dirty.
   private int flags;
   /**
    * Width in EMUs (12700 per point); the default 9525 gives a weight of 0.75 points.
    */
   private int size = 9525;
   private int mode;

   ExtraData extra;

   /**
    * One bit per setting group, set by markDirty: 0 size, 1 fill, 2 vertical, 3 line, 4 spacing, 5
    * border, 6 horizontal and wrap, 8 rotation, 9 cell and print, 11 mode; a shared bit cannot
    * tell its two setters apart.
    */
   int dirty;

   StyleRecord(RecordSource source)
   {
      super(source);
   }

   /**
    * Copies size, flags and mode but not extra, and dirty only when there is no context or it is
    * not a full copy, so a full copy keeps this record's own dirty bits.
    */
   void copyFrom(StyleRecord record, CopyContext context)
   {
      this.size = record.size;

      this.flags = record.flags;
      this.mode = record.mode;

      if (context == null || !context.fullCopy)
         this.dirty = record.dirty;

      super.copyFields(record, context);
   }

   void setMode(int mode)
   {
      // Any value other than 1 is stored as 0.
      int value = mode == 1 ? 1 : 0;
      this.mode = value;
      markDirty(11);
   }

   void setSize(int size)
   {
      this.size = size;
      markDirty(0);
   }

   void markDirty(int index)
   {
      dirty |= (1 << index);
   }

   boolean isSet(int index)
   {
      // Shifts the wanted bit down to position 0; isSet(6) is true after either setWrapMode or
      // setHorizontalAlign.
      return ((dirty >> index) & 1) != 0;
   }

   boolean hasValue()
   {
      // True for every fill type except 1, including types this class does not decode.
      return getFillType() != 1;
   }

   public int getWrapMode()
   {
      // Bits 22-23: stored 1 reads 0, stored 2 reads 2, and 0 or 3 read 1.
      int value = (flags >> 22) & 3;
      switch (value)
      {
         case 1:
            return 0;
         case 2:
            return 2;
      }
      return 1;
   }

   public int getBorderType()
   {
      // Bits 16-19 hold a permuted code: stored 2 reads 3, 3 reads 5, 5 reads 2, and any code
      // above 5 reads 0.
      int value = (flags >> 16) & 15;
      switch (value)
      {
         case 1:
            return 1;
         case 2:
            return 3;
         case 3:
            return 5;
         case 4:
            return 4;
         case 5:
            return 2;
      }
      return 0;
   }

   public int getHorizontalAlign()
   {
      int value = (flags >> 20) & 3;
      switch (value)
      {
         case 1:
            return 0;
         case 2:
            return 2;
      }
      return 1;
   }

   public int getLineStyle()
   {
      // Bits 8-11 are compared unshifted; stored 0 and every unlisted code read 2.
      int value = flags & 0xF00;
      switch (value)      
      {
         case 0x100:
            return 3;
         case 0x200:
            return 1;
         case 0x300:
            return 0;
      }
      return 2;
   }

   public int getFillMode()
   {
      int value = flags & 0xF;
      switch (value)
      {
         case 1:
            return 1;
         case 2:
            return 2;
         case 3:
            return 3;
         case 4:
            return 4;
      }
      return 0;
   }

   public int getVerticalAlign()
   {
      // Bits 4-7, unshifted; value 6 has no code of its own and is what a stored 0 reads as.
      int value = flags & 0xF0;
      switch (value)
      {
         case 0x10:
            return 0;
         case 0x20:
            return 1;
         case 0x30:
            return 2;
         case 0x40:
            return 3;
         case 0x50:
            return 4;
         case 0x60:
            return 5;
         case 0x70:
            return 7;
      }
      return 6;
   }

   public int getPrintMode()
   {
      // The arithmetic shift drags the sign bit down, and the mask of 3 removes it, so a stored 2
      // (0x80000000, a negative int) still reads 2.
      int value = (flags >> 30) & 3;
      switch (value)
      {
         case 1:
            return 0;
         case 2:
            return 2;
      }
      return 1;
   }

   public int getRotation()
   {
      // Same permuted table as getBorderType, applied to bits 24-27.
      int value = (flags >> 24) & 15;
      switch (value)
      {
         case 1:
            return 1;
         case 2:
            return 3;
         case 3:
            return 5;
         case 4:
            return 4;
         case 5:
            return 2;
      }
      return 0;
   }

   public int getCellMode()
   {
      // Bits 28-29, decoded like wrap mode.
      int value = (flags >> 28) & 3;
      switch (value)
      {
         case 1:
            return 0;
         case 2:
            return 2;
      }
      return 1;
   }

   public int getSpacing()
   {
      // A stored 0 reads 0 here, while 0x4000 and every unlisted code read 2.
      int value = (flags & 0xF000);
      switch (value)
      {
         case 0:
            return 0;
         case 0x1000:
            return 3;
         case 0x2000:
            return 1;
      }
      return 2;
   }

   public double getSizeInches()
   {
      return UnitConverter.pixelsToInchesK(getSize());
   }

   int getModeValue()
   {
      // Masks the low two bits; only a stored 1 reads 1.
      int value = this.mode & 3;
      return value == 1 ? 1 : 0;
   }

   ExtraData getExtra()
   {
      // Created on the first request and kept, so later calls return the same object.
      if (extra == null)
         extra = new ExtraData();

      return extra;
   }

   int getSize()
   {
      return this.size;
   }

   public void setWrapMode(int value)
   {
      switch (value)
      {
         case 0:
            value = 1;
            break;
         case 2:
            value = 2;
            break;
         default:
            value = 0;
      }

      // Clearing the range with the inverse mask first keeps the other packed settings;
      // setWrapMode(1) takes the default and stores 0, which getWrapMode reads back as 1.
      flags = (flags & (~0xC00000)) | (value << 22);
      markDirty(6);
   }

   public void setBorderType(int value)
   {
      switch (value)
      {
         case 1:
            value = 1;
            break;
         case 2:
            value = 5;
            break;
         case 3:
            value = 2;
            break;
         case 4:
            value = 4;
            break;
         case 5:
            value = 3;
            break;
         default:
            value = 0;
      }

      // Inverse of the getBorderType table: setBorderType(2) stores 5, which reads back as 2.
      flags = (flags & (~0xF0000)) | (value << 16);
      markDirty(5);
   }

   public void setHorizontalAlign(int value)
   {
      switch (value)
      {
         case 0:
            value = 1;
            break;
         case 2:
            value = 2;
            break;
         default:
            value = 0;
      }

      // Same code mapping as setWrapMode, on bits 20-21, and it marks the same dirty bit 6.
      flags = (flags & (~0x300000)) | (value << 20);
      markDirty(6);
   }

   public void setLineStyle(int value)
   {
      switch (value)
      {
         case 0:
            value = 0x300;
            break;
         case 1:
            value = 0x200;
            break;
         case 3:
            value = 0x100;
            break;
         default:
            value = 0;
      }

      // Line codes are already in position, so no shift is needed; value 2 clears the range.
      flags = (flags & (~0xF00)) | value;
      markDirty(3);
   }

   public void setFillMode(int value)
   {
      switch (value)
      {
         case 1:
            value = 1;
            break;
         case 2:
            value = 2;
            break;
         case 3:
            value = 3;
            break;
         case 4:
            value = 4;
            break;
         default:
            value = 0;
      }

      // Values 1 to 4 are stored as they are; anything else clears the low four bits and reads
      // back as 0.
      flags = (flags & (~0xF)) | value;
      markDirty(1);
   }

   @Override
   ArgbColor getStyleDefaults()
   {
      return ArgbColor.black();
   }

   public void setVerticalAlign(int value)
   {
      switch (value)
      {
         case 0:
            value = 0x10;
            break;
         case 1:
            value = 0x20;
            break;
         case 2:
            value = 0x30;
            break;
         case 3:
            value = 0x40;
            break;
         case 4:
            value = 0x50;
            break;
         case 5:
            value = 0x60;
            break;
         case 7:
            value = 0x70;
            break;
         default:
            value = 0;
      }

      // A value of 6, or any unlisted value, clears the range, and a cleared range reads back as
      // 6.
      flags = (flags & (~0xF0)) | value;
      markDirty(2);
   }

   public void setPrintMode(int value)
   {
      switch (value)
      {
         case 0:
            value = 1;
            break;
         case 2:
            value = 2;
            break;
         default:
            value = 0;
      }

      // The mask literal is a negative int, so its complement keeps bits 0-29; 2 << 30 sets the
      // sign bit.
      flags = (flags & (~0xC0000000)) | (value << 30);
      markDirty(9);
   }

   public void setRotation(int value)
   {
      switch (value)
      {
         case 1:
            value = 1;
            break;
         case 2:
            value = 5;
            break;
         case 3:
            value = 2;
            break;
         case 4:
            value = 4;
            break;
         case 5:
            value = 3;
            break;
         default:
            value = 0;
      }

      // Same table as setBorderType, shifted into bits 24-27.
      flags = (flags & (~0xF000000)) | (value << 24);
      markDirty(8);
   }

   public void setCellMode(int value)
   {
      switch (value)
      {
         case 0:
            value = 1;
            break;
         case 2:
            value = 2;
            break;
         default:
            value = 0;
      }

      // Shares dirty bit 9 with setPrintMode.
      flags = (flags & (~0x30000000)) | (value << 28);
      markDirty(9);
   }

   public void setSpacing(int value)
   {
      switch (value)
      {
         case 1:
            value = 0x2000;
            break;
         case 2:
            value = 0x4000;
            break;
         case 3:
            value = 0x1000;
            break;
         default:
            value = 0;
      }

      // setSpacing(2) stores 0x4000, which getSpacing reads back through its default case as 2.
      flags = (flags & (~0xF000)) | value;
      markDirty(4);
   }

   public void setSizeAsDouble(double size)
   {
      setSize(UnitConverter.inchesToPixelsK(size));
   }

   /**
    * The line's colour: its solid fill's colour, null when the line has no solid fill.
    */
   ArgbColor getColor()
   {
      // getSolidFill is reached only when the fill type is 2.
      return getFillType() == 2 ? getSolidFill().getColor() : null;
   }

   /**
    * The transparency of the line's solid fill, 0 when it has none.
    */
   double getTransparency()
   {
      return getFillType() == 2 ? getSolidFill().getTransparency() : 0.0D;
   }

   /**
    * The line width in points (the size is kept in EMUs, 12700 to the point).
    */
   double getWeight()
   {
      return getSize() / 12700.0D;
   }

   // The line settings under the names CellStyleAccessor copies them by, one per drawing
   // property: the width in points, and the start and end arrowheads with their widths and
   // lengths (the same fields and dirty bits as the setters above: 0, 5, 6, 8 and 9).

   void setBorderWidth(double points)
   {
      // Adding 0.5 before the cast rounds to the nearest EMU for non-negative widths; 0.75 points
      // gives exactly 9525.
      setSize((int) (points * 12700.0D + 0.5D));
   }

   double getBorderWidth()
   {
      return getSize() / 12700.0D;
   }

   void setStartIndent(int arrowType)
   {
      setBorderType(arrowType);
   }

   int getStartIndent()
   {
      return getBorderType();
   }

   void setEndIndent(int arrowWidth)
   {
      setHorizontalAlign(arrowWidth);
   }

   int getEndIndent()
   {
      return getHorizontalAlign();
   }

   void setTopOffset(int arrowLength)
   {
      setWrapMode(arrowLength);
   }

   int getTopOffset()
   {
      return getWrapMode();
   }

   void setBottomOffset(int arrowType)
   {
      setRotation(arrowType);
   }

   int getBottomOffset()
   {
      return getRotation();
   }

   void setLeftOffset(int arrowWidth)
   {
      setCellMode(arrowWidth);
   }

   int getLeftOffset()
   {
      return getCellMode();
   }

   void setRightOffset(int arrowLength)
   {
      setPrintMode(arrowLength);
   }

   int getRightOffset()
   {
      return getPrintMode();
   }

   /**
    * The first colour of the line's gradient fill, null when it has none.
    */
   ArgbColor getGradientColor()
   {
      // Checking the count first keeps get(0) from running on an empty stop list.
      if (getFillType() != 3 || getGradient().getStops().getCount() == 0)
      {
         return null;
      }
      // Only the first stop is used, and its colour is resolved against the holder's workbook.
      return getGradient().getStops().get(0).color.resolve(this.holder.workbook);
   }
}
