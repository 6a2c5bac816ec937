package app.buffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream reading a BufferView from its current position; reading moves the view's
 * position. Closing the stream leaves the view open.
 */
class ViewInputStream extends InputStream {
    private final BufferView view;

    ViewInputStream(BufferView view) {
        this.view = view;
    }

    @Override
    public int read() throws IOException {
        try {
            return view.read();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** -1 once the view has no bytes left (a view may report 0 there). */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        try {
            int n = view.read(b, off, len);
            return n > 0 ? n : -1;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0)
            return 0;
        try {
            return Math.max(0, view.skip(n));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public int available() throws IOException {
        try {
            return (int) Math.max(0, Math.min(Integer.MAX_VALUE, view.length() - view.position()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
