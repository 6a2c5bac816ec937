package app.buffer;

import java.io.InputStream;

/**
 * an input stream for reading data from general buffer
 */
public abstract class BufferInputStream extends InputStream implements BufferView {
}
