package app.sheet;

class PaddingWriter {
  /**
   * Writes three empty blocks, 31 zero-filled blocks of 16 bytes and a final empty block.
   */
  void writeZeroPadding(LittleEndianWriter writer) throws Exception {
    byte[] emptyData = new byte[0];
    writer.writeBlock(emptyData);
    writer.writeBlock(emptyData);
    writer.writeBlock(emptyData);

    emptyData = new byte[16];
    for (int i = 0; i < 31; i++) {
      writer.writeBlock(emptyData);
    }

    emptyData = new byte[0];
    writer.writeBlock(emptyData);
  }
}
