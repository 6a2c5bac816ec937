package app.util;

import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads a resource that ships on the class path, by its name, into a stream. A resource that is
 * not there is an error, named in a FileNotFoundException.
 */
public class ResourceLoader {
    public static ReadSource read(String name) throws Exception {
        InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException("No resource " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return new ByteBufferStream(out.toByteArray());
        } finally {
            in.close();
        }
    }
}
