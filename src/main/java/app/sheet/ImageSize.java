package app.sheet;

/**
 * The pixel size of a stored picture.
 */
class ImageSize {
    int width;
    int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
