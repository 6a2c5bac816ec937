/*
 * Turns an ArgbBitmap into frame data for image output. The constructor first makes sure the
 * source is in one of two accepted pixel formats, redrawing it into a fresh bitmap otherwise. It
 * then decodes the pixels once into the inherited buffers. For non-indexed formats the decoded
 * frame is three colour bytes per pixel plus a one-byte-per-pixel alpha mask, with the colour
 * optionally blended against white. The accessors report size, bit depth, colour space,
 * transparency and cacheability from the pixelFormat fixed at construction, and release drops the
 * source and pixel data.
 */
package docx.render;

import app.sheet.ArgbColor;
import geom2.ArgbBitmap;
import geom2.Graphics;
import geom2.ImageWriter;

public class FrameDecoder extends FrameDecoderBase implements ImageSource
{
    private ArgbBitmap source;
    private int width;
    private int height;
    private int pixelFormat;
    private boolean transparent = false;
    private boolean premultiplied = false;

    /**
     * Width and height are taken before any format conversion, which is fine because the redrawn
     * copy keeps the same size. ensureArgbSource must run before decodeFrame because it sets
     * pixelFormat, which decodeFrame and isIndexed read.
     */
    public FrameDecoder(ArgbBitmap image, boolean premultiplied) throws Exception
    {
        source = image;
        width = source.getWidth();
        height = source.getHeight();
        this.premultiplied = premultiplied;
        ensureArgbSource();
        decodeFrame();
    }

    private void ensureArgbSource()
    {
        // Any other format is converted by drawing the bitmap onto a new one of the same size.
        // pixelFormat is then read from whichever bitmap is kept, so it reflects the copy when one
        // was made.
        int format = source.getPixelFormat();
        if (format != 2498570 && format != 139273)
        {
            ArgbBitmap copy = BitmapReader.create(source.getWidth(), source.getHeight());
            Graphics.forBitmap(copy).drawImage(source, 0, 0);
            source = copy;
        }
        pixelFormat = source.getPixelFormat();
    }

    private void decodeFrame() throws Exception
    {
        if (!isIndexed())
        {
            decodeRasterPixels();
        }
        else
        {
            decodeExtended();
        }
    }

    private void decodeRasterPixels() throws Exception
    {
        byte[][] out = new byte[][]
        {
            new byte[0]
        };
        int[] stride = new int[]
        {
            0
        };
        // The copier hands back the bytes and the row stride through one-element arrays, four
        // bytes per pixel.
        PixelCopier.copyPixelsToBytes(source, out, stride);
        byte[] bytes = out[0];
        int srcPos = 0;
        int gap = stride[0];
        pixels = new byte[width * height * 3];
        alphaMask = new byte[height * width];
        palette = new ArgbColor[0];
        // With a negative stride both buffers are filled bottom-up, starting at the first byte of
        // the last row; otherwise they are filled from offset 0.
        int colorPos = gap < 0 ? pixels.length - width * 3 : 0;
        int alphaPos = gap < 0 ? alphaMask.length - width * 1 : 0;
        transparent = false;
        int format = source.getPixelFormat();
        // this format carries an unused fourth byte per pixel
        boolean skipAlpha = format == 139273;
        for (int y = 0; y < height; ++y)
        {
            for (int x = 0; x < width; ++x)
            {
                // Colour bytes are written in reverse order: the copier's first byte of a pixel
                // (bits 0 to 7 of its int) lands at offset 2, and its third byte (bits 16 to 23)
                // lands at offset 0.
                pixels[colorPos + 2] = bytes[srcPos++];
                pixels[colorPos + 1] = bytes[srcPos++];
                pixels[colorPos + 0] = bytes[srcPos++];
                if (skipAlpha)
                {
                    srcPos++;
                }
                else
                {
                    // The fourth byte goes into the mask unchanged even when the colour is blended
                    // below, so the mask keeps the source alpha.
                    alphaMask[alphaPos++] = bytes[srcPos];
                    int alpha = bytes[srcPos++] & 255;
                    if (alpha < 255)
                    {
                        if (premultiplied)
                        {
                            // blend the color onto a white background
                            double f = alpha / 255.0;
                            // Worked example: alpha 128 gives f of about 0.502 and a background of
                            // 127.0, so a channel of 200 becomes round(100.4 + 127.0) = 227. Alpha
                            // 0 turns every channel into 255, and transparent stays false on this
                            // path.
                            double background = (1.0 - f) * 255.0;
                            pixels[colorPos + 2] = (byte)(int)Math.round((pixels[colorPos + 2] & 255) * f + background);
                            pixels[colorPos + 1] = (byte)(int)Math.round((pixels[colorPos + 1] & 255) * f + background);
                            pixels[colorPos + 0] = (byte)(int)Math.round((pixels[colorPos + 0] & 255) * f + background);
                        }
                        else
                        {
                            // Without premultiplication, any pixel with alpha below 255 marks the
                            // frame transparent. A fully transparent pure-black pixel is stored as
                            // white, with each byte set to -1 (255).
                            transparent = true;
                            if (alpha == 0 && (pixels[colorPos + 2] & 255) == 0 && (pixels[colorPos + 1] & 255) == 0 && (pixels[colorPos + 0] & 255) == 0)
                            {
                                pixels[colorPos + 2] = -1;
                                pixels[colorPos + 1] = -1;
                                pixels[colorPos + 0] = -1;
                            }
                        }
                    }
                }
                colorPos += 3;
            }
            if (gap < 0)
            {
                // Moves back two rows, one to undo the row just written and one to reach the row
                // above; for width 4 that is 24 colour bytes and 8 alpha bytes.
                colorPos -= width * 3 * 2;
                alphaPos -= width * 1 * 2;
            }
        }
    }

    private void decodeExtended() throws Exception
    {
        byte[][] out = new byte[][]
        {
            null
        };
        int[] stride = new int[]
        {
            0
        };
        PixelCopier.copyPixelsToBytes(source, out, stride);
        pixels = new byte[(int)Math.ceil((float)width * (float)getBitsPerPixel() / 8f) * height];
        alphaMask = new byte[needsAuxBuffer() ? width * height * 1 : 0];
        source.getPalette();
        throw null;
    }

    @Override
    public ArgbBitmap getSource()
    {
        return source;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getBitsPerPixel() throws Exception
    {
        // Bits per pixel come only from pixelFormat, and any unlisted value throws instead of
        // falling back to a default.
        switch (pixelFormat)
        {
        case 196865: // 0x30101
            return 1;
        case 197634: // 0x30402
            return 4;
        case 137224: // 0x21808
        case 139273: // 0x22009
        case 198659: // 0x30803
        case 925707: // 0xE200B
        case 2498570: // 0x26200A
            return 8;
        case 1060876: // 0x10300C
        case 1851406: // 0x1C400E
        case 3424269: // 0x34400D
            return 16;
        default:
            {
                String msg = "Unexpected pixel format.";
                throw new Exception(msg);
            }
        }
    }

    @Override
    public ObjectContext getColorSpace()
    {
        return isIndexed() ? ObjectContext.indexed() : ObjectContext.rgb();
    }

    @Override
    public boolean isTransparent()
    {
        return transparent;
    }

    @Override
    public boolean isCacheable()
    {
        // Small means under 4096 bytes of data. If ImageWriter.bitDepth gives 24, a 32 by 32 frame
        // is 3072 bytes and qualifies, while 40 by 40 is 4800 and does not. A transparent frame is
        // excluded whatever its size.
        return getDataSize() < 4096 && !transparent;
    }

    @Override
    public void release()
    {
        // alphaMask is left as it is, and getSource returns null afterwards.
        source = null;
        pixels = null;
        palette = null;
    }

    public boolean needsAuxBuffer()
    {
        // Formats that ImageWriter recognises report true, and an unrecognised non-indexed format
        // reports false.
        if (!ImageWriter.isKnownFormat(pixelFormat))
        {
            if (isIndexed())
            {
                source.getPalette();
                throw null;
            }
            return false;
        }
        return true;
    }

    public boolean isIndexed()
    {
        // A format counts as indexed when bit 16 (value 65536) of its code is set.
        return (pixelFormat & 65536) == 65536;
    }

    public int getDataSize()
    {
        // Uses ImageWriter's bit depth rather than getBitsPerPixel, and divides by 8 last, so only
        // the final partial byte is dropped.
        return width * height * ImageWriter.bitDepth(pixelFormat) / 8;
    }

    /** Small opaque frames are written inline. */
    public boolean isInline()
    {
        return isCacheable();
    }

    public ObjectContext getKind()
    {
        return getColorSpace();
    }

    public byte[] getData()
    {
        return getPixels();
    }

    public String getFilter()
    {
        return null;
    }
}
