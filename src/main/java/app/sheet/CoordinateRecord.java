package app.sheet;

/**
 * 10-byte binary record built from the fields of a {@link DrawableItem}.
 */
class CoordinateRecord
    extends BinaryRecordBase {
  CoordinateRecord(DrawableItem drawable) {
    super();
    type = 449;
    data = new byte[10];
    // The fields are packed back to back as 2 + 4 + 2 + 2 = 10 bytes; each copies the leading
    // bytes of its toBytes result.
    System.arraycopy(ByteCodec.toBytes(drawable.styleBits), 0, data, 0, 2);
    System.arraycopy(ByteCodec.toBytes(drawable.sequence), 0, data, 2, 4);
    System.arraycopy(ByteCodec.toBytes(drawable.offsetX), 0, data, 6, 2);
    System.arraycopy(ByteCodec.toBytes(drawable.offsetY), 0, data, 8, 2);
  }
}
