/*
 * Assembles one record in a fixed array before sending it on. writeHeader puts the 16-bit type in
 * bytes 0–1 and sets the position to 4. The write methods then append at the position, and flush
 * fills in the payload length and writes the bytes. writeHeader must come before the writes and
 * flush must come last, or the length and type are wrong.
 */
package app.sheet;

import app.sheet.ByteCodec;

class BiffRecordBuffer {
private byte[] buf;
private int pos;
private byte[] tmp;
private LittleEndianWriter sink;

BiffRecordBuffer(LittleEndianWriter sink, int capacity) {
  // Capacity covers the payload only; four more bytes hold the header. Nothing checks bounds, so
  // writing past capacity throws ArrayIndexOutOfBoundsException.
  this.buf = new byte[capacity + 4];
  this.pos = 0;
  this.tmp = new byte[8];
  this.sink = sink;
}

void flush() throws Exception {
  // payload length excludes the 4-byte header
  int length = this.pos - 4;
  // Low byte first: a position of 14 gives length 10, stored as 0x0A then 0x00. A length over
  // 65535 loses its high bits.
  this.buf[2] = (byte)length;
  this.buf[3] = (byte)(length >> 8);
  this.sink.write(this.buf, 0, this.pos);
}

void writeByte(byte value) {
  this.buf[this.pos++] = value;
}

void writeDouble(double value) {
  byte[] bytes = ByteCodec.doubleToBytes(value);
  System.arraycopy(bytes, 0, this.buf, this.pos, 8);
  this.pos += 8;
}

void writeHeader(int recordType) {
  this.buf[0] = (byte)recordType;
  this.buf[1] = (byte)(recordType >> 8);
  this.pos = 4;
}

/**
 * Copies the first byteCount bytes of ByteCodec's encoding, so 2 writes a 16-bit field.
 */
void writeInt(int value, int byteCount) {
  byte[] bytes = ByteCodec.intToBytes(value);
  System.arraycopy(bytes, 0, this.buf, this.pos, byteCount);
  this.pos += byteCount;
}

void writeString(String text) {
  int written = StringCodec.writeString(this.buf, this.pos, text);
  this.pos += written;
}

void writeRange(CellArea area) {
  this.writeInt(area.firstRow, 2);
  this.writeInt(area.lastRow, 2);
  this.writeInt(area.firstColumn, 2);
  this.writeInt(area.lastColumn, 2);
}

void writeBytes(byte[] bytes) {
  System.arraycopy(bytes, 0, this.buf, this.pos, bytes.length);
  this.pos += bytes.length;
}

/**
 * tmp is never written after construction, so padding is zero bytes, and count cannot exceed 8.
 */
void writePadding(int count) {
  System.arraycopy(this.tmp, 0, this.buf, this.pos, count);
  this.pos += count;
}

/**
 * Sends the bytes straight to the sink, bypassing buf, its header and its position.
 */
void send(byte[] bytes) throws Exception {
  this.sink.emit(bytes);
}
}
