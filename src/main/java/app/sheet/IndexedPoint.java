package app.sheet;

/**
 * One icon of an icon-set rule: the icon set it is taken from (its code) and its index in that set.
 */
public class IndexedPoint {
   private int iconCode;
   private int iconIndex;

   IndexedPoint() {
   }

   IndexedPoint(int iconCode, int iconIndex) {
      this.iconCode = iconCode;
      this.iconIndex = iconIndex;
   }

   void copyFrom(IndexedPoint other) {
      this.iconCode = other.iconCode;
      this.iconIndex = other.iconIndex;
   }

   public int getIconCode() {
      return this.iconCode;
   }

   void setIconCode(int iconCode) {
      this.iconCode = iconCode;
   }

   public int getIconIndex() {
      return this.iconIndex;
   }

   void setIconIndex(int iconIndex) {
      this.iconIndex = iconIndex;
   }
}
