package app.sheet;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

/**
 * The record stream of an EMF being drawn: a header, mode records, bitmaps, and on close the
 * end-of-file record; close patches the header's size and record count and writes the whole
 * metafile to the output of the writer's options.
 */
class MetafileResult {

    private final MetafileWriter writer;
    private final ByteArrayOutputStream records = new ByteArrayOutputStream();
    private int recordCount;
    private boolean closed;
    /** Device pixels per document unit (points); 96 dpi at scale 1 until setScale. */
    private float scaleX = 96.0F / 72.0F;
    private float scaleY = 96.0F / 72.0F;

    MetafileResult(MetafileWriter writer) {
        this.writer = writer;
    }

    void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    float getScaleX() {
        return this.scaleX;
    }

    float getScaleY() {
        return this.scaleY;
    }

    /** The drawing area in device pixels (bounds are inclusive, so one more than their span). */
    int getPixelWidth() {
        return Math.max(1, this.writer.bounds.width - this.writer.bounds.x + 1);
    }

    int getPixelHeight() {
        return Math.max(1, this.writer.bounds.height - this.writer.bounds.y + 1);
    }

    void writeHeader() {
        int left = this.writer.bounds.x;
        int top = this.writer.bounds.y;
        int right = this.writer.bounds.width;
        int bottom = this.writer.bounds.height;
        // The frame is in hundredths of a millimetre: pixels times the device's mm per pixel.
        float mmX = (float) this.writer.size.width / this.writer.resolution.width;
        float mmY = (float) this.writer.size.height / this.writer.resolution.height;
        writeInt(1);
        writeInt(88);
        writeInt(left);
        writeInt(top);
        writeInt(right);
        writeInt(bottom);
        writeInt((int) (left * mmX * 100.0F));
        writeInt((int) (top * mmY * 100.0F));
        writeInt((int) (right * mmX * 100.0F));
        writeInt((int) (bottom * mmY * 100.0F));
        writeInt(0x464D4520); // " EMF"
        writeInt(0x10000);
        writeInt(0);          // total size, patched on close
        writeInt(0);          // record count, patched on close
        writeShort(1);
        writeShort(0);
        writeInt(0);
        writeInt(0);
        writeInt(0);
        writeInt(this.writer.resolution.width);
        writeInt(this.writer.resolution.height);
        writeInt(this.writer.size.width);
        writeInt(this.writer.size.height);
        this.recordCount++;
    }

    void writeMode(int type, int mode) {
        writeInt(type);
        writeInt(12);
        writeInt(mode);
        this.recordCount++;
    }

    /** Writes bitmap as an EMR_STRETCHDIBITS record at x, y (device pixels), at its own size. */
    void drawBitmap(Bitmap bitmap, int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bits = this.writer.colorDepth == 32 ? 32 : 24;
        int stride = ((w * bits + 31) / 32) * 4;
        int imageSize = stride * h;
        int headerSize = 80;
        int infoSize = 40;
        writeInt(81);
        writeInt(headerSize + infoSize + imageSize);
        writeInt(x);
        writeInt(y);
        writeInt(x + w - 1);
        writeInt(y + h - 1);
        writeInt(x);
        writeInt(y);
        writeInt(0);
        writeInt(0);
        writeInt(w);
        writeInt(h);
        writeInt(headerSize);
        writeInt(infoSize);
        writeInt(headerSize + infoSize);
        writeInt(imageSize);
        writeInt(0);          // DIB_RGB_COLORS
        writeInt(0x00CC0020); // SRCCOPY
        writeInt(w);
        writeInt(h);
        writeInt(infoSize);
        writeInt(w);
        writeInt(h);          // positive height: rows bottom-up
        writeShort(1);
        writeShort(bits);
        writeInt(0);
        writeInt(imageSize);
        writeInt(3780);       // 96 dpi in pixels per metre
        writeInt(3780);
        writeInt(0);
        writeInt(0);
        int[] row = new int[w];
        for (int r = h - 1; r >= 0; r--) {
            bitmap.getPixels(row, 0, w, 0, r, w, 1);
            int written = 0;
            for (int c = 0; c < w; c++) {
                int argb = row[c];
                this.records.write(argb & 0xFF);
                this.records.write((argb >> 8) & 0xFF);
                this.records.write((argb >> 16) & 0xFF);
                written += 3;
                if (bits == 32) {
                    this.records.write((argb >>> 24) & 0xFF);
                    written++;
                }
            }
            for (; written < stride; written++) {
                this.records.write(0);
            }
        }
        this.recordCount++;
    }

    /** Ends the metafile and writes it to the output; later calls do nothing. */
    void close() throws Exception {
        if (this.closed) {
            return;
        }
        this.closed = true;
        writeInt(14); // EMR_EOF
        writeInt(20);
        writeInt(0);
        writeInt(16);
        writeInt(20);
        this.recordCount++;
        byte[] data = this.records.toByteArray();
        putInt(data, 48, data.length);
        putInt(data, 52, this.recordCount);
        ReadSource output = this.writer.options == null ? null : this.writer.options.output;
        if (output != null) {
            output.write(data, 0, data.length);
        }
    }

    private static void putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }

    private void writeInt(int value) {
        this.records.write(value & 0xFF);
        this.records.write((value >> 8) & 0xFF);
        this.records.write((value >> 16) & 0xFF);
        this.records.write((value >> 24) & 0xFF);
    }

    private void writeShort(int value) {
        this.records.write(value & 0xFF);
        this.records.write((value >> 8) & 0xFF);
    }
}
