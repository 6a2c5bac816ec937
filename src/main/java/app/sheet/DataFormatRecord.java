/*
 * Builds record 1212 from a raster. The data is an 8-byte bounds header followed by the raster's
 * pixel bytes.
 */
package app.sheet;

import app.sheet.ByteCodec;

class DataFormatRecord extends RecordBase {
DataFormatRecord() {
  this.setRecordType(1212);
}

void writeData(RasterData raster) {
  byte[] pixels = raster.getPixels();
  // The size is the pixel count plus the 8-byte header, cast to short, so very large rasters wrap.
  this.setSize((short)(pixels.length + 8));
  this.data = new byte[this.getSize()];
  CellArea bounds = raster.getBounds();
  System.arraycopy(ByteCodec.intToBytes(bounds.firstRow), 0, this.data, 0, 2);
  System.arraycopy(ByteCodec.intToBytes(bounds.lastRow), 0, this.data, 2, 2);
  this.data[4] = (byte)bounds.firstColumn;
  this.data[5] = (byte)bounds.lastColumn;
  // Byte 7 holds the cell count truncated to a byte: rows 0–1 by columns 0–2 gives 6. Byte 6 stays
  // zero.
  this.data[7] = (byte)((bounds.lastRow - bounds.firstRow + 1) * (bounds.lastColumn - bounds.firstColumn + 1));
  System.arraycopy(pixels, 0, this.data, 8, pixels.length);
}
}
