package app.sheet;

class StyleEntry implements StyledItem {
   private Color2 style;
   private float scale;
   private ColorSpec2 fill;

   @Override
   public Color2 getStyle() {
      return this.style;
   }

   @Override
   public ColorSpec2 getBrush() {
      return this.fill;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   @Override
   public float getOpacity() {
      return this.scale;
   }

   public void setStyle(Color2 style) {
      this.style = style;
   }

   @Override
   public void setBrush(ColorSpec2 fill) {
      this.fill = fill;
   }

   /**
    * Entries match when opacity and all four colour channels are equal. The brush is not compared,
    * and a null style fails.
    */
   boolean sameStyleAs(StyleEntry other) {
      if(this.getOpacity() != other.getOpacity()) {
         return false;
      } else {
         return this.getStyle().getAlpha() == other.getStyle().getAlpha()?(this.getStyle().getRed() != other.getStyle().getRed()?false:(this.getStyle().getGreen() != other.getStyle().getGreen()?false:this.getStyle().getBlue() == other.getStyle().getBlue())):false;
      }
   }
}
