/*
 * Holds the settings of an error bar tied to a series block and computes its standard error. The
 * SettingsAccessor setters store the ratio, level, option code, flags and two lists; the list
 * setters append rather than replace, and plain getters read everything back. standardError
 * gathers widths from the non-empty segments of a ContourGroup. The two addPoint overloads record
 * anchors, and selectPrimaryDataSource picks an axis model from the series' board.
 */
package app.sheet;

import geom2.FloatPoint;
import java.util.ArrayList;
import java.util.List;

class ErrorBar implements SettingsAccessor {
   private List values;
   private List extras;
   private boolean visible;
   /**
    * Package-visible list of the Anchor objects added by the addPoint overloads.
    */
   List points;
   /**
    * Created for the board with code 18; getOptions and getScheduler both return it.
    */
   private LineRenderer scheduler;
   private double value;
   private int count;
   private int index;
   private boolean flag;
   private Block series;

   public ErrorBar(Board board, Block series) {
      this.values = new ArrayList();
      this.extras = new ArrayList();
      this.visible = true;
      this.points = new ArrayList();
      this.scheduler = new LineRenderer(board, 18);
      this.series = series;
      // Defaults are ratio 0, level 2, option code 1, flag true and visible true.
      this.value = 0.0;
      this.count = 2;
      this.index = 1;
      this.flag = true;
   }

   /**
    * Concatenates the widths of segments 0 to segmentCount - 1, skipping null or empty ones; the
    * unboxing cast expects each element to be a Double.
    */
   private double[] collectWidths(ContourGroup group, int segmentCount) {
      ArrayList widths = new ArrayList();

      for(int i = 0; i < segmentCount; ++i) {
         ShapeItem item = group.segmentAt(i);
         if (item != null && !item.isEmpty()) {
            BlobBuffer.add(widths, item.getWidths());
         }
      }

      double[] result = new double[widths.size()];

      for(int i = 0; i < widths.size(); ++i) {
         result[i] = (Double)widths.get(i);
      }

      return result;
   }

   @Override
   public void setRatio(double value) {
      this.value = value;
   }

   @Override
   public void setLevel(int count) {
      this.count = count;
   }

   @Override
   public void setItems(ArrayList items) {
      // Appends to extras, keeping earlier items, so repeated calls accumulate.
      for(Object item : items) {
         this.extras.add(item);
      }

   }

   @Override
   public void setEnabled(boolean flag) {
      this.flag = flag;
   }

   @Override
   public Options getOptions() {
      return this.scheduler;
   }

   @Override
   public void setOptionCode(int index) {
      this.index = index;
   }

   @Override
   public void setList(ArrayList items) {
      // Appends to values, keeping earlier items, so repeated calls accumulate.
      for(Object item : items) {
         this.values.add(item);
      }

   }

   @Override
   public void setFlag(boolean visible) {
      this.visible = visible;
   }

   /**
    * Null, and any value whose type code is not 3, 9 or 14, counts as 0; only those three codes
    * are converted.
    */
   double asNumber(Object value) {
      if (value == null) {
         return 0.0;
      } else {
         int typeCode = TypeCodes.codeFor(value.getClass());
         switch(typeCode) {
         case 3:
         case 9:
         case 14:
            return UnitConverter.toNumber(value);
         default:
            return 0.0;
         }
      }
   }

   /**
    * Sample standard deviation divided by the square root of the number of widths. Example: widths
    * 2, 4 and 6 have a deviation of 2, giving 2 / sqrt(3) ≈ 1.155.
    */
   double standardError(ContourGroup group, int segmentCount) {
      double[] widths = this.collectWidths(group, segmentCount);
      double deviation = Statistics.sampleStandardDeviation(widths, 0, widths.length);
      return deviation / Math.sqrt((double)widths.length);
   }

   LineRenderer getScheduler() {
      return this.scheduler;
   }

   /**
    * The anchor gets its own FloatPoint built from the point's coordinates, plus the given x and
    * y.
    */
   void addPoint(Point point, float x, float y) {
      Anchor anchor = new Anchor(new FloatPoint(point.getXCoord(), point.getYCoord()), x, y);
      this.points.add(anchor);
   }

   public double getValue() {
      return this.value;
   }

   public int getCount() {
      return this.count;
   }

   /**
    * Returns the stored list itself, so callers that change it change this bar's values.
    */
   public List getValues() {
      return this.values;
   }

   public List getExtras() {
      return this.extras;
   }

   public int getIndex() {
      return this.index;
   }

   public boolean isFlagged() {
      return this.flag;
   }

   public boolean isVisible() {
      return this.visible;
   }

   AxisModel selectPrimaryDataSource() {
      // Without a series there is no data source.
      if (this.series == null) {
         return null;
      } else {
         Board board = this.series.getContext();
         // An open series uses the right region or bottom button, a closed one the left region or
         // top button; flag picks the region over the button.
         if (this.series.isOpen()) {
            return this.flag ? board.getRightRegion() : board.getBottomButton();
         } else {
            return this.flag ? board.getLeftRegion() : board.getTopButton();
         }
      }
   }

   /** Whether the series' values are worked out; the block clears it when it hands the series out. */
   private boolean ready;

   void setReady(boolean ready) {
      this.ready = ready;
   }

   /** As addPoint, for a point given as a FloatPoint. */
   void addPoint(FloatPoint point, float x, float y) {
      this.points.add(new Anchor(new FloatPoint(point.getXCoord(), point.getYCoord()), x, y));
   }
}
