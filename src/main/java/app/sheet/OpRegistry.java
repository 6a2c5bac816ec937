package app.sheet;

import image.BufferedImage;
import shim.awt.RenderingHints;

/**
 * Runs image operations by name. "ordereddither" reduces the chain's source to the colour cube
 * (its second parameter) with the dither mask (its first), then to the palette of the layout
 * given under DEFAULT in the hints; alpha is kept.
 */
final class OpRegistry {
    /** The hint key the output layout (an ErrorDiffusion) is given under. */
    static final RenderingHints.HintKey DEFAULT = new RenderingHints.HintKey();

    private OpRegistry() {
    }

    static BufferedImage apply(String name, ImageOpChain chain, RenderingHints hints) {
        if (!"ordereddither".equals(name))
            throw new IllegalArgumentException("Unknown image operation: " + name);
        BufferedImage source = chain.getSource();
        ConvolutionKernel mask = chain.getOp(0) instanceof ConvolutionKernel ? (ConvolutionKernel) chain.getOp(0) : null;
        Presets cube = chain.getOp(1) instanceof Presets ? (Presets) chain.getOp(1) : Presets.DEFAULT;
        Object layout = hints == null ? null : hints.get(DEFAULT);
        PaletteModel palette = layout instanceof ErrorDiffusion ? ((ErrorDiffusion) layout).getPalette() : null;
        int levels = Math.max(cube.levels, 2);
        float step = 255f / (levels - 1);
        int maskMax = mask == null ? 0 : mask.max();
        BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), source.getType());
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int argb = source.getRgb(x, y);
                // the mask value moves the threshold between two levels within one step
                float bias = mask == null ? 0.5f : (mask.valueAt(x, y) + 0.5f) / (maskMax + 1f);
                int r = quantize(argb >> 16 & 255, step, bias);
                int g = quantize(argb >> 8 & 255, step, bias);
                int b = quantize(argb & 255, step, bias);
                int color = r << 16 | g << 8 | b;
                if (palette != null)
                    color = palette.getArgb(palette.nearest(r, g, b)) & 0xFFFFFF;
                out.setRgb(x, y, argb & 0xFF000000 | color);
            }
        }
        return out;
    }

    private static int quantize(int value, float step, float bias) {
        int level = (int) (value / step + bias);
        return Math.min(255, Math.round(level * step));
    }
}
