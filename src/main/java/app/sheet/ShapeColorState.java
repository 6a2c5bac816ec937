package app.sheet;

/**
 * Fill and stroke colour state for a shape; copyStyles can leave either part null when the
 * source's part is null.
 */
public class ShapeColorState extends StyleBase {
  ColorDefinition fill = new ColorDefinition(true);
  ColorDefinition stroke = new ColorDefinition(true);
  private BaseRecord owner;
  Workbook context;

  ShapeColorState(BaseRecord owner, Workbook context) {
     this.owner = owner;
     this.context = context;
  }

  @Override
  int getKind() {
     return 2;
  }

  @Override
  void copyFrom(StyleBase other, CopyContext copyContext) {
     this.copyStyles((ShapeColorState)other, copyContext);
  }

  void applyAlphaFill(int alpha) {
     this.fill = ColorDefinition.withAlpha(this.fill, alpha);
  }

  void writeFillRecord(ArgbColor color) {
     this.fill.setRgb(2, color.getArgb());
     // When the owner value is a FillFormat, its target is cleared after every colour write;
     // writeStrokeRecord and setColor do the same.
     if (this.getOwnerValue() instanceof FillFormat) {
        ((FillFormat)this.getOwnerValue()).clearTarget();
     }
  }

  /**
   * Each part is copied into a new ColorDefinition, so the two states never share one ColorDefinition object.
   */
  void copyStyles(ShapeColorState other, CopyContext copyContext) {
     if (other.fill != null) {
        this.fill = new ColorDefinition(true);
        this.fill.copyWithContext(other.fill, copyContext);
     } else {
        this.fill = null;
     }

     if (other.stroke != null) {
        this.stroke = new ColorDefinition(true);
        this.stroke.copyWithContext(other.stroke, copyContext);
     } else {
        this.stroke = null;
     }

  }

  /**
   * Stroke is compared only when the fills already match.
   */
  boolean sameStyles(ShapeColorState other, PlaceholderMarker marker) {
     if (!ColorDefinition.equalColors(this.fill, other.fill, marker)) {
        return false;
     } else {
        return ColorDefinition.equalColors(this.stroke, other.stroke, marker);
     }
  }

  /**
   * Returns the owning chart: from a FillFormat directly, from a shape only when it sits in a
   * chart, otherwise null.
   */
  Chart getOwnerPaint() {
     if (this.owner == null) {
        return null;
     } else {
        Object value = this.getOwnerValue();
        if (value instanceof FillFormat) {
           return ((FillFormat)value).getOwner();
        } else if (value instanceof Shape) {
           Shape shape = (Shape)value;
           return shape.isInChart() ? (Chart)shape.getShapes().getOwner() : null;
        } else {
           return null;
        }
     }
  }

  void writeStrokeRecord(ArgbColor color) {
     this.stroke.setRgb(2, color.getArgb());
     if (this.getOwnerValue() instanceof FillFormat) {
        ((FillFormat)this.getOwnerValue()).clearTarget();
     }
  }

  /**
   * Needs a non-null owner; unlike getOwnerPaint, this does not check for one.
   */
  Object getOwnerValue() {
     return this.owner.holder.owner;
  }

  ArgbColor createStrokeShape() {
     return this.stroke.resolveFor(this.context, this.getOwnerPaint());
  }

  int getFillCount() {
     return ColorDefinition.percentOf(this.fill);
  }

  ArgbColor getColor() {
     return this.fill.resolveFor(this.context, this.getOwnerPaint());
  }

  public double getTransparency() {
     return ColorDefinition.alphaFractionOf(this.fill);
  }

  public void setColor(ArgbColor color) {
     this.fill = new ColorDefinition(true, 2, color.getArgb());
     if (this.getOwnerValue() instanceof FillFormat) {
        ((FillFormat)this.getOwnerValue()).clearTarget();
     }

  }

  public void setTransparency(double transparency) {
     this.fill = ColorDefinition.withTransparency(this.fill, transparency);
  }

  // The fill's transparency and its second (back) colour, under the names the fill record and the
  // cell-style accessor use.
  void setFillScale(double transparency) {
     this.setTransparency(transparency);
  }

  void setTextColor(ArgbColor color) {
     this.writeStrokeRecord(color);
  }
}
