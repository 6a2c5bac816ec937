package shim.awt;

/**
 * Stands for java.awt.Dimension: an integer width and height (a device's pixel resolution, or
 * its size in millimetres).
 */
public class ControlInfo {

    public int width;

    public int height;

    public ControlInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
