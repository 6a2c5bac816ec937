package docx.render;

import app.sheet.ArgbColor;
import geom2.ArgbBitmap;

/**
 * An image frame decoded for the PDF writer: its colour bytes, its separate alpha mask and, for
 * indexed images, its palette, with the size, depth and colour space the image dictionary needs.
 */
public abstract class FrameDecoderBase
{
    protected byte[] pixels;
    protected byte[] alphaMask;
    protected ArgbColor[] palette;

    public byte[] getPixels()
    {
        return pixels;
    }

    public byte[] getAlphaMask()
    {
        return alphaMask;
    }

    public ArgbColor[] getPalette()
    {
        return palette;
    }

    public abstract ArgbBitmap getSource();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getBitsPerPixel() throws Exception;

    public abstract ObjectContext getColorSpace();

    public abstract boolean isTransparent();

    public abstract boolean isCacheable();

    public abstract void release();
}
