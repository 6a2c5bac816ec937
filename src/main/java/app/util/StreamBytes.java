package app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import app.buffer.BufferView;
import app.sheet.ReadSource;

/**
 * Whole-stream byte helpers over the engine's streams: read what is left (or everything), copy one view
 * into another, pass over bytes block by block, and load a file.
 */
public final class StreamBytes {
    private StreamBytes() {
    }

    /** The bytes from the view's position to its end, or from its start when rewind is set. */
    public static byte[] readAll(ReadSource view, boolean rewind) throws Exception {
        if (rewind)
            view.seek(0L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[8192];
        int n;
        while ((n = view.read(block, 0, block.length)) > 0)
            out.write(block, 0, n);
        return out.toByteArray();
    }

    public static byte[] readBytes(ReadSource view, boolean rewind) throws Exception {
        return readAll(view, rewind);
    }

    public static byte[] toBytes(ReadSource view, boolean rewind) throws Exception {
        return readAll(view, rewind);
    }

    public static byte[] readAll(InputStream in, boolean close) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] block = new byte[8192];
            int n;
            while ((n = in.read(block, 0, block.length)) > 0)
                out.write(block, 0, n);
            return out.toByteArray();
        } finally {
            if (close)
                in.close();
        }
    }

    /** Copies what is left of source into target at target's position. */
    public static void copyTo(ReadSource source, ReadSource target) throws Exception {
        byte[] block = new byte[8192];
        int n;
        while ((n = source.read(block, 0, block.length)) > 0)
            target.write(block, 0, n);
    }

    /** Reads and drops up to count bytes in blocks of blockSize; returns how many there were. */
    public static long transfer(BufferView view, long count, int blockSize) throws Exception {
        byte[] block = new byte[Math.max(1, blockSize)];
        long done = 0;
        while (done < count) {
            int n = view.read(block, 0, (int) Math.min(block.length, count - done));
            if (n <= 0)
                break;
            done += n;
        }
        return done;
    }

    /** The bytes of the file at path; null when there is no such file. */
    public static byte[] load(String path) throws Exception {
        File file = new File(path);
        if (!file.isFile())
            return null;
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
