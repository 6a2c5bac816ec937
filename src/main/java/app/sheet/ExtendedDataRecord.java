/*
 * Record 4171 with 28 bytes describing a trendline. Byte 0 is a code from the index and byte 1 is
 * 1 or the period or order. Then come the backward value at 2–9, the equation and R-squared flags
 * at 10 and 11, the forward value at 12–19 and the intercept at 20–27.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ExtendedDataRecord extends RecordBase {
ExtendedDataRecord() {
  this.setRecordType(4171);
  this.setLength(28);
  this.data = new byte[28];
}

void writeFields(Trendline trendline) {
  this.data[1] = 1;
  // Index 1 and unknown indexes leave byte 0 at zero. For example, index 3 with period 6 gives
  // bytes 4 and 6, and index 4 keeps byte 0 at zero with the order in byte 1.
  switch(trendline.getIndex()) {
  case 0:
    this.data[0] = 1;
    break;
  case 1:
  default:
    break;
  case 2:
    this.data[0] = 2;
    break;
  case 3:
    this.data[0] = 4;
    this.data[1] = (byte)trendline.getPeriod();
    break;
  case 4:
    this.data[1] = (byte)trendline.getOrder();
    break;
  case 5:
    this.data[0] = 3;
  }

  System.arraycopy(ByteCodec.doubleToBytes(trendline.getBackwardValue()), 0, this.data, 2, 8);
  int i;
  if (!trendline.isBackwardSet()) {
    // an unset backward value is written as a fixed marker pattern
    for(i = 2; i < 6; ++i) {
      this.data[i] = -1;
    }

    this.data[7] = 1;
    this.data[8] = -1;
    this.data[9] = -1;
  }

  if (trendline.isDisplayEquation()) {
    this.data[10] = 1;
  }

  if (trendline.isDisplayRSquared()) {
    this.data[11] = 1;
  }

  System.arraycopy(ByteCodec.doubleToBytes(trendline.getForwardValue()), 0, this.data, 12, 8);
  System.arraycopy(ByteCodec.doubleToBytes(trendline.getIntercept()), 0, this.data, 20, 8);
}
}
