package app.sheet;

/**
 * A picture fill's settings: the image bytes, crop, insets, tiling and colour adjustments.
 */
interface ImageFill {

    void setOffsetX(double value);

    void setOffsetY(double value);

    void setZoom(double value);

    void setCropX(double value);

    void setCropY(double value);

    void setLevel(int level);

    void setFlipped(boolean flipped);

    void setData(byte[] data);

    byte[] getData();

    void setMode(int mode);

    void setQuality(int quality);

    void setPriority(int priority);

    void dispose();

    void setBrightness(double value);

    void setTilt(double value);

    void setPaddingX(double value);

    void setContrast(double value);
}
