/*
 * Mutable holder of three ints that can be copied from another triple and compared with it field
 * by field.
 */
package app.sheet;

class IntTriple {
   int first;
   int second;
   int third;

   void copyFrom(IntTriple other) {
      this.first = other.first;
      this.second = other.second;
      this.third = other.third;
   }

   boolean equalsTriple(IntTriple other) {
      if (this.first != other.first) {
         return false;
      } else if (this.second != other.second) {
         return false;
      } else {
         return this.third == other.third;
      }
   }
}
