/*
 * Keeps one shared instance per image type in static fields built through the private constructor;
 * the static accessors return those instances, and PNG doubles as the default.
 */
package app.sheet;

/**
 * An image file format. There is one instance per format, so formats compare with == as well as
 * with equals.
 */
public class ImageFormat extends ImageOptions {
    private static final ImageFormat PNG = new ImageFormat("PNG");
    private static final ImageFormat JPEG = new ImageFormat("JPEG");
    private static final ImageFormat BMP = new ImageFormat("BMP");
    private static final ImageFormat GIF = new ImageFormat("GIF");
    private static final ImageFormat TIFF = new ImageFormat("TIFF");
    private static final ImageFormat EMF = new ImageFormat("EMF");
    private static final ImageFormat WMF = new ImageFormat("WMF");

    /**
     * Private, so these seven constants are the only instances; the name is stored as formatName
     * with ImageOptions' default quality 90.
     */
    private ImageFormat(String name) {
        super(name);
    }

    public static ImageFormat png() {
        return PNG;
    }

    public static ImageFormat jpeg() {
        return JPEG;
    }

    public static ImageFormat bmp() {
        return BMP;
    }

    public static ImageFormat gif() {
        return GIF;
    }

    public static ImageFormat tiff() {
        return TIFF;
    }

    public static ImageFormat emf() {
        return EMF;
    }

    public static ImageFormat wmf() {
        return WMF;
    }

    /**
     * Returns the same PNG instance as png(), so the two compare equal with ==.
     */
    public static ImageFormat getDefault() {
        return PNG;
    }


    @Override
    public String toString() {
        return this.formatName;
    }
}
