// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, not served): called once a run has ended.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
