/*
 * getLocalGraphicsEnvironment returns a new instance on every call rather than a shared one, and
 * font lookup yields an empty array. equals, hashCode and toString all throw
 * IllegalArgumentException.
 */
package shim.awt;

public class GraphicsEnvironment {

    public static GraphicsEnvironment getLocalGraphicsEnvironment() {
        return new GraphicsEnvironment();
    }

    public Font[] getAllFonts() {
        return new Font[0];
    }


    public boolean equals(java.lang.Object arg0) {
        throw new IllegalArgumentException("Unsupported API: GraphicsEnvironment#equals(java.lang.Object)");
    }


    public int hashCode() {
        throw new IllegalArgumentException("Unsupported API: GraphicsEnvironment#hashCode()");
    }


    public java.lang.String toString() {
        throw new IllegalArgumentException("Unsupported API: GraphicsEnvironment#toString()");
    }
}
