package app.sheet;

/**
 * Display-units label for an axis; the settings it shows are read from the Painter it was built
 * for.
 */
public class NumberUnitsAxis extends DrawingElement {
  private Painter axis;

  @Override
  public boolean isAutoScale() {
    return autoScale;
  }

  @Override
  public ColorInfo getColorInfo() {
    // Built once and cached; later changes to linkedIndex, the title or autoScale do not refresh
    // it.
    if (colorInfo == null) {
      colorInfo = new ColorInfo(getSheet().getWorkbook(), null, true);
      
      ColumnAnchor style;
      ColorInfo info;
      
      if (linkedIndex != -1) {
        ColorInfo base = getSheet().getWorkbook().getStyles().getStyle(linkedIndex);
        
        colorInfo.copyFrom(base, null);
        colorInfo.setAutomatic(true);
        
        // Style and anchor come from the same index; a null anchor leaves the line format unset.
        ColumnAnchor source = getSheet().getColumnAnchor(linkedIndex);
        if (source != null) {
          style = new ColumnAnchor(source.sheet, 0, false);
          style.copyFrom(source);
          
          info = colorInfo;
          info.setLineFormat(style);
        }
      } else {
        if (axis.getModel().getTitle() != null) {
          colorInfo.copyFrom(axis.getModel().getTitle().getColorInfo(), null);
          colorInfo.applyDefaults();
        }
        
        if (isAutoScale()) {
          info = colorInfo;
          style = new ColumnAnchor(getSheet(), 10, true);
          info.setLineFormat(style);
        }
      }
      
    }
    return colorInfo;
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
    if (!ChartList.isColumnType(axis.getModel().getChartType())) {
      setRotation(90);
    }
    
    if (axis.getModel().getTitle() != null) {
      autoScale = axis.getModel().getTitle().isVisible();
    }
    
    // autoScale must be set first: this call builds the cached ColorInfo and reads isAutoScale
    // only then.
    getColorInfo().setAutoSize(true);
    setDepth(7);
  }
  
  Painter getAxis() {
    return axis;
  }
  
  boolean hasCustomUnits() {
    return getLayout().isVisible() || getTickOptions().getCount() != 1;
  }
}
