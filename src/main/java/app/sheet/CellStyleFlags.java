/*
 * Holds cell style booleans and converts them to and from a bit word: toBits packs each flag into
 * its own bit (1 up to 4096, then 16384), and readBits unpacks the low 16 bits after clearing
 * every flag. A separate mask word packs a 10-bit index into its low bits and a truncated flag
 * into bit 1024. attributes collects ORed bytes, and children gathers items appended by copyFrom.
 */
package app.sheet;

import java.util.ArrayList;

class CellStyleFlags {
   int attributes = 0;
   /**
    * 1024 is the truncated bit, so a new instance starts out truncated with index 0.
    */
   int mask = 1024;
   ArrayList children = new ArrayList();
   ArrayList pending = new ArrayList();
   boolean locked = false;
   boolean hidden = false;
   boolean wrapped = false;
   boolean shrinkToFit = false;
   boolean indented = false;
   boolean rotated = false;
   boolean vertical = false;
   boolean justified = false;
   boolean distributed = false;
   boolean quotePrefix = false;
   boolean pivotButton = false;
   boolean showFormula = false;
   boolean numberFormatSet = false;
   boolean protectedFlag = false;

   /**
    * Resets all fourteen flags; attributes, mask and both lists are left as they are.
    */
   private void clearFlags() {
      this.locked = false;
      this.hidden = false;
      this.wrapped = false;
      this.shrinkToFit = false;
      this.indented = false;
      this.rotated = false;
      this.vertical = false;
      this.justified = false;
      this.distributed = false;
      this.quotePrefix = false;
      this.pivotButton = false;
      this.showFormula = false;
      this.numberFormatSet = false;
      this.protectedFlag = false;
   }

   int toBits() {
      int bits = 0;
      bits |= this.locked ? 1 : 0;
      if (this.hidden) {
         bits |= 2;
      }

      if (this.wrapped) {
         bits |= 4;
      }

      if (this.shrinkToFit) {
         bits |= 8;
      }

      if (this.indented) {
         bits |= 16;
      }

      if (this.rotated) {
         bits |= 32;
      }

      if (this.vertical) {
         bits |= 64;
      }

      if (this.justified) {
         bits |= 128;
      }

      if (this.distributed) {
         bits |= 256;
      }

      if (this.quotePrefix) {
         bits |= 512;
      }

      if (this.pivotButton) {
         bits |= 1024;
      }

      if (this.showFormula) {
         bits |= 2048;
      }

      if (this.numberFormatSet) {
         bits |= 4096;
      }

      // Bit 8192 has no flag, so toBits never sets it and readBits ignores it.
      if (this.protectedFlag) {
         bits |= 16384;
      }

      return bits;
   }

   /**
    * The byte is sign-extended before the OR, so a negative value such as (byte)0x80 sets every
    * bit from bit 7 upward.
    */
   void orAttributes(byte value) {
      this.attributes |= value;
   }

   /**
    * Clearing first means any bit absent from bits turns its flag off; bits above the low 16 are
    * dropped.
    */
   void readBits(int bits) {
      this.clearFlags();
      bits &= '\uffff';
      if ((bits & 1) > 0) {
         this.locked = true;
      }

      if ((bits & 2) > 0) {
         this.hidden = true;
      }

      if ((bits & 4) > 0) {
         this.wrapped = true;
      }

      if ((bits & 8) > 0) {
         this.shrinkToFit = true;
      }

      if ((bits & 16) > 0) {
         this.indented = true;
      }

      if ((bits & 32) > 0) {
         this.rotated = true;
      }

      if ((bits & 64) > 0) {
         this.vertical = true;
      }

      if ((bits & 128) > 0) {
         this.justified = true;
      }

      if ((bits & 256) > 0) {
         this.distributed = true;
      }

      if ((bits & 512) > 0) {
         this.quotePrefix = true;
      }

      if ((bits & 1024) > 0) {
         this.pivotButton = true;
      }

      if ((bits & 2048) > 0) {
         this.showFormula = true;
      }

      if ((bits & 4096) > 0) {
         this.numberFormatSet = true;
      }

      if ((bits & 16384) > 0) {
         this.protectedFlag = true;
      }

   }

   /**
    * Copies attributes, mask and every flag, but appends other's children to this list instead of
    * replacing it; pending is not copied.
    */
   void copyFrom(CellStyleFlags other) {
      this.attributes = other.attributes;
      this.mask = other.mask;
      this.locked = other.locked;
      this.hidden = other.hidden;
      this.wrapped = other.wrapped;
      this.shrinkToFit = other.shrinkToFit;
      this.indented = other.indented;
      this.rotated = other.rotated;
      this.vertical = other.vertical;
      this.justified = other.justified;
      this.distributed = other.distributed;
      this.quotePrefix = other.quotePrefix;
      this.pivotButton = other.pivotButton;
      this.showFormula = other.showFormula;
      this.numberFormatSet = other.numberFormatSet;
      this.protectedFlag = other.protectedFlag;

      for(int index = 0; index < other.children.size(); ++index) {
         BlobBuffer.add(this.children, other.children.get(index));
      }

   }

   void setTruncated(boolean truncated) {
      this.mask = truncated ? this.mask | 1024 : this.mask & -1025;
   }

   /**
    * Takes the low 10 bits and reports any value above 255 as -2, e.g. an index of 300 gives -2.
    */
   int getIndex() {
      int index = this.mask & '\uffff' & 1023;
      return (index & '\uffff') > 255 ? -2 : index;
   }

   /**
    * ORs the low 10 bits of index into mask, e.g. the default 1024 with index 5 becomes 1029.
    */
   void setIndex(int index) {
      this.mask = index & 1023 & '\uffff' | this.mask;
   }

   boolean isTruncated() {
      return (this.mask & '\uffff' & 1024) > 0;
   }
}
