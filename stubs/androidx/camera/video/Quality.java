// Stand-in for CameraX video (androidx.camera:camera-video), which the registry does not serve and
// which needs a camera device. A recording quality.
package androidx.camera.video;

public final class Quality {
    public static final Quality HIGHEST = new Quality(720);
    public static final Quality SD = new Quality(480);

    final int height;

    private Quality(int height) {
        this.height = height;
    }
}
