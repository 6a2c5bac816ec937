/*
 * Flattens a bitmap into a byte array of four bytes per pixel, returned together with the row
 * stride through the one-element arrays psLevel2ColorSpace and codePageMap.
 */
package docx.render;

import geom2.ArgbBitmap;

// Copies a bitmap's pixels into a byte array, four bytes per pixel.
public class PixelCopier
{
    public static void copyPixelsToBytes(ArgbBitmap source, byte[][] psLevel2ColorSpace, int[] codePageMap)
        throws Exception
    {
        int width = source.getWidth();
        int height = source.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        source.getNativeImage().getBitmap().getPixels(pixels, 0, width, 0, 0, width, height);
        psLevel2ColorSpace[0] = new byte[size * 4];
        // The stride is width times 4, the row length in bytes. A zero-height bitmap makes this
        // division throw ArithmeticException.
        codePageMap[0] = psLevel2ColorSpace[0].length / source.getHeight();

        for (int col = 0; col < size; ++col)
        {
            // Each pixel int is stored low byte first: bits 0 to 7, then 8 to 15, 16 to 23 and 24
            // to 31.
            psLevel2ColorSpace[0][4 * col + 0] = (byte)(pixels[col] & 255);
            psLevel2ColorSpace[0][4 * col + 1] = (byte)(pixels[col] >> 8 & 255);
            psLevel2ColorSpace[0][4 * col + 2] = (byte)(pixels[col] >> 16 & 255);
            psLevel2ColorSpace[0][4 * col + 3] = (byte)(pixels[col] >> 24 & 255);
        }
    }
}
