// Stand-in for CameraX video (androidx.camera:camera-video), which the registry does not serve and
// which needs a camera device. Prepares recordings to a file.
package androidx.camera.video;

import android.content.Context;

public final class Recorder {
    final QualitySelector qualitySelector;

    private Recorder(QualitySelector qualitySelector) {
        this.qualitySelector = qualitySelector;
    }

    public PendingRecording prepareRecording(Context context, FileOutputOptions outputOptions) {
        return new PendingRecording(context, this, outputOptions);
    }

    public static final class Builder {
        private QualitySelector qualitySelector = QualitySelector.from(Quality.HIGHEST);

        public Builder setQualitySelector(QualitySelector qualitySelector) {
            this.qualitySelector = qualitySelector;
            return this;
        }

        public Recorder build() {
            return new Recorder(qualitySelector);
        }
    }
}
