/*
 * Stores chart series settings passed in through SettingsAccessor and reads them back through
 * getters, along with a list of ErrorBarPoint shapes. The setters fill fields with other names:
 * setLevel sets mode, setOptionCode sets level, setEnabled sets visible, setFlag sets autoSize,
 * setItems appends to prefixes and setList appends to suffixes. getOptions returns the LeaderLine
 * made from the widget in the constructor.
 */
package app.sheet;
import geom2.FloatPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SeriesData implements SettingsAccessor {
   private List suffixes;
   private List prefixes;
   private boolean autoSize;
   private LeaderLine adapter;
   private SheetContext context;
   private double scale;
   private int mode;
   private int level;
   private boolean visible;
   List shapes;

   /**
    * Defaults: scale 0, mode 2, level 1, visible and autoSize true, and empty lists.
    */
   public SeriesData(Widget widget, SheetContext context) {
      this.suffixes = new ArrayList();
      this.prefixes = new ArrayList();
      this.autoSize = true;
      this.shapes = new ArrayList();
      this.adapter = new LeaderLine(widget);
      this.context = context;
      this.scale = 0.0D;
      this.mode = 2;
      this.level = 1;
      this.visible = true;
   }

   @Override
   public void setRatio(double ratio) {
      this.scale = ratio;
   }

   @Override
   public void setLevel(int level) {
      this.mode = level;
   }

   /**
    * Appends rather than replaces, so repeated calls accumulate items; setList does the same for
    * suffixes.
    */
   @Override
   public void setItems(ArrayList items) {
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         this.prefixes.add(item);
      }

   }

   @Override
   public void setEnabled(boolean enabled) {
      this.visible = enabled;
   }

   @Override
   public Options getOptions() {
      return this.adapter;
   }

   @Override
   public void setOptionCode(int code) {
      this.level = code;
   }

   @Override
   public void setList(ArrayList items) {
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         this.suffixes.add(item);
      }

   }

   @Override
   public void setFlag(boolean flag) {
      this.autoSize = flag;
   }

   double toNumber(Object value) {
      if (value == null) {
         return 0.0D;
      } else {
         int typeCode = TypeCodes.codeFor(value.getClass());
         return typeCode != 3 && typeCode != 9 && typeCode != 14 ? 0.0D : UnitConverter.toDouble(value);
      }
   }

   LeaderLine getAdapter() {
      return this.adapter;
   }

   void addShape(FloatPoint point, float x, float y) {
      ErrorBarPoint shape = new ErrorBarPoint(point, x, y);
      this.shapes.add(shape);
   }

   public double getScale() {
      return this.scale;
   }

   public int getMode() {
      return this.mode;
   }

   /**
    * Returns the list itself, so changes made by a caller show up here and in getPrefixList's
    * counterpart alike.
    */
   public List getSuffixList() {
      return this.suffixes;
   }

   public List getPrefixList() {
      return this.prefixes;
   }

   public int getLevel() {
      return this.level;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isAutoSize() {
      return this.autoSize;
   }
}
