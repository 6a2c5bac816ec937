/*
 * Lays out and paints a 3D pie chart. renderPieChart gathers colors, absolute values and formatted
 * labels from the first series. layoutPie then places the label boxes, measures how far they spill
 * past the pie, shrinks the plot rectangle by that amount and calls fitPlotArea. fitPlotArea
 * resizes the rectangle to the projected aspect of the tilted pie. layoutLabels stores each box on
 * the point's LabelStyle and computeLabelPadding reads it back, so labels must be laid out before
 * padding is measured.
 */
package app.sheet;

import geom2.Bounds;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.PaintState;
import app.sheet.Point;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;

/**
 * A class that handles the layout of pie charts.
 */
final class PieChartLayout3D{


  /**
   * Builds one label by joining up to four parts in fixed order: series name, category, value and
   * percentage. Each part is gated by its own flag on the point's LabelStyle.
   */
  private static String formatLabel(SheetContext cb, int pointIndex, double relativeMeasure){
    
    final Widget se=cb.getWorkbook();
      ChartPoint tf=cb.getChartCollection().getPointAt(pointIndex);
    

    final ArrayList nodes=se.getDataSet().getPrimaryCellValues();
    final ChartAxis typeOptions=se.peekHeaderBorder();
    final boolean isPlural=tf.getShapeRenderer().isFlagged();
    final boolean useCategTopNodes=tf.getShapeRenderer().isRoot();
    // When isEnabled is true, the category and value use an empty format string; otherwise they
    // use the subtitle.
    String nodeLabel=tf.getShapeRenderer().isEnabled()?"":tf.getShapeRenderer().getSubtitle();
    
    // An empty subtitle makes the percentage fall back to the format string "0%".
    String measureLabel=""
        .equals(tf.getShapeRenderer().getSubtitle())?"0%":tf.getShapeRenderer().getSubtitle();
    
    String displayName=cb.getDisplayName();
    // The category text is empty when pointIndex lies past the category list.
    String catDisplay=pointIndex<se.getDataSet().getCategories().size()?
        NumberFormatter.format(se.getFormatSpec(), 
          se.getDataSet().getCategories().get(pointIndex), nodeLabel, isPlural, 
          se.isUnlocked()):"";
    // With isRoot set, the category is formatted with the label and enabled flag of the matching
    // ValueNode instead. These fall back to "" and false for an index outside the node list.
    if(useCategTopNodes){
      String catName=(pointIndex>=0 && pointIndex<nodes.size())?
        ((ValueNode)nodes.get(pointIndex)).getLabel():"";
      boolean isPlural2=(pointIndex>=0 && pointIndex<nodes.size()?
        ((ValueNode)nodes.get(pointIndex)).isEnabled():false);
      catDisplay=pointIndex>=0 && pointIndex<se.getDataSet().getCategories().size()?
          NumberFormatter.format(se.getFormatSpec(), 
              se.getDataSet().getCategories().get(pointIndex), catName, isPlural2, 
              se.isUnlocked()):"";
    }
    String valueCatDisplay= NumberFormatter.format(se.getFormatSpec(), 
        tf.getNumericValue(), nodeLabel, isPlural, 
        se.isUnlocked());
    // Under the same isRoot flag, the value switches to the point's own number format and
    // source-linked flag.
    if(useCategTopNodes){
      valueCatDisplay=NumberFormatter.format(se.getFormatSpec(), 
          tf.getNumericValue(), tf.getNumberFormat(), tf.isSourceLinked(), 
          se.isUnlocked());
    }
    
    
    String relativeDisplay=NumberFormatter.format(se.getFormatSpec(), 
        relativeMeasure, measureLabel, isPlural, 
        se.isUnlocked());
    String automaticLabel="";
    String separator=tf.getShapeRenderer().getSeparator();
    
    tf.getShapeRenderer().hasContent();
    tf.getShapeRenderer().getMinDigits();
    tf.getShapeRenderer().getDecimalPlaces();
    tf.getShapeRenderer().getMaxDigits();

    // Each part after the first is preceded by the separator. For example, with only value and
    // percentage on, the result is value, separator, percentage.
    if(tf.getShapeRenderer().isDecimal()){
        automaticLabel+=displayName;
    }
    
    if(tf.getShapeRenderer().isGroupingEnabled()){
        if(!"".equals(automaticLabel)){
            automaticLabel+=separator;
        }
        automaticLabel+=catDisplay;
    }
    
    if(tf.getShapeRenderer().isStrikeThrough()){
      if(!"".equals(automaticLabel)){
        automaticLabel+=separator;
      }
      automaticLabel+=valueCatDisplay;
    }
    
    if(tf.getShapeRenderer().isEnabled()){
      if(!"".equals(automaticLabel)){
        automaticLabel+=separator;
      }
      automaticLabel+=relativeDisplay;
    }
    
    return automaticLabel;
  }
  
  
  /**
   * Computes a box for each slice label, stores it as labelBounds on the point's LabelStyle, and
   * returns the boxes. Null slices and empty labels are skipped.
   */
  private static ArrayList layoutLabels(RenderContext cn, PieChart pie) throws Exception{
    PaintState ctx=new PaintState();
    ctx.setAlongLineAlignment(1);
    ctx.setAcrossLinesAlignment(1);
    final Widget se=pie.getDataset().getModel();
    double total=0;
    double[] vals=pie.getValues();
    for(double val: vals){
      total+=val;
    }
    ArrayList labels=new ArrayList();
    for(PieSlice slice: pie.getSlices()){
      if(slice==null || slice.getLabel().length() < 1){
        continue;
      }
      final ChartPoint tf=slice.getFormat();
      final SheetContext cb=tf.getParentGroup().getContext();
      final LabelStyle xm=tf.getShapeRenderer();
      
      // The share is the absolute value over the sum of the pie's values; a zero total gives 0
      // instead of dividing by zero.
      double percent=total==0 ? 0.0 : Math.abs(tf.getNumericValue())/total;
      
      float adj;
      if(se.getPlotArea().isAutoPosition()){
        // The label width limit is 17.5% of the widget width for bold fonts and 20% otherwise,
        // whatever the auto-position setting.
        adj=xm.getReader().getFont().isBold()  ? se.getWidth()*0.175f : se.getWidth()*0.2f;
      }else{
        adj=xm.getReader().getFont().isBold() ? se.getWidth()*0.175f : se.getWidth()*0.2f;
      }
      
      float width=se.getWidth();
      SizeF labelDim=PieChartLayout.measureLabel(cn, se.getDataSet(), cb.getIndex(), 
          tf.getIndexInParent(), percent, adj, width, 0.0);
      
      Bounds.create();
      
      // getCount picks the placement. A value of 1 centres the box on a point a quarter of the way
      // out, 3 uses mid radius with an angle-based shift, and any other value uses the edge rules
      // further down.
      int numFormat=xm.getCount();
      FloatPoint anchor;
      if(numFormat==1){
        anchor=slice.computeLabelPoint(0.25f, new float[]{0.0f});
        anchor.setXCoord(anchor.getXCoord()-labelDim.getWidth()/2);
        anchor.setYCoord(anchor.getYCoord()-labelDim.getHeight()/2);
      }else if(numFormat==3){
        float[] angle=new float[]{0.0f};
        anchor=slice.computeLabelPoint(0.5f, angle);
        // The box moves left by its width times the cosine on the right side (below 90 or above
        // 270 degrees), and up by its height times the sine between 0 and 180.
        double radianAngle=angle[0]*Math.PI/180;
        if(angle[0] > 270 || angle[0] < 90){
         anchor.setXCoord(anchor.getXCoord()-(float)(labelDim.getWidth()*Math.cos(radianAngle)));
        }
        if(angle[0] > 0 && angle[0] < 180){
          anchor.setYCoord(anchor.getYCoord()-(float)(labelDim.getHeight()*Math.sin(radianAngle))); 
        }
      }else{
          float[] angleArray=new float[]{0f};
          anchor=slice.computeLabelPoint(0.5f, angleArray);
          float angle=angleArray[0];
          
          // The horizontal shift blends across 45-degree bands. At 90 degrees the box moves left
          // by (90−67.5)/45, half its width, so it is centred; from 112.5 to 247.5 it sits fully
          // left of the anchor.
          if(angle > 67.5 && angle < 112.5){
            anchor.setXCoord((float)(anchor.getXCoord()-((angle-67.5)*labelDim.getWidth()/45)));
          }else if(angle >= 112.5 && angle <= 247.5){
            anchor.setXCoord(anchor.getXCoord()-labelDim.getWidth());
          }else if(angle > 247.5 && angle < 292.5){
            anchor.setXCoord((float)(anchor.getXCoord()-labelDim.getWidth()+((angle-247.5)*labelDim.getWidth()/45)));
          }
          
          // From 0 to 180 degrees the box drops by the slice depth. From 180 to 225 it rises by
          // (angle−135)/90 of its height, for example 0.72 at 200. From 225 to 315 it sits fully
          // above, and past 315 the rise eases to half the height at 360.
          if(angle >= 0 && angle <= 180){
            anchor.setYCoord(anchor.getYCoord()+slice.getDepth());
          }else if(angle < 225 && angle > 180){
            anchor.setYCoord(anchor.getYCoord()-(angle-135)*labelDim.getHeight()/90);
          }else if(angle >= 225 && angle <= 315){
            anchor.setYCoord(anchor.getYCoord()-labelDim.getHeight());
          }else if(angle > 315 && angle <= 360){
            anchor.setYCoord(anchor.getYCoord()-labelDim.getHeight()+(angle-315)*labelDim.getHeight()/90);
          }
      }

      Bounds labelBox=new Bounds(anchor, labelDim);
      // A separate Bounds is built from the box's values and stored on the style.
      xm.labelBounds=new Bounds(
          labelBox.getX(), labelBox.getY(), labelBox.getWidth(), labelBox.getHeight());
      
      BlobBuffer.append(labels, labelBox);
    }
    return labels;
  }
  
  
  /**
   * Builds a PieChart at rect only to lay out labels. When the plot area is auto-positioned, it
   * then insets rect by the label spill on each side, capped at 30% of its size, and fits it.
   */
  static Rect layoutPie(RenderContext cn, SheetContext cb, Rect rect, 
      double[] values, ArgbColor[] colors, String[] labels) throws Exception{
    final Widget se=cb.getWorkbook();
    PointList wf=cb.getChartCollection();
    PieChart pie=new PieChart(
        rect.getXPos(), rect.getYPos(), 
        rect.getWidth(), rect.getHeight(), values, 
        colors, se.getOpacity(), labels, 
        wf
    );
    pie.applyModel(cb);
    new Rect();
    
    // Must run before measureLabelInsets, since it stores the labelBounds that computeLabelPadding
    // reads; its returned list is not used.
    layoutLabels(cn, pie);
    
    if(cb.getWorkbook().getPlotArea().isAutoPosition()){
      SizeF labelDim=measureLabelInsets(rect, cb);
      
      // For example, a 400-wide rect whose labels spill 150 has the padding capped at 120, leaving
      // a width of 400−240=160.
      if(labelDim.getWidth()>(rect.getWidth()*0.3f)){
        labelDim.setWidth(rect.getWidth()*0.3f);
      }
      if(labelDim.getHeight()>(rect.getHeight()*0.3f)){
        labelDim.setHeight(rect.getHeight()*0.3f);
      }
      
      rect.setXPos(rect.getXPos()+(int)labelDim.getWidth());
      rect.setWidth(rect.getWidth()-((int)labelDim.getWidth()*2));
      
      rect.setYPos(rect.getYPos()+(int)labelDim.getHeight());
      rect.setHeight(rect.getHeight()-((int)labelDim.getHeight()*2));
      
      // The one-element array lets fitPlotArea replace rect in place; a slack of 0 adds no extra
      // inset.
      Rect[] bounds=new Rect[]{rect};
      fitPlotArea(bounds, se, 0);
      rect=bounds[0];
    }
    return rect;
  }
  
  
  private static SizeF measureLabelInsets(Rect rect, SheetContext cb){

    Bounds bounds=new Bounds(rect.getXPos(), rect.getYPos(), rect.getWidth(), rect.getHeight());
    return computeLabelPadding(bounds, cb);
  }
  
  
  /**
   * Returns how far the stored label bounds of the points reach outside the pie bounds.
   */
  private static SizeF computeLabelPadding(Bounds pieBounds, SheetContext cb){
    
    SizeF acc=new SizeF(0, 0);
    for(int index=0; index<cb.getChartCollection().getCount(); index++){
      ChartPoint point=cb.getChartCollection().getPointAt(index);
      LabelStyle xm=point.getShapeRenderer();
      // Only label placements 0, 4 and 9 are measured, so the centred (1) and mid-radius (3)
      // placements never widen the padding.
      if(xm.getCount()==0 || xm.getCount()==4 || xm.getCount()==9){
        SizeF[] accArray=new SizeF[]{acc};
        expandPadding(pieBounds, xm.labelBounds, accArray);
        acc=accArray[0];
      }
    }
    return acc;
  }
  
  
  /**
   * Keeps the largest overhang seen: width takes the larger of the left and right spill, height
   * the larger of the top and bottom spill, over all labels. For example, a box at left 5 against
   * a pie at left 20 raises the width to 15 unless it is already larger. A null or empty box
   * changes nothing.
   */
  private static void expandPadding(Bounds pieBounds, 
      final Rect labelBox, final SizeF[] labelPadding){
    
    if(labelBox==null || labelBox.isEmpty()){
      return;
    }
      
    if(labelBox.getLeft() < pieBounds.getLeft()){
      float padding=pieBounds.getLeft()-labelBox.getLeft();
        if(padding>labelPadding[0].getWidth()){
          labelPadding[0].setWidth(padding);
        }
    }
    
    if(labelBox.getRight() > pieBounds.getRight()){
      float padding=labelBox.getRight()-pieBounds.getRight();
      if(padding>labelPadding[0].getWidth()){
        labelPadding[0].setWidth(padding);
      }
    }
    
    if(labelBox.getTop() < pieBounds.getTop()){
      float padding=pieBounds.getTop()-labelBox.getTop();
      if(padding>labelPadding[0].getHeight()){
        labelPadding[0].setHeight(padding);
      }
    }
    
    if(labelBox.getBottom() > pieBounds.getBottom()){
      float padding=labelBox.getBottom()-pieBounds.getBottom();
      if(padding>labelPadding[0].getHeight()){
        labelPadding[0].setHeight(padding);
      }
    }
  }
  
  
  /**
   * Shrinks the plot area for the chart modes 45 and 48 and fits the pie into it.
   */
  static void adjustPlotArea(Widget se, Rect[] rects) throws Exception{

    // Empty or negative rectangles are left untouched.
    if(rects[0].getWidth()<=0 || rects[0].getHeight()<=0){
      return;
    }
    
    if(se.getMode() != 45 && se.getMode() != 48){
      return;
    }
    // slack scales with the smaller of getIndex and the widget width. For example, 300 gives iconH
    // 230 and slack round(14)+6 = 20; a size under 70 makes iconH negative and shrinks slack below
    // 6.
    int iconH=se.getIndex();
    if(se.getWidth()<iconH){
      iconH=se.getWidth();
    }
    iconH-=70;
    int slack=ArrayUtil.round(iconH*14.0f/230.0f)+6;
    
    // With a visible border the rect is inset by slack here, and fitPlotArea insets it by slack
    // again when it takes its first branch.
    if(se.getPlotArea().getBorder().isVisible()){
      rects[0].setXPos(rects[0].getXPos()+slack);
      rects[0].setYPos(rects[0].getYPos()+slack);
      rects[0].setWidth(rects[0].getWidth()-2*slack);
      rects[0].setHeight(rects[0].getHeight()-2*slack);
    }
    fitPlotArea(rects, se, slack);
  }

  
  
  static void renderPieChart(RenderContext cn, Widget se) 
      throws Exception{
    // Only the first series is drawn.
    SheetContext categGroup=(SheetContext)se.getDataSet().getAllSeries().get(0);
    PointList points=categGroup.getChartCollection();
    ArgbColor[] colors=new ArgbColor[points.getCount()];
    for(int index=0; index<points.getCount(); index++){
      ChartPoint pt=points.getPointAt(index);
      // Each point is offered the palette color for its index when colors vary by point, or else
      // the series foreground color; the resulting foreground is then read back.
      if(categGroup.isColorVaried()){
        pt.getTextLayout().setPrimaryIfPending(se.getPalette(categGroup.getPaletteIndex()).getColor(index));
      }else{
        pt.getTextLayout().setPrimaryIfPending(categGroup.getPrintSetupModel().getForegroundColor());
      }
      
      colors[index]=pt.getTextLayout().getForegroundColor();
    }
    double[] values=new double[points.getCount()];
    for(int index=0; index<points.getCount(); index++){
      values[index]=Math.abs(points.getPointAt(index).getNumericValue());
    }
    String[] labels=new String[points.getCount()];
    double total=0;
    // The total uses absolute values, so negative points count by their size. For example, values
    // 3 and −1 give shares of 75% and 25%.
    for(int index=0; index<points.getCount(); index++){
      total+=Math.abs(points.getPoint(index).getNumericValue());
    }
    for(int index=0; index<points.getCount(); index++){
      labels[index]=formatLabel(categGroup, index, total==0 ? 0.0 : Math.abs(points.getPointAt(index).getNumericValue())/total);
    }
    
    Rect rect=se.getPlotArea().bounds.toRect();
    // Mode 48 trims 5 pixels from the top and 5 from the bottom before layout.
    if(se.getMode()==48){
      rect.setYPos(rect.getYPos()+5);
      rect.setHeight(rect.getHeight()-10);
    }
    rect=layoutPie(cn, categGroup, rect, values, colors, labels);
    // The fitted rect is written back to the plot area before its outline is drawn, so the outline
    // matches the final pie.
    se.getPlotArea().bounds=IntRect.fromFloatRect(new Rect(
        rect.getXPos(), rect.getYPos(), 
        rect.getWidth(), rect.getHeight()));
    ShapeBorderPainter.drawOutline(cn, se.getPlotArea());
    // A fresh PieChart is built at the final rectangle for painting. It also picks up the value
    // that fitPlotArea stored through setOpacity.
    PieChart pie=new PieChart(
        rect.getXPos(), rect.getYPos(), 
        rect.getWidth(), rect.getHeight(), values, 
        colors, se.getOpacity(), labels, 
        points
    );
    pie.applyModel(categGroup);
    pie.render(cn);
    pie.paintLabels(cn, categGroup);
  }
  
  
  /**
   * @param rects the Rect to be modified in place.
   * @param slack the inset applied on each side before fitting.
   */
  static void fitPlotArea(Rect[] rects, Widget se, 
      int slack){
    
    // Computes how tall a pie of the rect's width appears when tilted by the elevation with its
    // depth. If that projected height fits, the rect is inset by slack, then centred vertically
    // with that height. Otherwise its width is narrowed to height divided by the same factor and
    // centred. For example, elevation 90 and depth 0 give a factor of 1, so a 200×300 rect with
    // slack 0 becomes 200×200, moved down 50.
    final double factor=0.1428571492433548 / Math.cos(0.17453292519943295);
    final double cosBase=Math.cos(se.getElevation() * Math.PI / 180);
    final double sineBase=Math.sin(se.getElevation() * Math.PI / 180);
    double estWidth=rects[0].getWidth()*(sineBase+(se.getDepthPercent()*factor/100)*cosBase);
    double estHeight=rects[0].getHeight()/(sineBase+(se.getDepthPercent()*factor/100)*cosBase);
    
    if(estWidth <= rects[0].getHeight()){
      
      rects[0].setXPos(rects[0].getXPos()+slack);
      rects[0].setYPos(rects[0].getYPos()+slack);
      rects[0].setWidth(rects[0].getWidth()-2*slack);
      rects[0].setHeight(rects[0].getHeight()-2*slack);
      
      estWidth=rects[0].getWidth()*(sineBase+(se.getDepthPercent()*factor/100)*cosBase);
      
      rects[0].setYPos(ArrayUtil.roundDouble((rects[0].getYPos()+rects[0].getHeight()/2.0f-estWidth/2.0f)));
      rects[0].setHeight(ArrayUtil.roundDouble(estWidth));
    }else{
      rects[0].setXPos(ArrayUtil.roundDouble(rects[0].getXPos()+
          (rects[0].getWidth()/2.0f)-
          (estHeight/2.0f)));
      rects[0].setWidth(ArrayUtil.roundDouble(estHeight));
    }
    // Stores the ratio of the projected depth to the fitted height through setOpacity, which both
    // PieChart constructions read.
    se.setOpacity((float)(rects[0].getWidth()*factor*se.getDepthPercent()/100*cosBase/rects[0].getHeight()));
  }
}
