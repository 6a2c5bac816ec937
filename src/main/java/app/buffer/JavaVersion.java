package app.buffer;

/** The running Java's feature release (17 for Java 17). */
public class JavaVersion {
    public static final int major = Runtime.version().feature();
}
