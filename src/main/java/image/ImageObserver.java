package image;

/** Told of an image's progress while it loads (the AWT shim's ImageObserver); images here load whole. */
public interface ImageObserver {
}
