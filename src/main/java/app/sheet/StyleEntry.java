package app.sheet;

class StyleEntry implements StyledItem {
   private ArgbColor style;
   private float scale;
   private ColorDefinition fill;
   // A style-matrix reference (DefaultTextFormat): the index or font-scheme name ("0".."3",
   // "major", "minor") and the colour that goes with it.
   String name;
   ColorDefinition color = new ColorDefinition(true);

   StyleEntry() {
   }

   StyleEntry(String name) {
      this.name = name;
   }

   @Override
   public ArgbColor getStyle() {
      return this.style;
   }

   @Override
   public ColorDefinition getBrush() {
      return this.fill;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   @Override
   public float getOpacity() {
      return this.scale;
   }

   public void setStyle(ArgbColor style) {
      this.style = style;
   }

   @Override
   public void setBrush(ColorDefinition fill) {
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
   // Takes the other reference's name and a copy of its colour.
   void copyFrom(StyleEntry other) {
      this.name = other.name;
      this.color.copyFrom(other.color);
   }
}
