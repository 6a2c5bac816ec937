package app.util;

/**
 * The 16-byte MD4 digest a stored picture is identified by.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static byte[] digest(byte[] data) {
        DigestEngine engine = new DigestEngine();
        engine.update(data, 0, data.length);
        return engine.digest();
    }
}
