/*
 * Holds a byte array, given directly or read fully from a ReadSource, and writes the range
 * starting at off for len bytes as one zip entry stamped with the current time.
 */
package app.sheet;

import app.util.StreamBytes;

/**
 * A file part that stores raw bytes and writes them as a single zip entry.
 */
class ByteContentPart extends PackagePart {

    ByteContentPart(byte[] data) {
        this.data = data;
        this.off = 0;
        // A null array yields a length of zero.
        this.len = data != null ? data.length : 0;
    }

    ByteContentPart(ReadSource in) throws Exception {
        this.data = StreamBytes.readBytes(in, false);
        // off keeps Java's default of zero, so write covers the whole array.
        this.len = this.data.length;
    }

    static void writeEntry(ZipOutput zos, String path,
            byte[] data,
            int offset, int length) throws Exception {
        ZipEntry zipEntry = zos.createEntry(path);
        zipEntry.setTime(DateValue.now());
        zos.putEntry(zipEntry);
        zos.write(data, offset, length);
        zos.flush();
    }

    @Override
    void write(ZipOutput zos) throws Exception {
        writeEntry(zos, path, data, off, len);
    }

    @Override
    boolean isReady() {
        return false;
    }

    private byte[] data;
    private int off;
    private int len;
}
