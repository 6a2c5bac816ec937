/*
 * Builds a record of type 545 whose body is a 12-byte header with the raster's cell bounds,
 * followed by its pixel bytes.
 */
package app.sheet;

class BoundsRecordBuilder extends RecordBase {
  BoundsRecordBuilder() {
     this.setRecordType(545);
  }

  void writeImageRecord(RasterData raster) {
     CellArea area = raster.getBounds();
     byte[] bytes = raster.getPixels();
     // The length is a 12-byte header plus the raster bytes.
     this.setRecordLength(bytes.length + 12);
     this.data = new byte[this.getLength()];
     System.arraycopy(bytes, 0, this.data, 12, bytes.length);
     System.arraycopy(ByteCodec.toBytes(area.firstRow), 0, this.data, 0, 2);
     System.arraycopy(ByteCodec.toBytes(area.lastRow), 0, this.data, 2, 2);
     // Each column is cast to one byte, keeping only its low eight bits; bytes 7 to 11 stay zero.
     this.data[4] = (byte)area.firstColumn;
     this.data[5] = (byte)area.lastColumn;
     this.data[6] = 2;
  }
}
