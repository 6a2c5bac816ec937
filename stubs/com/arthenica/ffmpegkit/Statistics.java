// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, not served): the progress of a run, read from
// the "time=" field of ffmpeg's status line.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;
    private final int time;

    public Statistics(long sessionId, int time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Media time processed so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
