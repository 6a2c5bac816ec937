package app.sheet;

/**
 * A drawing-group entry that stands for a picture held elsewhere; the drawing-group record writes
 * the picture it stands for.
 */
class PictureEntry implements Entry {
    private final PictureData picture;

    PictureEntry(PictureData picture) {
        this.picture = picture;
    }

    PictureData getPicture() {
        return this.picture;
    }

    public boolean isPicture() {
        return false;
    }
}
