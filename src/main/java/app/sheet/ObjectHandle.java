package app.sheet;


class ObjectHandle implements Handle, ShapeHost, StyleTarget {
   private ShapeFormat format;
   private Widget owner;
   private ColorDefinition primarySpec;
   private ColorDefinition secondarySpec;
   private ArgbColor foregroundColor;
   private ArgbColor backgroundColor;
   private boolean enabled;
   boolean automatic;
   private boolean tiled = false;
   private boolean rotateWithShape = false;
   private boolean disposed = false;
   private int fillType;

   /**
    * Starts as an automatic, disabled, type 1 fill with white colors.
    */
   ObjectHandle(Widget owner) {
      this.owner = owner;
      this.foregroundColor = ArgbColor.white();
      this.backgroundColor = ArgbColor.white();
      this.enabled = false;
      this.automatic = true;
      this.fillType = 1;
      this.format = new ShapeFormat(this);
   }

   public boolean isSameFill(ObjectHandle other) {
      // Colors are compared only when neither fill uses the shape format; a format fill never
      // equals a color fill.
      if(!this.usesFormat() && !other.usesFormat()) {
         if(this.getFillType() != other.getFillType()) {
            return false;
         } else if(!this.getBackgroundColor().equals(other.getBackgroundColor())) {
            return false;
         } else if(!this.getForegroundColor().equals(other.getForegroundColor())) {
            return false;
         } else {
            return true;
         }
      } else {
         return this.usesFormat() != other.usesFormat()?false:this.getShapeFormat().matches(other.getShapeFormat());
      }
   }

   @Override
   public void setForegroundColor(ArgbColor color) {
      this.foregroundColor = color;
   }

   @Override
   public void setFillType(int fillType) {
      this.fillType = fillType;
   }

   @Override
   public void setBackgroundColor(ArgbColor color) {
      this.backgroundColor = color;
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      // Any explicit setting ends automatic mode, whichever value is given.
      this.automatic = false;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public void setRotateWithShape(boolean rotateWithShape) {
      this.rotateWithShape = rotateWithShape;
   }

   @Override
   public void setTiled(boolean tiled) {
      this.tiled = tiled;
   }

   @Override
   public ShapeFormat getFormat() {
      return this.format;
   }

   @Override
   public void setPrimarySpec(ColorDefinition spec) {
      this.primarySpec = spec;
   }

   protected void dispose(boolean disposing) {
      // Runs once; a finalizer call passes false and leaves the shape format alone.
      if(!this.disposed) {
         if(disposing && this.format != null) {
            this.format.dispose();
         }

         this.disposed = true;
      }

   }

   @Override
   public void dispose() {
      this.dispose(true);
      Registry.unregister(this);
   }

   @Override
   protected void finalize() throws Exception {
      this.dispose(false);
   }

   @Override
   public int getFillType() {
      return this.fillType;
   }

   public ArgbColor getBackgroundColor() {
      // Fill type 0 reports an empty color whatever color is stored.
      return this.fillType == 0?ArgbColor.empty():this.backgroundColor;
   }

   void applyForegroundColor(ArgbColor color) {
      // Other fill types keep their foreground color.
      if(this.fillType == 1) {
         this.setForegroundColor(color);
      }

   }

   @Override
   public void setSecondarySpec(ColorDefinition spec) {
      this.secondarySpec = spec;
   }

   public ArgbColor getForegroundColor() {
      return this.fillType == 0?ArgbColor.empty():this.foregroundColor;
   }

   ShapeFormat getShapeFormat() {
      return this.format;
   }

   boolean isTransparent() {
      if(this.usesFormat()) {
         return false;
      } else if(this.fillType == 0) {
         return true;
      } else {
         // Alpha 250 or lower counts as transparent, so only 251 to 255 is opaque; the background
         // color plays no part.
         int alpha = this.foregroundColor.getAlpha() & 255;
         return alpha <= 250;
      }
   }

   // Fill types 3, 4 and 5 are described by the shape format instead of colors.
   boolean usesFormat() {
      return this.fillType == 3 || this.fillType == 5 || this.fillType == 4;
   }

   // The fill type as the shape format and the chart layouts ask it (ShapeHost): 0 is no fill.
   @Override
   public int getCount() {
      return this.getFillType();
   }

   @Override
   public void setIndex(int kind) {
      this.setFillType(kind);
   }

   /** Sets the fill's colour: its foreground colour. */
   public void setColor(ArgbColor color) {
      this.setForegroundColor(color);
   }

   /*
    * StyleTarget, as ShapeFillStyle takes it for a board: the style is the foreground colour, the
    * applied style the background colour, flag A the explicit enabled setting (it ends automatic
    * mode), B tiling and C rotating with the shape; the handle is the shape format and the two
    * parts the primary and secondary colour specs.
    */
   @Override
   public void setStyle(ArgbColor color) {
      this.setForegroundColor(color);
   }

   @Override
   public void applyStyle(ArgbColor color) {
      this.setBackgroundColor(color);
   }

   @Override
   public void setFlagA(boolean value) {
      this.setEnabled(value);
   }

   @Override
   public void setFlagB(boolean value) {
      this.setTiled(value);
   }

   @Override
   public void setFlagC(boolean value) {
      this.setRotateWithShape(value);
   }

   @Override
   public ShapeFormat getHandle() {
      return this.getFormat();
   }

   @Override
   public void addPart(ColorDefinition spec) {
      this.setPrimarySpec(spec);
   }

   @Override
   public void removePart(ColorDefinition spec) {
      this.setSecondarySpec(spec);
   }

   /**
    * Gives a fill still in automatic mode the colour the chart assigns it (a palette or series
    * colour); a fill set explicitly keeps its own. The fill stays automatic.
    */
   void setPrimaryIfPending(ArgbColor color) {
      if (this.automatic) {
         this.setForegroundColor(color);
      }
   }
}
