// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, not served): one run of a command.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong SESSION_IDS = new AtomicLong(1);

    private final long sessionId = SESSION_IDS.getAndIncrement();
    private final String[] arguments;
    /**
     * Only the joined output text is kept; FFmpegKit's session also keeps logs, statistics, timing
     * and state.
     */
    private final StringBuilder output = new StringBuilder();
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    void setReturnCode(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    void appendOutput(String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
    }
}
