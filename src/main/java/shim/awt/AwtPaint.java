package shim.awt;

/** What Graphics2D paints with: a gradient or a texture (the AWT shim's Paint). */
public interface AwtPaint {
}
