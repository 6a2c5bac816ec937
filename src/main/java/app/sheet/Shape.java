/*
 * Models one drawing object on a worksheet, in a chart or inside a group, and derives its
 * position, size, name and format from a property container and a kind record made in the
 * constructor. The anchor keeps geometry in three forms: type 0 as distances from the sheet
 * origin, type 1 as a start cell plus width and height, and type 2 as start and end cells with
 * offsets. Chart shapes place their left and top edges in parts of 4000 of the chart shape, and
 * group children in fractions of the group's child bounds. Setters often convert the anchor to a
 * working type with setAnchorMode, edit it and convert back.
 */
package app.sheet;

import geom2.SizeF;
import docx.render.FillResult;
import app.buffer.ReadableStream;
import app.sheet.StringCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The shared anchor is read through getProperties().getAnchor(). What its left, top, right and
 * bottom fields mean depends on the anchor type and on whether the shape is in a chart, so the
 * geometry methods mostly branch on isChild, isInChart and getAnchorType in that order.
 */
public class Shape {
   /**
    * Bit flags: bit 1 is read by isMarked, bit 2 by isProcessed and bit 4 by isFlag4Set. setMarked
    * and setProcessed clear their own bit and set it again only when asked, leaving the other bits
    * untouched.
    */
   private short flags;
   String caption;
   String identifier;
   CellRange shadow;
   ShapeStyle style;
   DefaultTextFormat labelSet;
   private String tag;
   /**
    * Format cache behind getCache and getFormat, built on first access from the workbook settings.
    * hasLine, getLineFormat, getFillFormat and ensureFormat read the field directly so that a
    * check does not create it, and copyFrom may set it back to null.
    */
   RecordSource shapeCache;
   /**
    * Set for kind 24 by initializeFormat and carried over by copyFrom. hasLine asks
    * CellStyleAccessor for a locked shape that has no cached line, and in mode 1 getLineFormat and
    * getFillFormat use this flag to choose between the cache and null.
    */
   boolean locked;
   ShapeAdjustments adjustments;
   boolean flagged;
   /**
    * Filled the first time getBrushObject runs, with the same converter choice that writeTo and
    * getFillResult make. After that, brushCached makes later calls return this object as it is.
    */
   private geom2.Rect brush;
   /**
    * Link formula bytes: getLinkedValue evaluates them, getFormula turns them into text and
    * readFormula finds the linked cell. While the field is null, those methods return null.
    */
   byte[] formulaBytes;
   /**
    * Value formula bytes, read by getValueFormula and parseValueBytes. isFixedListBox also
    * requires them to be non-null.
    */
   byte[] valueBytes;
   /**
    * Text body, made on demand by getTextHelper. getText, getHtmlText, isStructural,
    * hasSecondaryParagraph and isTextFrameDefault read the field directly, so they report no text
    * instead of creating an empty body.
    */
   LineDocument textBody;
   /**
    * Control data made by getControlData: a FormulaShape when usesFormShape holds, otherwise a
    * ValueToken. copyFrom picks the class from the source's isLinked flag instead.
    */
   DataRecord4 fillSettings;
   TextProperties textProps = null;
   String name = null;
   boolean brushCached = false;
   boolean invalidated = false;
   boolean dirty = false;
   /**
    * For a picture (kind 8), the formula of a range that updateFromLinkedCell renders into the
    * picture. A non-null value makes hasDataSource and hasOwnContent true for that kind.
    */
   byte[] richText = null;
   /**
    * Control link, resolved afresh on each getDataBinding call. copyFrom shares it when cloning
    * and builds a new one otherwise, and setShapeName copies a new name into it.
    */
   ControlProperty dataLink = null;
   /**
    * The list that owns the shape. It supplies the sheet, the workbook settings and the owning
    * chart, and it holds the order that indexInParent reads and setZOrder changes; only
    * indexInParent checks it for null.
    */
   ElementList container;
   /**
    * Kind record. While it is null, getKind reports 8, isGroup reports false, isPrintable and
    * isEnabled report true, and setPrintable and setEnabled do nothing.
    */
   FormulaRef sheetRecord;
   ShapeContainer properties;
   /**
    * Owner object. The shape counts as a group child only when this is a Shape whose isGroup is
    * true; the geometry methods then cast it to ContainerRecord and scale from its child bounds.
    */
   Object parent;
   int index;

   Shape(ElementList container, int kind, int autoShapeType, Object parent) {
      this.container = container;
      // Kinds 29 and 30 take their record kind from ElementList.getShapeKind unless autoShapeType
      // is 4095, the value the three-argument constructor passes. Every other kind is used as
      // given.
      int recordKind = (kind == 29 || kind == 30) && autoShapeType != 4095 ? ElementList.getShapeKind(autoShapeType) : kind;
      this.sheetRecord = new FormulaRef(recordKind);
      // Built before initializeFormat, which writes the shape record and the option values into
      // this container.
      this.properties = new ShapeContainer(this, this.container.getLayoutState());
      this.parent = parent;
      this.index = 0;
      // initializeFormat switches on getKind, which reads the record just made, so it sees the
      // mapped kind; autoShapeType itself is used only in its case 30.
      this.initializeFormat(autoShapeType);
   }

   Shape(ElementList container, int kind, Object parent) {
      this(container, kind, 4095, parent);
   }

   // Gives every unnamed chart a free "Chart n" name.
   private void updateChartNames() {
      // First pass: every non-empty chart name is collected so that generated names can skip it.
      // The map serves as a set, with each name as both key and value.
      HashMap chartNames = new HashMap<>();
      Iterator chars = this.getShapes().iterator();
      int counter = 0;
      // Set when at least one chart has an empty name. If none has, the second pass is skipped and
      // nothing is renamed.
      boolean hasDuplicateChartName = false;

      while(chars.hasNext()) {
         Shape charObj = (Shape)chars.next();
         if(charObj.getKind() == 5) {
            String name = charObj.getProperties().getOptions().getString(50048);
            if(!StringCodec.isNullOrEmpty(name)) {
               chartNames.put(name, name);
            } else {
               hasDuplicateChartName = true;
            }
         }
      }

      if(hasDuplicateChartName) {
         // Second pass: each unnamed chart is named in list order. counter is shared and only
         // grows, so generated names never repeat among themselves even though they are not added
         // to the map. Example: with Chart 1 and Chart 3 taken and two unnamed charts, the first
         // gets Chart 2 and the second skips 3 and gets Chart 4.
         for(Shape shape : (Iterable<Shape>)this.getShapes()) {
            if(shape.getKind() == 5 && shape.hasNoName()) {
               String chartName;
               do {
                  ++counter;
                  chartName = "Chart " + counter;
               } while(chartNames.get(chartName) != null);

               shape.setChartName(chartName);
            }
         }
      }

   }

   private void initializeFormat(int autoShapeType) {
      Workbook3 ws = this.getWorkbookSettings();
      // In an OpenXml workbook, kinds 6, 11, 12, 14, 19 and 25 set up fill and line through the
      // format cache (getFrame and getCache) instead of writing the option entries they use
      // otherwise. Such shapes also get a DefaultTextFormat at the end of this method.
      boolean coloredConn = ws.getSettings().isOpenXml();
      int kind = this.getKind();
      // Each case writes the shape record's option code and the default option values for that
      // kind, using the values as given. Kinds without their own case get option code 201 in the
      // default branch.
      switch(kind) {
      case 0:
         this.getProperties().getShapeRecord().setOptionCode(0);
         this.getProperties().getShapeRecord().setGroup(true);
         this.getProperties().getOptions().setValue(127, 0, 262148);
         break;
      case 1:
         this.getProperties().getShapeRecord().setOptionCode(20);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         this.getProperties().getOptions().setValue(324, 0, 4);
         this.getProperties().getOptions().setValue(383, 0, 65536);
         this.getProperties().getOptions().setValue(447, 0, 1048576);
         this.getProperties().getOptions().setValue(448, 0, 134217792);
         this.getProperties().getOptions().setValue(511, 0, 1048592);
         break;
      case 2:
      case 3:
         this.getProperties().getShapeRecord().setOptionCode(kind == 2 ? 1 : 3);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         this.getProperties().getOptions().setValue(385, 0, 134217793);
         this.getProperties().getOptions().setValue(448, 0, 134217792);
         break;
      case 4:
         this.getProperties().getShapeRecord().setOptionCode(19);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         this.getProperties().getOptions().setValue(385, 0, 134217793);
         this.getProperties().getOptions().setValue(447, 0, 1048576);
         this.getProperties().getOptions().setValue(448, 0, 134217792);
         break;
      case 5:
         this.getProperties().getOptions().setValue(127, 0, 17039620);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         this.getProperties().getOptions().setValue(385, 0, 134217806);
         this.getProperties().getOptions().setValue(387, 0, 134217805);
         this.getProperties().getOptions().setValue(447, 0, 1048592);
         this.getProperties().getOptions().setValue(448, 0, 134217805);
         this.getProperties().getOptions().setValue(511, 0, 524296);
         this.getProperties().getOptions().setValue(575, 0, 131072);
         this.getProperties().getShapeRecord().setOptionCode(201);
         break;
      // Kinds 6 and 25 give OpenXml shapes a solid white frame fill of type 2 and a line of fill
      // type 2 with size 0.75; other workbooks get option values instead.
      case 6:
         this.getProperties().getShapeRecord().setOptionCode(202);
         this.getProperties().getOptions().setValue(128, 0, 30019360);
         this.getProperties().getOptions().setValue(139, 0, 2);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         if(coloredConn) {
            this.getFrame().setFillType(2);
            this.getFrame().getSolidFill().setColor(ArgbColor.white());
            this.getCache().getLine().setFillType(2);
            this.getCache().getLine().setSizeAsDouble(0.75D);
         } else {
            this.getProperties().getOptions().setValue(385, 0, 134217793);
         }

         this.getProperties().getOptions().setValue(448, 0, 134217792);
         break;
      case 7:
         this.getProperties().getShapeRecord().setOptionCode(201);
         this.getProperties().getOptions().setValue(127, 0, 16777472);
         this.getProperties().getOptions().setValue(128, 0, 30019308);
         this.getProperties().getOptions().setValue(133, 0, 1);
         this.getProperties().getOptions().setValue(139, 0, 2);
         this.getProperties().getOptions().setValue(191, 0, 1703944);
         this.getProperties().getOptions().setValue(385, 0, 134217793);
         this.getProperties().getOptions().setValue(447, 0, 1048576);
         this.getProperties().getOptions().setValue(448, 0, 134217792);
         this.getProperties().getOptions().setValue(511, 0, 524288);
         break;
      case 8:
         this.getProperties().getShapeRecord().setOptionCode(75);
         this.getProperties().getOptions().setValue(511, 0, 1572864);
         break;
      case 11:
         this.getProperties().getShapeRecord().setOptionCode(201);
         this.getProperties().getOptions().setValue(127, 0, 16777472);
         this.getProperties().getOptions().setValue(128, 0, 30019320);
         this.getProperties().getOptions().setValue(133, 0, 1);
         this.getProperties().getOptions().setValue(139, 0, 2);
         this.getProperties().getOptions().setValue(191, 0, 1703944);
         this.getProperties().getOptions().setValue(383, 0, 2687017);
         if(coloredConn) {
            this.getFrame().setFillType(1);
         } else {
            this.getProperties().getOptions().setValue(385, 0, 134217793);
            this.getProperties().getOptions().setValue(447, 0, 1048576);
         }

         this.getProperties().getOptions().setValue(448, 0, 134217792);
         this.getProperties().getOptions().setValue(511, 0, 524288);
         this.getSheetRecord().setHidden(false);
         this.getSheetRecord().setLocked(false);
         break;
      case 12:
         this.getProperties().getShapeRecord().setOptionCode(201);
         this.getSheetRecord().setHidden(false);
         this.getSheetRecord().setLocked(false);
         this.getProperties().getOptions().setValue(127, 0, 16777472);
         this.getProperties().getOptions().setValue(128, 0, 30019260);
         this.getProperties().getOptions().setValue(133, 0, 1);
         this.getProperties().getOptions().setValue(139, 0, 2);
         this.getProperties().getOptions().setValue(191, 0, 1703944);
         this.getProperties().getOptions().setValue(383, 0, 2687017);
         if(coloredConn) {
            this.getFrame().setFillType(1);
         } else {
            this.getProperties().getOptions().setValue(385, 0, 134217793);
            this.getProperties().getOptions().setValue(447, 0, 1048576);
         }

         this.getProperties().getOptions().setValue(448, 0, 134217792);
         this.getProperties().getOptions().setValue(511, 0, 524416);
         break;
      case 14:
         this.getProperties().getShapeRecord().setOptionCode(201);
         this.getProperties().getOptions().setValue(127, 0, 16777472);
         this.getProperties().getOptions().setValue(128, 0, 30019656);
         this.getProperties().getOptions().setValue(133, 0, 1);
         this.getProperties().getOptions().setValue(139, 0, 2);
         this.getProperties().getOptions().setValue(191, 0, 1703944);
         if(coloredConn) {
            this.getFrame().setFillType(1);
         } else {
            this.getProperties().getOptions().setValue(385, 0, 134217795);
            this.getProperties().getOptions().setValue(387, 0, 134217795);
            this.getProperties().getOptions().setValue(447, 0, 1114129);
         }

         this.getProperties().getOptions().setValue(448, 0, 134217792);
         this.getSheetRecord().setHidden(false);
         this.getSheetRecord().setLocked(false);
         break;
      case 24:
         this.getProperties().getOptions().setValue(191, 0, 524296);
         this.getProperties().getOptions().setValue(385, 0, 134217793);
         this.getProperties().getOptions().setValue(387, 0, 134217793);
         this.getProperties().getOptions().setValue(447, 0, 1048592);
         this.getProperties().getOptions().setValue(448, 0, 134217792);
         this.getProperties().getOptions().setValue(511, 0, 524296);
         this.getProperties().getOptions().setValue(575, 0, 131072);
         // Kind 24 is marked locked and OLE here. The locked flag later changes how hasLine,
         // getLineFormat and getFillFormat behave for it.
         this.locked = true;
         this.getProperties().getShapeRecord().setOle(true);
         this.getProperties().getShapeRecord().setOptionCode(75);
         break;
      case 25:
         this.getProperties().getShapeRecord().setOptionCode(202);
         this.getProperties().getOptions().setValue(128, 0, 30347012);
         this.getProperties().getOptions().setValue(139, 0, 2);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         this.getProperties().getOptions().setValue(344, 0, 0);
         if(coloredConn) {
            this.getFrame().setFillType(2);
            this.getFrame().getSolidFill().setColor(ArgbColor.white());
            this.getCache().getLine().setFillType(2);
            this.getCache().getLine().setSizeAsDouble(0.75D);
         } else {
            this.getProperties().getOptions().setValue(385, 0, 134217808);
            this.getProperties().getOptions().setValue(387, 0, 134217808);
            this.getProperties().getOptions().setValue(447, 0, 1048592);
            this.getProperties().getOptions().setValue(575, 0, 196611);
         }

         this.getProperties().getOptions().setValue(513, 0, 0);
         this.getProperties().getOptions().setValue(959, 0, 131074);
         break;
      // Kind 30 uses the auto shape type itself as its option code. Option 771 then gets 0 for
      // type 32, which is also flagged as a connector, 1 for types 33, 35 and 36, and 2 for types
      // 37 to 40; other types leave it unset.
      case 30:
         this.getProperties().getShapeRecord().setOptionCode((short)autoShapeType);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         this.getProperties().getOptions().setValue(385, 0, 134217793);
         this.getProperties().getOptions().setValue(448, 0, 134217792);
         switch(autoShapeType) {
         case 32:
            this.getProperties().getShapeRecord().setConnector(true);
            this.getProperties().getOptions().setValue(771, 0, 0);
            break;
         case 33:
         case 35:
         case 36:
            this.getProperties().getOptions().setValue(771, 0, 1);
            break;
         case 37:
         case 38:
         case 39:
         case 40:
            this.getProperties().getOptions().setValue(771, 0, 2);
            break;
         default:
            break;
         }
         break;
      case 35:
         this.getProperties().getShapeRecord().setOptionCode(2107);
         this.getProperties().getOptions().setValue(191, 0, 524296);
         break;
      // Every kind not listed above gets option code 201. Kinds 16 to 20 add their own default
      // values: kinds 18 and 20 also clear the locked flag in the kind record, and kind 19 clears
      // the hidden flag.
      default:
         this.getProperties().getShapeRecord().setOptionCode(201);
         switch(kind) {
         case 16:
         case 17:
            this.getProperties().getOptions().setValue(127, 0, 17039620);
            this.getProperties().getOptions().setValue(191, 0, 524296);
            this.getProperties().getOptions().setValue(448, 0, 134217792);
            break;
         case 18:
         case 20:
            this.getSheetRecord().setLocked(false);
            this.getProperties().getOptions().setValue(127, 0, 17039620);
            this.getProperties().getOptions().setValue(191, 0, 524296);
            this.getProperties().getOptions().setValue(448, 0, 134217792);
            this.getProperties().getOptions().setValue(511, 0, 524416);
            break;
         case 19:
            this.getProperties().getOptions().setValue(127, 0, 16777472);
            this.getProperties().getOptions().setValue(128, 0, 30019476);
            this.getProperties().getOptions().setValue(133, 0, 1);
            this.getProperties().getOptions().setValue(139, 0, 2);
            this.getProperties().getOptions().setValue(191, 0, 1703944);
            if(coloredConn) {
               this.getFrame().setFillType(1);
            } else {
               this.getProperties().getOptions().setValue(447, 0, 1048576);
            }

            this.getProperties().getOptions().setValue(448, 0, 134217792);
            this.getProperties().getOptions().setValue(511, 0, 524416);
            this.getSheetRecord().setHidden(false);
            break;
         default:
            break;
         }
      }

      // The label set is made only for OpenXml workbooks and for kinds that
      // FormulaUtil.isBlankType rejects. copyFrom later replaces it or clears it.
      if(coloredConn && !FormulaUtil.isBlankType(this.getKind())) {
         this.labelSet = new DefaultTextFormat(this);
      }

   }

   private String decodeText(byte[] bytes, boolean excel, boolean trimmed) {
      StringBuilder buf = new StringBuilder(bytes.length);
      ParseContext ptgs = new ParseContext(this.getSheet(), 0, false);
      // The context is built on this shape's sheet and names the shape as owner with kind 4, the
      // same kind that parseFormulaBytes passes to RecordFetcher.
      ptgs.setOwner(4, this);
      ptgs.appendFormula(bytes, 0, bytes.length, buf);
      // substring(1, length) keeps everything after the buffer's first character. Example: a
      // buffer of xAB gives AB, and a buffer of zero or one character gives null.
      return buf.length() > 1?buf.substring(1, buf.length() - 1 + 1):null;
   }

   // True for the main chart of a chart sheet.
   private boolean isRotatedQuarter0() {
      // Checks kind 5 first, then compares by identity with the shape of the sheet's first chart,
      // then requires sheet type 2, the chart-sheet test that isInChartSheet also makes.
      // getSizeArray, getPosition2D, setBounds and setAnchorMode treat this shape specially.
      return this.getKind() == 5 && this == this.getSheet().getCharts().get(0).getChartShape() && this.getSheet().getSheetType() == 2;
   }

   int[] getNewRotatedBounds(double angle) {
      int[] bounds = new int[4];
      // Java's remainder keeps the sign of the angle, so negative angles are moved up by 360.
      // Example: -90 gives 270.
      double normalized = angle % 360.0D;
      if(normalized < 0.0D) {
         normalized += 360.0D;
      }

      // Only the size difference matters here: turning a box a quarter around its centre moves its
      // corner by half that difference on each axis.
      int diff = Math.abs(this.getWidth() - this.getHeight());
      int width = this.getWidth();
      int height = this.getHeight();
      int minimum = 0;
      // Tall shapes move left and down by half the difference; wide or square shapes move right
      // and up. Angles in [45, 135) and [225, 315) swap width and height, and other angles keep
      // the box. Example: x 10, y 50, width 100, height 40 at angle 90 give [40, 20, 40, 100], and
      // the centre stays at (60, 70).
      if(width < height) {
         if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
            int x = this.getX();
            int half = diff / 2;
            bounds[0] = x - half;
            // y comes from getTopEdge, which returns getLeft, the absolute vertical pixel
            // position.
            bounds[1] = this.getTopEdge() + half;
            bounds[2] = this.getHeight();
            bounds[3] = this.getWidth();
         } else {
            bounds[0] = this.getX();
            bounds[1] = this.getTopEdge();
            bounds[2] = this.getWidth();
            bounds[3] = this.getHeight();
         }
      } else if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
         int x = this.getX();
         int half = diff / 2;
         bounds[0] = x + half;
         // Only the wide branch keeps the moved left and top at 0 or above, using minimum for the
         // top.
         bounds[0] = bounds[0] < 0 ? 0 : bounds[0];
         bounds[1] = this.getTopEdge() - half;
         bounds[1] = bounds[1] >= 0 ? bounds[1] : minimum;
         bounds[2] = this.getHeight();
         bounds[3] = this.getWidth();
      } else {
         bounds[0] = this.getX();
         bounds[1] = this.getTopEdge();
         bounds[2] = this.getWidth();
         bounds[3] = this.getHeight();
      }

      return bounds;
   }

   public String getTag() {
      return this.tag;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   /**
    * Stored as a float in option 4, where getRotation reads it. setRotation calls this last, after
    * it has moved the bounds.
    */
   void setRotationAttr(double angle) {
      this.getProperties().getOptions().setFloat(4, (float)angle);
   }

   double getScaledOffset(boolean horizontal) {
      this.updateScale();
      // For a group child the result is a fraction of the group's child bounds, or 0 when that
      // extent is 0. Example: child bounds with left 100 and width 400 and an anchor left of 300
      // give 0.5.
      if(this.isChild()) {
         ContainerRecord groupInfo = (ContainerRecord)this.parent;
         double x = (double)this.getProperties().getAnchor().getLeft();
         double y = (double)this.getProperties().getAnchor().getTop();
         if(horizontal) {
            return groupInfo.getChildBounds().width == 0?0.0D: (x - groupInfo.getChildBounds().left) / groupInfo.getChildBounds().width;
         } else {
            return groupInfo.getChildBounds().height == 0?0.0D: (y - groupInfo.getChildBounds().top) / groupInfo.getChildBounds().height;
         }
      } else {
         // A chart shape converts its anchor left or top from thousandths. A sheet shape outside
         // groups returns 1.0.
         return this.isInChart()?UnitConverter.fromThousandths(horizontal?this.getProperties().getAnchor().getLeft():this.getProperties().getAnchor().getTop()):1.0D;
      }
   }

   /**
    * Rounds the second element of getPosition2D half up. That element is the offset within the
    * start row, or the distance from the chart top in a chart, not a pixel position on the sheet.
    */
   public int getTop() {
      return (int)(this.getPosition2D()[1] + 0.5D);
   }

   public void setTopPosition(int value) {
      this.setAbsolutePosition(false, value);
   }

   /**
    * Reads the first record from the whole array, passing length - 1 as the end and the sheet's
    * index, so data must not be null. Callers treat a null result as no range.
    */
   WorksheetRange parseFormulaBytes(byte[] data) {
      return RecordFetcher.fetchFirstRecord(4, this, true, data, 0, data.length - 1, 0, 0, this.getWorkbookSettings(), this.getSheet().getIndex());
   }

   public double getTopInches() {
      return UnitConverter.pixelsToInches(this.getTop());
   }

   /**
    * Passes x as the first column and -1 as the offset, so setBounds moves only the start column
    * and keeps the offset within it.
    */
   public void setRightEdge(int x) {
      this.setBounds(new double[]{(double)x, -1.0D});
   }

   void applyBounds(int mode, int firstRow, double firstRowOffset, int firstColumn, double firstColumnOffset, int lastRow, double lastRowOffset, int lastColumn, double lastColumnOffset) {
      this.getProperties().getAnchor().setFirstColumn(firstColumn);
      this.getProperties().getAnchor().setFirstColumnOffset(firstColumnOffset);
      this.getProperties().getAnchor().setFirstRow(firstRow);
      this.getProperties().getAnchor().setFirstRowOffset(firstRowOffset);
      // A last column before the first column, or the same column with a smaller offset, is pulled
      // up to the first corner so the width cannot be negative. Example: first column 5 offset 10
      // with last column 5 offset 3 becomes last column 5 offset 10. Rows are stored without this
      // check.
      if(firstColumn > lastColumn || firstColumn == lastColumn && firstColumnOffset > lastColumnOffset) {
         lastColumn = firstColumn;
         lastColumnOffset = firstColumnOffset;
      }

      this.getProperties().getAnchor().setLastColumn(lastColumn);
      this.getProperties().getAnchor().setLastColumnOffset(lastColumnOffset);
      this.getProperties().getAnchor().setLastRow(lastRow);
      this.getProperties().getAnchor().setLastRowOffset(lastRowOffset);
      // The values are already in two-cell form, so the type is relabelled to 2 without
      // conversion. setAnchorMode then converts to the requested mode, unless that mode is 2.
      this.setLockMode(2);
      if(mode != 2) {
         this.setAnchorMode(mode);
      }

   }

   /**
    * Writes the name as option 50048 with value type 2, the entry that hasNoName, getShapeName and
    * updateChartNames read.
    */
   void setChartName(String name) {
      this.getProperties().getOptions().setValue(50048, 2, name);
   }

   /**
    * Rounds getNominalWidth(false), the vertical offset, half up. For a child it adds the parent
    * group's getLeft, recursively up the groups; in a chart it adds the chart shape's getLeft. The
    * result is the absolute vertical pixel position, which getTopEdge and getY return.
    */
   public int getLeft() {
      int result = (int)(this.getNominalWidth(false) + 0.5D);
      if(this.isChild()) {
         return this.getParentGroup().getLeft() + result;
      }

      return this.isInChart()?result + ((Chart)((ElementList)this.getParent()).getOwner()).getChartShape().getLeft():result;
   }

   /**
    * An offset of -1 leaves the row offset alone, so only the start row changes.
    */
   public void setTopRow(int row) {
      this.setRowBounds(new double[]{(double)row, -1.0D});
   }

   void setAnchorOffsets(int type, int left, int top, int right, int bottom) {
      this.getProperties().getAnchor().setAnchorType(type);
      this.getProperties().getAnchor().setLeft(left);
      this.getProperties().getAnchor().setTop(top);
      // With type 2, right and bottom arrive as extents and are stored as far edges. Example: left
      // 1000 and right 500 store a right edge of 1500.
      if(type == 2) {
         this.getProperties().getAnchor().setRight(right + left);
         this.getProperties().getAnchor().setBottom(bottom + top);
      } else {
         Chart chart = (Chart)this.getShapes().getOwner();
         double metX = (double)chart.getChartShape().getWidth();
         double metY = (double)chart.getChartShape().getHeight();
         int offsetX = (int)(metX * UnitConverter.fromThousandths(right) + 0.5D);
         this.getProperties().getAnchor().setRight(offsetX);
         int offsetY = (int)(metY * UnitConverter.fromThousandths(bottom) + 0.5D);
         this.getProperties().getAnchor().setBottom(offsetY);
      }

   }

   float[] getRotatedBoundsF(double angle) {
      float[] bounds = new float[4];
      double normalized = angle % 360.0D;
      double borderWeight = 0.0D;
      if(normalized < 0.0D) {
         normalized += 360.0D;
      }

      // Starts from the offsets inside the start column and start row (getLeftOffset and getTop)
      // and from the pixel size; in a chart the size may be replaced below.
      float left = this.getLeftOffset();
      float top = this.getTop();
      float width = this.getWidth();
      float height = this.getHeight();
      // In a chart, type 1 reads right and bottom as the pixel size. Type 2 scales the anchor
      // extent, in parts of 4000, by the chart shape's size widened by its border. Example: a
      // widened chart width of 401 and an extent of 2000 give (int)(200.5 + 0.5) = 201.
      if(this.isInChart()) {
         int type = this.getAnchorType();
         if(type != 1) {
            if(type == 2) {
               Chart chart = (Chart)this.getShapes().getOwner();
               // A visible border counts with its weight. The weight becomes 0.75 when the border
               // is not automatic and has style 0, and is at least 0.25 otherwise; an invisible
               // border adds nothing.
               if(chart.getChartArea().getBorder().isVisible()) {
                  borderWeight = chart.getChartArea().getBorder().getWeight();
                  if(!chart.getChartArea().getBorder().isAutomatic() && chart.getChartArea().getBorder().getStyle() == 0) {
                     borderWeight = 0.75D;
                  } else if(borderWeight < 0.25D) {
                     borderWeight = 0.25D;
                  }
               }

               int chartWidth = (int)Math.ceil(chart.getChartShape().getWidth() + ArrayUtil.toPixelWidth(borderWeight));
               int chartHeight = (int)Math.ceil(chart.getChartShape().getHeight() + ArrayUtil.toPixelWidth(borderWeight));
               width = (int)(chartWidth * (this.getProperties().getAnchor().getRight() - this.getProperties().getAnchor().getLeft()) / 4000.0F + 0.5D);
               height = (int)(chartHeight * (this.getProperties().getAnchor().getBottom() - this.getProperties().getAnchor().getTop()) / 4000.0F + 0.5D);
            }
         } else {
            width = this.getProperties().getAnchor().getRight();
            height = this.getProperties().getAnchor().getBottom();
         }
      }

      float diff = Math.abs(width - height);
      // Same quarter-turn swap as getNewRotatedBounds: wide shapes move right and up, tall or
      // square shapes move left and down, and nothing is clamped at 0.
      if(width > height) {
         if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
            float half = diff / 2.0F;
            bounds[0] = left + half;
            bounds[1] = top - half;
            bounds[2] = height;
            bounds[3] = width;
         } else {
            bounds[0] = left;
            bounds[1] = top;
            bounds[2] = width;
            bounds[3] = height;
         }
      } else if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
         float half = diff / 2.0F;
         bounds[0] = left - half;
         bounds[1] = top + half;
         bounds[2] = height;
         bounds[3] = width;
      } else {
         bounds[0] = left;
         bounds[1] = top;
         bounds[2] = width;
         bounds[3] = height;
      }

      return bounds;
   }

   public int getAutoShapeType() {
      return this.getShapeTypeCode();
   }

   public void setWidth(int width) {
      this.setCoordinate(true, width);
   }

   void setAnchor(int row, int rowOffset, int column, int columnOffset, int height, int width) {
      this.getProperties().getAnchor().setAnchorType(1);
      boolean inChartSheet = this.isInChartSheet();
      int minimum = 0;
      // On a chart sheet the shape sits at the chart's origin with the given size, and the row and
      // column are ignored.
      if(inChartSheet) {
         this.getProperties().getAnchor().setLeft(0);
         this.getProperties().getAnchor().setTop(0);
         this.getProperties().getAnchor().setRight(width);
         this.getProperties().getAnchor().setBottom(height);
         return;
      }

      // In a chart, the cell position is turned into pixels from the sheet origin, shifted into
      // the chart shape's frame and expressed in parts of 4000 of the chart's size, clamped to
      // 0..4000. Right and bottom keep the pixel size, as one-cell anchors do.
      if(this.isInChart()) {
         Shape chartShape = ((Chart)this.getShapes().getOwner()).getChartShape();
         int chartLeft = chartShape.getLeftPixel();
         // getLeft is the absolute vertical position in this class, so it serves as the chart's
         // top here.
         int chartTop = chartShape.getLeft();
         int chartWidth = chartShape.getWidth();
         int chartHeight = chartShape.getHeight();
         int x = ShiftCalculator.getWidthBetweenColumns(this, 0, 0, column, 0) + columnOffset;
         int y = ShiftCalculator.getHeightBetweenRows(this, 0, 0, row, 0) + rowOffset;
         int left = (int)(UnitConverter.toThousandths((double)(x - chartLeft) / chartWidth) + 0.5D);
         if(left < 0) {
            left = 0;
         } else if(left > 4000.0F) {
            left = 4000;
         }

         int topValue = (int)(UnitConverter.toThousandths((double)(y - chartTop) / chartHeight) + 0.5D);
         // Same clamp as for left, written as a conditional: values below 0 give 0 and values
         // above 4000 give 4000.
         int top = topValue >= 0 ? topValue > 4000.0F ? 4000 : topValue : minimum;
         this.getProperties().getAnchor().setRight(width);
         this.getProperties().getAnchor().setBottom(height);
         this.getProperties().getAnchor().setLeft(left);
         this.getProperties().getAnchor().setTop(top);
      } else {
         this.getProperties().getAnchor().setRight(width);
         this.getProperties().getAnchor().setBottom(height);
         this.getProperties().getAnchor().setFirstColumn(column);
         this.getProperties().getAnchor().setLeft(columnOffset);
         this.getProperties().getAnchor().setFirstRow(row);
         this.getProperties().getAnchor().setTop(rowOffset);
      }
   }

   double getNominalWidth(boolean horizontal) {
      this.updateScale();
      // A child's offset is its anchor position inside the group's child bounds, taken as a
      // fraction and multiplied by the group's pixel size. Example: child bounds with left 0 and
      // width 1000, an anchor left of 250 and a group 200 pixels wide give 50. An empty extent
      // gives 0.
      if(this.isChild()) {
         ContainerRecord group = (ContainerRecord)this.parent;
         double childWidth = group.getChildBounds().width;
         double childHeight = group.getChildBounds().height;
         double x = this.getProperties().getAnchor().getLeft();
         double y = this.getProperties().getAnchor().getTop();
         if(horizontal) {
            if(childWidth == 0.0D) {
               return 0.0D;
            }

            return (x - group.getChildBounds().left) / childWidth * group.getSizeInt(true);
         }

         if(childHeight == 0.0D) {
            return 0.0D;
         }

         return (y - group.getChildBounds().top) / childHeight * group.getSizeInt(false);
      }

      // In a chart, the anchor left or top is a part of 4000 of the chart shape's width or height.
      if(this.isInChart()) {
         Shape chartShape = ((Chart)((ElementList)this.getParent()).getOwner()).getChartShape();
         if(horizontal) {
            return this.getProperties().getAnchor().getLeft() / 4000.0F * chartShape.getWidth();
         }

         return this.getProperties().getAnchor().getTop() / 4000.0F * chartShape.getHeight();
      }

      // Absolute anchors (type 0) return the stored left or top. Cell anchors measure the distance
      // from the sheet origin to the start cell and offset.
      if(horizontal) {
         if(this.getAnchorType() == 0) {
            return this.getProperties().getAnchor().getLeft();
         }

         double[] position = this.getSizeArray();
         return ShiftCalculator.getColumnDistance(this, 0, 0.0D, (int)position[0], position[1]);
      }

      if(this.getAnchorType() == 0) {
         return this.getProperties().getAnchor().getTop();
      }

      double[] position = this.getPosition2D();
      return ShiftCalculator.getRowDistance(this, 0, 0.0D, (int)position[0], position[1]);
   }

   /**
    * Pixel position of the start column and offset from getSizeArray, measured by ShiftCalculator.
    */
   public int getAbsoluteLeft() {
      double[] position = this.getSizeArray();
      return ShiftCalculator.getColumnPixel(this, (int)position[0], position[1]);
   }

   public void setWidthInches(double inches) {
      this.setWidth(UnitConverter.inchesToPixels(inches));
   }

   void setClientAnchor(int type, int firstRow, int firstRowOffset, int firstColumn, int firstColumnOffset, int lastRow, int lastRowOffset, int lastColumn, int lastColumnOffset) {
      // The first call stores a two-cell anchor whose offsets ShiftCalculator converts from the
      // client values, and keeps the raw values in ClientAnchorData. A call made while that data
      // is present ignores its own arguments, recomputes the four offsets from the saved values
      // and clears the data, so calls alternate between the two branches.
      if(this.getProperties().getAnchor().getClientData() == null) {
         this.getProperties().getAnchor().setAnchorType(2);
         this.getProperties().getAnchor().setFirstColumn(firstColumn);
         this.getProperties().getAnchor().setFirstColumnOffset(ShiftCalculator.toColumnOffset(this, firstColumn, firstColumnOffset));
         this.getProperties().getAnchor().setFirstRow(firstRow);
         this.getProperties().getAnchor().setFirstRowOffset(ShiftCalculator.toRowOffset(this, firstRow, firstRowOffset));
         this.getProperties().getAnchor().setLastColumn(lastColumn);
         this.getProperties().getAnchor().setLastColumnOffset(ShiftCalculator.toColumnOffset(this, lastColumn, lastColumnOffset));
         this.getProperties().getAnchor().setLastRow(lastRow);
         this.getProperties().getAnchor().setLastRowOffset(ShiftCalculator.toRowOffset(this, lastRow, lastRowOffset));
         ClientAnchorData data = new ClientAnchorData();
         // The requested type is only saved in the client data; both branches set the anchor
         // itself to type 2.
         data.anchorType = type;
         data.firstColumn = firstColumn;
         data.firstRow = firstRow;
         data.lastColumn = lastColumn;
         data.lastRow = lastRow;
         data.firstColumnOffset = firstColumnOffset;
         data.firstRowOffset = firstRowOffset;
         data.lastRowOffset = lastRowOffset;
         data.lastColumnOffset = lastColumnOffset;
         this.getProperties().getAnchor().setClientData(data);
      } else {
         ClientAnchorData data = this.getProperties().getAnchor().getClientData();
         this.getProperties().getAnchor().setAnchorType(2);
         this.getProperties().getAnchor().setFirstColumnOffset(ShiftCalculator.toColumnOffset(this, data.firstColumn, data.firstColumnOffset));
         this.getProperties().getAnchor().setFirstRowOffset(ShiftCalculator.toRowOffset(this, data.firstRow, data.firstRowOffset));
         this.getProperties().getAnchor().setLastColumnOffset(ShiftCalculator.toColumnOffset(this, data.lastColumn, data.lastColumnOffset));
         this.getProperties().getAnchor().setLastRowOffset(ShiftCalculator.toRowOffset(this, data.lastRow, data.lastRowOffset));
         this.getProperties().getAnchor().setClientData(null);
      }
   }

   float[] getNewRotatedBoundsF(double angle) {
      float[] bounds = new float[4];
      double normalized = angle % 360.0D;
      double borderWeight = 0.0D;
      if(normalized < 0.0D) {
         normalized += 360.0D;
      }

      float left = this.getLeftOffset();
      float top = this.getTop();
      float width = this.getWidth();
      float height = this.getHeight();
      if(this.isInChart()) {
         int type = this.getAnchorType();
         if(type != 1) {
            if(type == 2) {
               Chart chart = (Chart)this.getShapes().getOwner();
               if(chart.getChartArea().getBorder().isVisible()) {
                  borderWeight = chart.getChartArea().getBorder().getWeight();
                  if(!chart.getChartArea().getBorder().isAutomatic() && chart.getChartArea().getBorder().getStyle() == 0) {
                     borderWeight = 0.75D;
                  } else if(borderWeight < 0.25D) {
                     borderWeight = 0.25D;
                  }
               }

               int chartWidth = (int)Math.ceil(chart.getChartShape().getWidth() + ArrayUtil.toPixelWidth(borderWeight));
               int chartHeight = (int)Math.ceil(chart.getChartShape().getHeight() + ArrayUtil.toPixelWidth(borderWeight));
               width = (int)(chartWidth * (this.getProperties().getAnchor().getRight() - this.getProperties().getAnchor().getLeft()) / 4000.0F + 0.5D);
               height = (int)(chartHeight * (this.getProperties().getAnchor().getBottom() - this.getProperties().getAnchor().getTop()) / 4000.0F + 0.5D);
            }
         } else {
            width = this.getProperties().getAnchor().getRight();
            height = this.getProperties().getAnchor().getBottom();
         }
      }

      float diff = Math.abs(width - height);
      // Same swap as getRotatedBoundsF, with two differences: the wide or tall test reads getWidth
      // and getHeight rather than the chart-adjusted sizes, and in the wide branch left and top
      // are kept at 0 or above. setRotation uses this for the new angle.
      if(this.getWidth() < this.getHeight()) {
         if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
            float half = diff / 2.0F;
            bounds[0] = left - half;
            bounds[1] = top + half;
            bounds[2] = height;
            bounds[3] = width;
         } else {
            bounds[0] = left;
            bounds[1] = top;
            bounds[2] = width;
            bounds[3] = height;
         }
      } else if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
         float half = diff / 2.0F;
         bounds[0] = left + half;
         bounds[0] = bounds[0] < 0.0F ? 0.0F : bounds[0];
         bounds[1] = top - half;
         bounds[1] = !(bounds[1] < 0.0F) ? bounds[1] : 0.0F;
         bounds[2] = height;
         bounds[3] = width;
      } else {
         bounds[0] = left;
         bounds[1] = top;
         bounds[2] = width;
         bounds[3] = height;
      }

      return bounds;
   }

   /**
    * Row counterpart of getAbsoluteLeft, measured from getPosition2D.
    */
   public int getAbsoluteTop() {
      double[] position = this.getPosition2D();
      return ShiftCalculator.getRowPixel(this, (int)position[0], position[1]);
   }

   public void setWidthCm(double centimeters) {
      this.setWidth(UnitConverter.centimetersToPixels(centimeters));
   }

   void shiftRows(int row, int count, Sheet sheet, boolean updateReferences) {
      // Two-cell anchors (type 2) adjust both rows below, one-cell anchors (type 1) move only
      // their start row, and absolute anchors (type 0) are left alone.
      int type = this.getAnchorType();
      if(type != 1) {
         if(type == 2) {
            int firstRow = this.getRow();
            this.getTop();
            int lastRow = this.getLowerRightRow();
            int lastRowOffset = this.getAnchorBottom();
            // Insertion at or above the start row moves the whole shape down. A result past row
            // 1048575 throws CellShiftException.
            if(count > 0) {
               if(row <= firstRow) {
                  int newFirstRow = firstRow + count;
                  int newLastRow = lastRow + count;
                  if(newFirstRow > 1048575 || newLastRow > 1048575) {
                     throw new CellShiftException(13, "Can not shift object off the sheet.");
                  }

                  this.getProperties().getAnchor().setFirstRow(newFirstRow);
                  this.getProperties().getAnchor().setLastRow(newLastRow);
                  return;
               }

               // A zero bottom offset means the shape ends at the top edge of lastRow, so the last
               // row it covers is the one above. Rows inserted inside that span stretch the shape.
               // Example: rows 2 to 6 with bottom offset 0 and 3 rows inserted at row 4: the
               // covered end 5 becomes 8, and 9 is stored to keep the offset-0 form.
               if(lastRowOffset == 0) {
                  lastRow--;
               }

               if(row <= lastRow) {
                  int newLastRow = lastRow + count;
                  int value = lastRowOffset == 0 ? newLastRow + 1 : newLastRow;
                  this.getProperties().getAnchor().setLastRow(value);
               }

               return;
            }

            int effectiveLastRow;
            if(lastRowOffset == 0) {
               effectiveLastRow = lastRow - 1;
            } else {
               effectiveLastRow = lastRow;
            }

            // On deletion count is negative, so rows row through row - count - 1 are removed.
            // Example: deleting 3 rows at row 4 removes rows 4 to 6.
            int deletedEnd = row - count - 1;
            // Deletion starting above the shape: if it also ends above, both rows move up. If it
            // ends inside, the start moves to the deletion row with top offset 0 and the end moves
            // up. Example: rows 5 to 10 with 4 rows deleted at row 3 give first row 3, top 0 and
            // last row 6.
            if(row < firstRow) {
               if(deletedEnd < firstRow) {
                  int newLastRow = lastRow + count;
                  this.getProperties().getAnchor().setFirstRow(firstRow + count);
                  this.getProperties().getAnchor().setLastRow(newLastRow);
                  return;
               }

               if(deletedEnd < effectiveLastRow) {
                  this.getProperties().getAnchor().setTop(0);
                  int newLastRow = lastRow + count;
                  this.getProperties().getAnchor().setFirstRow(row);
                  this.getProperties().getAnchor().setLastRow(newLastRow);
                  return;
               }

               // A deletion covering the whole shape leaves both start and end at the deletion row
               // with zero offsets, giving a zero-height shape.
               this.getProperties().getAnchor().setFirstRow(row);
               this.getProperties().getAnchor().setTop(0);
            } else {
               // Deletion starting inside the shape: after the covered end nothing changes; ending
               // before it, the end moves up; otherwise the end is clipped to the deletion row
               // with offset 0. Example: rows 2 to 10 with bottom offset 5 and 3 rows deleted at
               // row 4 end at row 7.
               if(row > effectiveLastRow) {
                  return;
               }

               if(deletedEnd < effectiveLastRow) {
                  this.getProperties().getAnchor().setLastRow(lastRow + count);
                  return;
               }
            }

            this.getProperties().getAnchor().setLastRow(row);
            this.getProperties().getAnchor().setBottom(0);
         }
      } else {
         // One-cell anchors keep their size; only the start row moves. If the deletion covers the
         // start row, the offset is reset to 0 and the start becomes the deletion row. Example:
         // start row 5 with 3 rows deleted at row 4 gives start row 4 offset 0; inserting 2 rows
         // at row 3 gives start row 7.
         int firstRow = this.getRow();
         if(row <= firstRow) {
            if(count < 0 && row - count > firstRow) {
               this.setRowBounds(new double[]{-1.0D, 0.0D});
            } else {
               row = firstRow + count;
            }

            if(row > 1048575) {
               throw new CellShiftException(13, "Can not shift object off the sheet.");
            }

            this.setTopRow(row);
         }
      }
   }

   double getScale(boolean horizontal) {
      this.updateScale();
      double size;
      int total;
      // A sheet shape outside groups and charts reports 100, while the other paths return ratios.
      if(!this.isChild()) {
         if(!this.isInChart()) {
            return 100.0D;
         }

         Chart chart = (Chart)this.getShapes().getOwner();
         int right;
         int left;
         // In a chart, type 2 converts its anchor extent from thousandths, type 1 divides its
         // pixel size by the chart shape's size, and any other type gives 0.
         if(horizontal) {
            int type = this.getAnchorType();
            if(type != 1) {
               if(type != 2) {
                  return 0.0D;
               }

               right = this.getProperties().getAnchor().getRight();
               left = this.getProperties().getAnchor().getLeft();
               return UnitConverter.fromThousandths(right - left);
            }

            size = this.getProperties().getAnchor().getRight();
            total = chart.getChartShape().getWidth();
         } else {
            int type = this.getAnchorType();
            if(type != 1) {
               if(type != 2) {
                  return 0.0D;
               }

               right = this.getProperties().getAnchor().getBottom();
               left = this.getProperties().getAnchor().getTop();
               return UnitConverter.fromThousandths(right - left);
            }

            size = this.getProperties().getAnchor().getBottom();
            total = chart.getChartShape().getHeight();
         }
      } else {
         // A group child divides its anchor size by the matching extent of the group's child
         // bounds; only the horizontal case reaches the division at the end.
         ContainerRecord group = (ContainerRecord)this.parent;
         size = this.getProperties().getAnchor().getRight();
         double height = this.getProperties().getAnchor().getBottom();
         if(!horizontal) {
            return height / group.getChildBounds().height;
         }

         total = group.getChildBounds().width;
      }

      return size / total;
   }

   public int getCol() {
      return (int)this.getSizeArray()[0];
   }

   public void setZOrder(int z) {
      int i = this.indexInParent();
      // Moving to the current position does nothing.
      if(i == z) {
         return;
      }

      Shape shape = this.container.get(i);
      // A target inside the list is lifted to the top-level shape that holds it, by climbing
      // parent groups, so the shape lands where that top-level shape sits. When moving down the
      // list the index drops by one, because removing the shape first shifts the later ones.
      // Example: in [a, b, S, c, d, e], z = 5 gives [a, b, c, d, S, e].
      if(z < this.container.getCount()) {
         Shape other;
         for(other = this.container.get(z); other.isChild(); other = other.getParentGroup()) {
         }

         z = other.indexInParent();
         if(i < z) {
            --z;
         }
      }

      this.container.removeFromList(i);
      this.container.insertElement(z, shape);
   }

   void setRawBounds(int type, boolean convert, double x, double y, double width, double height) {
      // The type is set to 0 first, without conversion, so the values written next are read as
      // absolute position and size. With convert and a non-zero type, setAnchorMode then turns
      // them into that type; otherwise the type is only relabelled.
      this.setLockMode(0);
      this.getProperties().getAnchor().setFirstRowOffset(y);
      this.getProperties().getAnchor().setFirstColumnOffset(x);
      this.getProperties().getAnchor().setLastColumnOffset(width);
      this.getProperties().getAnchor().setLastRowOffset(height);
      if(convert && type != 0) {
         this.setAnchorMode(type);
      } else {
         this.setLockMode(type);
      }
   }

   int getSizeInt(boolean horizontal) {
      return (int)(this.getSizeDouble(horizontal) + 0.5D);
   }

   public int getRow() {
      return (int)this.getPosition2D()[0];
   }

   // Applies the value of the linked cell to the control or picture.
   public void updateFromLinkedCell() throws Exception {
      int kind = this.getKind();
      int unchecked = 0;
      // Pictures (kind 8) take one of two paths. With a range formula in richText the range is
      // rendered into the picture; without one, a bound control takes the cell value.
      if(kind == 8) {
         byte[] source = this.richText;
         if(source != null) {
            WorksheetRange formula = this.parseFormulaBytes(source);
            if(formula != null) {
               PageAttribute picture = (PageAttribute)this;
               int imageType = picture.getImageType();
               picture.setImageData(null);
               // The active sheet and the source sheet's recalculation state are saved here and
               // restored after rendering; recalculation is set to 0 while the page is drawn.
               int activeSheet = this.getWorkbookSettings().getActiveSheetIndex();
               Sheet sheet = formula.getWorkbookSheet();
               int recalcState = sheet.getRecalcState();
               sheet.setRecalcState(0);
               // The page setup value that getPageBreakText reads is saved, replaced with the
               // range address for the render, and put back afterwards.
               String range = sheet.getPageSetup().getPageBreakText();
               sheet.getPageSetup().notifyFooterChanged(formula.getAddress());
               // Renders one page at the screen DPI, limited to the print area, transparent and in
               // the picture's own image type. An empty render leaves the picture without image
               // data, since the data was cleared first.
               ImagePrintOptions options = new ImagePrintOptions();
               int dpi = UnitConverter.getDpi();
               options.setHorizontalResolution(dpi);
               options.setVerticalResolution(dpi);
               options.setOnePage(true);
               options.setPrintArea(true);
               options.setTransparent(true);
               options.setImageType(imageType);
               options.embedded = true;
               SheetPageRenderer renderer = new SheetPageRenderer(sheet, options);
               ByteBufferStream stream = new ByteBufferStream();
               renderer.renderPage(0, stream);
               if(stream.length() > 0L) {
                  picture.dataChanged = true;
                  picture.setImageData(stream.toByteArray());
               }

               stream.close();
               formula.getWorkbookSheet().getPageSetup().notifyFooterChanged(range);
               sheet.setRecalcState(recalcState);
               if(activeSheet != this.getWorkbookSettings().getActiveSheetIndex()) {
                  this.getWorkbookSettings().setActiveSheetIndex(activeSheet);
               }
            }
         } else {
            ObjectRecord control = this.getDataBinding();
            if(control != null) {
               CellValue value = this.getLinkedValue(false);
               if(value == null) {
                  return;
               }

               String text = value.getStringValue();
               // The cell's text goes to control types 1, 3 and 4. FormulaUtil.toControlValue of
               // the value goes to types 2, 6 and 9. Other control types are not updated.
               int controlType = control.getKind();
               if(controlType == 1) {
                  ((ComboBoxControl)control).setText(text);
               } else if(controlType == 2) {
                  ((CheckBoxControl)control).setValue(FormulaUtil.toControlValue(value));
               } else if(controlType == 3) {
                  ((ListBoxControl)control).setText(text);
               } else if(controlType == 4) {
                  ((TextBoxControl)control).setText(text);
               } else if(controlType == 6) {
                  ((OptionButtonControl)control).setValue(FormulaUtil.toControlValue(value));
               } else if(controlType == 9) {
                  ((ToggleButtonControl)control).setValue(FormulaUtil.toControlValue(value));
               }

               // Controls that FormulaUtil.isDrawnControl accepts are rendered again into the
               // picture's image data after the change; an empty render keeps the old image.
               if(FormulaUtil.isDrawnControl(control)) {
                  PageAttribute picture = (PageAttribute)this;
                  int imageType = picture.getImageType();
                  ImagePrintOptions options = new ImagePrintOptions();
                  options.setImageType(imageType);
                  options.embedded = true;
                  ByteBufferStream stream = new ByteBufferStream();
                  picture.writeTo(stream, options);
                  if(stream.length() > 0L) {
                     picture.setImageData(stream.toByteArray());
                  }

                  stream.close();
               }
            }
         }

         return;
      }

      // Other kinds read the linked value; with no link, or no parsed range, the method returns
      // here without change.
      CellValue value = this.getLinkedValue(false);
      if(value == null) {
         return;
      }

      String text = value.getStringValue();
      // Value type 0 is read as a boolean and gives 1 or 0. Types 1 and 4 are floored and raised
      // to 0 if negative. Anything else counts as 0. Example: 2.7 gives 2 and -3 gives 0.
      int valueType = value.getType();
      double number;
      if(valueType != 0) {
         if(valueType == 1 || valueType == 4) {
            number = Math.floor(value.getDoubleValue());
            if(number < 0.0D) {
               number = 0.0D;
            }
         } else {
            number = 0.0D;
         }
      } else if(value.getBoolValue()) {
         number = 1.0D;
      } else {
         number = 0.0D;
      }

      int shapeKind = this.getKind();
      // Kinds 2, 3, 4 and 6 only set their text at the end. Kind 30 first passes the text to the
      // linked-text updater and then sets it. The other kinds handled below return after their own
      // update.
      if(shapeKind != 2 && shapeKind != 3 && shapeKind != 4 && shapeKind != 6) {
         if(shapeKind == 20) {
            DataLabelObject comboBox = (DataLabelObject)this;
            int count = comboBox.getCategoryCount();
            // The 1-based cell number becomes a 0-based index capped at the last item. Example: 5
            // with 3 items gives 2, and 0 gives -1.
            int selectedIndex = (int)(number - 1.0D);
            comboBox.initializeFormat(selectedIndex >= count ? count - 1 : selectedIndex);
            return;
         }

         if(shapeKind != 30) {
            if(shapeKind != 11) {
               if(shapeKind != 12) {
                  switch(shapeKind) {
                  case 16:
                     ((ParamVarInfo)this).setCurrentValue((int)number);
                     return;
                  case 17: {
                     ScrollBar scrollBar = (ScrollBar)this;
                     // Scroll bar values are clamped to the bar's minimum and maximum, and the
                     // maximum is checked first.
                     int current = (int)number;
                     if(current > scrollBar.getMaximum()) {
                        current = scrollBar.getMaximum();
                     } else if(current < scrollBar.getMinimum()) {
                        current = scrollBar.getMinimum();
                     }

                     scrollBar.setCurrentValue(current);
                     return;
                  }
                  case 18: {
                     ListBox listBox = (ListBox)this;
                     int count = listBox.getItemCount();
                     int selectedIndex = (int)(number - 1.0D);
                     listBox.setSelectedIndex(selectedIndex >= count ? count - 1 : selectedIndex);
                     return;
                  }
                  default:
                     return;
                  }
               }

               // Option buttons (kind 12): the button at 0-based position number - 1 among the
               // group box's overlapping buttons is checked and the rest are cleared. Without a
               // group box, the count runs over the container's buttons that sit in no group box.
               // A number of 0 clears them all.
               int selectedIndex = (int)(number - 1.0D);
               ShapeNeighbors groupBox = this.findGroupBox();
               if(groupBox != null) {
                  ArrayList controls = groupBox.findOverlappingShapes();
                  int position = 0;
                  for(int i = 0; i < controls.size(); i++) {
                     if(((Shape)controls.get(i)).getKind() == 12) {
                        PictureNode radio = (PictureNode)controls.get(i);
                        if(position == selectedIndex) {
                           radio.setChecked(true);
                        } else {
                           radio.setChecked(false);
                        }

                        position++;
                     }
                  }

                  return;
               }

               int position = 0;
               for(int i = 0; i < this.container.getCount(); i++) {
                  if(this.container.get(i).getKind() == 12 && this.container.get(i).findGroupBox() == null) {
                     PictureNode radio = (PictureNode)this.container.get(i);
                     if(position == selectedIndex) {
                        radio.setChecked(true);
                     } else {
                        radio.setChecked(false);
                     }

                     position++;
                  }
               }

               return;
            }

            // Check boxes (kind 11): a boolean gives 1 or 0. A number of type 1 or 4 is rounded up
            // and gives 1 unless the result is 0. The text #N/A under type 2 gives state 2, and
            // other values leave the state. Example: 0.2 gives 1, and -0.5 gives 0 because ceil
            // yields -0.0.
            int type = value.getType();
            if(type != 0) {
               if(type != 1) {
                  if(type == 2) {
                     if("#N/A".equals(value.getStringValue())) {
                        ((CheckBoxShape)this).setCheckedValue(2);
                     }

                     return;
                  }

                  if(type != 4) {
                     return;
                  }
               }

               double ceil = Math.ceil(value.getDoubleValue());
               ((CheckBoxShape)this).setCheckedValue(ceil != 0.0D ? 1 : unchecked);
               return;
            }

            int state = value.getBoolValue() ? 1 : 0;
            ((CheckBoxShape)this).setCheckedValue(state);
            return;
         }

         if(this.hasLinkedText()) {
            this.getLinkedTextUpdater().update(text);
         }
      }

      this.getTextHelper().setText(text);
   }

   void setParent(Object parent) {
      this.parent = parent;
   }

   void setIndex(int index) {
      this.index = index;
   }

   public int getWidth() {
      return this.getSizeInt(true);
   }

   Shape getUnderlyingShape() throws Exception {
      // Kinds 33, 32 and 34 stand for another shape and return its target. A kind 33 without a
      // target returns itself; the other two return whatever their target getter gives.
      if(this.getKind() == 33) {
         ContainerRecord target = ((CustomShape)this).getTargetShape();
         if(target == null) {
            return this;
         }

         return target;
      }

      if(this.getKind() == 32) {
         return ((ShortcutEntry)this).getTarget();
      }

      if(this.getKind() == 34) {
         return ((CustomXmlPart)this).getTarget();
      }

      return this;
   }

   void setFillRecord(DataRecord4 g) {
      this.fillSettings = g;
   }

   public ObjectRecord getDataBinding() throws Exception {
      ControlProperty dataLink = this.dataLink;
      if(dataLink != null) {
         return dataLink.resolveControl(this, this.getWorkbookSettings().getSettings());
      }

      return null;
   }

   public double getWidthInchesValue() {
      return UnitConverter.pixelsToInches(this.getWidth());
   }

   /**
    * Returns the shape record's id, the same value getShapeName and copyFrom use.
    */
   int getSheetIndex() {
      return this.properties.getShapeRecord().getShapeId();
   }

   void copyFrom(Shape gp, CopyContext cs) throws Exception {
      this.flagged = gp.flagged;
      // When cloning, the text properties' fields are assigned directly before
      // TextProperties.copyFrom runs. That call gets a flag telling whether both shapes share the
      // same workbook settings.
      if(gp.textProps != null) {
         this.textProps = new TextProperties();
         if(cs.isCloning()) {
            TextProperties target = this.textProps;
            TextProperties source = gp.textProps;
            target.value = source.value;
            target.link = source.link;
            target.label = source.label;
            target.format = source.format;
            target.tooltip = source.tooltip;
         }

         this.textProps.copyFrom(gp.textProps, cs, this.getWorkbookSettings() == gp.getWorkbookSettings());
      }

      // The three formula byte arrays pass through ComponentState.transformCode with the copy
      // context.
      this.formulaBytes = ComponentState.transformCode(gp.formulaBytes, 0, 0, 0, cs);
      this.valueBytes = ComponentState.transformCode(gp.valueBytes, 0, 0, 0, cs);
      this.richText = ComponentState.transformCode(gp.richText, 0, 0, 0, cs);
      this.getProperties().copyFrom(gp.getProperties(), cs);
      // A format cache is copied when the source has one, or when the source workbook is not
      // OpenXml but this one is; in that case gp.getCache builds the source's cache during the
      // copy. Otherwise this shape's cache is dropped.
      if(!gp.getWorkbookSettings().getSettings().isOpenXml() && this.getWorkbookSettings().getSettings().isOpenXml() || gp.shapeCache != null) {
         this.getCache().copyFrom(gp.getCache(), cs);
      } else {
         this.shapeCache = null;
      }

      if(gp.getSheetRecord() != null) {
         this.getSheetRecord().copyFrom(gp.getSheetRecord());
      } else {
         this.setSheetRecord((FormulaRef)null);
      }

      // Cloning shares the data link object. Other copies build a new one; when the workbooks
      // differ, the control is resolved against the source workbook and type is cleared. The path
      // and the text link are then pointed at this shape's id.
      if(gp.dataLink != null) {
         if(cs.isCloning()) {
            this.dataLink = gp.dataLink;
         } else {
            ControlProperty localdbl = gp.dataLink;
            ControlProperty copy = new ControlProperty(localdbl.required);
            copy.copyFrom(this, localdbl, cs);
            if(this.getWorkbookSettings() != gp.getWorkbookSettings()) {
               copy.control = copy.resolveControl(this, gp.getWorkbookSettings().getSettings());
               copy.type = null;
            }

            this.dataLink = copy;
            copy.path = ShortMapper.formatShapeId(this.getProperties().getShapeRecord().getShapeId());
            TextProperties textProps = this.textProps;
            if(textProps != null) {
               // The link text is a NUL character and s, followed by the path; setShapeName tests
               // for the same leading NUL.
               textProps.link = "\0s" + copy.path;
            }
         }
      }

      this.setName(gp.getName());
      if(gp.textBody != null) {
         this.textBody = new LineDocument(this.getWorkbookSettings(), this);
         this.textBody.copyFrom(gp.textBody, cs);
      }

      if(gp.labelSet != null) {
         this.labelSet = new DefaultTextFormat(this);
         this.labelSet.copyFrom(gp.labelSet);
      } else {
         this.labelSet = null;
      }

      DataRecord4 sourceFill = gp.fillSettings;
      if(sourceFill != null) {
         // The class follows the source's isLinked flag: FormulaShape when linked, ValueToken
         // otherwise.
         this.fillSettings = sourceFill.isLinked()?new FormulaShape(this):new ValueToken();
         this.fillSettings.copyFrom(gp.fillSettings);
      }

      // The shadow range is copied only when cloning or when the context's mode is 1; otherwise
      // this shape keeps its own.
      if(gp.shadow != null && (cs.isCloning() || cs.mode == 1)) {
         this.shadow = new CellRange();
         this.shadow.copyFrom(gp.shadow);
      }

      this.locked = gp.locked;
   }

   /**
    * Returns option 50049, the value that setAlternativeText writes and getChartTitle reads. A
    * kind 25 shape without one gets Text Box: followed by its text.
    */
   public String getDisplayText() {
      String result = this.getProperties().getOptions().getString(50049);
      return StringCodec.isNullOrEmpty(result) && this.getKind() == 25 ? "Text Box: " + this.getText() : result;
   }

   public double getWidthCm() {
      return UnitConverter.pixelsToCentimeters(this.getWidth());
   }

   /**
    * Finds the shape by identity in its container. Returns 0 when there is no container and -1
    * when the shape is not in the list; getPosition, getZOrder and getOrder return this value.
    */
   int indexInParent() {
      if(this.container == null) {
         return 0;
      } else {
         for(int c = 0; c < this.container.getCount(); ++c) {
            if(this.container.get(c) == this) {
               return c;
            }
         }

         return -1;
      }
   }

   void setSheetRecord(FormulaRef e) {
      this.sheetRecord = e;
   }

   public int getShapeTypeCode() {
      return this.getProperties().getShapeRecord().getShapeType();
   }

   /**
    * Pixels times 72 divided by the DPI. Example: 128 pixels at 96 DPI give 96 points.
    */
   public double getWidthPoints() {
      return this.getWidth() * 72.0F / UnitConverter.getDpi();
   }

   DefaultTextFormat getDataLabels() {
      return this.labelSet;
   }

   void writeTo(ReadSource out, ImagePrintOptions opts) throws Exception {
      if(opts == null) {
         opts = new ImagePrintOptions();
      }

      // Image types 20 and 22 are written as a picture of the fill result, sized from the brush
      // rounded up. Other types are drawn directly: by ElementConverter for non-OpenXml workbooks
      // unless isPlainShape holds, and by DocumentLayoutConverter otherwise, the same split
      // getFillResult and getBrushObject use.
      if(opts.getImageType() != 22 && opts.getImageType() != 20) {
         if(!this.getWorkbookSettings().getSettings().isOpenXml() && !this.isPlainShape()) {
            ElementConverter.drawElement(out, opts, this);
         } else {
            DocumentLayoutConverter.write(out, opts, this);
         }
      } else {
         FillResult fillResult = this.getFillResult();
         SizeF sz = this.getBrushObject().getSize();
         writePicture(out, fillResult, opts, (int)Math.ceil(sz.getWidth()), (int)Math.ceil(sz.getHeight()));
      }

   }

   /**
    * Rounds the offset within the end row from getBottomRight half up.
    */
   public int getAnchorBottom() {
      return (int)(this.getBottomRight()[1] + 0.5D);
   }

   public int getX() {
      return this.getLeftPixel();
   }

   void setCoordinate(boolean isX, int value) {
      // Sets the width (isX) or the height; group children are ignored.
      if(this.isChild()) {
         return;
      }

      // In a chart, type 2 turns the pixel value into parts of the chart size, adds it to left or
      // top and caps the far edge at 4000. Type 1 stores the pixel size, and type 0 changes
      // nothing.
      if(this.isInChart()) {
         int type = this.getAnchorType();
         if(type != 1) {
            if(type == 2) {
               int offset = UnitConverter.toThousandths((double)value / (isX ? ((Chart)this.getShapes().getOwner()).getChartShape().getWidth() : ((Chart)this.getShapes().getOwner()).getChartShape().getHeight()));
               int maximum = 4000;
               if(isX) {
                  int right = offset + this.getProperties().getAnchor().getLeft();
                  this.getProperties().getAnchor().setRight(right <= 4000 ? right : maximum);
               } else {
                  int bottom = offset + this.getProperties().getAnchor().getTop();
                  this.getProperties().getAnchor().setBottom(bottom <= 4000 ? bottom : maximum);
               }
            }
         } else if(isX) {
            this.getProperties().getAnchor().setRight(value);
         } else {
            this.getProperties().getAnchor().setBottom(value);
         }

         return;
      }

      // A two-cell sheet anchor walks value pixels from the start cell and offset to find the end
      // cell and offset. Types 0 and 1 store the size in right or bottom directly.
      if(this.getAnchorType() != 1 && this.getAnchorType() != 0) {
         if(isX) {
            int[] c = ShiftCalculator.advanceColumnsInt(this, this.getProperties().getAnchor().getFirstColumn(), this.getProperties().getAnchor().getLeft(), value);
            this.getProperties().getAnchor().setLastColumn(c[0]);
            this.getProperties().getAnchor().setRight(c[1]);
         } else {
            int[] c = ShiftCalculator.advanceRowsInt(this, this.getProperties().getAnchor().getFirstRow(), this.getProperties().getAnchor().getTop(), value);
            this.getProperties().getAnchor().setLastRow(c[0]);
            this.getProperties().getAnchor().setBottom(c[1]);
         }

         return;
      }

      if(isX) {
         this.getProperties().getAnchor().setRight(value);
      } else {
         this.getProperties().getAnchor().setBottom(value);
      }
   }

   public BaseRecord getFrame() {
      return this.getCache().getFill();
   }

   /**
    * Returns getLeft, the absolute vertical pixel position; getY and getRotatedBounds use it as
    * the top.
    */
   public int getTopEdge() {
      return this.getLeft();
   }

   void setFormulaBytes(byte[] bytes) {
      this.formulaBytes = bytes;
   }

   public UndoState getTextBodyProps() throws Exception {
      return this.getTextHelper().getBodyProperties();
   }

   public int getPosition() {
      return this.indexInParent();
   }

   void setBounds(double[] b) {
      // The chart-sheet main chart and group children are not moved.
      if(!this.isRotatedQuarter0()) {
         if(!this.isChild()) {
            int x = (int)b[0];
            double y = b[1];
            // In a chart only b[1] is used: pixels become parts of 4000 of the chart width,
            // rounded and capped at 4000. Example: 100 pixels in a 400-pixel chart give 1000. A
            // negative b[1] changes nothing.
            if(this.isInChart()) {
               if(y >= 0.0D) {
                  int chartWidth = (int)(y * 4000.0D / ((Chart)this.getShapes().getOwner()).getChartShape().getWidth() + 0.5D);
                  int value = chartWidth > 4000 ? 4000 : chartWidth;
                  this.getProperties().getAnchor().setLeft(value);
               }

            } else {
               // On a sheet, the anchor goes through the one-cell form, which keeps the size apart
               // from the position. Changing the start column or offset and converting back
               // therefore moves the shape without resizing it. Negative entries are skipped.
               int mode = this.getAnchorType();
               this.setAnchorMode(1);
               if(x >= 0) {
                  this.getProperties().getAnchor().setFirstColumn(x);
               }

               if(y >= 0.0D) {
                  this.getProperties().getAnchor().setFirstColumnOffset(y);
               }

               this.setAnchorMode(mode);
            }
         }
      }
   }

   /**
    * Same lazily built cache as getCache.
    */
   public RecordSource getFormat() {
      if(this.shapeCache == null) {
         this.shapeCache = new RecordSource(this.getWorkbookSettings().getSettings(), this);
      }

      return this.shapeCache;
   }

   double getSizeDouble(boolean horizontal) {
      // rotated tells whether this shape is turned a quarter; only the group-child path uses it.
      boolean rotated = this.updateScale();
      boolean child = this.isChild();
      double scaleY = 0.0D;
      if(child) {
         ContainerRecord group = (ContainerRecord)this.parent;
         double childWidth = group.getChildBounds().width;
         double childHeight = group.getChildBounds().height;
         // Fractions of the group's child bounds that this shape covers; each is 0 when its extent
         // is 0.
         double scaleX = childWidth != 0.0D ? this.getProperties().getAnchor().getRight() / childWidth : 0.0D;
         if(childHeight != 0.0D) {
            scaleY = this.getProperties().getAnchor().getBottom() / childHeight;
         }

         int size;
         int groupSize;
         // The group side a fraction is applied to depends on whether the group is turned a
         // quarter, and on whether this shape is a ContainerRecord that is turned a quarter. A
         // turned group swaps its width and height, and a turned container child swaps which
         // fraction is used.
         if(horizontal) {
            if(!group.updateScale()) {
               if(!(this instanceof ContainerRecord) || !rotated) {
                  groupSize = group.getWidth();
                  return scaleX * groupSize;
               }

               size = group.getHeight();
            } else {
               if(!(this instanceof ContainerRecord) || !rotated) {
                  groupSize = group.getHeight();
                  return scaleX * groupSize;
               }

               size = group.getWidth();
            }
         } else if(!group.updateScale()) {
            if(!(this instanceof ContainerRecord)) {
               double height = scaleY * group.getHeight();
               // A picture in a group of zero height takes its height from the outer group
               // instead: the outer group's height plus this shape's scaled vertical offset, minus
               // the outer group's line weight and 0.5, truncated.
               if(group.getHeight() == 0) {
                  Object outer = group.parent;
                  if(outer instanceof ContainerRecord && this instanceof PageAttribute) {
                     height = (int)(((ContainerRecord)outer).getHeight() + this.getScaledOffset(false) - ((ContainerRecord)group.parent).getCache().getLine().getWeight() - 0.5D);
                  }
               }

               double maximum = Math.max(group.getWidth(), group.getHeight());
               // For auto shape types 32 and 1 the height is capped at the group's larger side.
               return height > maximum && (this.getAutoShapeType() == 32 || this.getAutoShapeType() == 1) ? maximum : height;
            }

            if(rotated) {
               groupSize = group.getWidth();
               return scaleX * groupSize;
            }

            size = group.getHeight();
         } else {
            if(this instanceof ContainerRecord && rotated) {
               groupSize = group.getHeight();
               return scaleX * groupSize;
            }

            size = group.getWidth();
         }

         return scaleY * size;
      }

      // For top-level shapes in a chart, type 2 scales the anchor extent by the chart shape's
      // size, type 1 stores pixels and other types give 0. On a sheet, a two-cell anchor is
      // measured across columns or rows, while types 0 and 1 keep the size in the last offset.
      if(horizontal) {
         if(this.isInChart()) {
            int type = this.getAnchorType();
            if(type != 1) {
               if(type != 2) {
                  return 0.0D;
               }

               return ((Chart)this.getShapes().getOwner()).getChartShape().getWidth() * UnitConverter.fromThousandths(this.getProperties().getAnchor().getRight() - this.getProperties().getAnchor().getLeft());
            }

            return this.getProperties().getAnchor().getRight();
         }

         if(this.getAnchorType() != 1 && this.getAnchorType() != 0) {
            int firstColumn = this.getProperties().getAnchor().getFirstColumn();
            int lastColumn = this.getProperties().getAnchor().getLastColumn();
            return ShiftCalculator.getWidthBetweenColumns(this, firstColumn, this.getProperties().getAnchor().getLeft(), lastColumn, this.getProperties().getAnchor().getRight());
         }

         return this.getProperties().getAnchor().getLastColumnOffset();
      }

      if(this.isInChart()) {
         int type = this.getAnchorType();
         if(type != 1) {
            if(type != 2) {
               return 0.0D;
            }

            return (int)(((Chart)this.getShapes().getOwner()).getChartShape().getHeight() * (this.getProperties().getAnchor().getBottom() - this.getProperties().getAnchor().getTop()) / 4000.0F + 0.5D);
         }

         return this.getProperties().getAnchor().getBottom();
      }

      if(this.getAnchorType() != 1 && this.getAnchorType() != 0) {
         int firstRow = this.getProperties().getAnchor().getFirstRow();
         int lastRow = this.getProperties().getAnchor().getLastRow();
         return ShiftCalculator.getHeightBetweenRows(this, firstRow, this.getProperties().getAnchor().getTop(), lastRow, this.getProperties().getAnchor().getBottom());
      }

      return this.getProperties().getAnchor().getLastRowOffset();
   }

   int[] computeRotatedBounds(double angle, int x, int y, int width, int height) {
      int[] bounds = new int[4];
      double normalized = angle % 360.0D;
      double borderWeight = 0.0D;
      if(normalized < 0.0D) {
         normalized += 360.0D;
      }

      // A chart shape's size is derived again from its anchor, as in getRotatedBoundsF, so the
      // width and height arguments are replaced there.
      if(this.isInChart()) {
         int type = this.getAnchorType();
         if(type != 1) {
            if(type == 2) {
               Chart chart = (Chart)this.getShapes().getOwner();
               if(chart.getChartArea().getBorder().isVisible()) {
                  borderWeight = chart.getChartArea().getBorder().getWeight();
                  if(!chart.getChartArea().getBorder().isAutomatic() && chart.getChartArea().getBorder().getStyle() == 0) {
                     borderWeight = 0.75D;
                  } else if(borderWeight < 0.25D) {
                     borderWeight = 0.25D;
                  }
               }

               int chartWidth = (int)Math.ceil(chart.getChartShape().getWidth() + ArrayUtil.toPixelWidth(borderWeight));
               int chartHeight = (int)Math.ceil(chart.getChartShape().getHeight() + ArrayUtil.toPixelWidth(borderWeight));
               width = (int)(chartWidth * (this.getProperties().getAnchor().getRight() - this.getProperties().getAnchor().getLeft()) / 4000.0F + 0.5D);
               height = (int)(chartHeight * (this.getProperties().getAnchor().getBottom() - this.getProperties().getAnchor().getTop()) / 4000.0F + 0.5D);
            }
         } else {
            width = this.getProperties().getAnchor().getRight();
            height = this.getProperties().getAnchor().getBottom();
         }
      }

      // In the quarter-turn ranges, wide shapes move right and up by half the size difference and
      // the others move left and down. Integer division drops an odd pixel. Example: width 101 and
      // height 40 give a difference of 61 and a half of 30.
      int diff = Math.abs(width - height);
      if(width > height) {
         if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
            int half = diff / 2;
            bounds[0] = x + half;
            bounds[1] = y - half;
            bounds[2] = height;
            bounds[3] = width;
         } else {
            bounds[0] = x;
            bounds[1] = y;
            bounds[2] = width;
            bounds[3] = height;
         }
      } else if(normalized >= 45.0D && normalized < 135.0D || normalized >= 225.0D && normalized < 315.0D) {
         int half = diff / 2;
         bounds[0] = x - half;
         bounds[1] = y + half;
         bounds[2] = height;
         bounds[3] = width;
      } else {
         bounds[0] = x;
         bounds[1] = y;
         bounds[2] = width;
         bounds[3] = height;
      }

      return bounds;
   }

   public ShapeAdjustments getAdjustments() {
      if(this.adjustments == null) {
         this.adjustments = new ShapeAdjustments(this);
      }

      return this.adjustments;
   }

   /**
    * Relabels the anchor type without converting the stored values, unlike setAnchorMode; it is
    * used where the values already fit the new type.
    */
   void setLockMode(int type) {
      this.getProperties().getAnchor().setAnchorType(type);
   }

   /**
    * A parent that is not a Shape, or a Shape that is not a group, makes this a top-level shape.
    */
   boolean isChild() {
      Object parent = this.parent;
      if(parent instanceof Shape) {
         return ((Shape)parent).isGroup();
      }

      return false;
   }

   public DataRecord4 getControlData() {
      if(this.fillSettings == null) {
         this.fillSettings = this.usesFormShape() ? new FormulaShape(this) : new ValueToken();
      }

      return this.fillSettings;
   }

   // Converts the anchor to the given type, keeping the shape in place.
   void setAnchorMode(int type) {
      // Nothing is converted for the chart-sheet main chart, for group children, or when the type
      // already matches.
      if(this.isRotatedQuarter0()) {
         return;
      }

      if(this.isChild()) {
         return;
      }

      if(this.getProperties().getAnchor().getAnchorType() == type) {
         return;
      }

      if(this.isInChart()) {
         // Charts have no absolute form, so a request for type 0 leaves the anchor as it is.
         if(type == 0) {
            return;
         }

         Chart chart = (Chart)this.getShapes().getOwner();
         double width = chart.getChartShape().getWidth();
         double height = chart.getChartShape().getHeight();
         // From type 2, right and bottom become the pixel size taken from their thousandths
         // extent. From type 1, the pixel size becomes parts of 4000 added to left or top.
         // Example: left 500 and a 100-pixel width in a 400-pixel chart give a right edge of
         // (int)(1000 + 0.5) + 500 = 1500.
         if(this.getProperties().getAnchor().getAnchorType() == 2) {
            int right = (int)(width * UnitConverter.fromThousandths(this.getProperties().getAnchor().getRight() - this.getProperties().getAnchor().getLeft()) + 0.5D);
            this.getProperties().getAnchor().setRight(right);
            int bottom = (int)(height * UnitConverter.fromThousandths(this.getProperties().getAnchor().getBottom() - this.getProperties().getAnchor().getTop()) + 0.5D);
            this.getProperties().getAnchor().setBottom(bottom);
         } else {
            this.getProperties().getAnchor().setRight((int)(this.getProperties().getAnchor().getRight() * 4000.0F / width + 0.5D) + this.getProperties().getAnchor().getLeft());
            this.getProperties().getAnchor().setBottom((int)(this.getProperties().getAnchor().getBottom() * 4000.0F / height + 0.5D) + this.getProperties().getAnchor().getTop());
         }
      } else {
         int firstRow = this.getProperties().getAnchor().getFirstRow();
         double firstRowOffset = this.getProperties().getAnchor().getFirstRowOffset();
         int firstColumn = this.getProperties().getAnchor().getFirstColumn();
         double firstColumnOffset = this.getProperties().getAnchor().getFirstColumnOffset();
         int lastRow = this.getProperties().getAnchor().getLastRow();
         double lastRowOffset = this.getProperties().getAnchor().getLastRowOffset();
         int lastColumn = this.getProperties().getAnchor().getLastColumn();
         double lastColumnOffset = this.getProperties().getAnchor().getLastColumnOffset();
         // From two-cell form: for type 0 the start becomes its distance from the sheet origin.
         // For both 0 and 1, the last offsets then hold the width and height measured between the
         // corners.
         if(this.getProperties().getAnchor().getAnchorType() == 2) {
            if(type == 0) {
               double x = ShiftCalculator.getColumnDistance(this, 0, 0.0D, firstColumn, firstColumnOffset);
               double y = ShiftCalculator.getRowDistance(this, 0, 0.0D, firstRow, firstRowOffset);
               this.getProperties().getAnchor().setFirstRowOffset(y);
               this.getProperties().getAnchor().setFirstColumnOffset(x);
            }

            double width = ShiftCalculator.getColumnDistance(this, firstColumn, firstColumnOffset, lastColumn, lastColumnOffset);
            double height = ShiftCalculator.getRowDistance(this, firstRow, firstRowOffset, lastRow, lastRowOffset);
            this.getProperties().getAnchor().setLastColumnOffset(width);
            this.getProperties().getAnchor().setLastRowOffset(height);
         } else if(this.getProperties().getAnchor().getAnchorType() == 1) {
            // From one-cell form: type 2 walks the stored width and height from the start cell to
            // find the end cell. Type 0 replaces the start offsets with the distance from the
            // origin and keeps the size.
            if(type == 2) {
               double[] endColumn = ShiftCalculator.advanceColumns(this, firstColumn, firstColumnOffset, lastColumnOffset);
               this.getProperties().getAnchor().setLastColumn((int)endColumn[0]);
               this.getProperties().getAnchor().setLastColumnOffset(endColumn[1]);
               double[] endRow = ShiftCalculator.advanceRows(this, firstRow, firstRowOffset, lastRowOffset);
               this.getProperties().getAnchor().setLastRow((int)endRow[0]);
               this.getProperties().getAnchor().setLastRowOffset(endRow[1]);
            } else if(type == 0) {
               double x = ShiftCalculator.getColumnDistance(this, 0, 0.0D, firstColumn, firstColumnOffset);
               this.getProperties().getAnchor().setFirstColumnOffset(x);
               double y = ShiftCalculator.getRowDistance(this, 0, 0.0D, firstRow, firstRowOffset);
               this.getProperties().getAnchor().setFirstRowOffset(y);
            }
         } else {
            // From absolute form: the start cell is found by walking the stored distances from the
            // origin, and type 2 also walks the size from there to find the end cell. Any other
            // source type returns without change.
            if(this.getProperties().getAnchor().getAnchorType() != 0) {
               return;
            }

            double[] startRow = ShiftCalculator.advanceRows(this, 0, 0.0D, firstRowOffset);
            this.getProperties().getAnchor().setFirstRow((int)startRow[0]);
            this.getProperties().getAnchor().setFirstRowOffset(startRow[1]);
            int startRowIndex = (int)startRow[0];
            double startRowOffset = startRow[1];
            double[] startColumn = ShiftCalculator.advanceColumns(this, 0, 0.0D, firstColumnOffset);
            this.getProperties().getAnchor().setFirstColumn((int)startColumn[0]);
            this.getProperties().getAnchor().setFirstColumnOffset(startColumn[1]);
            int startColumnIndex = (int)startColumn[0];
            double startColumnOffset = startColumn[1];
            if(type == 2) {
               double[] endRow = ShiftCalculator.advanceRows(this, startRowIndex, startRowOffset, lastRowOffset);
               this.getProperties().getAnchor().setLastRow((int)endRow[0]);
               this.getProperties().getAnchor().setLastRowOffset(endRow[1]);
               double[] endColumn = ShiftCalculator.advanceColumns(this, startColumnIndex, startColumnOffset, lastColumnOffset);
               this.getProperties().getAnchor().setLastColumn((int)endColumn[0]);
               this.getProperties().getAnchor().setLastColumnOffset(endColumn[1]);
            }
         }
      }

      // Stored last, after the values have been converted.
      this.getProperties().getAnchor().setAnchorType(type);
   }

   /**
    * A fixed list box counts 90 bytes. Other shapes count their property records plus 8, and a
    * group 8 more.
    */
   int getRecordLength() {
      if(this.isFixedListBox()) {
         return 90;
      }

      int length = this.getProperties().getRecordSize() + 8;
      return this.isGroup() ? length + 8 : length;
   }

   public ContainerRecord getParentGroup() {
      if(this.isChild()) {
         return (ContainerRecord)this.parent;
      }

      return null;
   }

   /**
    * True only when the text body has exactly two entries and the second one is of type 2.
    */
   public boolean hasSecondaryParagraph() {
      LineDocument textBody = this.textBody;
      return textBody != null && textBody.getCount() == 2 && this.textBody.get(1).getType() == 2;
   }

   boolean isFixedListBox() {
      return this.getKind() == 20 && this.getProperties().getAnchor().isFixedSize() && ((DataLabelObject)this).valueBytes != null;
   }

   // Finds the group box whose area contains this shape.
   ShapeNeighbors findGroupBox() {
      int type = this.getAnchorType();
      // The shape's own corners are read in two-cell form, and the original type is restored
      // before the scan.
      this.setAnchorMode(2);
      int firstRow = this.getRow();
      int rowOffset = this.getTop();
      int firstColumn = this.getCol();
      int columnOffset = this.getLeftOffset();
      int lastRow = this.getLowerRightRow();
      int lastRowOffset = this.getAnchorBottom();
      int lastColumn = this.getLowerRightColumn();
      int lastColumnOffset = this.getAnchorRight();
      this.setAnchorMode(type);
      Iterator iterator = this.getShapes().iterator();
      int top = -1;
      int bottom = -1;
      int left = -1;
      int right = -1;

      while(iterator.hasNext()) {
         Shape shape = (Shape)iterator.next();
         // Only kind 19 shapes are candidates, and the first one that encloses this shape is
         // returned.
         if(shape.getKind() == 19) {
            int shapeType = shape.getAnchorType();
            if(shapeType != 0) {
               if(shapeType == 1 || shapeType == 2) {
                  int boxFirstRow = shape.getRow();
                  int boxRowOffset = shape.getTop();
                  int boxFirstColumn = shape.getCol();
                  int boxColumnOffset = shape.getLeftOffset();
                  // Cell-anchored boxes compare corners as (row, offset) and (column, offset)
                  // pairs: this shape's start must not come before the box's start, and its end
                  // must not come after the box's end.
                  if((firstRow > boxFirstRow || firstRow == boxFirstRow && rowOffset >= boxRowOffset) && (firstColumn > boxFirstColumn || firstColumn == boxFirstColumn && columnOffset >= boxColumnOffset)) {
                     int boxType = shape.getAnchorType();
                     shape.setAnchorMode(2);
                     int boxLastRow = shape.getLowerRightRow();
                     int boxBottomOffset = shape.getAnchorBottom();
                     int boxLastColumn = shape.getLowerRightColumn();
                     int boxRightOffset = shape.getAnchorRight();
                     shape.setAnchorMode(boxType);
                     if((lastRow < boxLastRow || lastRow == boxLastRow && lastRowOffset <= boxBottomOffset) && (lastColumn < boxLastColumn || lastColumn == boxLastColumn && lastColumnOffset <= boxRightOffset)) {
                        return (ShapeNeighbors)shape;
                     }
                  }
               }
            } else {
               // Absolute boxes compare pixel rectangles. This shape's rectangle is computed once,
               // with a top of -1 marking it as not yet done.
               if(top == -1) {
                  top = this.getLeft();
                  left = this.getLeftPixel();
                  right = left + this.getWidth();
                  bottom = top + this.getHeight();
               }

               int boxTop = shape.getLeft();
               int boxLeft = shape.getLeftPixel();
               int boxRight = boxLeft + shape.getWidth();
               int boxBottom = boxTop + shape.getHeight();
               if(top >= boxTop && bottom <= boxBottom && left >= boxLeft && right <= boxRight) {
                  return (ShapeNeighbors)shape;
               }
            }
         }
      }

      return null;
   }

   /**
    * Fill type 1 is the no-fill state that setFilled(false) writes.
    */
   public boolean isFilled() {
      return this.getFrame().getFillType() != 1;
   }

   ShapeAutoLayout createLayout() {
      return new ShapeAutoLayout(this);
   }

   public int getHeight() {
      return this.getSizeInt(false);
   }

   public boolean isFlippedHorizontal() {
      return this.getProperties().getShapeRecord().isFlippedHorizontal();
   }

   /**
    * Stores a one-entry list holding the text as option 50050 with value type 3, sets bit 3 of
    * option 959, and returns the stored entry.
    */
   public Formula setFormattedText(String text) {
      ObjectList list = new ObjectList(null);
      list.add(0, 0, 1, 1, text);
      this.getProperties().getOptions().setValue(50050, 3, list.get(0));
      this.getProperties().getOptions().setFlag(959, 3, true);
      return list.get(0);
   }

   public double getHeightInches() {
      return UnitConverter.pixelsToInches(this.getHeight());
   }

   public boolean isFlippedVertical() {
      return this.getProperties().getShapeRecord().isFlippedVertical();
   }

   int getAnchorType() {
      return this.getProperties().getAnchor().getAnchorType();
   }

   public double getHeightCm() {
      return UnitConverter.pixelsToCentimeters(this.getHeight());
   }

   public boolean isGroup() {
      FormulaRef record = this.getSheetRecord();
      if(record == null) {
         return false;
      }

      return this.getKind() == 0;
   }

   double[] getSizeArray() {
      // Returns the start column and the offset into it. The chart-sheet main chart and shapes in
      // a chart report column 0 with an offset from the chart's left, and a group child walks its
      // own offset from the group's start.
      if(this.isRotatedQuarter0()) {
         return new double[]{0.0D, this.getSheet().getCharts().get(0).getChartShape().getWidth() * UnitConverter.fromThousandths(this.getProperties().getAnchor().getLeft())};
      }

      if(this.isChild()) {
         Shape group = (ContainerRecord)this.parent;
         double x = this.getNominalWidth(true);
         double[] position = group.getSizeArray();
         return ShiftCalculator.advanceColumns(this, (int)position[0], position[1], x);
      }

      if(this.isInChart()) {
         return new double[]{0.0D, ((Chart)this.getShapes().getOwner()).getChartShape().getWidth() * UnitConverter.fromThousandths(this.getProperties().getAnchor().getLeft())};
      }

      // Absolute anchors walk their stored distance from the origin; cell anchors return the
      // stored column and offset.
      if(this.getAnchorType() != 1 && this.getAnchorType() != 2) {
         return ShiftCalculator.advanceColumns(this, 0, 0.0D, this.getProperties().getAnchor().getFirstColumnOffset());
      }

      return new double[]{this.getProperties().getAnchor().getFirstColumn(), this.getProperties().getAnchor().getFirstColumnOffset()};
   }

   public double getHeightPoints() {
      return this.getHeight() * 72.0F / UnitConverter.getDpi();
   }

   public boolean isTextLocked() {
      return this.getProperties().getOptions().getFlag(959, 1, false);
   }

   /**
    * Row counterpart of getSizeArray: returns the start row and the offset into it.
    */
   double[] getPosition2D() {
      if(this.isRotatedQuarter0()) {
         return new double[]{0.0D, this.getSheet().getCharts().get(0).getChartShape().getHeight() * UnitConverter.fromThousandths(this.getProperties().getAnchor().getTop())};
      }

      if(this.isChild()) {
         Shape group = (ContainerRecord)this.parent;
         double y = this.getNominalWidth(false);
         double[] position = group.getPosition2D();
         return ShiftCalculator.advanceRows(this, (int)position[0], position[1], y);
      }

      if(this.isInChart()) {
         return new double[]{0.0D, ((Chart)this.getShapes().getOwner()).getChartShape().getHeight() * UnitConverter.fromThousandths(this.getProperties().getAnchor().getTop())};
      }

      if(this.getAnchorType() != 1 && this.getAnchorType() != 2) {
         return ShiftCalculator.advanceRows(this, 0, 0.0D, this.getProperties().getAnchor().getFirstRowOffset());
      }

      return new double[]{this.getProperties().getAnchor().getFirstRow(), this.getProperties().getAnchor().getFirstRowOffset()};
   }

   public String getHtmlText() throws Exception {
      if(this.textBody == null) {
         return null;
      }

      return this.getTextHelper().getHtmlText();
   }

   /**
    * Bit 7 of option 127, which defaults to true for kinds 8 and 24; getLockFlag uses the same
    * default for that bit.
    */
   public boolean isAspectRatioLocked() {
      int kind = this.getKind();
      boolean defaultValue = kind == 8 || kind == 24;
      return this.getProperties().getOptions().getFlag(127, 7, defaultValue);
   }

   boolean hasNoName() {
      return StringCodec.isNullOrEmpty(this.getProperties().getOptions().getString(50048));
   }

   double[] getLowerRightColumnPosition() {
      if(this.isRotatedQuarter0()) {
         // Shapes in charts report the zero pair. A group child walks its offset plus its width
         // from the group's start column.
         return CellConstants.zeroPair;
      }

      if(this.isChild()) {
         Shape group = (ContainerRecord)this.parent;
         double x = this.getNominalWidth(true) + this.getSizeInt(true);
         double[] position = group.getSizeArray();
         return ShiftCalculator.advanceColumns(this, (int)position[0], position[1], x);
      }

      if(this.isInChart()) {
         return CellConstants.zeroPair;
      }

      if(this.getAnchorType() == 2) {
         return new double[]{this.getProperties().getAnchor().getLastColumn(), this.getProperties().getAnchor().getLastColumnOffset()};
      }

      // Type 1 walks the width from the start cell, and type 0 walks the start distance plus the
      // width from column 0. Example: an absolute start of 30 and a width of 50 walk 80 pixels
      // from the origin.
      double x = this.getWidth();
      int column;
      double offset;
      if(this.getAnchorType() == 1) {
         column = this.getCol();
         offset = this.getProperties().getAnchor().getFirstColumnOffset();
      } else {
         x += this.getProperties().getAnchor().getFirstColumnOffset();
         offset = 0.0D;
         column = 0;
      }

      return ShiftCalculator.advanceColumns(this, column, offset, x);
   }

   public Formula getFormattedText() {
      return this.getProperties().getOptions().getEncryptionInfo();
   }

   public boolean isPrintable() {
      if(this.getSheetRecord() == null) {
         return true;
      }

      return this.getSheetRecord().isPrintable();
   }

   String getChartTitle() {
      return this.getProperties().getOptions().getString(50049);
   }

   double[] getBottomRight() {
      if(this.isRotatedQuarter0()) {
         return CellConstants.zeroPair;
      }

      if(this.isInChart()) {
         return CellConstants.zeroPair;
      }

      boolean child = this.isChild();
      int row = 0;
      if(child) {
         Shape group = (ContainerRecord)this.parent;
         double y = this.getNominalWidth(false) + this.getSizeInt(false);
         double[] position = group.getPosition2D();
         return ShiftCalculator.advanceRows(this, (int)position[0], position[1], y);
      }

      if(this.getAnchorType() == 2) {
         return new double[]{this.getProperties().getAnchor().getLastRow(), this.getProperties().getAnchor().getLastRowOffset()};
      }

      // Type 1 walks the height from the start row. Type 0 adds getLeft, the absolute vertical
      // position, and walks from row 0.
      int height = this.getHeight();
      double offset = 0.0D;
      if(this.getAnchorType() == 1) {
         row = this.getRow();
         offset = this.getProperties().getAnchor().getFirstRowOffset();
      } else {
         height += this.getLeft();
      }

      return ShiftCalculator.advanceRows(this, row, offset, height);
   }

   /**
    * Rounds the start-column offset from getSizeArray half up.
    */
   public int getLeftOffset() {
      return (int)(this.getSizeArray()[1] + 0.5D);
   }

   public boolean isEnabled() {
      if(this.getSheetRecord() == null) {
         return true;
      }

      return this.getSheetRecord().isEnabled();
   }

   RecordSource getCache() {
      if(this.shapeCache == null) {
         this.shapeCache = new RecordSource(this.getWorkbookSettings().getSettings(), this);
      }

      return this.shapeCache;
   }

   /**
    * A locked shape without a cached line is judged by CellStyleAccessor, so the check does not
    * create a cache. Otherwise, line fill type 1 means no line.
    */
   boolean hasLine() {
      if(this.locked) {
         RecordSource format = this.shapeCache;
         if(format == null || format.line == null) {
            return new CellStyleAccessor(this).isShown();
         }
      }

      return this.getCache().getLine().getFillType() != 1;
   }

   public double getLeftInches() {
      return UnitConverter.pixelsToInches(this.getLeftOffset());
   }

   public boolean isGroupHolder() {
      return this.getKind() == 33;
   }

   /**
    * True only for top-level sheet shapes that have a property extension; writeTo draws those
    * through DocumentLayoutConverter even in non-OpenXml workbooks.
    */
   boolean isPlainShape() {
      if(this.isChild()) {
         return false;
      }

      if(this.isInChart()) {
         return false;
      }

      return this.getProperties().getExtension() != null;
   }

   FillResult getFillResult() throws Exception {
      if(!this.getWorkbookSettings().getSettings().isOpenXml() && !this.isPlainShape()) {
         return ElementConverter.toFillResult(this);
      }

      return DocumentLayoutConverter.toFillResult(this);
   }

   /**
    * Horizontal counterpart of getLeft: rounds the shape's own offset and adds the parent group's
    * or the chart shape's left pixel.
    */
   public int getLeftPixel() {
      int result = (int)(this.getNominalWidth(true) + 0.5D);
      if(this.isChild()) {
         return this.getParentGroup().getLeftPixel() + result;
      }

      return this.isInChart()?result + ((Chart)((ElementList)this.getParent()).getOwner()).getChartShape().getLeftPixel():result;
   }

   /**
    * Linked when the text frame says so, or when option 49344 holds a non-empty string.
    */
   public boolean hasLinkedText() throws Exception {
      LineDocument textBody = this.textBody;
      if(textBody != null && textBody.getTextFrame().isLinked()) {
         return true;
      }

      return !StringCodec.isNullOrEmpty(this.getProperties().getOptions().getString(49344));
   }

   /**
    * For a locked shape without a cache, builds the cache with its fill and line now. Unlocked
    * shapes and shapes that already have a cache are left as they are.
    */
   void ensureFormat() {
      if(this.shapeCache == null && this.locked) {
         this.getCache().getFill();
         this.getCache().getLine();
      }
   }

   geom2.Rect getBrushObject() throws Exception {
      if(!this.brushCached) {
         this.brush = !this.getWorkbookSettings().getSettings().isOpenXml() && !this.isPlainShape() ? ElementConverter.toBrush(this) : DocumentLayoutConverter.toBrush(this);
         this.brushCached = true;
      }

      return this.brush;
   }

   public String getFormula() {
      byte[] bytes = this.getFormulaBytes();
      if(bytes == null) {
         return null;
      }

      return this.decodeText(bytes, false, false);
   }

   /**
    * Evaluates the link formula at row 0, column 0, raw or not as asked. Returns null when there
    * are no bytes or no parsed range.
    */
   CellValue getLinkedValue(boolean raw) {
      byte[] formulaBytes = this.formulaBytes;
      if(formulaBytes != null) {
         WorksheetRange formula = this.parseFormulaBytes(formulaBytes);
         if(formula != null) {
            if(raw) {
               return formula.evaluateRaw(0, 0);
            }

            return formula.evaluate(0, 0);
         }
      }

      return null;
   }

   /**
    * A chart's own theme is used first; the workbook theme is the fallback when the chart has none
    * or the shape is not in a chart.
    */
   Theme getTheme() {
      Theme theme;
      if(this.isInChart()) {
         theme = ((Chart)this.getShapes().getOwner()).getTheme();
      } else {
         theme = null;
      }

      return theme == null ? this.getWorkbookSettings().getSettings().getTheme() : theme;
   }

   WorksheetRange getValueFormula() {
      return this.parseFormulaBytes(this.valueBytes);
   }

   /**
    * Reads one bit of option 127; only bit 7 has a true default, for kinds 8 and 24.
    */
   public boolean getLockFlag(int bit) {
      boolean defaultValue;
      if(bit == 7) {
         int kind = this.getKind();
         defaultValue = kind == 8 || kind == 24;
      } else {
         defaultValue = false;
      }

      return this.getProperties().getOptions().getFlag(127, bit, defaultValue);
   }

   /**
    * The compound assignment clears bit 1 in the field and yields the cleared value, which gets
    * the bit back when marked is true. Example: flags 3 become 2 when unmarked and stay 3 when
    * marked.
    */
   void setMarked(boolean marked) {
      short value = this.flags &= ~1;
      if(marked) {
         this.flags = (short)(value | 1);
      }
   }

   /**
    * Kinds 2, 3, 4 and 30 count as holding text only once a text body exists; kinds 6, 7, 11, 12,
    * 14, 15, 19 and 25 always count.
    */
   boolean supportsText() {
      switch(this.getKind()) {
      case 2:
      case 3:
      case 4:
         return this.textBody != null;
      case 6:
      case 7:
      case 11:
      case 12:
      case 14:
      case 15:
      case 19:
      case 25:
         return true;
      case 30:
         return this.textBody != null;
      default:
         return false;
      }
   }

   TextFrame getTextFrame() throws Exception {
      return this.getTextHelper().getTextFrame();
   }

   public int getAbsoluteRight() {
      double[] position = this.getLowerRightColumnPosition();
      return ShiftCalculator.getColumnPixel(this, (int)position[0], position[1]);
   }

   void setProcessed(boolean processed) {
      short value = this.flags &= ~2;
      if(processed) {
         this.flags = (short)(value | 2);
      }
   }

   /**
    * Kinds 8 and 24 always report lock flags; other kinds only when the low 16 bits of option 127
    * are not all zero.
    */
   boolean hasLockFlags() {
      int kind = this.getKind();
      return kind == 8 || kind == 24 || (this.getProperties().getOptions().getInt(127, 0) & 0xffff) != 0;
   }

   /**
    * A shape needs data when it has a data source or has no content of its own; hasOwnContent
    * calls back into this for group children.
    */
   boolean needsData() {
      return this.hasDataSource() || !this.hasOwnContent();
   }

   public int getAbsoluteBottom() {
      double[] position = this.getBottomRight();
      return ShiftCalculator.getRowPixel(this, (int)position[0], position[1]);
   }

   void setAutoLayout(boolean autoLayout) {
      this.createLayout().setAutoLayout(autoLayout);
   }

   /**
    * Folds the rotation into [0, 360). Example: -90 gives 270 and 450 gives 90.
    */
   double getNormalizedRotation() {
      double rotation = this.getRotation() % 360.0D;
      return rotation < 0.0D ? rotation + 360.0D : rotation;
   }

   /**
    * Kind 24 always counts. Kind 8 counts when it has a richText formula, and any kind counts when
    * it has a data link.
    */
   boolean hasDataSource() {
      int kind = this.getKind();
      if(kind != 8) {
         if(kind == 24) {
            return true;
         }
      } else if(this.richText != null) {
         return true;
      }

      return this.dataLink != null;
   }

   public int getLowerRightColumn() {
      return (int)this.getLowerRightColumnPosition()[0];
   }

   public void setAlternativeText(String text) {
      this.getProperties().getOptions().setValue(50049, 2, text);
   }

   // True when the rotation swaps width and height.
   boolean updateScale() {
      // The ranges are half-open: 45 counts as turned, 135 does not.
      double rotation = this.getNormalizedRotation();
      return rotation >= 45.0D && rotation < 135.0D || rotation >= 225.0D && rotation < 315.0D;
   }

   boolean hasOwnContent() {
      TextProperties textProps = this.textProps;
      // Text properties with a value count as the shape's own content, whatever its kind. A group
      // has own content only when none of its children needs data, which recurses through
      // needsData.
      if(textProps != null && textProps.value != null) {
         return true;
      }

      int kind = this.getKind();
      if(kind == 0) {
         Iterator iterator = ((ContainerRecord)this).getChildren().iterator();
         while(iterator.hasNext()) {
            if(((Shape)iterator.next()).needsData()) {
               return false;
            }
         }

         return true;
      }

      switch(kind) {
      case 7:
      case 11:
      case 12:
      case 14:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 24:
      case 25:
         return true;
      // A picture has own content when it has a richText formula, source data or a data link.
      case 8:
         if(this.richText != null) {
            return true;
         }

         if(((PageAttribute)this).sourceData != null) {
            return true;
         }

         return this.dataLink != null;
      default:
         return false;
      }
   }

   public int getLowerRightRow() {
      return (int)this.getBottomRight()[0];
   }

   public void setAutoShapeType(int type) {
      this.getProperties().getShapeRecord().setOptionCode((short)type);
   }

   Object getParent() {
      return this.parent;
   }

   DataRecord4 getFillRecord() {
      return this.fillSettings;
   }

   /**
    * An explicit name is used first; otherwise the kind record builds one. Without either, the
    * result is null.
    */
   public String getName() {
      if(this.name == null && this.getSheetRecord() != null) {
         return this.getSheetRecord().buildReference(this.getWorkbookSettings());
      }

      return this.name;
   }

   /**
    * Filling acts only on an unfilled frame and gives it type 0, so an existing fill type is kept.
    * Clearing sets type 1.
    */
   public void setFilled(boolean filled) {
      int type = 1;
      BaseRecord frame;
      if(filled) {
         if(this.getFrame().getFillType() != 1) {
            return;
         }

         frame = this.getFrame();
         type = 0;
      } else {
         frame = this.getFrame();
      }

      frame.setFillType(type);
   }

   ShapeAnchor getAnchor() {
      return this.getProperties().getAnchor();
   }

   /**
    * An existing fill settings object decides by its isLinked flag. Before one exists, shape type
    * code 0 or a form-shape property container decide.
    */
   boolean usesFormShape() {
      DataRecord4 fillSettings = this.fillSettings;
      if(fillSettings != null) {
         return fillSettings.isLinked();
      }

      return this.getShapeTypeCode() == 0 || this.properties.isFormShape();
   }

   public int getKind() {
      if(this.getSheetRecord() == null) {
         return 8;
      }

      return this.getSheetRecord().getKind();
   }

   public void setHeight(int height) {
      this.setCoordinate(false, height);
   }

   /**
    * Returns left, top, right and bottom in chart thousandths. A type 1 anchor, whose right and
    * bottom are pixel sizes, is converted to far edges first.
    */
   double[] getChartAnchorBounds() {
      double left = this.getProperties().getAnchor().getLeft();
      double top = this.getProperties().getAnchor().getTop();
      double right = this.getProperties().getAnchor().getRight();
      double bottom = this.getProperties().getAnchor().getBottom();
      if(this.getAnchorType() == 1) {
         Chart chart = (Chart)this.getShapes().getOwner();
         double width = chart.getChartShape().getWidth();
         double height = chart.getChartShape().getHeight();
         right = UnitConverter.toThousandths(right / width) + left;
         bottom = UnitConverter.toThousandths(bottom / height) + top;
      }

      return new double[]{left, top, right, bottom};
   }

   PropertyHelper createPropertyHelper() {
      return new PropertyHelper(this, this.getProperties().getOptions());
   }

   public String getShapeName() {
      String name = this.getProperties().getOptions().getString(50048);
      if(!StringCodec.isNullOrEmpty(name)) {
         return name;
      }

      // An unnamed chart triggers naming of all unnamed charts in the list, then reads its own new
      // name.
      if(this.getKind() == 5) {
         this.updateChartNames();
         return this.getProperties().getOptions().getString(50048);
      }

      // Other shapes are numbered by their id minus the layout state's base id, modulo 1024, after
      // a name for the kind. Example: id 2051 with base 1024 gives 1027 and the suffix 3. A number
      // of 0 or below falls back to Shape followed by the raw id.
      int number = this.getProperties().getShapeRecord().getShapeId() - this.getShapes().getLayoutState().getBaseId();
      if(number > 0) {
         int suffix = number % 1024;
         int kind = this.getKind();
         if(kind != 24) {
            if(kind != 30) {
               return ShapeNames.getTypeName(this.getKind()) + " " + suffix;
            }

            return "AutoShape " + suffix;
         }

         return "Object " + suffix;
      }

      return "Shape " + this.getProperties().getShapeRecord().getShapeId();
   }

   public void setHeightInches(double inches) {
      this.setHeight(UnitConverter.inchesToPixels(inches));
   }

   double[] getAnchorInfo() {
      int dpi = UnitConverter.getDpi();
      int firstRow;
      double rowOffset;
      int lastColumn;
      int lastRow;
      double columnOffset;
      int firstColumn;
      double lastRowOffset;
      double lastColumnOffset;
      if(!this.isInChart() && !this.isChild()) {
         int type = this.getAnchorType();
         // Sheet shapes are read in two-cell form. An offset wider or taller than its cell rolls
         // into the next cell with offset 0, and that change is written to the anchor before the
         // type is restored.
         this.setAnchorMode(2);
         firstColumn = this.getProperties().getAnchor().getFirstColumn();
         double columnPixels = this.getProperties().getAnchor().getFirstColumnOffset();
         if(columnPixels > this.getSheet().getCells().getColumnWidthPixel(firstColumn)) {
            firstColumn++;
            this.getProperties().getAnchor().setFirstColumn(firstColumn);
            this.getProperties().getAnchor().setFirstColumnOffset(0.0D);
            columnPixels = 0.0D;
         }

         double resolution = dpi;
         columnOffset = UnitConverter.convertByDpi(columnPixels, resolution);
         firstRow = this.getProperties().getAnchor().getFirstRow();
         double rowPixels = this.getProperties().getAnchor().getFirstRowOffset();
         // A negative start row reads as row 0 with offset 0, in this result only.
         if(firstRow < 0) {
            rowPixels = 0.0D;
            firstRow = 0;
         }

         if(rowPixels > this.getSheet().getCells().getRowHeightPixel(firstRow)) {
            firstRow++;
            this.getProperties().getAnchor().setFirstRowOffset(0.0D);
            this.getProperties().getAnchor().setFirstRow(firstRow);
            rowPixels = 0.0D;
         }

         rowOffset = UnitConverter.convertByDpi(rowPixels, resolution);
         lastColumn = this.getProperties().getAnchor().getLastColumn();
         double lastColumnPixels = this.getProperties().getAnchor().getLastColumnOffset();
         // The last column rolls over only while it is at most 16383.
         if(lastColumn <= 16383 && lastColumnPixels > this.getSheet().getCells().getColumnWidthPixel(lastColumn)) {
            lastColumn++;
            this.getProperties().getAnchor().setLastColumn(lastColumn);
            this.getProperties().getAnchor().setLastColumnOffset(0.0D);
            lastColumnPixels = 0.0D;
         }

         lastColumnOffset = UnitConverter.convertByDpi(lastColumnPixels, resolution);
         lastRow = this.getProperties().getAnchor().getLastRow();
         double lastRowPixels = this.getProperties().getAnchor().getLastRowOffset();
         if(lastRowPixels > this.getSheet().getCells().getRowHeightPixel(lastRow)) {
            lastRow++;
            this.getProperties().getAnchor().setLastRow(lastRow);
            this.getProperties().getAnchor().setLastRowOffset(0.0D);
            lastRowPixels = 0.0D;
         }

         lastRowOffset = UnitConverter.convertByDpi(lastRowPixels, resolution);
         this.setAnchorMode(type);
      } else {
         // Chart shapes and group children take their corners from the derived getters instead.
         firstColumn = this.getCol();
         double left = this.getLeftOffset();
         double resolution = dpi;
         columnOffset = UnitConverter.convertByDpi(left, resolution);
         firstRow = this.getRow();
         rowOffset = UnitConverter.convertByDpi(this.getTop(), resolution);
         lastColumn = this.getLowerRightColumn();
         lastColumnOffset = UnitConverter.convertByDpi(this.getAnchorRight(), resolution);
         lastRow = this.getLowerRightRow();
         lastRowOffset = UnitConverter.convertByDpi(this.getAnchorBottom(), resolution);
      }

      // Ten values: the four corner cells with their offsets converted by DPI, then the width and
      // height in points.
      return new double[]{firstColumn, columnOffset, firstRow, rowOffset, lastColumn, lastColumnOffset, lastRow, lastRowOffset, this.getWidthPoints(), this.getHeightPoints()};
   }

   DiagramResult layoutDiagram() {
      if(this.getKind() == 31) {
         DiagramLayout layout = ((DiagramShape)this).getLayout();
         if(layout == null) {
            return null;
         }

         layout.setWidth(this.getWidth());
         layout.setHeight(this.getHeight());
         return layout.layout();
      }

      return null;
   }

   public int getAnchorRight() {
      return (int)(this.getLowerRightColumnPosition()[1] + 0.5D);
   }

   public void setHeightCm(double centimeters) {
      this.setHeight(UnitConverter.centimetersToPixels(centimeters));
   }

   /**
    * Like getAnchorInfo, but rounds the stored offsets and converts them with
    * ShortMapper.convertOffset. It does not roll large offsets into the next cell and does not
    * include the size.
    */
   int[] getAnchorEmus() {
      int dpi = UnitConverter.getDpi();
      int firstColumn;
      int columnOffset;
      int firstRow;
      int rowOffset;
      int lastColumn;
      int lastColumnOffset;
      int lastRow;
      int lastRowOffset;
      if(!this.isInChart() && !this.isChild()) {
         int type = this.getAnchorType();
         this.setAnchorMode(2);
         firstColumn = this.getProperties().getAnchor().getFirstColumn();
         columnOffset = ShortMapper.convertOffset((int) Math.round(this.getProperties().getAnchor().getFirstColumnOffset()), dpi);
         firstRow = this.getProperties().getAnchor().getFirstRow();
         rowOffset = ShortMapper.convertOffset((int) Math.round(this.getProperties().getAnchor().getFirstRowOffset()), dpi);
         lastColumn = this.getProperties().getAnchor().getLastColumn();
         lastColumnOffset = ShortMapper.convertOffset((int) Math.round(this.getProperties().getAnchor().getLastColumnOffset()), dpi);
         lastRow = this.getProperties().getAnchor().getLastRow();
         lastRowOffset = ShortMapper.convertOffset((int) Math.round(this.getProperties().getAnchor().getLastRowOffset()), dpi);
         this.setAnchorMode(type);
      } else {
         firstColumn = this.getCol();
         columnOffset = ShortMapper.convertOffset(this.getLeftOffset(), dpi);
         firstRow = this.getRow();
         rowOffset = ShortMapper.convertOffset(this.getTop(), dpi);
         lastColumn = this.getLowerRightColumn();
         lastColumnOffset = ShortMapper.convertOffset(this.getAnchorRight(), dpi);
         lastRow = this.getLowerRightRow();
         lastRowOffset = ShortMapper.convertOffset(this.getAnchorBottom(), dpi);
      }

      return new int[]{firstColumn, columnOffset, firstRow, rowOffset, lastColumn, lastColumnOffset, lastRow, lastRowOffset};
   }

   boolean isMarked() {
      return (this.flags & 1) != 0;
   }

   public double getRotation() {
      return this.getProperties().getOptions().getFloat(4, 0.0F);
   }

   public void setTextLocked(boolean textLocked) {
      this.getProperties().getOptions().setFlag(959, 1, textLocked);
   }

   ElementList getShapes() {
      return this.container;
   }

   boolean isProcessed() {
      return (this.flags & 2) != 0;
   }

   public ShadowEffect getShadow() throws Exception {
      return this.getCache().getShadow();
   }

   /**
    * Changes the offset only: -1 leaves the start column alone.
    */
   public void setLeftOffset(int offset) {
      this.setBounds(new double[]{-1.0D, (double)offset});
   }

   int getIndex() {
      return this.index;
   }

   // The 1-based picture of the drawing group the shape shows (property 16644), 0 for none.
   int getImageIndex() {
      return this.getProperties().getOptions().getInt(16644, 0);
   }

   boolean isAutoLayout() {
      return this.createLayout().isAutoLayout();
   }

   public String getText() {
      if(this.textBody == null) {
         return null;
      }

      return this.getTextHelper().getText();
   }

   public void setLeftPosition(int value) {
      this.setAbsolutePosition(true, value);
   }

   Workbook3 getWorkbookSettings() {
      return this.container.getDocuments();
   }

   boolean isTextFrameDefault() {
      LineDocument textBody = this.textBody;
      if(textBody == null) {
         return true;
      }

      TextFrame frame = textBody.frame;
      if(frame == null) {
         return true;
      }

      return frame.isDefault();
   }

   public LineDocument getTextHelper() {
      if(this.textBody == null) {
         this.textBody = new LineDocument(this.getWorkbookSettings(), this);
      }

      return this.textBody;
   }

   public void setAspectRatioLocked(boolean locked) {
      this.getProperties().getOptions().setFlag(127, 7, locked);
   }

   Sheet getSheet() {
      return this.container.getSheet();
   }

   /**
    * A cached line is returned whatever the mode. Without one, mode 0 creates it through getCache.
    * Mode 1 creates it only when the lock state matches: unlocked shapes for whenUnlocked, locked
    * shapes otherwise, with null on a mismatch. Mode 2 returns a detached line set up by
    * FormulaUtil.initLineFormat and not stored; other modes return null.
    */
   StyleRecord getLineFormat(int mode, boolean whenUnlocked) {
      RecordSource format = this.shapeCache;
      StyleRecord line;
      if(format == null) {
         line = null;
      } else {
         line = format.line;
      }

      if(line == null) {
         if(mode != 0) {
            if(mode != 1) {
               if(mode != 2) {
                  return line;
               }

               line = new StyleRecord(this.getCache());
               FormulaUtil.initLineFormat(this, line);
               return line;
            }

            boolean locked = this.locked;
            if(whenUnlocked) {
               if(locked) {
                  return null;
               }
            } else if(!locked) {
               return null;
            }
         }

         return this.getCache().getLine();
      }

      return line;
   }

   public int getTextOrientation() throws Exception {
      return this.getTextFrame().getOrientation();
   }

   public void setPrintable(boolean printable) {
      if(this.getSheetRecord() == null) {
         return;
      }

      this.getSheetRecord().setPrintable(printable);
   }

   ShapeContainer getProperties() {
      return this.properties;
   }

   /**
    * Column counterpart of shiftRows, with the same cases, a limit of 16383 and the start offset
    * cleared through setLeft. Its one-cell branch calls setLeftOffset and setRightEdge, which
    * change the start offset and the start column.
    */
   void shiftColumns(int column, int count, Sheet sheet, boolean updateReferences) {
      int type = this.getAnchorType();
      if(type != 1) {
         if(type == 2) {
            int firstColumn = this.getCol();
            this.getLeftOffset();
            int lastColumn = this.getLowerRightColumn();
            int lastColumnOffset = this.getAnchorRight();
            if(count > 0) {
               if(column <= firstColumn) {
                  int newFirstColumn = firstColumn + count;
                  int newLastColumn = lastColumn + count;
                  if(newFirstColumn > 16383 || newLastColumn > 16383) {
                     throw new CellShiftException(10, "Aspose.Cells cannot shift nonblank cell off the worksheet.");
                  }

                  this.getProperties().getAnchor().setFirstColumn(newFirstColumn);
                  this.getProperties().getAnchor().setLastColumn(newLastColumn);
                  return;
               }

               if(lastColumnOffset == 0) {
                  lastColumn--;
               }

               if(column <= lastColumn) {
                  int newLastColumn = lastColumn + count;
                  int value = lastColumnOffset == 0 ? newLastColumn + 1 : newLastColumn;
                  this.getProperties().getAnchor().setLastColumn(value);
               }

               return;
            }

            int effectiveLastColumn;
            if(lastColumnOffset == 0) {
               effectiveLastColumn = lastColumn - 1;
            } else {
               effectiveLastColumn = lastColumn;
            }

            int deletedEnd = column - count - 1;
            if(column < firstColumn) {
               if(deletedEnd < firstColumn) {
                  int newLastColumn = lastColumn + count;
                  this.getProperties().getAnchor().setFirstColumn(firstColumn + count);
                  this.getProperties().getAnchor().setLastColumn(newLastColumn);
                  return;
               }

               if(deletedEnd < effectiveLastColumn) {
                  this.getProperties().getAnchor().setLeft(0);
                  int newLastColumn = lastColumn + count;
                  this.getProperties().getAnchor().setFirstColumn(column);
                  this.getProperties().getAnchor().setLastColumn(newLastColumn);
                  return;
               }

               this.getProperties().getAnchor().setFirstColumn(column);
               this.getProperties().getAnchor().setLeft(0);
            } else {
               if(column > effectiveLastColumn) {
                  return;
               }

               if(deletedEnd < effectiveLastColumn) {
                  this.getProperties().getAnchor().setLastColumn(lastColumn + count);
                  return;
               }
            }

            this.getProperties().getAnchor().setLastColumn(column);
            this.getProperties().getAnchor().setRight(0);
         }
      } else {
         int firstColumn = this.getCol();
         if(column <= firstColumn) {
            // Example: start column 5 with 3 columns deleted at column 4 gives start column 4
            // offset 0; inserting 2 columns at column 3 gives start column 7.
            if(count < 0 && column - count > firstColumn) {
               this.setLeftOffset(0);
            } else {
               column = firstColumn + count;
            }

            if(column > 16383) {
               throw new CellShiftException(10, "Can not shift object off the sheet.");
            }

            this.setRightEdge(column);
         }
      }
   }

   public LinkedTextUpdater getLinkedTextUpdater() {
      return new LinkedTextUpdater(this);
   }

   public void setLockFlag(int bit, boolean value) {
      this.getProperties().getOptions().setFlag(127, bit, value);
   }

   FormulaRef getSheetRecord() {
      return this.sheetRecord;
   }

   /**
    * Only top-level sheet shapes move. The anchor goes absolute, left or top is set to the value
    * truncated to int, and the old type is restored.
    */
   void setAbsolutePosition(boolean horizontal, double value) {
      if(!this.isInChart() && !this.isChild()) {
         int type = this.getAnchorType();
         this.setAnchorMode(0);
         if(horizontal) {
            this.getProperties().getAnchor().setLeft((int)value);
         } else {
            this.getProperties().getAnchor().setTop((int)value);
         }

         this.setAnchorMode(type);
      }
   }

   public TextAnchor getTextEffect() {
      return new TextAnchor(this);
   }

   public void setName(String name) {
      this.name = name;
   }

   boolean isInChart() {
      return this.container.isChartContainer();
   }

   /**
    * Row counterpart of setBounds, except that every shape on a chart sheet is skipped, not only
    * its main chart. In a chart, the offset becomes parts of 4000 of the chart height, capped at
    * 4000.
    */
   void setRowBounds(double[] b) {
      if(this.isInChartSheet()) {
         return;
      }

      if(this.isChild()) {
         return;
      }

      int row = (int)b[0];
      double offset = b[1];
      if(this.isInChart()) {
         if(offset >= 0.0D) {
            int chartHeight = (int)(offset * 4000.0D / ((Chart)this.getShapes().getOwner()).getChartShape().getHeight() + 0.5D);
            int value = chartHeight > 4000 ? 4000 : chartHeight;
            this.getProperties().getAnchor().setTop(value);
         }

         return;
      }

      int mode = this.getAnchorType();
      this.setAnchorMode(1);
      if(row >= 0) {
         this.getProperties().getAnchor().setFirstRow(row);
      }

      if(offset >= 0.0D) {
         this.getProperties().getAnchor().setFirstRowOffset(offset);
      }

      this.setAnchorMode(mode);
   }

   public int getTextHorizontalAlignment() throws Exception {
      return this.getTextFrame().getHorizontalAlignment();
   }

   public void setShapeName(String name) {
      this.getProperties().getOptions().setValue(50048, 2, name);
      // The name option is always written; the steps below run only for a non-empty name.
      if(!StringCodec.isNullOrEmpty(name)) {
         ControlProperty dataLink = this.dataLink;
         TextProperties textProps;
         // With a data link, the link takes the name, and the text properties, if any, take it as
         // their value.
         if(dataLink != null) {
            dataLink.name = name;
            textProps = this.textProps;
            if(textProps == null) {
               return;
            }
         } else {
            // Without a link, only kind 11 with text properties continues. An empty link with an
            // empty value stops here, and a value starting with NUL is first copied into link so
            // it is kept when value becomes the name.
            if(this.textProps == null || this.getKind() != 11) {
               return;
            }

            if(StringCodec.isNullOrEmpty(this.textProps.link)) {
               if(StringCodec.isNullOrEmpty(this.textProps.value)) {
                  return;
               }

               if(this.textProps.value.charAt(0) == '\0') {
                  TextProperties current = this.textProps;
                  current.link = current.value;
               }
            }

            textProps = this.textProps;
         }

         textProps.value = name;
      }
   }

   boolean isInChartSheet() {
      return this.container.isChartContainer() && this.getSheet().getSheetType() == 2;
   }

   byte[] getFormulaBytes() {
      return this.formulaBytes;
   }

   public int getTextVerticalAlignment() throws Exception {
      return this.getTextFrame().getVerticalAlignment();
   }

   public void setEnabled(boolean enabled) {
      if(this.getSheetRecord() == null) {
         return;
      }

      this.getSheetRecord().setEnabled(enabled);
   }

   boolean isInGroupContainer() {
      return this.container.isGroupContainer();
   }

   int[] getRotatedBounds(double angle) {
      return this.computeRotatedBounds(angle, this.getX(), this.getTopEdge(), this.getWidth(), this.getHeight());
   }

   /**
    * The text frame's value code, or 202 when there is no text body, frame or value.
    */
   public int getTextCode() {
      LineDocument textBody = this.textBody;
      if(textBody != null) {
         TextFrame frame = textBody.frame;
         if(frame != null) {
            ValueToken value = frame.value;
            if(value != null) {
               return value.getCode();
            }
         }
      }

      return 202;
   }

   public void setRotation(double angle) {
      double current = this.getRotation();
      // An unchanged angle does nothing.
      if(current == angle) {
         return;
      }

      // In a chart, the box for the current angle is written as a two-cell anchor in parts of
      // 4000, then replaced by the box for the new angle, and the old type is restored.
      // setAnchorOffsets with type 2 adds left to the extent it receives.
      if(this.isInChart()) {
         int type = this.getAnchorType();
         this.setAnchorMode(2);
         Chart chart = (Chart)this.getShapes().getOwner();
         double width = chart.getChartShape().getWidth();
         double height = chart.getChartShape().getHeight();
         float[] bounds = this.getRotatedBoundsF(current);
         int left = (int)(bounds[0] * 4000.0F / width + 0.5D);
         int right = (int)(bounds[2] * 4000.0F / width + 0.5D);
         this.setAnchorOffsets(2, left, (int)(bounds[1] * 4000.0F / height + 0.5D), right, (int)(bounds[3] * 4000.0F / height + 0.5D));
         float[] newBounds = this.getNewRotatedBoundsF(angle);
         int newLeft = (int)(newBounds[0] * 4000.0F / width + 0.5D);
         int newRight = (int)(newBounds[2] * 4000.0F / width + 0.5D);
         this.setAnchorOffsets(2, newLeft, (int)(newBounds[1] * 4000.0F / height + 0.5D), newRight, (int)(newBounds[3] * 4000.0F / height + 0.5D));
         this.setAnchorMode(type);
      } else if(!this.isChild()) {
         int type = this.getAnchorType();
         this.setAnchorMode(0);
         int[] bounds = this.getRotatedBounds(current);
         this.setRawBounds(0, false, bounds[0], bounds[1], bounds[2], bounds[3]);
         int[] newBounds = this.getNewRotatedBounds(angle);
         this.setRawBounds(type, true, newBounds[0], newBounds[1], newBounds[2], newBounds[3]);
         this.setAnchorMode(type);
      }

      this.setRotationAttr(angle);
   }

   public int getTextDirection() throws Exception {
      return this.getTextFrame().getDirection();
   }

   public void setTextOrientation(int orientation) throws Exception {
      this.getTextFrame().setOrientation(orientation);
   }

   /**
    * Fill counterpart of getLineFormat, with the same mode and lock rules; mode 2 gives a detached
    * fill set up by FormulaUtil.initFill.
    */
   BaseRecord getFillFormat(int mode, boolean whenUnlocked) {
      RecordSource format = this.shapeCache;
      BaseRecord fill;
      if(format == null) {
         fill = null;
      } else {
         fill = format.fill;
      }

      if(fill == null) {
         if(mode != 0) {
            if(mode != 1) {
               if(mode != 2) {
                  return fill;
               }

               fill = new BaseRecord(this.getCache());
               FormulaUtil.initFill(this, fill);
               return fill;
            }

            boolean locked = this.locked;
            if(whenUnlocked) {
               if(locked) {
                  return null;
               }
            } else if(!locked) {
               return null;
            }
         }

         return this.getCache().getFill();
      }

      return fill;
   }

   /**
    * Returns x, y, width and height as the absolute form stores them in the first and last
    * offsets. With convert, the anchor is switched to type 0 for the read and switched back
    * afterwards.
    */
   double[] getAbsoluteBounds(boolean convert) {
      int type = this.getAnchorType();
      if(convert && type != 0) {
         this.setAnchorMode(0);
      }

      double[] bounds = {this.getProperties().getAnchor().getFirstColumnOffset(), this.getProperties().getAnchor().getFirstRowOffset(), this.getProperties().getAnchor().getLastColumnOffset(), this.getProperties().getAnchor().getLastRowOffset()};
      if(convert && type != 0) {
         this.setAnchorMode(type);
      }

      return bounds;
   }

   public ThreeDFormat getThreeDFormat() throws Exception {
      return this.getCache().getThreeDFormat();
   }

   public void setTextWrap(boolean wrap) throws Exception {
      this.getTextFrame().setWrap(wrap);
   }

   // The anchor read under the names the sheet, drawing-list and group-box code use (the same
   // reads findGroupBox makes): first row, first column, their offsets and the far corner.
   int getUpperLeftRow() {
      return this.getRow();
   }

   int getUpperLeftColumn() {
      return this.getCol();
   }

   int getRightCell() {
      return this.getTop();
   }

   int getTopPixel() {
      return this.getLeftOffset();
   }

   int getTopBoundary() {
      return this.getLowerRightRow();
   }

   int getDisplayHeight() {
      return this.getAnchorBottom();
   }

   int getLeftBoundary() {
      return this.getLowerRightColumn();
   }

   int getRightBoundary() {
      return this.getAnchorRight();
   }

   void applyPlacement(int row, int rowOffset, int column, int columnOffset, int height, int width) {
      this.setAnchor(row, rowOffset, column, columnOffset, height, width);
   }

   void applyRawBounds(int type, boolean convert, double x, double y, double width, double height) {
      this.setRawBounds(type, convert, x, y, width, height);
   }

   DataRecord4 getFillSettings() {
      return this.getControlData();
   }

   boolean usesTextSettings() {
      return this.usesFormShape();
   }

   boolean isGrouped() {
      return this.isChild();
   }

   Object getParentObject() {
      return this.getParent();
   }

   // Turned by a quarter: width and height trade places.
   boolean isRotated() {
      return this.updateScale();
   }

   /**
    * Same quarter-turn test as isRotated and updateScale.
    */
   boolean isRotatedQuarter() {
      return this.updateScale();
   }

   int getPresetType() {
      return this.getAutoShapeType();
   }

   int getShapeType() {
      return this.getShapeTypeCode();
   }

   int getObjectType() {
      return this.getKind();
   }

   int getZOrder() {
      // Position in the container list from indexInParent, or -1 when the shape is not there.
      return this.indexInParent();
   }

   int getOrder() {
      return this.indexInParent();
   }

   Shape getTarget() throws Exception {
      return this.getUnderlyingShape();
   }

   int getY() {
      return this.getTopEdge();
   }

   double getRelativeOffset(boolean horizontal) {
      return this.getScaledOffset(horizontal);
   }

   double getRelativeSize(boolean horizontal) {
      return this.getScale(horizontal);
   }

   double getOffsetAt(boolean horizontal) {
      return this.getNominalWidth(horizontal);
   }

   ElementList getChartContainer() {
      return this.getShapes();
   }

   int[] computeRawBounds(double angle) {
      return this.getRotatedBounds(angle);
   }

   // Bit 1 of option 959 (the hidden flag; comments are created with it set).
   boolean isHidden() {
      return this.isTextLocked();
   }

   /**
    * Reads the same bit as isHidden and isTextLocked.
    */
   boolean isPrintObject() {
      return this.isTextLocked();
   }

   String getTitle() {
      return this.getChartTitle();
   }

   /**
    * Delegates to getFillFormat, with the same mode and lock rules.
    */
   BaseRecord getAxisOfType(int mode, boolean whenUnlocked) {
      return this.getFillFormat(mode, whenUnlocked);
   }

   StyleRecord getFormatOfType(int mode, boolean whenUnlocked) {
      return this.getLineFormat(mode, whenUnlocked);
   }

   LineDocument getTextBody() {
      return this.getTextHelper();
   }

   // The container record's names: a group is written as a container of its children's records.
   boolean isRoot() {
      return this.isGroup();
   }

   // The bytes the drawing record writes for the shape: its records, a group's child frame (24),
   // the anchor with the client data record (32 in a group, 34 outside) and the client text record
   // (8) that a shape with text writes after its object record.
   int getBaseline() {
      int length = this.getRecordLength();
      if(this.isFixedListBox()) {
         return length;
      }

      // Example: a top-level shape that is not a group, with a text body and 100 bytes of property
      // records, gives 108 + 34 + 8 = 150.
      return length + (this.isGroup() ? 24 : 0) + (this.isChild() ? 32 : 34) + (this.isStructural() ? 8 : 0);
   }

   // A shape with text: its text object record follows its object record.
   boolean isStructural() {
      return this.textBody != null;
   }

   // The sheet's own drop-downs (autofilter, validation, pivot page fields): one record per button.
   boolean isWrapped() {
      return this instanceof DataLabelObject && ((DataLabelObject)this).getPayload() != null;
   }

   // The first and last column offsets under the drawing record's names.
   int getAnchorWidth() {
      return this.getLeftOffset();
   }

   int getDisplayWidth() {
      return this.getAnchorRight();
   }

   ShapeNeighbors findGroupContaining() {
      return this.findGroupBox();
   }

   boolean isVisible() {
      // False when bit 1 of option 959 is set.
      return !this.isHidden();
   }

   int getTextAlign() throws Exception {
      return this.getTextHorizontalAlignment();
   }

   /**
    * The one switch the form controls (list box, scroll bar, check box, label objects) keep on
    * their shape: each reads and sets it under its own name (enabled, focused, active, flagged).
    */
   private boolean controlFlag;

   void setVisibleFlag(boolean value) {
      this.controlFlag = value;
   }

   boolean isSetFlag() {
      return this.controlFlag;
   }

   /** Whether the shape's text fits itself to the shape; handed to the element on conversion. */
   boolean autoFit;

   /** True unless the shape is locked (a locked shape keeps the fill its element already has). */
   boolean isUnlocked() {
      return !this.locked;
   }

   /** Bit 4 of the shape's flags, beside the marked (1) and processed (2) bits. */
   boolean isFlag4Set() {
      return (this.flags & 4) != 0;
   }

   /**
    * The shape's numbered property entries read through typed getters (the shadow-like settings
    * block the converters copy into ShapeShadowSettings).
    */
   PropertyBridge createSet() {
      return new PropertyBridge(this);
   }

   // The picture of the shape's own fill: its blip store index (option 390), 0 when none.
   int getDataLinkIndex() {
      return this.getProperties().getTable().getInt(390, 0);
   }

    // The shape whose records hold its properties: the shape itself (PageAttribute says the same).
    Shape getShapeData() {
        return this;
    }

    /**
     * The range the value formula (a list's source range) refers to, as parseFormulaBytes reads
     * it; null when it does not parse to a range.
     */
    WorksheetRange parseValueBytes() {
        // Same read as parseFormulaBytes, applied to valueBytes, so valueBytes must not be null.
        return RecordFetcher.fetchFirstRecord(4, this, true, this.valueBytes, 0, this.valueBytes.length - 1, 0, 0, this.getWorkbookSettings(), this.getSheet().getIndex());
    }

    /**
     * A reader of the shape's WordArt text (text, font, size, alignment, style flags).
     */
    TextAnchor newTextAnchor() {
        return new TextAnchor(this);
    }

    // Sets the type code that getShapeTypeCode reads: the option code of the shape record.
    void setShapeType(int type) {
        this.getProperties().getShapeRecord().setOptionCode(type);
    }
    // A chart's own top-level shape: in a chart and not a child of a group there.
    boolean isChartRoot() {
        return this.isInChart() && !this.isChild();
    }
    // Where a shape with the group fill (fill type 6) takes its fill: the group it sits in; null
    // outside a group.
    Shape getFillSource() {
        return this.isChild() ? (Shape) this.parent : null;
    }

   /**
    * The cell the control's link formula names (ListBox, ScrollBar write their value there); it
    * is made when create is set and it is not there yet. Null without a link.
    */
   Cell readFormula(boolean create) {
      WorksheetRange link = this.formulaBytes == null ? null : this.parseFormulaBytes(this.formulaBytes);
      if(link == null || link.getWorkbookSheet() == null) {
         return null;
      }
      Worksheet cells = link.getWorkbookSheet().getCells();
      // Both branches use the range's first cell. With create the cell is made if it is missing;
      // otherwise getCellNoCreate is asked.
      return create ? cells.getCell(link.getFirstRow(), link.getFirstColumn()) : cells.getCellNoCreate(link.getFirstRow(), link.getFirstColumn());
   }

    /**
     * Writes a drawing as a picture the given size: image type 20 as an XPS page, 22 as an SVG
     * document, through the devices the exporter writes those formats with. The size is in the
     * drawing's own units, which the devices take as points.
     */
    private static void writePicture(ReadSource out, FillResult content, ImagePrintOptions opts, int width, int height) throws Exception {
        // The page is sized as width and height divided by 72. Example: 144 by 72 gives a 2 by 1
        // page.
        PageItem item = PageItem.ofSize(width / 72.0D, height / 72.0D);
        item.state = new PrintedPageLayout();
        item.state.fillStyle = content;
        FontFallbackMapper fonts = new FontFallbackMapper();
        // Image type 20 goes through StreamRenderer, which is finished after its one page; any
        // other type, 22 as writeTo passes it, goes through SpreadRenderer.
        if (opts.getImageType() == 20) {
            gfx.StreamRenderer device = new gfx.StreamRenderer(fonts, out);
            device.renderItem(item);
            device.finish();
        } else {
            new gfx.SpreadRenderer(fonts, null).renderSpread(item, out, null);
        }
    }
   /** The charts the shape holds: one for a chart's own shape (SharedFormula, kind 5), none otherwise. */
   int getChartCount() {
      return this instanceof SharedFormula ? 1 : 0;
   }

   // The formula the shape's text is linked to (getLinkedValue evaluates it); null when the text
   // is the shape's own.
   byte[] getLinkSource() {
      return this.formulaBytes;
   }

   // The font mapper the shape's text is shaped with: right-to-left runs are put in display order.
   docx.render.FontMapper getTextContext() {
      return new FontFallbackMapper();
   }

   // A text box (shape type 202).
   boolean isTextShape() {
      return this.getShapeTypeCode() == 202;
   }

   // The font of the shape's text body.
   ColorInfo getFont() {
      return this.getTextHelper().getFont();
   }

   // How the shape is anchored to the cells (getAnchorType).
   int getAnchorMode() {
      return this.getAnchorType();
   }


   /**
    * The zoom percent of the sheet the shape is on (its page setup), used to scale its text.
    */
   int getZoom() {
      return this.getSheet().getPageSetup().getZoom();
   }

   /**
    * How shapes are drawn (ViewSettings.renderMode); other than 0 draws text in black.
    */
   int getRenderMode() {
      return this.getSheet().getViewSettings().getRenderMode();
   }

   /**
    * How the text fits the shape: 2 when the shape grows to fit its text (the text body's auto
    * size), 0 otherwise.
    */
   int getMode() throws Exception {
      // getTextBody creates an empty text body when none exists, so calling this can add one.
      return this.getTextBody().getBodyProperties().isAutoSize() ? 2 : 0;
   }
}
