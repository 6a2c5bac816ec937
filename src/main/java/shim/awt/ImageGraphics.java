/*
 * Abstract base for drawing onto images, declaring the two image-draw methods, flush and copyArea,
 * which every concrete subclass must implement.
 */
package shim.awt;

import image.ImageObserver;

public abstract class ImageGraphics {

    public abstract boolean drawImage2(Image img,
                                       int x, int y,
                                       ImageObserver observer);


    public abstract boolean drawImage3(Image img,
                                       int x, int y,
                                       AwtColor bgcolor,
                                       ImageObserver observer);


    public abstract void flush();


    public abstract void copyArea(int x, int y, int width, int height) ;

}
