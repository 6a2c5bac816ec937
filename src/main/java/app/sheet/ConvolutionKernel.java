package app.sheet;

/**
 * A kernel of values with its origin: a width by height grid read row by row, or one row when
 * made from a plain list.
 */
class ConvolutionKernel {
    final int width;
    final int height;
    final int xOrigin;
    final int yOrigin;
    final int[] data;

    private ConvolutionKernel(int width, int height, int xOrigin, int yOrigin, int[] data) {
        this.width = width;
        this.height = height;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.data = data;
    }

    static ConvolutionKernel create(int xOrigin, int yOrigin, int[] data) {
        return new ConvolutionKernel(data.length, 1, xOrigin, yOrigin, data);
    }

    /** The value over pixel (x, y) when the kernel tiles the image from its origin. */
    int valueAt(int x, int y) {
        int kx = Math.floorMod(x + xOrigin, width);
        int ky = Math.floorMod(y + yOrigin, height);
        return data[ky * width + kx];
    }

    int max() {
        int m = 0;
        for (int v : data)
            m = Math.max(m, v);
        return m;
    }
}
