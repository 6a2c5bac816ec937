/*
 * Builds an icon-set record: type 1052 with a zeroed 4-byte prefix, else 465, then the converted
 * step count in 4 bytes and a flags byte.
 */
package app.sheet;

class IconSetRecord extends BinaryRecordBase {
  private boolean hasPrefix;

  IconSetRecord(boolean hasPrefix) {
    this.hasPrefix = hasPrefix;
    this.type = hasPrefix?1052:465;
  }

  void writeFlags(PercentBands bands) {
    int offset = 0;
    if(this.hasPrefix) {
      offset += 4;
    }

    this.data = new byte[offset + 6];
    System.arraycopy(ByteCodec.toBytes(Conversions.toCode(bands.stepCount)), 0, this.data, offset + 0, 4);
    // Flag bits at offset+4: 2 when hidden, 4 when dirty, 1 when cached.
    if(!bands.getVisible()) {
      this.data[offset + 4] = (byte)(this.data[offset + 4] | 2);
    }

    if(bands.dirty) {
      this.data[offset + 4] = (byte)(this.data[offset + 4] | 4);
    }

    if(bands.hasCache()) {
      this.data[offset + 4] = (byte)(this.data[offset + 4] | 1);
    }

  }
}
