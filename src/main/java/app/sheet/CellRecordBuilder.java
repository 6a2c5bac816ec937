/*
 * Builds a fixed 12-byte record of type 4099 holding reference indices for a series, its error
 * bars or a trendline. The constructor marks bytes 0, 2 and 8 with 1; the write methods fill
 * two-byte index slots at offsets 4, 6 and 10 and raise a marker byte to 3 when its reference is
 * of type 2 and unresolved.
 */
package app.sheet;

import java.util.ArrayList;

class CellRecordBuilder extends RecordBase {
  CellRecordBuilder() {
     this.setRecordType(4099);
     this.setDataSize(12);
     this.data = new byte[12];
     this.data[0] = 1;
     this.data[2] = 1;
     this.data[8] = 1;
  }

  /**
   * Only link type 0 writes anything: display mode 3 takes the up value, any other mode the down
   * value, and a null value leaves the record untouched.
   */
  void writeFormula(ErrorBars format) {
     if (format.getLinkType() == 0) {
        ChartFormula value;
        if (format.getDisplayMode() == 3) {
           value = format.getUpValue();
        } else {
           value = format.getDownValue();
        }

        if (value != null) {
           int index = value.getIndex();
           if (value.getType() == 2 && !value.isResolved()) {
              this.data[2] = 3;
           }

           System.arraycopy(ByteCodec.toBytes(index), 0, this.data, 6, 2);
           System.arraycopy(ByteCodec.toBytes(index), 0, this.data, 4, 2);
        }
     }
  }

  void writeRange(Series series, int chartType) {
     int categoryIndex = 0;
     if (series.getCategories() != null) {
        categoryIndex = series.getCategories().getIndex();
        if (series.getCategories().getType() == 2 && !series.getCategories().isResolved()) {
           this.data[2] = 3;
        }

        System.arraycopy(ByteCodec.toBytes(categoryIndex), 0, this.data, 6, 2);
     }

     int valueIndex = 0;
     if (series.getValues() != null) {
        valueIndex = series.getValues().getIndex();
        int valueType = series.getValues().getType();
        boolean resolved = valueType == 2 & series.getValues().isResolved();
        // The unsigned comparison lets the category index replace a larger value index: with
        // categories at 3 and values at 5, a linked, non-scatter, non-type-2 series writes 3.
        if ((valueIndex & '\uffff') > (categoryIndex & '\uffff') && !ChartList.isScatterType(chartType) && series.getValues().getType() != 2 && series.getCategories() != null && series.getCategories().isLinked()) {
           valueIndex = categoryIndex;
        }

        if (valueType == 2 && !resolved) {
           this.data[0] = 3;
        } else if (valueType == 2 && resolved && series.getValues().values != null) {
           ArrayList items = series.getValues().values;

           for(int i = 0; i < items.size(); ++i) {
              if (items.get(i) instanceof String) {
                 this.data[0] = 3;
                 break;
              }
           }
        }
     }

     // A value index whose low 16 bits are zero, including one left at 0 by a missing values
     // reference, falls back to the category index.
     System.arraycopy(ByteCodec.toBytes((valueIndex & '\uffff') == 0 ? categoryIndex : valueIndex), 0, this.data, 4, 2);
     if (ChartList.isDoughnutType(chartType)) {
        int sizeIndex = 0;
        if (series.getSizes() != null) {
           sizeIndex = series.getSizes().getIndex();
           if (series.getSizes().getType() == 2 && !series.getSizes().isResolved()) {
              this.data[8] = 3;
           }
        }

        // Only doughnut charts fill the slot at 10, which also falls back to the category index
        // when the size index is zero.
        System.arraycopy(ByteCodec.toBytes((sizeIndex & '\uffff') != 0 ? sizeIndex : categoryIndex), 0, this.data, 10, 2);
     }

  }

  void writeRow(Trendline trendline) {
     if (trendline.getType() == 1) {
        // Only the first byte of each slot is set here; bytes 5 and 7 keep their earlier values.
        this.data[4] = 2;
        this.data[6] = 2;
     }

  }
}
