/*
 * getDefaultToolkit2 always throws IllegalArgumentException instead of returning a Toolkit.
 */
package shim.awt;

public class Toolkit {

    public static Toolkit getDefaultToolkit2() {
        throw new IllegalArgumentException("Unsupported API: Toolkit#getDefaultToolkit()");

    }

}
