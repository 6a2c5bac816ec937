// Stand-in for CameraX video (androidx.camera:camera-video), which the registry does not serve and
// which needs a camera device. Picks the recording quality.
package androidx.camera.video;

public final class QualitySelector {
    final Quality quality;

    private QualitySelector(Quality quality) {
        this.quality = quality;
    }

    public static QualitySelector from(Quality quality) {
        return new QualitySelector(quality);
    }
}
