/*
 * Carries formatting fields with fixed defaults, plus two bit lookups: shiftForCode maps a numeric
 * code to a one-bit mask, and hasFlag tests mask against the bit that codeToBit gives for a field.
 */
package app.sheet;

class FlagSet extends FlagBase {
   byte mode;
   String label;
   int count;
   int width = 1;
   int xOffset = -1;
   int yOffset = 1;
   int depth = 8;
   int limit = 0;
   byte level = 2;
   byte flagA = 0;
   byte flagB = 0;
   byte flagC = 0;
   char symbol;
   String hint;
   byte tag;
   byte style;
   int index = -1;
   int mask;
   int rank;

   /**
    * Every instance gets the same inherited signature, version and options values.
    */
   FlagSet() {
      this.signature = 746588187;
      this.version = 2;
      this.options = -2147483643;
   }

   /**
    * Codes listed with default, and any code outside 0 to 41, give 0, meaning no bit. Each
    * remaining code gets its own bit; for example, 41 gives 1 << 30 = 1073741824. No code reaches
    * bit 19 or bit 31, so the result is never negative.
    */
   static int shiftForCode(int type) {
      int shift = 0;
      switch(type) {
      case 0:
         shift = 29;
         break;
      case 1:
         shift = 4;
         break;
      case 2:
         shift = 25;
         break;
      case 3:
         shift = 2;
         break;
      case 4:
         shift = 1;
         break;
      case 5:
         shift = 7;
         break;
      case 6:
      case 10:
      case 11:
      case 13:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      default:
         return 0;
      case 7:
         shift = 26;
         break;
      case 8:
         shift = 8;
         break;
      case 9:
         shift = 28;
         break;
      case 12:
         shift = 24;
         break;
      case 14:
         // maps to the lowest bit
         break;
      case 15:
         shift = 27;
         break;
      case 16:
         shift = 23;
         break;
      case 25:
         shift = 3;
         break;
      case 26:
         shift = 5;
         break;
      case 27:
         shift = 6;
         break;
      case 28:
         shift = 9;
         break;
      case 29:
         shift = 10;
         break;
      case 30:
         shift = 11;
         break;
      case 31:
         shift = 12;
         break;
      case 32:
         shift = 13;
         break;
      case 33:
         shift = 14;
         break;
      case 34:
         shift = 15;
         break;
      case 35:
         shift = 16;
         break;
      case 36:
         shift = 17;
         break;
      case 37:
         shift = 18;
         break;
      case 38:
         shift = 20;
         break;
      case 39:
         shift = 21;
         break;
      case 40:
         shift = 22;
         break;
      case 41:
         shift = 30;
      }

      return 1 << shift;
   }

   /**
    * Only code 42 maps to a bit, bit 0; every other code maps to none.
    */
   private int codeToBit(int code) {
      int result = 0;
      switch(code) {
      case 42:
         result = 1;
         break;
      default:
         result = 0;
      }

      return result;
   }

   /**
    * Because codeToBit yields 0 for every field but 42, hasFlag is false for those fields whatever
    * mask holds.
    */
   boolean hasFlag(int field) {
      return (this.mask & this.codeToBit(field)) != 0;
   }
}
