/*
 * Turns a decoded image into a picture record. loadImage fills a 20-byte header from buildHeader,
 * followed by pixel rows of three bytes per pixel, and writeTo emits the result. Images whose size
 * value stays under 8212 go into one data array. Larger ones keep only the header in data and
 * spread the pixel bytes over the chunks list. writeTo appends the first chunk to the main record
 * and writes each later chunk as its own record of type 60, so loadImage must run before writeTo.
 */
package app.sheet;

import java.util.ArrayList;
import geom2.ArgbBitmap;
import app.sheet.ImageDecoder;
import app.sheet.ByteBufferStream;
import app.util.ValueUtils;

class BitmapRecord extends RecordBase {
    /**
     * Null for single-array images; otherwise it holds the pixel byte blocks in output order, the
     * first sized 8200 and each later one at most 8212.
     */
    private ArrayList chunks;

    BitmapRecord() {
        this.setRecordType(233);
    }

    /**
     * size fills bytes 4 to 7, while only the first two bytes of the width and height encodings
     * are kept; bytes not set here stay zero.
     */
    static byte[] buildHeader(int size, int width, int height) {
        byte[] header = new byte[20];
        header[0] = 9;
        header[2] = 1;
        System.arraycopy(ByteCodec.getBytes(size), 0, header, 4, 4);
        header[8] = 12;
        System.arraycopy(ByteCodec.getBytes(width), 0, header, 12, 2);
        System.arraycopy(ByteCodec.getBytes(height), 0, header, 14, 2);
        header[16] = 1;
        header[18] = 24;
        return header;
    }

    @Override
    void writeTo(LittleEndianWriter sink) throws Exception {
        sink.writeShort(this.getRecordType());
        if (this.chunks == null) {
            sink.writeShort(this.getLength());
            sink.writeBytes(this.data);
        } else {
            byte[] first = (byte[])this.chunks.get(0);
            // The main record's length covers both data and the first chunk, since both go into
            // its body; the cast to short keeps only the low 16 bits.
            sink.writeShort((short)(this.getLength() + first.length));
            sink.writeBytes(this.data);
            sink.writeBytes(first);

            // remaining chunks go into continuation records
            for(int i = 1; i < this.chunks.size(); ++i) {
                sink.writeShort((short)60);
                byte[] chunk = (byte[])this.chunks.get(i);
                sink.writeShort((short)chunk.length);
                sink.writeBytes(chunk);
            }
        }

    }

    void loadImage(byte[] imageBytes) throws Exception {
        ByteBufferStream stream = new ByteBufferStream(imageBytes);
        ArgbBitmap bitmap = new ArgbBitmap(ImageDecoder.decode(stream));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The masks keep width and height within the two bytes the header holds for each.
        int columns = width & '\uffff';
        int rowSize = columns * 3;
        // Rows are padded up to a multiple of 4 bytes: width 5 gives 15 bytes, padding 1, so
        // rowSize becomes 16.
        int padding = rowSize % 4;
        if (padding != 0) {
            padding = 4 - padding;
            rowSize += padding;
        }

        int rows = height & '\uffff';
        // size counts 12 header bytes plus the pixel rows: width 5 and height 10 give 16 * 10 + 12
        // = 172, which takes the single-array path.
        int size = rowSize * rows + 12;
        int position = 20;
        if (size < 8212) {
            // size + 8 is the 20 header bytes plus the pixel rows, because size already holds 12
            // of those header bytes; 172 gives 180.
            this.data = new byte[size + 8];
            this.setLength((short)this.data.length);
            System.arraycopy(buildHeader(size, width, height), 0, this.data, 0, 20);

            // pixel rows are stored bottom-up as BGR, each row padded to 4 bytes
            for(int row = rows - 1; row >= 0; --row) {
                for(int x = 0; x < columns; ++x) {
                    ArgbColor color = bitmap.getPixel(x, row);
                    // An all-zero pixel, fully transparent black, is written as white.
                    if (color.getArgb() == 0) {
                        color = ArgbColor.white();
                    }

                    this.data[position++] = ValueUtils.getTagByte(color);
                    this.data[position++] = ValueUtils.getFlagByte(color);
                    this.data[position++] = ValueUtils.getByteValue(color);
                }

                if (padding != 0) {
                    for(int i = 0; i < padding; ++i) {
                        this.data[position] = 0;
                        ++position;
                    }
                }
            }

            return;
        } else {
            this.data = buildHeader(size, width, height);
            this.setDataLength(20);
            this.chunks = new ArrayList();
            byte[] chunk = new byte[8200];
            // Only pixel bytes are counted here. After each full chunk the next is sized
            // min(remaining, 8212), so 20000 pixel bytes give chunks of 8200, 8212 and 3588.
            int remaining = size - 12;
            int chunkPosition = 0;

            for(int row = rows - 1; row >= 0; --row) {
                for(int x = 0; x < columns; ++x) {
                    int argb = bitmap.getPixel(x, row).getArgb();
                    int alpha = argb >> 24 & 255;
                    int red = argb >> 16 & 255;
                    int green = argb >> 8 & 255;
                    int blue = argb & 255;
                    if (alpha != 255) {
                        // blend translucent pixels against white
                        double blend = (255 - alpha) / 255.0F;
                        red += (int)((255 - red) * blend);
                        green += (int)((255 - green) * blend);
                        blue += (int)((255 - blue) * blend);
                    }

                    int next = chunkPosition + 1;
                    chunk[chunkPosition] = (byte)blue;
                    // Each byte write checks for a full chunk on its own, so one pixel may
                    // straddle two chunks.
                    if (next == chunk.length) {
                        BlobBuffer.add(this.chunks, chunk);
                        remaining -= chunk.length;
                        chunk = new byte[remaining > 8212 ? 8212 : remaining];
                        next = 0;
                    }

                    int afterGreen = next + 1;
                    chunk[next] = (byte)green;
                    if (afterGreen == chunk.length) {
                        BlobBuffer.add(this.chunks, chunk);
                        remaining -= chunk.length;
                        chunk = new byte[remaining > 8212 ? 8212 : remaining];
                        afterGreen = 0;
                    }

                    chunkPosition = afterGreen + 1;
                    chunk[afterGreen] = (byte)red;
                    if (chunkPosition == chunk.length) {
                        BlobBuffer.add(this.chunks, chunk);
                        remaining -= chunk.length;
                        chunk = new byte[remaining > 8212 ? 8212 : remaining];
                        chunkPosition = 0;
                    }
                }

                if (padding != 0) {
                    for(int i = 0; i < padding; ++i) {
                        int next = chunkPosition + 1;
                        chunk[chunkPosition] = 0;
                        if (next == chunk.length) {
                            BlobBuffer.add(this.chunks, chunk);
                            remaining -= chunk.length;
                            chunk = new byte[remaining > 8212 ? 8212 : remaining];
                            chunkPosition = 0;
                        } else {
                            chunkPosition = next;
                        }
                    }
                }
            }

            // The chunk in progress is added only once the loops end.
            BlobBuffer.add(this.chunks, chunk);
        }
    }
}
