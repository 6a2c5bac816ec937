/*
 * Holds the three rule slots and three colors of a color scale. create fills in a default
 * three-point scale. applyFrom copies another scale's rules between workbooks with a row and
 * column shift. The style getters resolve each color through the owning workbook. The min and max
 * rules are created on demand by their getters, while the mid rule may stay null.
 */
package app.sheet;

/**
 * Color scale settings: the minimum, midpoint and maximum rules and their colors.
 */
public class ColorScale{
  
  /**
   * Used both to resolve colors and as the target sheet list when rules are copied in from another
   * scale.
   */
  private Workbook workbook;
  
  private ArrayValue sheetContext;
  
  ConditionalFormatValue minRule;
  
  ConditionalFormatValue midRule;
  
  ConditionalFormatValue maxRule;
  
  ColorDefinition highColor;
  
  ColorDefinition midColor;
  
  ColorDefinition lowColor;
  
  
  /**
   * All three colors start as fresh ColorDefinition objects so that copyFrom in create and
   * applyFrom always has a target; the rules stay null until set.
   */
  ColorScale(Workbook workbook, ArrayValue sheetContext){
    this.workbook=workbook;
    this.sheetContext=sheetContext;
    highColor=new ColorDefinition(false);
    midColor=new ColorDefinition(false);
    lowColor=new ColorDefinition(false);
  }
  
  
  /**
   * Creates the default three color scale rules and colors.
   */
  static ColorScale create(Workbook workbook, ArrayValue sheet){
    
    ColorScale cf=new ColorScale(workbook, sheet);
    // The max rule gets kind 2 and the min rule kind 1, neither with a value; the midpoint rule
    // gets kind 5 with the value 50.
    cf.maxRule=new ConditionalFormatValue(sheet, 2, null);
    cf.midRule=new ConditionalFormatValue(sheet, 5, 50);
    cf.minRule=new ConditionalFormatValue(sheet, 1, null);
    
    // One scratch definition is reused for all three colors, so each copyFrom must run before the
    // next setRgb changes it.
    ColorDefinition colorSpec=new ColorDefinition(false);
    colorSpec.setRgb(2, ShortMapper.parseArgb("FFF8696B"));
    cf.getLowColor().copyFrom(colorSpec);
    colorSpec.setRgb(2, ShortMapper.parseArgb("FFFFEB84"));
    cf.getMidColor().copyFrom(colorSpec);
    colorSpec.setRgb(2, ShortMapper.parseArgb("FF63BE7B"));
    cf.getHighColor().copyFrom(colorSpec);
    
    cf.workbook=workbook;
    
    return cf;
  }
  
  
  
  /**
   * A rule that is null in the source leaves this scale's matching rule as it was, rather than
   * clearing it. Each present rule is rebuilt against sheetContext and copied from the source
   * workbook's sheets to this workbook's, shifted by dRowShift and dColshift. All three colors are
   * copied unconditionally.
   */
  void applyFrom(ColorScale cf, CopyContext cc, int dRowShift, int dColshift){
    if(cf.minRule!=null){
      minRule=new ConditionalFormatValue(sheetContext);
      minRule.copyFrom(cf.minRule, cf.workbook.getSheets(), workbook.getSheets(), cc, dRowShift, dColshift);
    }
    if(cf.midRule!=null){
      midRule=new ConditionalFormatValue(sheetContext);
      midRule.copyFrom(cf.midRule, cf.workbook.getSheets(), workbook.getSheets(), cc, dRowShift, dColshift);
    }
    if(cf.maxRule!=null){
      maxRule=new ConditionalFormatValue(sheetContext);
      maxRule.copyFrom(cf.maxRule, cf.workbook.getSheets(), workbook.getSheets(), cc, dRowShift, dColshift);
    }
    midColor.copyFrom(cf.midColor);
    lowColor.copyFrom(cf.lowColor);
    highColor.copyFrom(cf.highColor);
  }
  

  void setLowColor(ColorDefinition colorSpec){
    lowColor=colorSpec;
  }
  
  
  /**
   * A midpoint counts only when a mid rule exists and carries either formula bytes or a value.
   */
  boolean hasMidpoint(){
    return (midRule!=null && (midRule.getFormulaBytes()!=null || midRule.getValue()!=null));
  }

  ColorDefinition getLowColor(){
    return lowColor;
  }
  
  
  void setMidColor(ColorDefinition colorSpec){
    midColor=colorSpec;
  }
  
  
  ColorDefinition getMidColor(){
    return midColor;
  }
  
  
  void setHighColor(ColorDefinition color){
    highColor=color;
  }
  
  ColorDefinition getHighColor(){
    return highColor;
  }
  
  
  /**
   * Creates a kind 1 rule on first access, so this never returns null. getMaxRule does the same
   * with kind 2, but getMidRule can return null.
   */
  public ConditionalFormatValue getMinRule(){
    if(minRule==null){
      minRule=new ConditionalFormatValue(sheetContext, 1, null);
    }
    return minRule;
  }
  
  /**
   * Resolved through the workbook on every call, not cached.
   */
  public ArgbColor getHighStyle(){
    return highColor.resolve(workbook);
  }
  

  public ConditionalFormatValue getMidRule(){
    return midRule;
  }

  public ArgbColor getMidStyle(){
    return midColor.resolve(workbook);
  }


  public ConditionalFormatValue getMaxRule(){
    if(maxRule==null){
      maxRule=new ConditionalFormatValue(sheetContext, 2, null);
    }
    return maxRule;
  }
  
  public ArgbColor getLowStyle(){
    return lowColor.resolve(workbook);
  }
  
  
  
  
}
