/*
 * Two static bitmap helpers. toGrayscale sets each pixel's color channels to a weighted luminance
 * and returns a copy wrapped in a new ArgbBitmap. ditherImage copies the bitmap into a new image
 * and runs a two-level dither chain over it.
 */
package app.sheet;

import geom2.ArgbBitmap;
import image.BufferedImage;
import shim.awt.Image;
import app.sheet.PaletteModel;
import shim.awt.ImageGraphics;
import shim.awt.RenderingHints;
import app.sheet.ImageOpChain;
import app.sheet.ConvolutionKernel;
import app.sheet.Presets;
import app.sheet.ErrorDiffusion;
import app.sheet.OpRegistry;

class ImageFilters  {
    static ArgbBitmap toGrayscale(ArgbBitmap bitmap) {
        BufferedImage temp = bitmap.getImage();
        int w = temp.getWidth();
        int h = temp.getHeight();
        // The gray values are written into temp, the image getImage returned, before the copy
        // below is made.
        for (int y = 0; y < h; y++){
            for (int x = 0; x < w; x++){
                int argb = temp.getRgb(x, y);
                int b = (argb >> 0) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int a = (argb >> 24) & 0xFF;
                // Alpha is kept and r, g and b all get the truncated weighted sum. For example,
                // r=200, g=100, b=50 gives 60 + 59 + 5.5 = 124.5, so 124.
                int lum = (int)(r * 0.3 + g * 0.59 + b * 0.11);
                b = g = r = lum;
                argb = (a << 24) | (r << 16) | (g << 8) | b;
                temp.setRgb(x, y, argb);
            }
        }

        // The gray pixels are drawn into a fresh image of the same size and type, which the result
        // wraps with the source bitmap's metadata.
        BufferedImage t2 = new BufferedImage(w, h, temp.getType());
        new android.graphics.Canvas(t2.getBitmap()).drawBitmap(temp.getBitmap(), 0f, 0f, null);

        return new ArgbBitmap(t2, bitmap.getMetadata());

    }

    static Image ditherImage(ArgbBitmap bitmap)  {
        BufferedImage t1 = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), 10);
        ImageGraphics g = t1.createGraphics();
        new android.graphics.Canvas(t1.getBitmap()).drawBitmap(bitmap.getImage().getBitmap(), 0f, 0f, null);
        ImageOpChain chain = new ImageOpChain();
        chain.setSource(t1);
        chain.addOp(ConvolutionKernel.create(0, 0, new int[] {2}));
        chain.addOp(Presets.DEFAULT);
  /*
   * Construct a new ErrorDiffusion, setting black and white for the palette.
   */
        ErrorDiffusion erdope = new ErrorDiffusion();
        byte[] map = new byte[] {(byte) 0x00, (byte) 0xff};
        erdope.setPalette(new PaletteModel(1, 2, map, map, map));
        // the result of the operation is not used
        OpRegistry.apply("ordereddither", chain, new RenderingHints(OpRegistry.DEFAULT, erdope));
        g.flush();
        // Returns null on every call, whatever the chain produced.
        return null;
    }
}
