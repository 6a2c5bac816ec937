package emf;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import geom.AffineTransform;
import geom.Rectangle2D;
import shim.awt.Rectangle;

/** Writes EMF / EMF+ record fields: WORD, DWORD, FLOAT, RECTL, RectF, XFORM and UTF-16 text. */
public class EmfWriter {
    private final OutputStream out;
    private final ByteBuffer buffer;

    /** @param littleEndian EMF's own byte order (true) or network order */
    public EmfWriter(OutputStream out, boolean littleEndian) {
        this.out = out;
        this.buffer = ByteBuffer.allocate(8).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    }

    private void emit(int length) throws IOException {
        out.write(buffer.array(), 0, length);
        buffer.clear();
    }

    public void writeBYTE(int value) throws IOException {
        out.write(value);
    }

    public void writeWORD(int value) throws IOException {
        buffer.putShort((short) value);
        emit(2);
    }

    public void writeDWORD(int value) throws IOException {
        buffer.putInt(value);
        emit(4);
    }

    public void writeFLOAT(float value) throws IOException {
        buffer.putFloat(value);
        emit(4);
    }

    public void writeFloat(float value) throws IOException {
        writeFLOAT(value);
    }

    public void writeByteArray(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    public void writeByteRange(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    /** RECTL: left, top, right, bottom. */
    public void writeRect(Rectangle rect) throws IOException {
        writeDWORD(rect.x);
        writeDWORD(rect.y);
        writeDWORD(rect.x + rect.width);
        writeDWORD(rect.y + rect.height);
    }

    /** EMF+ RectF: x, y, width, height. */
    public void writeRectF(Rectangle2D rect) throws IOException {
        writeFLOAT((float) rect.getX());
        writeFLOAT((float) rect.getY());
        writeFLOAT((float) rect.getWidth());
        writeFLOAT((float) rect.getHeight());
    }

    /** UTF-16 code units in the writer's byte order, without a terminator. */
    public void writeWCHAR(String text) throws IOException {
        out.write(text.getBytes(buffer.order() == ByteOrder.LITTLE_ENDIAN ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_16BE));
    }

    /** XFORM: eM11, eM12, eM21, eM22, eDx, eDy. */
    public void writeXFORM(AffineTransform t) throws IOException {
        writeFLOAT((float) t.getScaleX());
        writeFLOAT((float) t.getShearY());
        writeFLOAT((float) t.getShearX());
        writeFLOAT((float) t.getScaleY());
        writeFLOAT((float) t.getTranslateX());
        writeFLOAT((float) t.getTranslateY());
    }

    public void flush() throws IOException {
        out.flush();
    }
}
