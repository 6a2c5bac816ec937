/*
 * Pairs a texture image with an anchor rectangle.
 */
package shim.awt;

import geom.Rectangle2D;
import image.BufferedImage;

public class TexturePaint implements AwtPaint{
    BufferedImage texture;
    double anchorX;
    double anchorY;
    double width;
    double height;

    /**
     * width and height hold the anchor size divided by the texture size. An anchor of 20 by 10
     * over a 10 by 5 texture stores 2 and 2, and getAnchorRect multiplies back to 20 by 10.
     */
    public TexturePaint(BufferedImage txtr, Rectangle2D anchor) {
        texture = txtr;
        anchorX = anchor.getX();
        anchorY = anchor.getY();
        this.width = anchor.getWidth() / txtr.getWidth();
        this.height = anchor.getHeight() / txtr.getHeight();
    }

    public BufferedImage getImage() {
        return texture;
    }

    public Rectangle2D getAnchorRect() {
        return new Rectangle2D.Double(anchorX, anchorY,
                width * texture.getWidth(),
                height * texture.getHeight());
    }
}
