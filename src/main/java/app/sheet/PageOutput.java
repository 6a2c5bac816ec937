package app.sheet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where a page device writes its file: bytes are held here and handed on to the target stream
 * each time beginWrite is called (after every page and at the end), so a long document does not
 * sit in memory whole.
 */
public class PageOutput extends OutputStream {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private ReadSource target;

    public PageOutput() {
    }

    @Override
    public void write(int b) {
        this.pending.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        this.pending.write(b, off, len);
    }

    /** Hands the bytes held so far to target (which becomes the target of later calls). */
    public void beginWrite(ReadSource target) throws Exception {
        if (target != null)
            this.target = target;
        if (this.target == null || this.pending.size() == 0)
            return;
        byte[] data = this.pending.toByteArray();
        this.pending.reset();
        this.target.write(data, 0, data.length);
    }

    public void endWrite() throws Exception {
        if (this.target != null)
            this.target.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            beginWrite(null);
            endWrite();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
