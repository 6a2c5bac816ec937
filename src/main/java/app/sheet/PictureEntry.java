package app.sheet;

/**
 * A picture store entry that holds no picture of its own but stands for a stored picture
 * (PictureData): its size, bytes, uid, type and record are that picture's, its use count its own.
 * RecordWriter writes the picture it stands for.
 */
class PictureEntry extends PictureBase {
    private final PictureData picture;
    private int refCount;

    PictureEntry(PictureData picture) {
        this.picture = picture;
        this.width = picture.width;
        this.height = picture.height;
        this.dpi = picture.dpi;
    }

    PictureData getPicture() {
        return this.picture;
    }

    @Override
    boolean isPicture() {
        return false;
    }

    @Override
    void setRefCount(int count) {
        this.refCount = count;
    }

    @Override
    int addRefCount(int count) {
        return this.refCount += count;
    }

    @Override
    int getRefCount() {
        return this.refCount;
    }

    @Override
    void setPicture(byte[] data, int pixelWidth, int pixelHeight, String extension) throws Exception {
        this.picture.setPicture(data, pixelWidth, pixelHeight, extension);
    }

    @Override
    byte[] getUid() {
        return this.picture.getUid();
    }

    @Override
    byte[] getPictureData() {
        return this.picture.getPictureData();
    }

    @Override
    int getPictureType() throws Exception {
        return this.picture.getPictureType();
    }

    @Override
    boolean isAvailable() {
        return this.picture.isAvailable();
    }

    @Override
    byte getTag() {
        return this.picture.getTag();
    }

    @Override
    byte[] getBlipRecord() {
        return this.picture.getBlipRecord();
    }
}
