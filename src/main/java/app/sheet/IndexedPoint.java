package app.sheet;

/**
 * One icon of an icon-set rule: the icon set it is taken from and its index in that set.
 */
public class IndexedPoint {
   private int iconType;
   private int index;

   IndexedPoint() {
   }

   IndexedPoint(int iconType, int index) {
      this.iconType = iconType;
      this.index = index;
   }

   void copyFrom(IndexedPoint other) {
      this.iconType = other.iconType;
      this.index = other.index;
   }

   public int getIconType() {
      return this.iconType;
   }

   void setIconType(int iconType) {
      this.iconType = iconType;
   }

   public int getIndex() {
      return this.index;
   }

   void setIndex(int index) {
      this.index = index;
   }
}
