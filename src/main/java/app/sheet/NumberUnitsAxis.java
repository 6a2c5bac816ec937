package app.sheet;

/**
 * Display-units label for an axis; the settings it shows are read from the Painter it was built
 * for.
 */
public class NumberUnitsAxis extends DrawingElement {
  private Painter axis;

  @Override
  public boolean isUseDefaultText() {
    return useDefaultText;
  }

  @Override
  public ColorInfo getOrCreateShape() {
    // Built once and cached; later changes to linkedCellIndex, the title or useDefaultText do not
    // refresh it.
    if (shape == null) {
      shape = new ColorInfo(getOwner().getWorkbook(), null, true);
      
      ColumnAnchor style;
      ColorInfo info;
      
      if (linkedCellIndex != -1) {
        ColorInfo base = getOwner().getWorkbook().getFormulaStack().findByIndex(linkedCellIndex);
        
        shape.inheritFrom(base, null);
        shape.setAutoColor(true);
        
        // Style and anchor come from the same index; a null anchor leaves the line format unset.
        ColumnAnchor source = getOwner().findGroupById(linkedCellIndex);
        if (source != null) {
          style = new ColumnAnchor(source.sheet, 0, false);
          style.copyFrom(source);
          
          info = shape;
          info.setAnchor(style);
        }
      } else {
        if (axis.getModel().getTitle() != null) {
          shape.inheritFrom(axis.getModel().getTitle().getOrCreateShape(), null);
          shape.applyDefaults();
        }
        
        if (isUseDefaultText()) {
          info = shape;
          style = new ColumnAnchor(getOwner(), 10, true);
          info.setAnchor(style);
        }
      }
      
    }
    return shape;
  }

  @Override
  public String resolveText() {
    // A disabled units label yields empty text even when text was set.
    if (!axis.isUnitsEnabled()) {
      return "";
    }
    if (text == null) {
      int display = axis.getDisplayUnit();
      
      if (display != 0) {
        if (display == 1) {
          return "Hundreds";
        }
        if (display == 2) {
          return "Thousands";
        }
        if (display == 5) {
          return "Millions";
        }
        if (display == 8) {
          return "Billions";
        }
        if (display == 9) {
          return "Trillions";
        }
        return "";
      } else {
        return "";
      }
    }
    return text;
  }

  @Override
  public void setTextContent(String val) {
    text = val;
  }

  NumberUnitsAxis(Painter axis) {
    super(axis.getModel());
    this.axis = axis;
    
    getLayout().setVisible(false);
    getTickOptions().setTickSpacing(1);
    
    // Only non-column charts rotate the label by 90.
    if (!ChartList.isColumnType(axis.getModel().getChartSubtype())) {
      setRotation(90);
    }
    
    if (axis.getModel().getTitle() != null) {
      useDefaultText = axis.getModel().getTitle().isVisible();
    }
    
    // useDefaultText must be set first: this call builds the cached ColorInfo and reads
    // isUseDefaultText only then.
    getOrCreateShape().setAutoSize(true);
    setDepth(7);
  }
  
  Painter getAxis() {
    return axis;
  }
  
  boolean hasCustomUnits() {
    return getLayout().isVisible() || getTickOptions().getCount() != 1;
  }

    /*
     * Manual layout (ManualLayout): whether the layout targets the inner area, and each edge's
     * value in 4000ths of the chart with whether it is a factor of the default position and
     * whether the edge is set at all.
     */
    private boolean inside;
    private int leftValue;
    private int topValue;
    private boolean leftFactor;
    private boolean topFactor;
    private boolean leftEnabled;
    private boolean topEnabled;

    void setInside(boolean value) {
        this.inside = value;
    }

    boolean isInside() {
        return this.inside;
    }

    void setLeftValue(int value) {
        this.leftValue = value;
    }

    int getLeftValue() {
        return this.leftValue;
    }

    void setTopValue(int value) {
        this.topValue = value;
    }

    int getTopValue() {
        return this.topValue;
    }

    void setLeftFactor(boolean value) {
        this.leftFactor = value;
    }

    void setTopFactor(boolean value) {
        this.topFactor = value;
    }

    void setLeftEnabled(boolean value) {
        this.leftEnabled = value;
    }

    void setTopEnabled(boolean value) {
        this.topEnabled = value;
    }

    /** The label's x or y is an edge of the chart rather than an offset from its default place. */
    boolean isAbsolute() {
        return this.leftEnabled;
    }

    boolean isFixed() {
        return this.topEnabled;
    }

    /** The label's offsets from its default place, in 4000ths of the chart. */
    int getAnchorX() {
        return this.leftValue;
    }

    int getAnchorY() {
        return this.topValue;
    }
}
