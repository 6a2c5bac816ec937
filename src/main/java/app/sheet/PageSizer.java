package app.sheet;

/**
 * Paper size of a page setup in inches.
 */
class PageSizer {
    /**
     * Sets width[0] and height[0] to the paper of setup, turned for landscape. A paper code not
     * in the table leaves the values passed in.
     */
    static void applySize(PageSetup setup, double[] width, double[] height) {
        if (setup == null)
            return;
        double[] size = PaperSizes.inches(setup.resolvePaperSize());
        if (size != null) {
            width[0] = size[0];
            height[0] = size[1];
        }
        if ((setup.getOrientation() == 0) != width[0] > height[0]) {
            double w = width[0];
            width[0] = height[0];
            height[0] = w;
        }
    }
}
