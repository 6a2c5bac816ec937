/*
 * Abstract image whose subclasses supply a Graphics for drawing and report their width and height.
 */
package shim.awt;

import image.Graphics;
import image.ImageObserver;

public abstract class Image {

    public abstract Graphics getGraphics();

    public abstract int getWidth(ImageObserver observer);

    public abstract int getHeight(ImageObserver observer);

}
