package app.sheet;

/**
 * An entry of the workbook's picture store: the picture's pixel size and resolution, its bytes
 * and uid, how many shapes use it, and its store record.
 */
abstract class PictureBase {
    int width;
    int height;
    int dpi;

    abstract void setRefCount(int count);

    /** Adds count uses (negative to drop them); returns the new count. */
    abstract int addRefCount(int count);

    abstract int getRefCount();

    abstract void setPicture(byte[] data, int pixelWidth, int pixelHeight, String extension) throws Exception;

    abstract byte[] getUid();

    abstract byte[] getPictureData();

    abstract int getPictureType() throws Exception;

    abstract boolean isAvailable();

    abstract byte getTag();

    abstract byte[] getBlipRecord();
}
