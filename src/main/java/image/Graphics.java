package image;

import shim.awt.ImageGraphics;

/** The drawing surface an image hands out (the AWT shim's Graphics). */
public abstract class Graphics extends ImageGraphics {
}
