package app.sheet;

/**
 * Plain holder. Both values start at 0, and setters take any int, including negatives.
 */
class Dimensions {
   private int width = 0;
   private int height = 0;

   public int getWidth() {
      return this.width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * As a text layout's alignment (TextLayout): the width holds the horizontal and the height the
    * vertical alignment code (0 near, 1 centre, 2 far).
    */
   public int getHorizontalAlign() {
      return this.width;
   }

   public int getVerticalAlign() {
      return this.height;
   }
}
